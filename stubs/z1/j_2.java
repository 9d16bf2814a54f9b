package z1;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

/**
 * Stands for libgdx's OrthographicCamera (com.badlogic.gdx.graphics.OrthographicCamera) under its
 * obfuscated name, with the one-letter members the game code calls; a and f are the camera's own
 * position and combined matrix objects.
 */
public class j_2 extends OrthographicCamera {
    /**
     * position.
     */
    public final Vector3 a = position;
    /**
     * combined: projection times view, for the batches.
     */
    public final Matrix4 f = combined;

    public j_2(float viewportWidth, float viewportHeight) {
        super(viewportWidth, viewportHeight);
    }

    /**
     * setToOrtho with the current viewport size; true puts y down.
     */
    public void b(boolean yDown) {
        setToOrtho(yDown);
    }

    /**
     * translate.
     */
    public void d(float x, float y) {
        translate(x, y);
    }

    /**
     * update: recomputes the matrices.
     */
    public void e() {
        update();
    }
}
