package backend;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * libgdx's AndroidApplicationConfiguration (the backend's stand-in) under the name the skin screens
 * use.
 */
public class GameRenderer extends AndroidApplicationConfiguration {
}
