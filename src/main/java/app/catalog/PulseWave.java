package app.catalog;

import timing.TimeSource;

public class PulseWave {

    private static long startTime = TimeSource.now();

    public static float getElapsedTime() {
        return TimeSource.elapsedSince(startTime);
    }

    public static float getPulseAmount() {
        // The pulse follows |sin(ms/300)| and is capped at 0.7, so it repeats about every 942 ms
        // and levels off near its peak.
        return (float) Math.min(Math.abs(Math.sin(getElapsedTime() / 300f)), 0.7f);
    }

}
