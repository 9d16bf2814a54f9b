package privacy;

import android.app.Activity;

import com.google.android.ump.UserMessagingPlatform;

/**
 * Stands for the User Messaging Platform's privacy-options form (showPrivacyOptionsForm) under
 * another name; hands on to the UMP stand-in.
 */
public class PrivacyHelper {
    public interface Listener {
        void onResult(PrivacyResult result);
    }

    public static void showPrivacyOptions(Activity activity, final Listener listener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, error -> listener.onResult(
                error == null ? null : new PrivacyResult(error.getErrorCode(), error.getMessage())));
    }
}
