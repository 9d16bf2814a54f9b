/*
 * Checks in the background whether a newer build of the app is published and, if so, offers an
 * update dialog that opens the store link. checkForUpdate starts a thread that runs checkVersion,
 * which reads the installed version code and compares it with the one fetchVersionInfo downloads.
 * fetchVersionInfo also applies remote config: a premium flag, an ads threshold and, on the menu
 * screen, two pulsing images. The version codes and the update link live in static fields shared
 * between the worker thread and the dialog. All UI work is posted back to the main thread.
 */
package app.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.renmenex.sneak.Activities.MenuActivity;
import com.renmenex.sneak.R;

import app.ads.AdManager;
import app.catalog.AppConstants;
import app.catalog.GameSettings;
import app.dialog.AppDialog;
import app.net.Hosts;
import app.support.AppHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UpdateChecker {
    /**
     * Set on the worker thread by checkVersion and fetchVersionInfo. updateLink is later read, and
     * possibly replaced, by the dialog on the UI thread.
     */
    private static int latestVersionCode, currentVersionCode;
    private static String updateLink;

    public static void checkForUpdate(final Activity activity) {
        // A separate thread is used because fetchVersionInfo does blocking network I/O, which
        // Android does not allow on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkVersion(activity);
            }
        }).start();
    }

    /**
     * Returns the published version code, or currentVersionCode on any failure, so an error makes
     * the caller's comparison false and no dialog appears. This is why currentVersionCode must be
     * set before this method runs.
     */
    private static int fetchVersionInfo(final Activity activity) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Hosts.url("http://version.example:280/cl_ver")).openConnection();
            connection.setConnectTimeout(500);
            BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            JSONObject data = new JSONObject(sb.toString());
            JSONObject info;
            // Test builds read the testVersion entry under versions, and other builds read the gp
            // entry.
            if (AppHelper.testVersion) {
                info = data.getJSONObject("versions").getJSONObject("testVersion");
            } else {
                info = data.getJSONObject("versions").getJSONObject("gp");
            }

            latestVersionCode = info.optInt("versionCode", 0);
            updateLink = info.optString("link", "");

            if (info.has("config")) {
                JSONObject config = info.getJSONObject("config");
                // Only the presence of dc matters, not its value, and this can turn premium on but
                // never off.
                if (config.has("dc")) {
                    GameSettings.isPremium = true;
                }

                if (config.has("adsFreeTime")) {
                    AdManager.setThreshold(config.getInt("adsFreeTime"));
                }

                if (config.optBoolean("hexaFullScreenAds", false)) {
                    // The views are touched through post because this code runs on the worker
                    // thread.
                    if (activity instanceof MenuActivity) {
                        final ImageView ivHexa = ((MenuActivity) activity).ivHexa;
                        final ImageView ivSnake = ((MenuActivity) activity).ivSnake;
                        ivHexa.post(new Runnable() {
                            @Override
                            public void run() {
                                pulseViews(activity, ivHexa, ivSnake);
                            }
                        });
                    }
                }
            }

            return latestVersionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return currentVersionCode;
    }

    private static void checkVersion(final Activity activity) {
        try {
            currentVersionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;

            // For example, an installed code of 40 against a published 41 shows the dialog, while
            // a published 40 or lower, or a failed fetch, does not.
            if (currentVersionCode < fetchVersionInfo(activity)) {
                showUpdateDialog(activity);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static void pulseViews(Activity activity, ImageView ivHexa, ImageView ivSnake) {
        pulseView(activity, ivHexa);
        pulseView(activity, ivSnake);
    }

    private static void showUpdateDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Returns early when the activity is already closing, so no dialog is built over a
                // screen that is going away.
                if (activity.isFinishing()) {
                    return;
                }

                AppDialog dialog = new AppDialog(activity, 3);
                dialog.setTitleText(activity.getString(R.string.update_title));

                // An empty or missing link falls back to the store page for this package, and the
                // fallback is stored back into updateLink.
                if (updateLink == null || updateLink.isEmpty()) {
                    updateLink = AppConstants.StoreLinks.PLAY_STORE_URL + activity.getPackageName();
                }
                dialog.setContentText(activity.getString(R.string.update_message));
                dialog.setConfirmButton(activity.getString(R.string.ok), new AppDialog.ButtonListener() {
                    @Override
                    public void onClick(AppDialog dialog) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateLink));
                        activity.startActivity(intent);
                        dialog.dismiss();
                    }
                });
                dialog.setCancelButton(activity.getString(R.string.cancel), null);
                dialog.show();
            }
        });
    }

    private static void pulseView(Activity activity, ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.pulse);
        // Each pulse lasts 800 ms and repeats without end, so the images keep pulsing while the
        // screen is shown.
        animation.setDuration(800);
        animation.setRepeatCount(Animation.INFINITE);
        imageView.setAnimation(animation);
        imageView.animate();
    }
}
