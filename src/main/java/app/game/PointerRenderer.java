/*
 * Draws a pointer texture at a distance from the screen center, using its own SpriteBatch. rebuild
 * creates the batch, copies its projection as the base transform, and derives the distance offset
 * and texture size from the view height. Drawing stays off until onResize records the screen size,
 * rebuilds and enables it. Each draw resets the working matrix from the saved copy, moves to the
 * screen center, steps out along the input angle, rotates, and draws a quad centered on that
 * origin.
 */
package app.game;

import app.catalog.GameSettings;
import app.support.AppHelper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Disposable;
import com.renmenex.sneak.Drawing.TouchView;


//Draws a pointer beside the player's cells, turned toward the input position
public class PointerRenderer implements Disposable {
    private float offset, pointerSize;
    private SpriteBatch canvas;
    /**
     * transform is the batch's starting projection and stays unchanged; baseTransform is
     * overwritten from it on every draw, so translations never accumulate.
     */
    private Matrix4 transform, baseTransform;
    private boolean visible = false;
    private int screenWidth, screenHeight;
    private Texture pointerTexture;
    private final Vector3 upAxis = new Vector3();
    private int scale = 1;
    private final GameRenderer renderer;
    private final GameSession session;

    public PointerRenderer(GameRenderer renderer) {
        this.renderer = renderer;
        this.session = renderer.world;
        rebuild();
        pointerTexture = new Texture(Gdx.files.internal(GameSettings.darkTheme ? "pointer_white.png" : "pointer.png"));
    }

    /**
     * Disposes any previous batch before replacing it. Example: view height 1080 and scale 1 give
     * an offset of 81 and a pointer size of 43.2.
     */
    private void rebuild() {
        if (canvas != null)
            canvas.dispose();
        canvas = new SpriteBatch();
        canvas.enableBlending();
        canvas.setColor(1f, 1f, 1f, 0.47058f);
        transform = canvas.getProjectionMatrix().cpy();
        baseTransform = transform.cpy();
        offset = this.renderer.viewHeight * 0.075f * scale;

        pointerSize = this.renderer.viewHeight * 0.04f;
        if (GameSettings.pointer.enabled) {
            // With skin scaling, size uses screenHeight, which is zero until onResize() has run once.
            pointerSize = screenHeight * 0.04f * (1 + GameSettings.pointer.scale * 5);
            offset = this.renderer.viewHeight * 0.075f * scale * (1 + GameSettings.pointer.scale);
        }
    }

    @Override
    public void dispose() {
        canvas.dispose();
        if (pointerTexture != null)
            pointerTexture.dispose();
    }

    public void onResize() {
        screenWidth = this.renderer.viewWidth;
        screenHeight = this.renderer.viewHeight;
        rebuild();
        visible = true;
    }

    public void draw(float x, float y, float zoomLevel, Cell targetCell, Texture customTexture) {

        if (!visible || targetCell == null)
            return;

        if (!TouchView.touchActive && GameSettings.stopOnRelease) {
            return;
        }

        // Angle in degrees; its cosine and sine below set the direction of the step away from the
        // center.
        final double angleBetween = -AppHelper.angleBetween(x, y, InputSendThread.screenX, InputSendThread.screenY) + 180;
        float distance;
        // With one cell, the distance is 1.08 times its size plus offset. With several, it is
        // averageSize times count^0.85 plus offset; 4 cells of average 50 give 50 * 3.25 ≈ 162
        // plus offset. Both are scaled by zoomLevel.
        if (session.visibleIds.size == 1) {
            distance = ((targetCell.size * 1.08f) + offset) * zoomLevel;
        } else {
            distance = ((session.averageSize * (float) Math.pow(session.visibleIds.size, 0.85)) + offset) * zoomLevel;
        }

        if (baseTransform != null) {
            baseTransform.set(transform);
            baseTransform.translate(screenWidth / 2, screenHeight / 2, 0);
            baseTransform.translate((float) (Math.cos(angleBetween * Math.PI / 180) * distance),
                    (float) (Math.sin(angleBetween * Math.PI / 180) * distance), 0);
            upAxis.set(0, 0, 1);

            final double rotation = GameSettings.pointer.enabled && !GameSettings.pointer.rotate ? 0 : angleBetween;
            // Rotation is 0 when the skin pointer is enabled with rotate off; the -90 is applied
            // in both cases.
            baseTransform.rotate(upAxis, ((float) rotation) - 90);
        }

        canvas.setProjectionMatrix(baseTransform);
        canvas.begin();
        float pointerW = pointerSize;
        float pointerH = pointerSize;
        // Drawing from minus half the size centers the quad on the translated origin, so the
        // rotation turns it about its middle.
        float drawX = -(pointerW / 2f);
        float drawY = -(pointerH / 2f);
        Texture texture = customTexture;
        if (texture == null) {
            texture = pointerTexture;
        }
        canvas.draw(texture, drawX, drawY, pointerW, pointerH);
        canvas.end();
    }

    /**
     * Recomputes offset without the pointer.scale factor; rebuild reapplies that factor when the
     * skin pointer is enabled.
     */
    public void setScale(int scale) {
        this.scale = scale;
        this.offset = this.renderer.viewHeight * 0.075f * scale;
    }
}
