package app.config;

/**
 * Whether revives pay a share of the round's income, and the share in percent (the score dialog
 * shows the count times the share). Off until something turns it on.
 */
public class ReviveConfig {
    public static boolean reviveEnabled;
    public static int revivePercent;
}
