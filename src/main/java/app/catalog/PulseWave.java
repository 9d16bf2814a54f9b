/*
 * Produces a pulse from time since class load: |sin(ms / 300)| capped at 0.7, repeating about
 * every 942 ms.
 */
package app.catalog;

import com.badlogic.gdx.utils.TimeUtils;

public class PulseWave {

    private static long startTime = TimeUtils.millis();

    public static float getElapsedTime() {
        return TimeUtils.timeSinceMillis(startTime);
    }

    public static float getPulseAmount() {
        return (float) Math.min(Math.abs(Math.sin(getElapsedTime() / 300f)), 0.7f);
    }

}
