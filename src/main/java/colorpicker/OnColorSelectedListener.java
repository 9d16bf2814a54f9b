package colorpicker;

/**
 * Called with each colour the user picks in the HSL colour picker.
 */
public interface OnColorSelectedListener {
    /**
     * Called with the new colour each time the picker's colour changes.
     */
    void onColorSelected(int color);
}
