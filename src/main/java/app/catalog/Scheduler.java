package app.catalog;

import android.os.Handler;
import android.os.Looper;

import java.util.Random;

/**
 * Runs the callback once on the main thread, after a random delay within the given range of
 * minutes.
 */
public class Scheduler {
    private static Runnable callback;

    public static void setCallback(Runnable runnable) {
        callback = runnable;
    }

    public static void init(DelayRange range) {
        int minutes = range.min + new Random().nextInt(range.max - range.min + 1);
        new Handler(Looper.getMainLooper()).postDelayed(callback, minutes * 60 * 1000L);
    }

    public static class DelayRange {
        public final int min;
        public final int max;

        public DelayRange(int min, int max) {
            this.min = min;
            this.max = max;
        }
    }
}
