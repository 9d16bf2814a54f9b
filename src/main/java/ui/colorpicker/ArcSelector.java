/*
 * Base for an arc-shaped slider that edits one component of the HSL color held in PickerMetrics.
 * Subclasses supply which component it edits, that component's maximum, the arc's start and sweep,
 * and reused buffers for colors and gradient stops. A touch sets the angle, angles in the gap snap
 * to the nearer arc end, and updateValue turns the angle into the component value; setValue works
 * the other way. draw paints an optional outline, then a gradient track rebuilt from the current
 * color, then the thumb.
 */
package ui.colorpicker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import androidx.core.graphics.ColorUtils;

import java.util.Arrays;

import kotlin.ranges.RangesKt;

import ui.colorpicker.model.PickerMetrics;
import ui.colorpicker.model.PickerPaints;

public abstract class ArcSelector extends CircularSelector {
    public ArcSelector(PickerMetrics metrics, PickerPaints paints) {
        super(metrics, paints);
    }

    /**
     * Number of gradient stops. It must match the lengths of getColors and getSweepPositions and
     * be at least 2, since each step divides by count - 1.
     */
    public abstract int getSegmentCount();

    public abstract float getSweepAngle();

    public abstract float getStartAngle();

    /**
     * Position in the HSL array: 0 is hue, 1 is saturation, 2 is lightness.
     */
    public abstract int getColorIndex();

    public abstract float getMaxValue();

    /**
     * A reused HSL buffer: hue, saturation 0.8, and a lightness that borderColorFor sets.
     */
    private final float[] borderHsl = new float[]{0f, 0.8f, 1.0f};

    // Picks the border lightness from how the color contrasts with white and black
    private final int borderColorFor(int color) {
        // A fixedBorderColor of 0 means none is set.
        if (getFixedBorderColor() != 0) return getFixedBorderColor();

        borderHsl[0] = getMetrics().getHsl()[0];

        double whiteDiff = ColorUtils.calculateContrast(color, Color.WHITE);
        // Positive when the color contrasts more with black, that is, a light color, which gets a
        // darker border. White gives 21 - 1 = 20, so lightness 0. Black gives 1 - 21 = -20, so
        // lightness 1.
        double blackDiff = ColorUtils.calculateContrast(color, Color.BLACK) - whiteDiff;

        if (blackDiff > 16) {
            borderHsl[2] = 0.0f;
        } else if (blackDiff > 10) {
            borderHsl[2] = 0.1f;
        } else if (blackDiff > 6) {
            borderHsl[2] = 0.2f;
        } else if (blackDiff > 4) {
            borderHsl[2] = 0.3f;
        } else if (blackDiff > 2) {
            borderHsl[2] = 0.4f;
        } else if (blackDiff > 0) {
            borderHsl[2] = 0.5f;
        } else if (blackDiff > -2) {
            borderHsl[2] = 0.6f;
        } else if (blackDiff > -4) {
            borderHsl[2] = 0.7f;
        } else if (blackDiff > -8) {
            borderHsl[2] = 0.8f;
        } else if (blackDiff > -12) {
            borderHsl[2] = 0.9f;
        } else {
            borderHsl[2] = 1.0f;
        }

        return ColorUtils.HSLToColor(borderHsl);
    }

    public abstract float[] getSweepPositions();

    public abstract int[] getColors();

    private final Matrix matrix = new Matrix();
    private Shader shader;
    private RectF bounds;

    /**
     * Sets the chosen component to i / (count - 1), evenly from 0 to 1, writing into the shared
     * color buffer and into the hsl array passed in; 11 segments give 0, 0.1, ... 1.0.
     */
    public int[] computeGradientColors(float[] hsl) {
        for (int i = 0, e = getSegmentCount() - 1; i <= e; i++) {
            hsl[getColorIndex()] = i / (float) (getSegmentCount() - 1);

            getColors()[i] = ColorUtils.HSLToColor(hsl);
        }

        return getColors();
    }

