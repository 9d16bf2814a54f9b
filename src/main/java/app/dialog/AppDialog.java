package app.dialog;

import android.content.Context;
import android.view.View;

import app.catalog.GameSettings;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The app's alert dialog: a SweetAlertDialog (types 0 normal, 1 error, 3 warning, 4 custom image)
 * under the names the screens call it by. Every setter returns the dialog so calls can be chained.
 */
public class AppDialog extends SweetAlertDialog {
    /**
     * Set from GameSettings.darkTheme by the menu's link paths; the style follows GameSettings.darkTheme.
     */
    public static boolean theme;
    /**
     * While set, show() does nothing.
     */
    public static boolean suppressed;
    /**
     * Whether a tap outside closes dialogs built from now on.
     */
    public static boolean autoCancel = true;
    /**
     * Raised by the screens for the dialogs they build; the dialog itself does not read them.
     */
    public static boolean useAppTheme = true;
    public static boolean settingsMode;

    /**
     * A button action; it gets the dialog whose button was pressed.
     */
    public interface ButtonListener extends OnSweetClickListener {
        void onClick(AppDialog dialog);

        @Override
        default void onClick(SweetAlertDialog dialog) {
            onClick((AppDialog) dialog);
        }
    }

    public AppDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public AppDialog(Context context, int type) {
        super(context, styled(type));
        setCanceledOnTouchOutside(autoCancel);
    }

    private static int styled(int type) {
        DARK_STYLE = GameSettings.darkTheme;
        return type;
    }

    @Override
    public void show() {
        if (suppressed) return;
        super.show();
    }

    @Override
    public AppDialog setTitleText(String title) {
        super.setTitleText(title);
        return this;
    }

    @Override
    public AppDialog setContentText(String text) {
        super.setContentText(text);
        return this;
    }

    @Override
    public AppDialog setContentTextSize(int size) {
        super.setContentTextSize(size);
        return this;
    }

    @Override
    public AppDialog setCustomView(View view) {
        super.setCustomView(view);
        return this;
    }

    @Override
    public AppDialog setCustomImage(android.graphics.drawable.Drawable drawable) {
        super.setCustomImage(drawable);
        return this;
    }

    public AppDialog withoutButtons() {
        hideConfirmButton();
        return this;
    }

    @Override
    public AppDialog setConfirmText(String text) {
        super.setConfirmText(text);
        return this;
    }

    public AppDialog setConfirmClickListener(ButtonListener listener) {
        super.setConfirmClickListener(listener);
        return this;
    }

    public AppDialog setConfirmButton(String text, ButtonListener listener) {
        super.setConfirmButton(text, listener);
        return this;
    }

    public AppDialog setConfirmButton(int text, ButtonListener listener) {
        super.setConfirmButton(text, listener);
        return this;
    }

    @Override
    public AppDialog setCancelText(String text) {
        super.setCancelText(text);
        return this;
    }

    public AppDialog setCancelClickListener(ButtonListener listener) {
        super.setCancelClickListener(listener);
        return this;
    }

    public AppDialog setCancelButton(String text, ButtonListener listener) {
        super.setCancelButton(text, listener);
        return this;
    }

    public AppDialog setCancelButton(int text, ButtonListener listener) {
        super.setCancelButton(text, listener);
        return this;
    }

    @Override
    public AppDialog setNeutralText(String text) {
        super.setNeutralText(text);
        return this;
    }

    public AppDialog setNeutralClickListener(ButtonListener listener) {
        super.setNeutralClickListener(listener);
        return this;
    }

    public AppDialog setNeutralButton(String text, ButtonListener listener) {
        super.setNeutralButton(text, listener);
        return this;
    }

    public AppDialog setNeutralButton(int text, ButtonListener listener) {
        super.setNeutralButton(text, listener);
        return this;
    }
}
