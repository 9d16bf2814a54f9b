package f2;

import com.badlogic.gdx.utils.TimeUtils;

/**
 * Stands for libgdx's TimeUtils (com.badlogic.gdx.utils.TimeUtils) under its obfuscated name, with
 * the one-letter members the game code calls.
 */
public final class a0_2 {
    private a0_2() {
    }

    /**
     * millis: the current time in milliseconds.
     */
    public static long a() {
        return TimeUtils.millis();
    }

    /**
     * timeSinceMillis: milliseconds passed since prevTime.
     */
    public static long b(long prevTime) {
        return TimeUtils.timeSinceMillis(prevTime);
    }
}
