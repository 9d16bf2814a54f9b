/*
 * Draws a minimap overlay: an optional background texture, a translucent bounds rectangle, a dot
 * for the given position and dots for users in a shared list. onResize must run before render
 * draws anything. It reads the chat height resource, rebuilds the SpriteBatch and ShapeRenderer,
 * and derives bounds and scale from world.spawnArea. Each render copies the saved projection,
 * shifts it up by the view height minus chatHeight and scales it by mapScale, so world coordinates
 * offset by spawnArea.left land inside the map square.
 */
package app.game;

import app.catalog.GameSettings;

import app.model.MiniMapUser;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

import java.util.List;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Disposable;

public class Minimap implements Disposable
{
    private final int maxMarkers = 100;
    private final GameRenderer renderer;
    private final GameSession world;
    /**
     * This list is locked during iteration in render, so writers elsewhere must synchronize on it
     * too.
     */
    private final List<MiniMapUser> cells;

    private Rectangle mapBounds;
    private Color backgroundColor;
    private Color enemyColor;

    private float chatHeight;
    /**
     * The dot radius is given in world units and shrinks with mapScale on screen.
     */
    private float mapRadius = 500;
    private Texture iconTexture;

    private SpriteBatch spriteBatch;
    private ShapeRenderer shapeRenderer;
    private Matrix4 viewMatrix;
    private Matrix4 mapMatrix;
    private float mapScale;
    private Color selfColor = Color.RED;
    private Color teamColor = Color.WHITE;
    private boolean isReady = false;

    public Minimap(GameRenderer renderer, List<MiniMapUser> cells)
    {
        this.renderer = renderer;
        this.world = renderer.world;
        this.cells = cells;

        // Chooses the overlay alpha and the friend dot color by theme.
        if(GameSettings.darkTheme) {
            this.backgroundColor = new Color(1.0F, 1.0F, 1.0F, 0.19607843F);
            this.enemyColor = Color.GREEN;
        } else {
            this.backgroundColor = new Color(1.0F, 1.0F, 1.0F, 0.29411766F);
            this.enemyColor = new Color(0.0F, 0.8F, 0.105882354F, 1.0F);
        }

        // Loaded once here and freed only in dispose.
        this.iconTexture = new Texture(Gdx.files.internal(GameSettings.darkTheme ? "minimap_bg_dark.png" : "minimap_bg.png"));
    }

    /**
     * Old batches are disposed before new ones are made, so repeated resizes do not keep GPU
     * resources. viewMatrix holds the fresh default projection, and render overwrites mapMatrix
     * from it each frame.
     */
    private void resetBuffers() {
        if (this.spriteBatch != null) {
            this.spriteBatch.dispose();
        }
        this.spriteBatch = new SpriteBatch();
        this.spriteBatch.enableBlending();
        if (this.shapeRenderer != null) {
            this.shapeRenderer.dispose();
        }
        this.shapeRenderer = new ShapeRenderer();
        this.shapeRenderer.setAutoShapeType(true);
        this.viewMatrix = this.shapeRenderer.getProjectionMatrix().cpy();
        this.mapMatrix = this.viewMatrix.cpy();
    }

    @Override
    public void dispose() {
        // The batches are made by onResize, so they are null until it has run.
        if (this.spriteBatch != null) {
            this.spriteBatch.dispose();
        }
        if (this.shapeRenderer != null) {
            this.shapeRenderer.dispose();
        }
        if (this.iconTexture != null) {
            this.iconTexture.dispose();
        }
    }

    public void onResize() {
        this.chatHeight = (float) AppController.getAppContext().getResources().getDimensionPixelOffset(R.dimen.chat_height);
        resetBuffers();
        this.mapBounds = new Rectangle(100.0f, 100.0f, Math.abs(this.world.spawnArea.left) + this.world.spawnArea.right, Math.abs(this.world.spawnArea.top) + this.world.spawnArea.bottom);
        // Example: spawnArea.bottom 7000 and left -7000 give a span of 14000. With chatHeight 280
        // that is 50 world units per pixel, so mapScale is 0.02.
        this.mapScale = 1.0f / ((this.world.spawnArea.bottom - this.world.spawnArea.left) / this.chatHeight);
        // Until this is set, render returns at once, since the batches and bounds do not exist
        // yet.
        this.isReady = true;
    }

