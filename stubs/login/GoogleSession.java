package login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for restoring a Google sign-in at start: answers (on the main thread) when a Google
 * account is signed in (see GoogleLogin), and stays silent otherwise.
 */
public class GoogleSession {
    public interface GoogleCallback {
        void onSuccess(GoogleAccount account);
    }

    public GoogleSession(Activity activity, String clientId) {
    }

    public void setCallback(final GoogleCallback callback) {
        final String token = GoogleLogin.signedInToken();
        if (token != null && callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new GoogleAccount(token)));
        }
    }

    /**
     * No sign-in screen is ever opened here, so no result is for it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
