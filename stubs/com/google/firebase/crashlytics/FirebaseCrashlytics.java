package com.google.firebase.crashlytics;

/**
 * Stand-in for Firebase Crashlytics: there is no crash-report service here. It keeps the user id
 * that reports would be tagged with.
 */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setUserId(String id) {
        userId = id;
    }
}
