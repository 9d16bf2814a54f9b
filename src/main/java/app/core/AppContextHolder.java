package app.core;

import android.content.Context;
import android.os.Looper;

import com.renmenex.sneak.AppController;

/**
 * The application's context and main looper for code outside an activity.
 */
public final class AppContextHolder {
    public static Context getContext() {
        return AppController.getAppContext();
    }

    public static Looper getMainLooper() {
        return Looper.getMainLooper();
    }
}
