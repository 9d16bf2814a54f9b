/*
 * Creates an interstitial controller lazily, only once the game-time threshold is reached, and
 * forwards calls to it.
 */
package app.ads;

import android.app.Activity;

public class InterstitialAdHolder implements InterstitialController {
    private final Class<InterstitialAdController> controllerClass = InterstitialAdController.class;
    private InterstitialAdController controller;
    private Activity activity;
    public InterstitialAdHolder(Activity act) {
        activity = act;
        if(!AdManager.isBelowThreshold()) {
            createAd();
        }
    }

    private void createAd() {
        try {
            // Construction happens inside the try; on any failure controller stays null, and a
            // later isReady tries again.
            InterstitialAdController created = controllerClass.newInstance();
            created.init(activity);
            controller = created;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        if(controller != null) {
            controller.show();
        }
    }

    @Override
    public boolean isReady() {
        if(AdManager.isBelowThreshold()) {
            return false;
        }

        if(controller == null) {
            // The first ready check after the threshold is crossed creates the controller and
            // returns false, since its ad has only begun loading.
            createAd();
            return false;
        }

        return controller.isReady();
    }

    @Override
    public void onDestroy() {
        if(controller != null) {
            controller.onDestroy();
        }
    }
}
