package c2;

import com.badlogic.gdx.math.Rectangle;

/**
 * Stands for libgdx's Rectangle (com.badlogic.gdx.math.Rectangle) under its obfuscated name: r and
 * s are its x and y as the game code names them, set with it; a() is the height and b() the width.
 */
public class g_2 extends Rectangle {
    public float r;
    public float s;

    public g_2(float x, float y, float width, float height) {
        super(x, y, width, height);
        this.r = x;
        this.s = y;
    }

    /**
     * getHeight.
     */
    public float a() {
        return getHeight();
    }

    /**
     * getWidth.
     */
    public float b() {
        return getWidth();
    }
}
