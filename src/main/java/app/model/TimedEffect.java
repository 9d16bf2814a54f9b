/*
 * Pairs a CellType with a duration in seconds and builds the display label once, in the
 * constructor. The label uses the first underscore-separated word of the type name: SPEED_BOOSTER
 * with 30 gives "SPEED: 30s", while COIN_CELL gives "COINS: 30" with no unit.
 */
package app.model;

public class TimedEffect {
    public final CellType type;
    public final int seconds;
    public String label;

    public TimedEffect(CellType type, int seconds) {
        this.type = type;
        this.seconds = seconds;
        label = buildLabel();
    }

    protected String buildLabel() {
        return (type == CellType.COIN_CELL) ?
                type.toString().split("_")[0] + "S: " + seconds :
                type.toString().split("_")[0] + ": " + seconds + "s";
    }

    public String getLabel() {
        return label;
    }

    /** The value part of the label, shown next to the type's icon. */
    public String getShortLabel() {
        return (type == CellType.COIN_CELL) ? String.valueOf(seconds) : seconds + "s";
    }
}
