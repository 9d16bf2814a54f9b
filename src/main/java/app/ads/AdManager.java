/*
 * Decides whether ads may show by comparing accumulated game time with a threshold, then builds
 * the matching ad controller. Game time is stored in shared preferences under "game_time". For a
 * logged-in user, reads use the value in AppController.userData instead.
 */
package app.ads;

import android.content.SharedPreferences;

import app.support.AppHelper;

import com.renmenex.sneak.AppController;

public class AdManager {
    /**
     * Stays -1 until setThreshold runs, so until then any non-negative game time counts as at or
     * above it and ads are allowed.
     */
    private static int adThreshold = -1;

    public static int getGameTime() {
        SharedPreferences preferences = AppController.getPrefs();
        int gameTime = preferences.getInt("game_time", 0);
        if (AppController.loggedIn) {
            return AppController.userData.gameTime;
        }
        return gameTime;
    }

    public static boolean isBelowThreshold() {
        SharedPreferences preferences = AppController.getPrefs();
        int gameTime = preferences.getInt("game_time", 0);
        if (AppController.loggedIn) {
            gameTime = AppController.userData.gameTime;
        }

        return gameTime < adThreshold;
    }

    public static void setThreshold(int gameThreshold) { adThreshold = gameThreshold; }

    /**
     * Adds to the stored preference only, not to userData, so reads for a logged-in user are
     * unaffected.
     */
    public static void addGameTime(int gameTime) {
        SharedPreferences preferences = AppController.getPrefs();
        int current = preferences.getInt("game_time", 0);
        preferences.edit().putInt("game_time", current + gameTime).apply();
    }

    public static AdController createNoAdController() { return new NoAdController(); }

    public static AdController createAdController() {
        // No banner below the game time threshold or on a television
        if (isBelowThreshold() || AppHelper.isTelevision()) {
            return new NoAdController();
        } else {
            return new BannerAdController();
        }
    }
}
