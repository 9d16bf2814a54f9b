package timing;

import com.badlogic.gdx.utils.TimeUtils;

/**
 * libgdx's TimeUtils (com.badlogic.gdx.utils.TimeUtils) under the name PulseWave uses:
 * now() = millis(), elapsedSince(t) = timeSinceMillis(t).
 */
public class TimeSource {
    public static long now() {
        return TimeUtils.millis();
    }

    public static long elapsedSince(long start) {
        return TimeUtils.timeSinceMillis(start);
    }
}
