package v1;

/**
 * libgdx's Gdx under the name the snake renderer and the minimap use: the modules of {@link g_2}
 * under their real names (app, graphics, files) next to the one-letter ones (e, g).
 */
public class Gdx extends g_2 {
    public static final App app = a;
    public static final Graphics graphics = b;
    public static final Files files = e;
}
