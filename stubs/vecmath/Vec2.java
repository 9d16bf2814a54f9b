package vecmath;

import com.badlogic.gdx.math.Vector2;

/**
 * libgdx's Vector2 (com.badlogic.gdx.math.Vector2) under the name the blob renderer and the
 * joysticks use, with the members they call under their names.
 */
public class Vec2 extends Vector2 {
    public Vec2() {
    }

    public Vec2(float x, float y) {
        super(x, y);
    }

    @Override
    public Vec2 set(float x, float y) {
        super.set(x, y);
        return this;
    }

    @Override
    public Vec2 set(Vector2 v) {
        super.set(v);
        return this;
    }

    /**
     * nor: scales to length 1 (a zero vector stays zero).
     */
    public Vec2 normalize() {
        nor();
        return this;
    }

    /**
     * scl.
     */
    public Vec2 scale(float scalar) {
        scl(scalar);
        return this;
    }

    /**
     * sub.
     */
    public Vec2 subtract(float x, float y) {
        sub(x, y);
        return this;
    }

    /**
     * sub.
     */
    public Vec2 subtract(Vector2 v) {
        sub(v);
        return this;
    }
}
