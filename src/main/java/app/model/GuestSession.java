package app.model;

import android.content.SharedPreferences;

import com.renmenex.sneak.AppController;

import java.util.Date;

import app.catalog.GameSettings;

/**
 * Keeps GameSettings.guestToken in step with a guest token stored in preferences until its
 * expiry time in ms.
 */
public class GuestSession {
    private static long expireAt;

    public static void clearGuestToken() {
        SharedPreferences.Editor editor = AppController.getPrefs().edit();
        editor.remove("guest-token");
        editor.remove("guest-token-expire-at");
        editor.apply();

        // Reloading after removal finds expiry 0, so guestToken is cleared.
        loadGuestToken();
    }

    /**
     * An expiry of 0 means none was stored, which is treated as expired.
     */
    private static boolean isExpired(long localExpireAt) {
        return localExpireAt == 0 || new Date().getTime() > localExpireAt;
    }

    public static void loadGuestToken() {
        SharedPreferences prefs = AppController.getPrefs();
        expireAt = prefs.getLong("guest-token-expire-at", 0);

        if (isExpired(expireAt)) {
            GameSettings.guestToken = "";
            expireAt = 0;
        } else {
            GameSettings.guestToken = prefs.getString("guest-token", GameSettings.guestToken);
        }
    }
}