    /**
     * Wraps once: start 135 plus sweep 270 gives 405, returned as 45.
     */
    public float getEndAngle() {
        float endAngle = getStartAngle() + getSweepAngle();
        return endAngle > 360f ? endAngle - 360f : endAngle;
    }

    public Shader createShader() {
        PickerMetrics metrics = getMetrics();
        // A copy, since computeGradientColors overwrites one component of the array it gets.
        float[] hsl = Arrays.copyOf(metrics.getHsl(), metrics.getHsl().length);
        computeGradientColors(hsl);

        fillSweepPositions();
        // Stops are fractions of the full circle counted from 0 degrees, so the matrix below turns
        // them to begin at the start angle.
        shader = new SweepGradient(metrics.getCenterX(), metrics.getCenterY(), getColors(), getSweepPositions());

        // Rotates to the start angle less strokeWidth / 3 / scale degrees, so the gradient begins
        // slightly before the arc's start.
        matrix.setRotate(getStartAngle() - getStrokeWidth() / 3 / getMetrics().getScale(),
                metrics.getCenterX(), metrics.getCenterY());

        shader.setLocalMatrix(matrix);
        return shader;
    }

    // Snaps an angle in the gap outside the arc to the nearer end of the arc
    private void snapToBounds(float gapMiddleAngle) {
        double currentAngle = getAngle();
        // Here the arc wraps past 0, so the gap lies between end and start. With start 135, end 45
        // and gap middle 90, an angle of 60 snaps to 45 and one of 100 snaps to 135.
        if (RangesKt.floatRangeContains(RangesKt.rangeTo(getEndAngle(),
                gapMiddleAngle), currentAngle)) {
            setAngle(getEndAngle());
        } else if (RangesKt.floatRangeContains(RangesKt.rangeTo(gapMiddleAngle,
                getStartAngle()), currentAngle)) {
            setAngle(getStartAngle());
        }
    }

    // Same as snapToBounds, for a gap that crosses 0/360 degrees
    private void snapToWrappedBounds(float gapMiddleAngle) {
        // Here the arc stays clear of 0, so the gap crosses it and each half is split at 360. With
        // start 90 and sweep 270, the end is 360 and the middle 405 becomes 45. Then 0 to 45 snaps
        // to the end, and 45 to 90 snaps to the start.
        if (gapMiddleAngle > 360f) {
            gapMiddleAngle -= 360f;
            double currentAngle = getAngle();
            if (RangesKt.floatRangeContains(RangesKt.rangeTo(getEndAngle(),
                    360f), currentAngle) ||
                    RangesKt.floatRangeContains(RangesKt.rangeTo(0.0f, gapMiddleAngle),
                            currentAngle)) {
                setAngle(getEndAngle());
            } else if (RangesKt.floatRangeContains(RangesKt.rangeTo(gapMiddleAngle,
                    getStartAngle()), currentAngle)) {
                setAngle(getStartAngle());
            }
        } else {
            double currentAngle = getAngle();
            if (RangesKt.floatRangeContains(RangesKt.rangeTo(getEndAngle(),
                    gapMiddleAngle), currentAngle)) {
                setAngle(getEndAngle());
            } else if (RangesKt.floatRangeContains(RangesKt.rangeTo(gapMiddleAngle,
                    360f), currentAngle) ||
                    RangesKt.floatRangeContains(RangesKt.rangeTo(0.0f, getStartAngle()),
                            currentAngle)) {
                setAngle(getStartAngle());
            }
        }
    }

    @Override
    public void setAngleFromTouch(float x, float y) {
        super.setAngleFromTouch(x, y);

        float halfGap = ((360 - getSweepAngle()) / 2f);
        float gapMiddleAngle = getEndAngle() + halfGap;

        // Equal ends mean a full or empty sweep, which leaves no gap to snap.
        if (getEndAngle() < getStartAngle()) {
            snapToBounds(gapMiddleAngle);
        } else if (getEndAngle() > getStartAngle()) {
            snapToWrappedBounds(gapMiddleAngle);
        }
    }

