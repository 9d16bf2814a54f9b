/*
 * Draws a direction sprite at the current touch point while the screen is touched, turned toward
 * the aim point that InputSender holds. The constructor builds a SpriteBatch with sizes taken from
 * the renderer height and fetches the atlas region. resize() must run before either draw method,
 * because both return early until it sets ready. drawPointer draws that atlas region at the fixed
 * pointer radius, while drawPointerRegion takes any Texture and can enlarge it from the pointer
 * settings. Both convert the touch Y into the batch's bottom-up coordinates.
 */
package app.network;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Disposable;
import com.renmenex.sneak.Snake.SnakeTouchView;

import app.catalog.GameSettings;
import app.support.AppHelper;
import snake.view.SnakeRenderer;

public class DirectionPointer implements Disposable {
    private final SnakeRenderer screen;
    private final GameController controller;
    private SpriteBatch batch;
    private boolean ready = false;
    private TextureAtlas.AtlasRegion pointerTexture;
    private int scale = 1;
    private float pointerSize;
    private Matrix4 projectionMatrix;
    private Matrix4 transformMatrix;
    private int viewWidth;
    private float pointerRadius;
    private int viewHeight;
    private final Vector3 buffer = new Vector3();

    public DirectionPointer(SnakeRenderer screen) {
        this.screen = screen;
        this.controller = screen.world;
        rebuild();
        pointerTexture = SkinCache.getInstance().getSystemSkin("dir_pointer");
    }

    /**
     * Disposes any earlier batch before replacing it, so repeated resizes do not leak its native
     * resources, then recomputes the sizes from the renderer height. For a height of 1000 the size
     * is 75 times scale and the radius is 80.
     */
    private void rebuild() {
        if (batch != null)
            batch.dispose();
        batch = new SpriteBatch();
        batch.setColor(1, 1, 1, 1);
        projectionMatrix = batch.getProjectionMatrix().cpy();
        // Both draw methods use this copy of the default projection as the projection matrix.
        transformMatrix = projectionMatrix.cpy();

        this.pointerSize = screen.height * 0.075f * scale;
        this.pointerRadius = screen.height * 0.08f;
    }

    @Override
    public void dispose() {
        batch.dispose();
    }

    public void resize() {
        viewHeight = screen.width;
        viewWidth = screen.height;
        rebuild();
        // Only after this call do the draw methods render anything.
        ready = true;
    }

    public void drawPointer(float px, float py, float size, SnakeGameObject me) {
        if (!ready || me == null || !SnakeTouchView.isTouching)
            return;
        // The 90-degree shift and the negation at the draw call together give the sprite's
        // rotation: an angleBetween result of 0 is drawn rotated by -90 degrees.
        float angle = AppHelper.angleBetween(px, py, InputSender.aimX, InputSender.aimY);

        angle += 90;
        batch.setProjectionMatrix(transformMatrix);
        batch.begin();
        float radius = pointerRadius;
        float halfSize = radius / 2;

        // The origin and the offset are both half the radius, so the sprite is centred on the
        // touch point and spins around it. Subtracting the touch Y from the screen height maps the
        // top-down touch coordinate into the batch's bottom-up space.
        batch.draw(
            pointerTexture,
            InputSender.getInstance().pointerX - halfSize,
            Gdx.graphics.getHeight() - InputSender.getInstance().pointerY - halfSize,
            halfSize,
            halfSize,
            radius,
            radius,
            1,
            1,
            -angle,
            true);
        batch.end();
    }

    public void drawPointerRegion(float px, float py, Texture region) {
        if (!ready)
            return;
        if (!SnakeTouchView.isTouching)
            return;


        float angle = AppHelper.angleBetween(px, py, InputSender.aimX, InputSender.aimY);
        angle += 90;
        float radius = pointerRadius;
        // With pointer settings enabled, the radius comes from viewWidth instead. For viewWidth
        // 1000 and scale 0.5 it is 160 × 2.5 = 400, so drawSize is 200 and halfSize is 100.
        if (GameSettings.PointerSettings.enabled)
            radius = (0.16f * viewWidth) * (GameSettings.PointerSettings.scale * 3 + 1);

        // the region is drawn at half the pointer radius, centred on the touch point
        float drawSize = radius / 2;
        float halfSize = drawSize / 2;

        batch.setProjectionMatrix(transformMatrix);
        batch.begin();

        // This overload draws the whole texture (source rectangle 0,0 to its full size) and flips
        // it vertically.
        batch.draw(
            region,
            InputSender.getInstance().pointerX - halfSize,
            Gdx.graphics.getHeight() - InputSender.getInstance().pointerY - halfSize,
            halfSize,
            halfSize,
            drawSize,
            drawSize,
            1,
            1,
            -angle,
            0,
            0,
            region.getWidth(),
            region.getHeight(),
            false,
            true
        );
        batch.end();
    }
}
