/*
 * Holds one blob's current and next position and radius in world units, plus normalized copies for
 * a shader. Every setter divides by pixelsPerUnit, so that field must be set to a nonzero value
 * before any setter is called. With a zero divisor, Java float division yields infinity or NaN.
 * applyUniforms then sends only the normalized values to the shader, under fixed uniform names.
 */
package app.model;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.math.Vector2;

public class BlobRender {
    public final Vector2 curWorldPos = new Vector2();
    public final Vector2 nextWorldPos = new Vector2();

    public final Vector2 curScreenPos = new Vector2();
    public final Vector2 nextScreenPos = new Vector2();

    public final Color color = new Color(Color.WHITE);
    public float radius;
    public short nextRadius;
    public float curRadiusNorm;
    public float nextRadiusNorm;

    //Renderer state
    public float pixelsPerUnit = 0;
    public boolean keepTexture = false;

    public BlobRender() {
        color.a = 0.9f;
    }

    public void setCurPos(float x, float y) {
        curWorldPos.set(x, y);
        // The world position is divided by pixelsPerUnit and shifted by 0.5, so the world origin
        // lands at (0.5, 0.5). For example, world (100, 50) at 200 pixels per unit becomes (1.0,
        // 0.75).
        curScreenPos.set(curWorldPos).scl(1f / pixelsPerUnit).add(0.5f, 0.5f);
    }

    public void setRadius(float r) {
        radius = r;
        curRadiusNorm = r / pixelsPerUnit;
    }

    public void setNextPos(float x, float y) {
        nextWorldPos.set(x, y);
        nextScreenPos.set(nextWorldPos).scl(1f / pixelsPerUnit).add(0.5f, 0.5f);
    }

    public void setNextRadius(short r) {
        nextRadius = r;
        nextRadiusNorm = r / pixelsPerUnit;
    }

    /**
     * Sends the keepTexture argument, not the field of the same name, as int 1 or 0. The border
     * width is passed through unscaled.
     */
    public void applyUniforms(ShaderProgram shader, float borderWidth, boolean keepTexture) {
        shader.setUniformf("u_curRadius", curRadiusNorm);
        shader.setUniformf("u_curPos", curScreenPos);
        shader.setUniformf("u_nextRadius", nextRadiusNorm);
        shader.setUniformf("u_nextPos", nextScreenPos);
        shader.setUniformf("u_raBorderWidth", borderWidth);
        shader.setUniformi("u_keepTexture", keepTexture ? 1 : 0);
    }
}
