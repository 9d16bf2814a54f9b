package com.madrapps.pikolo;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import colorpicker.OnColorSelectedListener;

import ui.colorpicker.ArcSelector;
import ui.colorpicker.SaturationArcSelector;
import ui.colorpicker.HueArcSelector;
import ui.colorpicker.LightnessArcSelector;
import ui.colorpicker.listener.ColorPickerListener;
import ui.colorpicker.model.PickerMetrics;
import ui.colorpicker.model.PickerPaints;

/**
 * Circular HSL colour picker made of the three arc selectors in ui.colorpicker: hue, saturation
 * and lightness, each a third of the circle, all sharing one HSL triple.
 */
public class HSLColorPicker extends View implements ColorPickerListener {
    /**
     * Shared by all three selectors, including the one HSL triple.
     */
    private final PickerMetrics metrics;
    private final PickerPaints paints = new PickerPaints();
    private final ArcSelector[] selectors;
    private OnColorSelectedListener colorSelectionListener;

    public HSLColorPicker(Context context) {
        this(context, null);
    }

    public HSLColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes below are in dp. Multiplying by density gives pixels.
        float density = context.getResources().getDisplayMetrics().density;
        metrics = new PickerMetrics(density);
        selectors = new ArcSelector[]{
                new HueArcSelector(metrics, paints, 110f, 30f),
                new SaturationArcSelector(metrics, paints, 110f, 150f),
                new LightnessArcSelector(metrics, paints, 110f, 270f)};
        for (ArcSelector selector : selectors) {
            // At density 2 the stroke is 16 px, the thumb radius 28 px and the border 6 px.
            selector.setStrokeWidth(8f * density);
            selector.setThumbRadius(14f * density);
            selector.setBorderWidth(3f * density);
            selector.setListener(this);
        }
    }

    public void setColor(int color) {
        // Fills the shared triple in place, so every selector reads the same values.
        ColorUtils.colorToHSL(color, metrics.getHsl());
        for (ArcSelector selector : selectors) {
            // Each selector takes only its own component of the triple.
            selector.setValue(metrics.getHsl()[selector.getColorIndex()]);
        }
        invalidate();
    }

    public void setColorSelectionListener(OnColorSelectedListener listener) {
        this.colorSelectionListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The centre is that of the whole view, padding included.
        metrics.setCenter(w / 2f, h / 2f);
        // Fits the smaller padded side. For a 400 x 300 view with no padding, the radius is 150.
        float radius = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) / 2f;
        for (ArcSelector selector : selectors) {
            selector.updateArcRadius(radius, 0f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (ArcSelector selector : selectors) {
            selector.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (ArcSelector selector : selectors) {
            // The first selector that takes the touch consumes it, and later ones never see it.
            if (selector.onTouchEvent(event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onStartTrackingTouch(int color) {
    }

    @Override
    public void onColorChanged(int color) {
        // Redraws before the listener hears of the change. No listener set means no call.
        invalidate();
        if (colorSelectionListener != null) {
            colorSelectionListener.onColorSelected(color);
        }
    }

    @Override
    public void onStopTrackingTouch(int color) {
    }
}
