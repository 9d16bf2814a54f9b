package c2;

import com.badlogic.gdx.math.Vector3;

/**
 * Stands for libgdx's Vector3 (com.badlogic.gdx.math.Vector3) under its obfuscated name, with the
 * one-letter member the game code calls.
 */
public class i_2 extends Vector3 {
    /**
     * set.
     */
    public i_2 j(float x, float y, float z) {
        set(x, y, z);
        return this;
    }
}
