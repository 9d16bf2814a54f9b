package engine;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * libgdx's AndroidApplicationConfiguration (the backend's stand-in) under the name the cell game
 * activity uses.
 */
public class AndroidGraphics extends AndroidApplicationConfiguration {
}
