package app.support;

import game.TileColors;

import graphics.Color2;

/**
 * Cell colours sent as a palette index (short update formats): the index picks a colour of
 * game.TileColors' palette.
 */
public class PaletteLookup {

    public static Color2 getColor(int index) {
        Color2 color = new Color2();
        z1.b_2.a(color, TileColors.COLORS[index]);
        return color;
    }

    public static Color2 get(int index) {
        return getColor(index);
    }
}
