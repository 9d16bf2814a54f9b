package a4;

/**
 * Stand-in for the Google Mobile Ads full-screen ad callback (FullScreenContentCallback) under
 * its obfuscated name, see r4.c_2.
 */
public abstract class j_2 {
    /** onAdDismissedFullScreenContent */
    public void b() {
    }

    /** onAdFailedToShowFullScreenContent */
    public void c(a_2 error) {
    }

    /** onAdShowedFullScreenContent */
    public void e() {
    }
}
