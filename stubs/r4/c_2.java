package r4;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for a Google Mobile Ads rewarded ad (RewardedAd) under its obfuscated name: there is no
 * ad service, so load (b) always reports a failure (no fill) on the main thread and no rewarded
 * ad is ever made.
 */
public abstract class c_2 {
    /**
     * Told when the user has earned the reward.
     */
    public interface OnUserEarnedRewardListener {
        void onUserEarnedReward(b_2 reward);
    }

    /** load */
    public static void b(Context context, String adUnitId, a4.f_2 request, final d_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(new a4.k_2(
                a4.k_2.ERROR_CODE_NO_FILL, "No ad to show: there is no ad service.")));
    }

    /** setFullScreenContentCallback */
    public abstract void c(a4.j_2 callback);

    /** show */
    public abstract void d(Activity activity, OnUserEarnedRewardListener listener);
}
