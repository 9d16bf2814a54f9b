package ui.colorpicker.model;

import android.graphics.Paint;

/**
 * The two paints the arcs draw with: one for the gradient track, one for the thumb.
 */
public class PickerPaints {
    /**
     * Both paints are anti-aliased. The getters hand out these same instances, so whatever one
     * caller sets here, every caller sees.
     */
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Paint getTrackPaint() {
        return trackPaint;
    }

    public Paint getThumbPaint() {
        return thumbPaint;
    }
}