    private float[] fillSweepPositions() {
        final float[] sweepPositions = getSweepPositions();
        for (int i = 0, e = getSegmentCount() - 1; i <= e; i += 1) {
            // Stop i sits i equal steps along the sweep, as a fraction of 360: 11 stops over 270
            // degrees give 0, 0.075, ... 0.75.
            sweepPositions[i] = ((getSweepAngle() / (getSegmentCount() - 1)) * i) / 360f;
        }
        return sweepPositions;
    }

    @Override
    public void setValue(float value) {
        // Inverse of updateValue: lightness 0.5 with start 135 and sweep 270 gives 270. The angle
        // isn't wrapped, so it may exceed 360.
        setAngle(((value / getMaxValue()) * getSweepAngle()) + getStartAngle());
    }

    @Override
    public void updateValue(double angle) {
        // Angles past 0 on a wrapping arc are lifted above start: angle 45 with start 135 becomes
        // 405, giving deg 270 and the maximum value.
        if (angle < getStartAngle()) {
            angle += 360;
        }

        double deg = angle - getStartAngle();
        // Writes into the shared metrics array, so the thumb and listeners read the new color.
        getMetrics().getHsl()[getColorIndex()] =
                (float) ((deg / getSweepAngle()) * getMaxValue());
    }

    @Override
    public void draw(Canvas canvas) {
        drawTrack(canvas);
        drawThumb(canvas);
    }


    public void drawTrack(Canvas canvas) {
        Paint trackPaint = getPaints().getTrackPaint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);

        // Computed on the first draw and kept, so the center and arc radius must be set before
        // then.
        if (bounds == null) {
            bounds = new RectF(getMetrics().getCenterX() - getArcRadius(),
                    getMetrics().getCenterY() - getArcRadius(),
                    getMetrics().getCenterX() + getArcRadius(),
                    getMetrics().getCenterY() + getArcRadius());
        }

        // Draw the shadow/outline
        if (getOutlineWidth() > 0) {
            // The paint is shared with the gradient pass, so its shader is cleared for a solid
            // outline; an outline color of 0 means white.
            trackPaint.setShader(null);
            trackPaint.setColor(getOutlineColor() == 0 ? Color.WHITE : getOutlineColor());
            // Wider by outlineWidth on each side and drawn first, so the track covers its middle.
            trackPaint.setStrokeWidth(getStrokeWidth() + (getOutlineWidth() * 2));

            canvas.drawArc(bounds, getStartAngle(), getSweepAngle(), false, trackPaint);
        }

        trackPaint.setStrokeWidth(getStrokeWidth());
        // Rebuilt on each draw so the track follows the current color.
        trackPaint.setShader(createShader());

        canvas.drawArc(bounds, getStartAngle(), getSweepAngle(), false, trackPaint);
    }

    public void drawThumb(Canvas canvas) {
        setThumbX((float) (getMetrics().getCenterX() + getArcRadius() * Math.cos(Math.toRadians(getAngle()))));
        setThumbY((float) (getMetrics().getCenterY() + getArcRadius() * Math.sin(Math.toRadians(getAngle()))));

        Paint thumbPaint = getPaints().getThumbPaint();

        thumbPaint.setStyle(Paint.Style.FILL);
        int thumbPaintColor = ColorUtils.HSLToColor(getMetrics().getHsl());
        thumbPaint.setColor(thumbPaintColor);

        canvas.drawCircle(getThumbX(), getThumbY(),
                getThumbRadius(), thumbPaint);

        // Draw the border
        if (getBorderWidth() > 0) {
            thumbPaint.setColor(borderColorFor(thumbPaintColor));
            thumbPaint.setStyle(Paint.Style.STROKE);
            thumbPaint.setStrokeWidth(getBorderWidth());
            canvas.drawCircle(getThumbX(), getThumbY(),
                    getThumbRadius(), thumbPaint);
        }
    }
}
