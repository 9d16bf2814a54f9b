package backend;

import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * libgdx's AndroidApplication (the backend's stand-in) under the name the game and skin screens
 * use; createGameView is initializeForView.
 */
public class ActivityHelper extends AndroidApplication {
    public View createGameView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        return initializeForView(listener, config);
    }

    /** AndroidApplication's getContext: the activity itself. */
    public android.content.Context getContext() {
        return this;
    }
}
