package c2;

/**
 * libgdx's Vector2 under the name the cell code uses; the members are those of {@link h_2}.
 */
public class Vector2 extends h_2 {
    public Vector2() {
    }

    public Vector2(float x, float y) {
        super(x, y);
    }
}
