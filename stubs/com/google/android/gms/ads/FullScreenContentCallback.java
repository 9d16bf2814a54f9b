package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads full-screen ad callback (see MobileAds).
 */
public abstract class FullScreenContentCallback {
    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
