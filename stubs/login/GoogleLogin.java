package login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the app's Google sign-in: there is no Google service here. connect answers (on
 * the main thread) only when a test has signed an account in with signInForTest (the app never
 * calls it); otherwise the sign-in never completes, as when the user backs out of it.
 */
public class GoogleLogin {
    private static String idToken;

    public interface Callback {
        void onSuccess(GoogleResult result);
    }

    public GoogleLogin(Activity activity, String clientId) {
    }

    public void connect(final Callback callback) {
        final String token = signedInToken();
        if (token != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new GoogleResult(token)));
        }
    }

    public void disconnect() {
        synchronized (GoogleLogin.class) {
            idToken = null;
        }
    }

    /**
     * No sign-in screen is ever opened here, so no result is for it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    static synchronized String signedInToken() {
        return idToken;
    }

    /**
     * For tests only: a Google account with this id token is signed in.
     */
    public static synchronized void signInForTest(String token) {
        idToken = token;
    }
}
