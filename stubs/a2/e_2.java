package a2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;

/**
 * Stands for libgdx's SpriteBatch (com.badlogic.gdx.graphics.g2d.SpriteBatch) under its
 * obfuscated name, with the one-letter members the game code calls next to the real ones.
 */
public class e_2 extends SpriteBatch {

    /**
     * getProjectionMatrix.
     */
    public Matrix4 B() {
        return getProjectionMatrix();
    }

    /**
     * getShader: the shader in use.
     */
    public ShaderProgram C() {
        return getShader();
    }

    /**
     * setColor from channels.
     */
    public void G(float r, float g, float b, float a) {
        setColor(r, g, b, a);
    }

    /**
     * setColor.
     */
    public void H(Color tint) {
        setColor(tint);
    }

    /**
     * setPackedColor: a colour packed by Color.toFloatBits.
     */
    public void I(float packedColor) {
        setPackedColor(packedColor);
    }

    /**
     * setProjectionMatrix.
     */
    public void J(Matrix4 projection) {
        setProjectionMatrix(projection);
    }

    /**
     * setShader; null goes back to the default shader.
     */
    public void K(ShaderProgram shader) {
        setShader(shader);
    }

    /**
     * dispose.
     */
    public void c() {
        dispose();
    }

    /**
     * begin.
     */
    public void r() {
        begin();
    }

    /**
     * draw of a region at (x, y) with the given size.
     */
    public void t(TextureRegion region, float x, float y, float width, float height) {
        draw(region, x, y, width, height);
    }

    /**
     * draw of a region with origin, scale and rotation in degrees; clockwise turns the region a
     * quarter turn clockwise.
     */
    public void u(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
                  float scaleX, float scaleY, float rotation, boolean clockwise) {
        draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation, clockwise);
    }

    /**
     * draw of a texture at (x, y) with the given size.
     */
    public void v(Texture texture, float x, float y, float width, float height) {
        draw(texture, x, y, width, height);
    }

    /**
     * draw of a part of a texture with origin, scale, rotation in degrees and flips.
     */
    public void x(Texture texture, float x, float y, float originX, float originY, float width, float height,
                  float scaleX, float scaleY, float rotation, int srcX, int srcY, int srcWidth, int srcHeight,
                  boolean flipX, boolean flipY) {
        draw(texture, x, y, originX, originY, width, height, scaleX, scaleY, rotation, srcX, srcY, srcWidth, srcHeight,
                flipX, flipY);
    }

    /**
     * enableBlending.
     */
    public void y() {
        enableBlending();
    }

    /**
     * end: draws what is pending.
     */
    public void z() {
        end();
    }
}
