package login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import auth.AuthManager;

/**
 * Stand-in for the app's Facebook sign-in: there is no Facebook service here. login answers (on
 * the main thread) only when a test has signed an account in (auth.AuthManager.signInForTest);
 * otherwise the sign-in never completes, as when the user backs out of it.
 */
public class FacebookLogin {
    public interface Callback {
        void onSuccess(FacebookResult result);
    }

    public FacebookLogin(Activity activity) {
    }

    public void login(final Callback callback) {
        final String token = AuthManager.getInstance().getAccessToken();
        if (token != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new FacebookResult(token)));
        }
    }

    public String getToken() {
        return AuthManager.getInstance().getAccessToken();
    }

    public void logOut() {
        AuthManager.getInstance().logOut();
    }

    /**
     * No sign-in screen is ever opened here, so no result is for it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
