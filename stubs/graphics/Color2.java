package graphics;

import com.badlogic.gdx.graphics.Color;

/**
 * libgdx's Color (com.badlogic.gdx.graphics.Color) under the name the theme and reader code uses,
 * with its constants and its conversions to and from Android colour ints; a subclass of the
 * obfuscated names' colour (z1.Color, z1.b_2) so it can be handed where those are written.
 */
public class Color2 extends z1.Color {
    public static final Color2 WHITE = new Color2(Color.WHITE);
    /**
     * The colour the snake reader gives a player cell: white, the untinted colour.
     */
    public static final Color2 DEFAULT = new Color2(Color.WHITE);

    public Color2() {
    }

    public Color2(int rgba8888) {
        super(rgba8888);
    }

    public Color2(float r, float g, float b, float a) {
        super(r, g, b, a);
    }

    public Color2(Color color) {
        super(color);
    }

    /**
     * Sets color from an Android colour int (ARGB).
     */
    public static void fromIntColor(Color color, int argb) {
        argb8888ToColor(color, argb);
    }

    /**
     * The colour as an Android colour int (ARGB).
     */
    public static int toIntColor(Color color) {
        return argb8888(color);
    }

    /**
     * The colour packed as RGBA, the form new Color2(int) reads.
     */
    public static int toIntBits(Color color) {
        return rgba8888(color);
    }
}
