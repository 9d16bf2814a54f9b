/*
 * Sends user details to analytics and crash reporting, and asks for the notification permission.
 * sendUserTags pushes the user id and game time as tags at most once, guarded by the static
 * tagsSent flag. clearTags removes a fixed list of tag keys and resets that flag, so the next
 * sendUserTags sends again. reportUserId and sendUserTags both read AppController.userData, so it
 * must be set before either is called.
 */
package app.catalog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import java.util.Arrays;
import java.util.List;

import db.AnalyticsClient;
import app.dialog.AppDialog;
import app.model.UserProfile;

public class AnalyticsHelper {
	/**
	 * True after sendUserTags has run; only clearTags sets it back to false.
	 */
	private static boolean tagsSent = false;

	public static void clearTags(){
		// With skipTagCleanup set, the tags and tagsSent are left alone, so a following
		// sendUserTags still returns early.
		if (AppController.skipTagCleanup) return;
        List<String> tagList = Arrays.asList("user_id", "game_time", "lvl", "role", "first_name", "region", "market", "pl");

        AnalyticsClient.getTagManager().removeTags(tagList);
		tagsSent = false;
	}

    public static void requestNotificationPermission(final Context context) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (Tiramisu); on older devices
        // no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Dexter.withContext(context)
                    .withPermission("android.permission.POST_NOTIFICATIONS")
                    .withListener(new PermissionListener() {
                        @Override public void onPermissionGranted(PermissionGrantedResponse response) { }

                        @Override public void onPermissionDenied(PermissionDeniedResponse response) { }

                        // Shows a non-cancelable explanation dialog, and only its confirm button
                        // continues the request, so the system prompt appears after the user has
                        // read it.
                        @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
                                                                                 final PermissionToken token) {
                            TextView view = new TextView(context);
                            view.setText(context.getString(R.string.notif_request_desc));
                            view.setGravity(Gravity.CENTER);
							AppDialog dialog = new AppDialog(context);
							dialog.setCancelable(false);
							dialog.setCustomView(view);
							dialog.setConfirmClickListener(shown -> {
									shown.dismiss();
									token.continuePermissionRequest();
								});
							dialog.show();
                        }
                    }).check();
        }
    }

    public static void reportUserId(){
        FirebaseCrashlytics.getInstance().setUserId(String.valueOf(AppController.userData.getId()));
    }

    public static void sendUserTags(){
        if(tagsSent) return;
        UserProfile profile = AppController.userData;
        AnalyticsClient.getTagManager().addTag("user_id",String.valueOf(profile.getId()));
        AnalyticsClient.getTagManager().addTag("game_time", String.valueOf(profile.gameTime));
		tagsSent = true;
	}

}
