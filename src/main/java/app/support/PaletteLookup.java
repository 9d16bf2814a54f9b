package app.support;

import game.TileColors;

import com.badlogic.gdx.graphics.Color;

/**
 * Cell colours sent as a palette index (short update formats): the index picks a colour of
 * game.TileColors' palette.
 */
public class PaletteLookup {

    /**
     * A new Color on each call, so callers may change it. The index must lie within
     * TileColors.COLORS.
     */
    public static Color getColor(int index) {
        Color color = new Color();
        Color.abgr8888ToColor(color, TileColors.COLORS[index]);
        return color;
    }

    public static Color get(int index) {
        return getColor(index);
    }
}
