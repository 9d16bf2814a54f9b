package com.google.firebase.analytics;

import android.content.Context;

/**
 * Stand-in for Firebase Analytics: there is no analytics service here. The app only obtains the
 * instance (which starts collection in the real SDK); one instance per process.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final Context context;

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }
}
