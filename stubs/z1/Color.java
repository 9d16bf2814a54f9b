package z1;

/**
 * libgdx's Color under the name the cell, minimap and snake code use; the members are those of
 * {@link b_2}; the constants it names (e WHITE, i BLACK, s GREEN, E RED) are typed as this class.
 */
public class Color extends b_2 {
    public static final Color e = new Color(com.badlogic.gdx.graphics.Color.WHITE);
    public static final Color i = new Color(com.badlogic.gdx.graphics.Color.BLACK);
    public static final Color s = new Color(com.badlogic.gdx.graphics.Color.GREEN);
    public static final Color E = new Color(com.badlogic.gdx.graphics.Color.RED);

    public Color() {
    }

    public Color(int rgba8888) {
        super(rgba8888);
    }

    public Color(float r, float g, float b, float a) {
        super(r, g, b, a);
    }

    public Color(com.badlogic.gdx.graphics.Color color) {
        super(color);
    }
}
