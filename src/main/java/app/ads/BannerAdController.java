/*
 * Shows a banner in the layout's adView once an ad has loaded, unless ads were disabled or the
 * user is VIP. init wires the listener and hides the view. loadAd requests an ad, and the listener
 * reveals the view when the load succeeds. disable hides the view and blocks further loads and
 * reveals. The lifecycle methods pass through to the AdView when one was found.
 */
package app.ads;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

class BannerAdController implements AdController {
    private AdView bannerView;

    /**
     * Cleared by disable and never set back, so one call turns the banner off for this
     * controller's lifetime.
     */
    boolean adsEnabled = true;

    private boolean canShowAds() {
        return adsEnabled && !AppController.userData.isVip;
    }

    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }

    // This assumes a single AdView exists in the layout at init time.
    @Override
    public void init(Activity activity) {
        // Initialize Mobile Ads SDK
        MobileAds.initialize(activity, BannerAdController::onAdsInitialized);

        // Target AdView

        final AdView adView = (AdView) activity.findViewById(R.id.adView);

        // Do nothing if the view is null
        if (adView != null) {
            // Stays hidden until onAdLoaded, so an empty slot takes no layout space.
            adView.setVisibility(View.GONE);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    adView.setVisibility(View.GONE);

                    if (!canShowAds()) return;
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLoaded() {
                    // Gets called if the load is successful
                    if (!canShowAds()) return;
                    // Reached only after the canShowAds check just above, which runs again at load
                    // time because disable or VIP status may have changed while the request was in
                    // flight.
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                }
            });
            // Kept only when the view exists; otherwise loadAd and the lifecycle calls all do
            // nothing.
            bannerView = adView;
        }
    }

    @Override
    public void loadAd() {
        // If init found no adView, bannerView is still null and there is nothing to load.
        if (bannerView == null || !canShowAds()) return;
        AdRequest adRequest = new AdRequest.Builder()
                .addKeyword("game")
                .addKeyword("games")
                .addKeyword("online")
                .addKeyword("agar")
                .addKeyword("io")
                .addKeyword("fight")
                .build();

        bannerView.loadAd(adRequest);
    }

    @Override
    public void disable(Activity activity) {
        adsEnabled = false;

        // Looked up again rather than read from bannerView, so the view is hidden even when init
        // never ran.
        final AdView view = (AdView) activity.findViewById(R.id.adView);
        if (view != null) view.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        if (bannerView != null) bannerView.destroy();
    }

    @Override
    public void onPause() {
        if (bannerView != null) bannerView.pause();
    }

    @Override
    public void onResume() {
        if (bannerView != null) bannerView.resume();
    }
}
