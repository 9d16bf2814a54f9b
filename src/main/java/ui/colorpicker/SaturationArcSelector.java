/*
 * Arc slider for saturation, HSL index 1, running from 0 at the start angle to 1.0 at the end. Its
 * 11-stop track keeps the current hue and lightness and steps saturation by 0.1.
 */
package ui.colorpicker;

import ui.colorpicker.model.PickerMetrics;
import ui.colorpicker.model.PickerPaints;

public final class SaturationArcSelector extends ArcSelector {
    private final int colorIndex = 1;
    private final float maxValue = 1.0f;
    private final int segmentCount = 11;
    /**
     * Sized from getSegmentCount, which returns 11 here because segmentCount is declared first.
     */
    private final int[] colors = new int[getSegmentCount()];
    private final float[] sweepPositions = new float[getSegmentCount()];
    private final float sweepAngle;
    private final float startAngle;

    public SaturationArcSelector(PickerMetrics metrics, PickerPaints paints,
                                 float sweepAngle, float startAngle) {
        super(metrics, paints);

        this.sweepAngle = sweepAngle;
        this.startAngle = startAngle;
        // The thumb starts mid-arc, the angle setValue gives for 0.5.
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
}
