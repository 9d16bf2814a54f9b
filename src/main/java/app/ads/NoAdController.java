package app.ads;

import android.app.Activity;

/**
 * The banner controller used where no banner is to be shown: every call does nothing.
 */
class NoAdController implements AdController {
    @Override
    public void init(Activity activity) {
    }

    @Override
    public void loadAd() {
    }

    @Override
    public void disable(Activity activity) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
