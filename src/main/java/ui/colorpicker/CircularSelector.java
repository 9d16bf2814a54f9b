/*
 * Holds the shared state and touch handling for circular selectors: geometry, thumb position,
 * current angle and drag state. onTouchEvent drives an edit. A press on the thumb starts a drag,
 * and each touch becomes an angle that the subclass's updateValue turns into a color change. The
 * listener hears at the start, on each change and at the end. The hit test uses the thumb position
 * from the last draw, so draw must have run before touches count.
 */
package ui.colorpicker;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;

import kotlin.ranges.RangesKt;

import ui.colorpicker.listener.ColorPickerListener;
import ui.colorpicker.model.MetricsConversions;
import ui.colorpicker.model.PickerMetrics;
import ui.colorpicker.model.PickerPaints;

public abstract class CircularSelector {
    private final PickerMetrics metrics;
    private final PickerPaints paints;
    private float arcRadius;
    private float strokeWidth;
    private float thumbX;
    private float thumbY;
    private int outlineColor;
    private float outlineWidth;
    private float thumbRadius;
    private int fixedBorderColor;
    private float borderWidth;
    private double angle;
    private boolean dragging;
    private ColorPickerListener listener;

    public CircularSelector(PickerMetrics metrics, PickerPaints paints) {
        this.metrics = metrics;
        this.paints = paints;
    }

    public final void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * Example: outer 200, thumb 20 plus border 4, stroke 16 and padding 8 give 200 - 24 - 8 = 168.
     * thumbRadius, borderWidth and strokeWidth must be set before this call.
     */
    public final void updateArcRadius(float outerRadius, float padding) {
        // Insets the arc so the thumb, with its border, or the stroke, whichever is larger, stays
        // inside outerRadius minus the padding.
        arcRadius = outerRadius - Math.max(thumbRadius + borderWidth, strokeWidth) - padding;
    }

    // The touch area is the thumb's bounding square enlarged by 20% of its radius
    public final boolean isTouchingThumb(PointF p) {
        // A radius of 20 gives a reach of 24, so the touch area is a 48-pixel square.
        double reach = thumbRadius + thumbRadius * 0.2;
        double x1 = thumbX - reach;
        double x2 = thumbX + reach;
        double y1 = thumbY - reach;
        double y2 = thumbY + reach;
        return RangesKt.doubleRangeContains(RangesKt.rangeTo(x1, x2), p.x) &&
                RangesKt.doubleRangeContains(RangesKt.rangeTo(y1, y2), p.y);
    }

    /**
     * Gives an angle in degrees, 0 to 360, clockwise from the positive x axis because screen y
     * grows downward. Straight below the center gives 90, and straight above gives 270. A touch
     * exactly on the center gives 0/0 and a NaN angle.
     */
    public void setAngleFromTouch(float x, float y) {
        float centerX = metrics.getCenterX();
        float centerY = metrics.getCenterY();
        float dx = x - centerX;
        float dy = y - centerY;

        // Pythagorean theorem
        double hyp = Math.sqrt((dx * dx) + (dy * dy));
        angle = Math.toDegrees(Math.acos(dx / hyp));
        // acos alone covers 0 to 180; points above the center take the other half.
        if (dy < 0) {
            angle = 360 - angle;
        }
    }

    public final PickerMetrics getMetrics() {
        return metrics;
    }

    public final PickerPaints getPaints() {
        return paints;
    }

    public final float getArcRadius() {
        return arcRadius;
    }

    public final float getThumbRadius() {
        return thumbRadius;
    }

    public final void setThumbRadius(float thumbRadius) {
        this.thumbRadius = thumbRadius;
    }

    public final float getBorderWidth() {
        return borderWidth;
    }

    public final void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public final float getThumbX() {
        return thumbX;
    }

    public final void setThumbX(float thumbX) {
        this.thumbX = thumbX;
    }

    public final float getThumbY() {
        return thumbY;
    }

    public final void setThumbY(float thumbY) {
        this.thumbY = thumbY;
    }

    public abstract void setValue(float value);

    public abstract void updateValue(double angle);

    public final float getStrokeWidth() {
        return strokeWidth;
    }

    public final double getAngle() {
        return angle;
    }

    public final void setAngle(double angle) {
        this.angle = angle;
    }

    public final int getOutlineColor() {
        return outlineColor;
    }

    public final void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }

    public final float getOutlineWidth() {
        return outlineWidth;
    }

    public final void setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    public final int getFixedBorderColor() {
        return fixedBorderColor;
    }

    public final void setFixedBorderColor(int fixedBorderColor) {
        this.fixedBorderColor = fixedBorderColor;
    }

    public final void setListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    public abstract void draw(Canvas canvas);

    /**
     * Returns true while a drag is active, so the caller can claim the rest of the gesture;
     * presses off the thumb return false.
     */
    public final boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch that starts on the thumb begins a drag
                if (isTouchingThumb(new PointF(x, y))) {
                    if (listener != null) {
                        // The start is reported before the angle moves, with the color as it was.
                        listener.onStartTrackingTouch(MetricsConversions.toColor(metrics));
                    }
                    dragging = true;
                    setAngleFromTouch(x, y);
                    // Order matters: the angle first, then the value written into metrics, then
                    // the change notice.
                    updateValue(getAngle());
                    if (listener != null) {
                        listener.onColorChanged(MetricsConversions.toColor(metrics));
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    setAngleFromTouch(x, y);
                    updateValue(getAngle());
                    if (listener != null) {
                        listener.onColorChanged(MetricsConversions.toColor(metrics));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The stop notice goes out only when a drag was active.
                if (dragging && listener != null) {
                    listener.onStopTrackingTouch(MetricsConversions.toColor(metrics));
                }
                dragging = false;
                break;
        }
        return dragging;
    }
}
