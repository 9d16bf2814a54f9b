package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads banner listener (see AdView).
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
