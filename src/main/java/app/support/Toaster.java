/*
 * Static methods that queue toasts to a handler on the main looper from any thread. handleMessage
 * then calls Toasteroid.show on that looper. Each message carries the duration in what, the status
 * type in arg1 and the text in obj. One Toaster instance, created together with the handler when
 * the class loads, handles every message.
 */
package app.support;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.core.AppContextHolder;
import app.core.HandlerFactory;

public final class Toaster implements Handler.Callback {
    private static final Handler handler = HandlerFactory.create(AppContextHolder.getMainLooper(), new Toaster());

    private Toaster() {
    }

    private static void enqueue(CharSequence text, int type, int duration) {
        // The field order here (what = duration, arg1 = type) must match how handleMessage reads
        // them.
        Message.obtain(handler, duration, type, 0, text).sendToTarget();
    }

    public static void showShortRes(int res) {
        // Resource text is looked up on the caller's thread, at the time the toast is queued.
        enqueue(AppContextHolder.getContext().getText(res), Toasteroid.INFO, Toast.LENGTH_SHORT);
    }

    public static void showShortResArg(int res, int type) {
        enqueue(AppContextHolder.getContext().getText(res), type, Toast.LENGTH_SHORT);
    }

    public static void showShortText(CharSequence text) {
        enqueue(text, Toasteroid.INFO, Toast.LENGTH_SHORT);
    }

    public static void showShortTextArg(CharSequence text, int type) {
        enqueue(text, type, Toast.LENGTH_SHORT);
    }

    public static void showLongRes(int res) {
        enqueue(AppContextHolder.getContext().getText(res), Toasteroid.INFO, Toast.LENGTH_LONG);
    }

    public static void showLongResArg(int res, int type) {
        enqueue(AppContextHolder.getContext().getText(res), type, Toast.LENGTH_LONG);
    }

    public static void showLongText(CharSequence text) {
        enqueue(text, Toasteroid.INFO, Toast.LENGTH_LONG);
    }

    public static void showLongTextArg(CharSequence text, int type) {
        enqueue(text, type, Toast.LENGTH_LONG);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any CharSequence, such as styled text from getText, is shown as its plain text.
        Toasteroid.show(AppContextHolder.getContext(), msg.obj == null ? null : msg.obj.toString(), msg.arg1, msg.what);
        // Returning true marks the message as handled.
        return true;
    }
}
