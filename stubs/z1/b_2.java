package z1;

import com.badlogic.gdx.graphics.Color;

/**
 * Stands for libgdx's Color (com.badlogic.gdx.graphics.Color) under its obfuscated name, with the
 * constants and members the game code calls: e WHITE, f LIGHT_GRAY, q CYAN, s GREEN, u LIME and
 * E RED.
 * {@link Color} and graphics.Color2 are the same class under the other names the code uses, made
 * subclasses so a colour of any of these names can be handed where another is written.
 */
public class b_2 extends com.badlogic.gdx.graphics.Color {
    public static final b_2 e = new b_2(Color.WHITE);
    public static final b_2 f = new b_2(Color.LIGHT_GRAY);
    public static final b_2 q = new b_2(Color.CYAN);
    public static final b_2 s = new b_2(Color.GREEN);
    public static final b_2 u = new b_2(Color.LIME);
    public static final b_2 E = new b_2(Color.RED);

    public b_2() {
    }

    public b_2(int rgba8888) {
        super(rgba8888);
    }

    public b_2(float r, float g, float b, float a) {
        super(r, g, b, a);
    }

    public b_2(com.badlogic.gdx.graphics.Color color) {
        super(color);
    }

    /**
     * abgr8888ToColor: sets color from a packed float colour.
     */
    public static void a(com.badlogic.gdx.graphics.Color color, float value) {
        abgr8888ToColor(color, value);
    }

    /**
     * toFloatBits from 0-255 channels: the packed colour SpriteBatch takes.
     */
    public static float n(int r, int g, int b, int a) {
        return toFloatBits(r, g, b, a);
    }

    /**
     * fromHsv: sets this colour from hue (degrees), saturation and value; alpha is kept.
     */
    public b_2 f(float[] hsv) {
        fromHsv(hsv);
        return this;
    }

    /**
     * toFloatBits: the colour packed as a float, as SpriteBatch takes it.
     */
    public float l() {
        return toFloatBits();
    }

    /**
     * toHsv: hue, saturation and value of this colour into hsv.
     */
    public float[] o(float[] hsv) {
        return toHsv(hsv);
    }

    /**
     * toIntBits: the colour packed as ABGR.
     */
    public int p() {
        return toIntBits();
    }
}
