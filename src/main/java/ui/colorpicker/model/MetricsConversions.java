package ui.colorpicker.model;

import androidx.core.graphics.ColorUtils;

/**
 * Turns the picker's HSL triple into an ARGB colour.
 */
public final class MetricsConversions {
    private MetricsConversions() {
    }

    public static int toColor(PickerMetrics metrics) {
        // HSLToColor takes hue in degrees and saturation and lightness as 0..1 fractions, which is
        // how PickerMetrics stores them. The result is always opaque.
        return ColorUtils.HSLToColor(metrics.getHsl());
    }
}
