/*
 * Immutable entry pairing a label, friend and own flags, and user and player ids with a mass value
 * that is abbreviated once at construction.
 */
package app.model;

public class CountLabel {
    public final String label;
    public final boolean isFriend;
    public final boolean isOwn;
    public final int userId;
    public final int playerId;
    public final String shortText;

    public CountLabel(String label, boolean isFriend, boolean isOwn, int userId, int playerId, int mass) {
        this.label = label;
        this.isFriend = isFriend;
        this.isOwn = isOwn;
        this.userId = userId;
        this.playerId = playerId;
        this.shortText = abbreviate(mass);
    }

    public static String abbreviate(int mass) {
        float thousands = mass / 1000f;
        // Below a million, mass rounds to whole thousands plus "k": 1499 gives "1k" and 999999
        // gives "1000k". From a million up, it shows millions to two decimals plus "m": 2345678
        // gives round(234.5678) / 100 = "2.35m".
        return (thousands >= 1000f) ? Math.round(thousands / 10f) / 100f + "m" : Math.round(thousands) + "k";
    }
}
