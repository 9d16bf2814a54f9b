package app.config;

/**
 * Switches of the snake game's controls: the throw (feed) button is shown while throwEnabled.
 */
public class GameConfig {
    public static boolean throwEnabled = true;
}
