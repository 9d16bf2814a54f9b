package ui.colorpicker.listener;

/**
 * Receives the colour while an arc's thumb is dragged.
 */
public interface ColorPickerListener {
    /**
     * Every callback gets the colour as one int, not as the HSL triple.
     */
    void onStartTrackingTouch(int color);

    void onColorChanged(int color);

    void onStopTrackingTouch(int color);
}
