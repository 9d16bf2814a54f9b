package c2;

import com.badlogic.gdx.math.MathUtils;

/**
 * Stands for libgdx's MathUtils (com.badlogic.gdx.math.MathUtils) under its obfuscated name, with
 * the one-letter members the game code calls.
 */
public final class c_2 {
    private c_2() {
    }

    /**
     * clamp of a float to [min, max].
     */
    public static float a(float value, float min, float max) {
        return MathUtils.clamp(value, min, max);
    }

    /**
     * clamp of an int to [min, max].
     */
    public static int b(int value, int min, int max) {
        return MathUtils.clamp(value, min, max);
    }

    /**
     * lerp: from + (to - from) * progress.
     */
    public static float i(float fromValue, float toValue, float progress) {
        return MathUtils.lerp(fromValue, toValue, progress);
    }
}
