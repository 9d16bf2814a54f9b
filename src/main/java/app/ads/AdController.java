/*
 * Contract for an activity's ad slot: setup, loading, disabling and lifecycle forwarding.
 */
package app.ads;

import android.app.Activity;

public interface AdController {
    void init(Activity activity);
    void loadAd();
    void disable(Activity activity);
    void onDestroy();
    void onPause();
    void onResume();
}
