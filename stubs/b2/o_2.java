package b2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;

/**
 * Stands for libgdx's ShapeRenderer (com.badlogic.gdx.graphics.glutils.ShapeRenderer) under its
 * obfuscated name, with the one-letter members the game code calls; a_2 is its ShapeType.
 */
public class o_2 extends ShapeRenderer {

    /**
     * ShapeRenderer.ShapeType as the game code names it.
     */
    public enum a_2 {
        Point(ShapeType.Point),
        Line(ShapeType.Line),
        Filled(ShapeType.Filled);

        final ShapeType type;

        a_2(ShapeType type) {
            this.type = type;
        }
    }

    /**
     * rect at (x, y) with the given size.
     */
    public void A(float x, float y, float width, float height) {
        rect(x, y, width, height);
    }

    /**
     * setAutoShapeType.
     */
    public void E(boolean autoShapeType) {
        setAutoShapeType(autoShapeType);
    }

    /**
     * setColor from channels.
     */
    public void F(float r, float g, float b, float a) {
        setColor(r, g, b, a);
    }

    /**
     * setColor.
     */
    public void G(Color color) {
        setColor(color);
    }

    /**
     * setProjectionMatrix.
     */
    public void H(Matrix4 matrix) {
        setProjectionMatrix(matrix);
    }

    /**
     * dispose.
     */
    public void c() {
        dispose();
    }

    /**
     * begin with a shape type.
     */
    public void r(a_2 type) {
        begin(type.type);
    }

    /**
     * begin with a shape type.
     */
    public void r(ShapeType type) {
        begin(type);
    }

    /**
     * circle at (x, y) with the given radius.
     */
    public void t(float x, float y, float radius) {
        circle(x, y, radius);
    }

    /**
     * end.
     */
    public void v() {
        end();
    }

    /**
     * getProjectionMatrix.
     */
    public Matrix4 w() {
        return getProjectionMatrix();
    }
}
