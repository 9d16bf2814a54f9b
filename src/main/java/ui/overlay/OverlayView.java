/*
 * Declares what an overlay element must offer: a background, bounds, and scale and visibility
 * queries.
 */
package ui.overlay;

import android.graphics.drawable.Drawable;

public interface OverlayView {
   void setBackground(Drawable drawable);

   void setBounds(int left, int top, int right, int bottom);

   float getScale();

   boolean isVisible();
}
