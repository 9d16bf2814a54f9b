package f2;

import com.badlogic.gdx.utils.IntIntMap;

/**
 * Stands for libgdx's IntIntMap (com.badlogic.gdx.utils.IntIntMap) under its obfuscated name, with
 * the one-letter members the game code calls.
 */
public class g_2 extends IntIntMap {
    /**
     * get, or defaultValue when the key is absent.
     */
    public int i(int key, int defaultValue) {
        return get(key, defaultValue);
    }

    /**
     * put.
     */
    public void p(int key, int value) {
        put(key, value);
    }
}