    public void render(float x, float y, boolean isSelf)
    {
        if (!this.isReady)
            return;

        // World y is negated so that it increases upward on screen.
        float flippedY = -y;
        if (this.viewMatrix != null) {
            this.mapMatrix.set(this.viewMatrix);
            this.mapMatrix.translate(0.0f, (this.renderer.viewHeight - this.chatHeight) - 2.0f, 0.0f);
            this.mapMatrix.scale(this.mapScale, this.mapScale, 0.0f);
            this.shapeRenderer.setProjectionMatrix(this.mapMatrix);
        }

        // With keepTexture set, the renderer's shader and its fadeOverlay uniforms are used for a
        // tinted background. It is drawn at x 0 when autoAim is on, otherwise at mapScale * 100.
        if(this.world.renderer.fadeOverlay.keepTexture == true) {
            this.spriteBatch.setShader(this.world.renderer.batch.getShader());
            this.spriteBatch.getShader().bind();
            world.renderer.fadeOverlay.applyUniforms(this.spriteBatch.getShader(), 0.02F, GameSettings.autoAim);
            this.spriteBatch.begin();
            this.spriteBatch.setColor(0.0F, 0.3F, 0.3F, 0.9F);
            this.spriteBatch.draw(this.iconTexture, GameSettings.autoAim ? 0.0F : this.mapScale * 100.0F, this.renderer.viewHeight - this.chatHeight, this.chatHeight, this.chatHeight);
            this.spriteBatch.end();
        } else if(GameSettings.autoAim == true){
            this.spriteBatch.begin();
            if(GameSettings.darkTheme)
                this.spriteBatch.setColor(1.0F, 1.0F, 1.0F, !GameSettings.autoAim ? 0.78431374F : 0.39215687F);
            else
                this.spriteBatch.setColor(1.0F, 1.0F, 1.0F, 0.43137255F);

            this.spriteBatch.draw(this.iconTexture, 0.0F, this.renderer.viewHeight - this.chatHeight, this.chatHeight, this.chatHeight);
            this.spriteBatch.end();
        }

        // Blending is needed for the translucent background and dots, and is switched off again
        // after drawing.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        this.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        this.shapeRenderer.setColor(this.backgroundColor);
        if (!GameSettings.autoAim) {
            this.shapeRenderer.rect(this.mapBounds.x, this.mapBounds.y, this.mapBounds.x + this.mapBounds.getWidth(), this.mapBounds.y + this.mapBounds.getHeight());
        }
        this.shapeRenderer.setColor(isSelf ? this.selfColor : this.teamColor);
        // The given position is drawn red when isSelf is true, otherwise white.
        this.shapeRenderer.circle(x - this.world.spawnArea.left, flippedY - this.world.spawnArea.left, this.mapRadius);
        if (GameSettings.showFriends) {
            this.shapeRenderer.setColor(this.enemyColor);
            synchronized (this.cells) {
                for (int i = 0; i < this.cells.size(); i++) {
                    MiniMapUser minimapCell = this.cells.get(i);
                    if (minimapCell != null) {
                        // interpolate must run before drawX and drawY are read, so the dot reflects
                        // the current position.
                        minimapCell.interpolate();
                        this.shapeRenderer.circle(minimapCell.drawX - this.world.spawnArea.left, -minimapCell.drawY - this.world.spawnArea.left, this.mapRadius);
                    }
                }
            }
        }
        this.shapeRenderer.end();
        // The outline is drawn in a second Line pass, because ShapeRenderer draws one shape type
        // per begin.
        this.shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        this.shapeRenderer.setColor(0.0f, 0.0f, 0.0f, 0.6f);
        if (!GameSettings.autoAim) {
            this.shapeRenderer.rect(this.mapBounds.x, this.mapBounds.y, this.mapBounds.x + this.mapBounds.getWidth(), this.mapBounds.y + this.mapBounds.getHeight());
        }
        this.shapeRenderer.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    public float getChatHeight() {
        return this.chatHeight;
    }
}
