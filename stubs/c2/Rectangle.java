package c2;

/**
 * libgdx's Rectangle under the name the cell minimap uses; the members are those of {@link g_2}.
 */
public class Rectangle extends g_2 {
    public Rectangle(float x, float y, float width, float height) {
        super(x, y, width, height);
    }
}
