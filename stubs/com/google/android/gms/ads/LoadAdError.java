package com.google.android.gms.ads;

/**
 * Stand-in for a Google Mobile Ads load error (see MobileAds). NO_FILL is what every load gets
 * here, since there is no ad service.
 */
public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** The error every load gets here. */
    public static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No ad to show: there is no ad service.", "com.google.android.gms.ads");
    }
}
