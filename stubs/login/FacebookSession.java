package login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import auth.AuthManager;

/**
 * Stand-in for restoring a Facebook sign-in at start: answers (on the main thread) when a
 * Facebook account is signed in (see auth.AuthManager), and stays silent otherwise.
 */
public class FacebookSession {
    public interface FacebookCallback {
        void onSuccess(FacebookLoginResult result);
    }

    public FacebookSession(Activity activity) {
    }

    public void setCallback(final FacebookCallback callback) {
        final String token = AuthManager.getInstance().getAccessToken();
        if (token != null && callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new FacebookLoginResult(token)));
        }
    }

    public String getAccessToken() {
        return AuthManager.getInstance().getAccessToken();
    }

    /**
     * No sign-in screen is ever opened here, so no result is for it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
