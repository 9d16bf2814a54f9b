/*
 * Arc slider for hue, HSL index 0, running from 0 at the start angle to 360 at the end, with 360
 * gradient stops.
 */
package ui.colorpicker;

import androidx.core.graphics.ColorUtils;

import ui.colorpicker.model.PickerMetrics;
import ui.colorpicker.model.PickerPaints;

public final class HueArcSelector extends ArcSelector {
    private final int colorIndex = 0;
    private final float maxValue = 360f;
    private final int segmentCount = 360;
    /**
     * Sized from getSegmentCount, which already returns 360 when these initializers run.
     */
    private final int[] colors = new int[getSegmentCount()];
    private final float[] sweepPositions = new float[getSegmentCount()];
    private final float sweepAngle;
    private final float startAngle;

    public HueArcSelector(PickerMetrics metrics, PickerPaints paints, float sweepAngle,
                          float startAngle) {
        super(metrics, paints);

        this.sweepAngle = sweepAngle;
        this.startAngle = startAngle;
        // The thumb starts mid-arc: start 135 and sweep 270 give 270.
        setAngle(getStartAngle() + getSweepAngle() / 2.0F);
    }

    @Override
    public int getColorIndex() {
        return colorIndex;
    }

    @Override
    public float getMaxValue() {
        return maxValue;
    }

    @Override
    public int getSegmentCount() {
        return segmentCount;
    }

    @Override
    public int[] getColors() {
        return colors;
    }

    @Override
    public float[] getSweepPositions() {
        return sweepPositions;
    }

    @Override
    public float getSweepAngle() {
        return sweepAngle;
    }

    @Override
    public float getStartAngle() {
        return startAngle;
    }

    /**
     * Replaces the 0-to-1 ramp with hue degrees 0 to 359 at full saturation and lightness 0.5, so
     * the track shows pure hues whatever the current saturation and lightness.
     */
    @Override
    public int[] computeGradientColors(float[] hsl) {
        hsl[1] = 1.0f;
        hsl[2] = 0.5f;

        for (int i = 0, e = getSegmentCount() - 1; i <= e; i++) {
            hsl[getColorIndex()] = i;
            getColors()[i] = ColorUtils.HSLToColor(hsl);
        }

        return getColors();
    }
}
