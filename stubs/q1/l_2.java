package q1;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.dialog.AppDialog;

/**
 * Stands for the app's dialog (app.dialog.AppDialog, a SweetAlertDialog) under its obfuscated
 * name, with the one-letter members DialogHelper and SnakeGameActivity call.
 */
public class l_2 extends AppDialog {
    /**
     * Set and restored around the VIP dialog; nothing here reads it.
     */
    public static boolean g0;

    /**
     * A button action; it gets the dialog whose button was pressed.
     */
    public interface c_2 extends AppDialog.ButtonListener {
        void a(l_2 dialog);

        @Override
        default void onClick(AppDialog dialog) {
            a((l_2) dialog);
        }
    }

    public l_2(Context context) {
        super(context);
    }

    public l_2(Context context, int type) {
        super(context, type);
    }

    /** dismissWithAnimation */
    public void q() {
        dismissWithAnimation();
    }

    /** hideConfirmButton */
    public l_2 s() {
        hideConfirmButton();
        return this;
    }

    /** setCancelButton(int, listener) */
    public l_2 v(int text, c_2 listener) {
        setCancelButtonRes(text, listener);
        return this;
    }

    /** setCancelButton(String, listener) */
    public l_2 w(String text, c_2 listener) {
        setCancelButton(text, listener);
        return this;
    }

    /** setCancelClickListener */
    public l_2 x(c_2 listener) {
        setCancelClickListener(listener);
        return this;
    }

    /** setCancelText */
    public l_2 y(String text) {
        setCancelText(text);
        return this;
    }

    /** setConfirmButton(int, listener) */
    public l_2 z(int text, c_2 listener) {
        setConfirmButtonRes(text, listener);
        return this;
    }

    /** setConfirmButton(String, listener) */
    public l_2 A(String text, c_2 listener) {
        setConfirmButton(text, listener);
        return this;
    }

    /** setConfirmClickListener */
    public l_2 B(c_2 listener) {
        setConfirmClickListener(listener);
        return this;
    }

    /** setConfirmText */
    public l_2 C(String text) {
        setConfirmText(text);
        return this;
    }

    /** setContentText */
    public l_2 D(String text) {
        setContentText(text);
        return this;
    }

    /** setContentTextSize */
    public l_2 E(int size) {
        setContentTextSize(size);
        return this;
    }

    /** setCustomImage */
    public l_2 F(Drawable drawable) {
        setCustomImage(drawable);
        return this;
    }

    /** setCustomView */
    public l_2 G(View view) {
        setCustomView(view);
        return this;
    }

    /** setNeutralButton(String, listener) */
    public l_2 H(String text, c_2 listener) {
        setNeutralButton(text, listener);
        return this;
    }

    /** setNeutralClickListener */
    public l_2 I(c_2 listener) {
        setNeutralClickListener(listener);
        return this;
    }

    /** setNeutralText */
    public l_2 J(String text) {
        setNeutralText(text);
        return this;
    }

    /** setTitleText */
    public l_2 L(String title) {
        setTitleText(title);
        return this;
    }
}
