package w1;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * Stands for libgdx's AndroidApplicationConfiguration under its obfuscated name (the backend's
 * stand-in).
 */
public class c_2 extends AndroidApplicationConfiguration {
}
