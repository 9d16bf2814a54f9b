/*
 * Contract for a full-screen ad that callers check, show and release.
 */
package app.ads;

public interface InterstitialController {
    void show();
    boolean isReady();
    void onDestroy();
}
