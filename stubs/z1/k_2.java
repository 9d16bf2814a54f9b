package z1;

import com.badlogic.gdx.graphics.Pixmap;

/**
 * Stands for libgdx's Pixmap (com.badlogic.gdx.graphics.Pixmap) under its obfuscated name, with
 * the one-letter members the game code calls; its Format is libgdx's Pixmap.Format.
 */
public class k_2 extends Pixmap {
    public k_2(int width, int height, Format format) {
        super(width, height, format);
    }

    /**
     * dispose.
     */
    public void c() {
        dispose();
    }

    /**
     * setColor, the colour later draws use.
     */
    public void D(float r, float g, float b, float a) {
        setColor(r, g, b, a);
    }

    /**
     * fillCircle at (x, y) with the given radius.
     */
    public void u(int x, int y, int radius) {
        fillCircle(x, y, radius);
    }
}
