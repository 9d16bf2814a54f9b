/*
 * Represents one theme color slot keyed by colorValue, holding a libGDX Color and an applied flag
 * initialized from ThemeColors.isCustomized. applyToView tints a circle image with the color when
 * applied and with white otherwise. reset and select change the flag, and reset also restores the
 * default color. showPicker opens a dialog with an HSL picker that writes each picked color into
 * this option's color, and it refreshes the given adapter when the dialog closes.
 */
package app.model;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.catalog.ThemeColors;

import colorpicker.OnColorSelectedListener;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;
import com.madrapps.pikolo.HSLColorPicker;
import com.squareup.picasso.Picasso;

import app.dialog.AppDialog;

public class ColorOption {
    /**
     * Packed white used as the multiply tint when the option is not applied; multiplying by white
     * leaves the circle's own colors unchanged.
     */
    static final int WHITE = Color.parseColor("#ffffff");

    public boolean applied;
    public String name;
    public final int colorValue;
    public com.badlogic.gdx.graphics.Color color;

    public ColorOption(String name, int colorValue) {
        this.applied = ThemeColors.isCustomized(colorValue);
        this.name = name;
        this.colorValue = colorValue;
        this.color = ThemeColors.getColor(colorValue);
    }

    public void applyToView(ImageView view) {
        // Cancelling any pending Picasso load for this view keeps a late image from replacing the
        // circle drawable set just below.
        Picasso.with(AppController.getAppContext()).cancelRequest(view);
        view.setImageResource(R.drawable.bg_circle);
        // mutate gives this view its own drawable state, so the color filter does not tint other
        // views built from the same resource. argb8888 packs the libGDX float color into an
        // Android ARGB int.
        view.getDrawable().mutate().setColorFilter(applied ? com.badlogic.gdx.graphics.Color.argb8888(color) : WHITE, PorterDuff.Mode.MULTIPLY);
    }

    public void reset() {
        applied = false;
        // Writes the default into the existing Color object instead of replacing the reference, so
        // code holding this instance sees the reset.
        color.set(ThemeColors.getDefaultColor(colorValue));
    }

    public void select() {
        applied = true;
    }

    public void showPicker(Activity activity, final BaseAdapter adapter) {
        final AppDialog builder = new AppDialog(activity);

        final LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogLayout = inflater.inflate(R.layout.color_picker_layout, null);

        final ImageView indicator = (ImageView) dialogLayout.findViewById(R.id.iv_color_indicator);

        final HSLColorPicker colorPicker = (HSLColorPicker) dialogLayout.findViewById(R.id.colorPicker);

        // A color equal to ThemeColors.TRANSPARENT starts the picker and indicator at green; any
        // other color starts them at its own packed value.
        int selColor = color.equals(ThemeColors.TRANSPARENT) ? Color.GREEN : com.badlogic.gdx.graphics.Color.argb8888(color);
        colorPicker.setColor(selColor);
        indicator.getDrawable().mutate().setColorFilter(selColor, PorterDuff.Mode.MULTIPLY);

        colorPicker.setColorSelectionListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int pickedColor) {
                com.badlogic.gdx.graphics.Color tmpColor = new com.badlogic.gdx.graphics.Color();
                com.badlogic.gdx.graphics.Color.argb8888ToColor(tmpColor, pickedColor);
                // Red is capped at 0.935, so a picked pure red with r = 1.0 is stored as 0.935.
                // The indicator below still shows the uncapped picked color.
                tmpColor.r = Math.min(tmpColor.r, 0.935f);
                // The color changes on every selection with no confirm step, so dismissing the
                // dialog keeps the last pick. The applied flag is left untouched here.
                ColorOption.this.color.set(tmpColor);
                indicator.getDrawable().mutate().setColorFilter(pickedColor, PorterDuff.Mode.MULTIPLY);
            }
        });

        builder.setCustomView(dialogLayout);

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Notifying the adapter lets list rows rebuild with the colors changed in the
                // picker.
                adapter.notifyDataSetChanged();
            }
        });

        builder.show();
    }
}
