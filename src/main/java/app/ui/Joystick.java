/*
 * Draws an on-screen joystick and turns knob offsets into target points for its listeners. A drag
 * offset from the ring's centre is clamped to the ring and stored, then passed through one of two
 * response curves, and each listener receives a point around the screen centre. Drawing uses that
 * stored offset for the three circles; release hides the joystick for good, and on televisions it
 * starts hidden.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.catalog.GameSettings;
import app.support.AppHelper;

import com.badlogic.gdx.math.Vector2;

import com.renmenex.sneak.Drawing.TouchView;

import java.util.LinkedList;
import java.util.List;

public class Joystick {
    public interface OnMoveListener {
        void onMove(float x, float y);
    }
    private final TouchView touchView;
    private final Paint paint;
    /**
     * Half the screen size; the points sent to listeners are measured from here.
     */
    private final int centerX, centerY;
    /**
     * The ring is one pixel smaller than half the area, and the knob's radius is a third of the
     * ring's.
     */
    private final float maxRadius, knobRadius;
    private final int bgColor, knobColor, shadowColor;
    /**
     * Ring centre in view coordinates: one radius inside the area at first, then shifted by
     * translate.
     */
    private float knobX;
    private float knobY;
    private boolean hidden = AppHelper.isTelevision();
    private final List<OnMoveListener> listeners = new LinkedList<>();
    private float offsetX, offsetY;
    /**
     * Reused for every computeVector call, so its result must be read before the next call.
     */
    private final Vector2 tmpVector = new Vector2();

    public Joystick(float width, float height, float areaSize, TouchView view) {
        touchView = view;
        centerX = (int)(width /2);
        centerY = (int)(height / 2);
        paint = new Paint();
        paint.setAlpha(50);
        float radius = areaSize / 2;
        maxRadius = radius - 1;
        knobRadius = maxRadius / 3;
        knobX = radius; knobY =radius;
        offsetX = offsetY = 0;
        double alpha = GameSettings.controls.opacity;
        // Example: opacity 0 gives a background alpha of 200 and a shadow alpha of 255, while -0.2
        // gives 128 and 183; the results are clamped to 0 through 255.
        int bgAlpha = (int)Math.max(0.0, Math.min(255.0, alpha * 1.4 * 255.0 + 200.0));
        int shadowAlpha = (int)Math.max(0.0, Math.min(255.0, alpha * 1.4 * 255.0 + 255.0));

        if(GameSettings.controls.opacity == -0.5) {
            bgAlpha = shadowAlpha = 0;
        }

        if(GameSettings.darkTheme) {
            bgColor = Color.argb(bgAlpha, 37, 37, 37);
            knobColor = Color.argb(bgAlpha, 8, 90, 90);
            shadowColor = Color.argb(shadowAlpha, 0, 0, 0);
        } else {
            bgColor = Color.argb(bgAlpha, 225, 225, 225);
            knobColor = Color.argb(bgAlpha, 255, 150, 150);
            shadowColor = Color.argb(shadowAlpha, 255, 255, 255);
        }
    }
    /**
     * Limits the knob travel to maxRadius minus knobRadius and notifies listeners on every call.
     * With an area of 190, the ring is 94 and the knob 31.33, so a drag of (100, 0) becomes
     * (62.67, 0).
     */
    private void clampOffset(float dx, float dy) {
        float dist = (float)Math.sqrt(dx * dx + dy * dy);
        if (dist > (maxRadius - knobRadius)) {
            float scale = (maxRadius - knobRadius) / dist;
            dx *= scale;
            dy *= scale;
        }
        offsetX = dx;
        offsetY = dy;

        notifyListeners();
    }

    /**
     * Divides the offset by the travel limit, giving -1 to 1 per axis. The old curve applies tan
     * times 1.3, so full travel gives about 2.02. The new curve is linear times 1.2, and when
     * either axis reaches 0.3 (an offset of a quarter of the limit) the whole vector is tripled,
     * so full travel gives 3.6.
     */
    private Vector2 computeVector(float dx, float dy) {
        if(GameSettings.joystick.oldType) {
            tmpVector.set(
                    (float) (Math.tan(dx / (maxRadius - knobRadius)) * 1.3f),
                    (float) (Math.tan(dy / (maxRadius - knobRadius)) * 1.3f));
        } else {
            tmpVector.set((dx / (maxRadius - knobRadius)) * 1.2f, (dy / (maxRadius - knobRadius)) * 1.2f);
            if(Math.abs(tmpVector.x) >= 0.3 || Math.abs(tmpVector.y) >= 0.3) {
                tmpVector.scl(3f);
            }
        }
        return tmpVector;
    }

    private void notifyListeners() {
        for(OnMoveListener listener : listeners) {
            // Example: on a 1000 px wide screen centerX is 500 and one unit is about 142.86 px, so
            // full right travel on the new curve reports x ≈ 1014.
            float pixelsPerUnit = centerX / 3.5f;
            Vector2 vec = computeVector(offsetX, offsetY);
            listener.onMove(centerX + vec.x*pixelsPerUnit, centerY+vec.y*pixelsPerUnit);
        }
    }

    public void addListener(OnMoveListener listener) {
        this.listeners.add(listener);
    }

    public void drawJoystick(Canvas canvas) {
        if(hidden) return;
        paint.setColor(bgColor);
        canvas.drawCircle(knobX, knobY, maxRadius, paint);
        paint.setColor(shadowColor);
        canvas.drawCircle(knobX + offsetX, knobY + offsetY, knobRadius + 2, paint);
        paint.setColor(knobColor);
        canvas.drawCircle(knobX + offsetX, knobY + offsetY, knobRadius, paint);
    }

    public void invalidateView() {
        if (!hidden) {
            hidden = true;
            touchView.invalidate();
        }
    }

    /**
     * Takes view coordinates and measures them from the ring's centre.
     */
    public void startDrag(float x, float y) {
        clampOffset(x - knobX, y - knobY);
    }

    /**
     * Unlike startDrag, the given values are used as the offset itself, after which the joystick
     * is hidden.
     */
    public void release(float x, float y) {
        clampOffset(x, y);
        invalidateView();
    }

    /**
     * Shifts the ring centre; setupJoystick calls it once with the bounds' top-left corner.
     */
    public void translate(double dx, double dy) {
        knobX += dx;
        knobY += dy;
    }
}
