package app.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Builds a Handler on a looper that hands its messages to a callback.
 */
public final class HandlerFactory {
    public static Handler create(Looper looper, Handler.Callback callback) {
        return new Handler(looper, callback);
    }
}
