package ui.colorpicker.model;

/**
 * Geometry and current colour shared by the picker's arcs: the circle centre, the display
 * density and the HSL triple (hue 0..360, saturation and lightness 0..1).
 */
public class PickerMetrics {
    private float centerX;
    private float centerY;
    private final float scale;
    /**
     * Starts at hue 0 with full saturation and half lightness, which is the most vivid colour of
     * that hue.
     */
    private final float[] hsl = new float[]{0f, 1f, 0.5f};

    public PickerMetrics(float scale) {
        this.scale = scale;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    /**
     * Until this is called, both coordinates are 0.
     */
    public void setCenter(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public float getScale() {
        return scale;
    }

    /**
     * This returns the live array, not a copy, so writing into it changes the picker's current
     * colour.
     */
    public float[] getHsl() {
        return hsl;
    }
}
