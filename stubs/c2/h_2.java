package c2;

import com.badlogic.gdx.math.Vector2;

/**
 * Stands for libgdx's Vector2 (com.badlogic.gdx.math.Vector2) under its obfuscated name. r and s
 * are the x and y fields as the game code names them; the constructors and e keep libgdx's x and y
 * equal to them, for the points handed to libgdx (trail lines).
 */
public class h_2 extends Vector2 {
    public float r;
    public float s;

    public h_2() {
    }

    public h_2(float x, float y) {
        super(x, y);
        this.r = x;
        this.s = y;
    }

    /**
     * set.
     */
    public h_2 e(float x, float y) {
        set(x, y);
        this.r = x;
        this.s = y;
        return this;
    }
}
