package app.catalog;

/**
 * Game-wide configuration set once by the main menu: the range of spawn counts.
 */
public class GameConfig {
    public static SpawnRange spawnRange;

    public static void init(SpawnRange range) {
        spawnRange = range;
    }

    public static class SpawnRange {
        public final int min;
        public final int max;

        public SpawnRange(int min, int max) {
            this.min = min;
            this.max = max;
        }
    }
}
