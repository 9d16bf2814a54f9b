package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads initialization status (see MobileAds): no ad network is
 * ready here.
 */
public class InitializationStatus {
}
