/*
 * Loads and shows full-screen interstitial ads for one activity, and skips VIP users. init must
 * run first: it stores the activity, starts the Mobile Ads SDK, builds the full-screen callback
 * and starts the first load. A loaded ad is kept until it is shown. Showing it, or failing to show
 * it, drops it, and dismissal loads the next ad and resumes the game screen. Failed loads retry
 * every ten seconds.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.renmenex.sneak.Activities.GameActivity;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.Snake.SnakeGameActivity;

class InterstitialAdController implements InterstitialController {

    private final boolean enabled;
    private InterstitialAd interstitialAd;
    private Activity activity;
    /**
     * Built in init and attached to each ad as it loads; onDestroy clears it.
     */
    private FullScreenContentCallback adCallback;

    InterstitialAdController() {
        enabled = true;
    }

    private boolean canShowAds() {
        return !AppController.userData.isVip;
    }

    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }

    /**
     * Needs activity and adCallback from init. For a VIP user it returns at once, which also ends
     * any retry chain, since each retry comes back here.
     */
    private void loadAd() {
        if (!canShowAds()) return;
        AdRequest interstitialAdRequest = new AdRequest.Builder()
                .addKeyword("game")
                .addKeyword("games")
                .addKeyword("online")
                .addKeyword("agar")
                .addKeyword("io")
                .addKeyword("fight")
                .build();
        final InterstitialAdLoadCallback adLoadCallback =
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadError) {
                        System.out.println(loadError.getMessage());
                        // Cleared so isReady and show see no ad while the retry waits. The retry
                        // is posted on the activity's decor view, so it runs on the UI thread.
                        interstitialAd = null;
                        // retry in 10 seconds
                        activity.getWindow().getDecorView().postDelayed(() -> retryLoad(), 10_000);
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        // Attached before any show; without it, dismissal would neither load the
                        // next ad nor resume the game.
                        interstitialAd.setFullScreenContentCallback(adCallback);
                        System.out.println("onAdLoaded");
                    }

                    private void retryLoad() {
                        loadAd();
                    }
                };
        InterstitialAd.load(
                activity,
                "ca-app-pub-0000000000000000/0000000000",
                interstitialAdRequest,
                adLoadCallback);
    }

    @Override
    public void show() {
        // With no ad loaded the call only logs, so isReady is the check to make first.
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        } else {
            Log.d("ADS", "The interstitial ad wasn't ready yet.");
        }
    }

    @Override
    public boolean isReady() {
        // False for a VIP user even if an ad was loaded earlier.
        return canShowAds() && interstitialAd != null;
    }

    public void init(Activity activity) {
        this.activity = activity;

        // Initialize Mobile Ads SDK
        MobileAds.initialize(activity, InterstitialAdController::onAdsInitialized);

        adCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("ADS", "The ad failed to show.");
                        // Handled as a dismissal: the failed ad is dropped, the next one loads and
                        // the game goes on.
                        interstitialAd = null;
                        onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Set the ad reference to null so you don't show the ad a second time.
                        interstitialAd = null;
                        Log.d("ADS", "The ad was shown.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("ADS", "The ad was dismissed.");
                        // Loaded first, so the next show has a chance to find an ad.
                        loadAd();
                        // Only these two activity types are resumed; any other activity stays
                        // where it was after the ad.
                        if (activity instanceof GameActivity) {
                            ((GameActivity) activity).startGameFlow(false);
                        } else if (activity instanceof SnakeGameActivity) {
                            ((SnakeGameActivity) activity).showGameOverDefault(false);
                        }
                    }
                };

        loadAd();
    }

    @Override
    public void onDestroy() {
        // Detaches the callback so a dismissed ad no longer calls back into this controller or its
        // activity.
        if (interstitialAd != null) interstitialAd.setFullScreenContentCallback(null);
        adCallback = null;
    }
}
