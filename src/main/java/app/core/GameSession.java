package app.core;

import android.content.Intent;

/**
 * The activity in front. AppController holds it (setInGame) and calls it when the app has been
 * out of sight too long, when the login token expired, or to open a screen from outside one.
 */
public interface GameSession {
    /**
     * Signs in again with the saved social login; screens without one have nothing to do.
     */
    default void initSocialLogin() {
    }

    void forceExit();

    void startActivity(Intent intent);
}
