package r4;

/**
 * Stand-in for the Google Mobile Ads rewarded-ad load callback (RewardedAdLoadCallback) under its
 * obfuscated name, see r4.c_2.
 */
public abstract class d_2 {
    /** onAdFailedToLoad */
    public void a(a4.k_2 error) {
    }

    /** onAdLoaded */
    public void b(c_2 ad) {
    }
}
