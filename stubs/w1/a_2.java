package w1;

import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * Stands for libgdx's AndroidApplication under its obfuscated name (the backend's stand-in), with
 * the one-letter member the game activities call.
 */
public class a_2 extends AndroidApplication {
    /**
     * initializeForView: the view that shows the listener's frames.
     */
    public View R(ApplicationListener listener, AndroidApplicationConfiguration config) {
        return initializeForView(listener, config);
    }
}
