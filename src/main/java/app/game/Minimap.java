package app.game;

import a2.SpriteBatch;

import app.catalog.GameSettings;

import app.model.MiniMapUser;

import b2.ShapeRenderer;

import c2.Rectangle;

import com.badlogic.gdx.math.Matrix4;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

import f2.Disposable;

import java.util.List;

import v1.Gdx;

import z1.Color;
import z1.Texture;

/**
 * This draws the map rectangle, the player dot and other users' dots in a corner square that is
 * chatHeight in size.
 */
public class Minimap implements Disposable
{
    private final int maxMarkers = 100;
    private final GameRenderer renderer;
    private final GameSession world;
    private final List<MiniMapUser> cells;

    private Rectangle mapBounds;
    private Color backgroundColor;
    private Color enemyColor;

    private float chatHeight;
    private float mapRadius = 500;
    private Texture iconTexture;

    private SpriteBatch spriteBatch;
    private ShapeRenderer shapeRenderer;
    private Matrix4 viewMatrix;
    private Matrix4 mapMatrix;
    private float mapScale;
    private Color selfColor = Color.E;
    private Color teamColor = Color.e;
    private boolean isReady = false;

    public Minimap(GameRenderer renderer, List<MiniMapUser> cells)
    {
        this.renderer = renderer;
        this.world = renderer.world;
        this.cells = cells;

        if(GameSettings.darkTheme) {
            this.backgroundColor = new Color(1.0F, 1.0F, 1.0F, 0.19607843F);
            this.enemyColor = Color.s;
        } else {
            this.backgroundColor = new Color(1.0F, 1.0F, 1.0F, 0.29411766F);
            this.enemyColor = new Color(0.0F, 0.8F, 0.105882354F, 1.0F);
        }

        // The background texture follows the theme at construction time only. A theme change needs
        // a new Minimap.
        this.iconTexture = new Texture(Gdx.e.a(GameSettings.darkTheme ? "minimap_bg_dark.png" : "minimap_bg.png"));
    }

    /**
     * The old batches are disposed before they are replaced, so repeated resizes do not leak them.
     */
    private void resetBuffers() {
        if (this.spriteBatch != null) {
            this.spriteBatch.c();
        }
        this.spriteBatch = new SpriteBatch();
        this.spriteBatch.y();
        if (this.shapeRenderer != null) {
            this.shapeRenderer.c();
        }
        this.shapeRenderer = new ShapeRenderer();
        this.shapeRenderer.E(true);
        this.viewMatrix = this.shapeRenderer.w().cpy();
        this.mapMatrix = this.viewMatrix.cpy();
    }

    @Override
    public void c() {
        // The batches are made by onResize, so they are null until it has run.
        if (this.spriteBatch != null) {
            this.spriteBatch.c();
        }
        if (this.shapeRenderer != null) {
            this.shapeRenderer.c();
        }
        if (this.iconTexture != null) {
            this.iconTexture.c();
        }
    }

    public void onResize() {
        this.chatHeight = (float) AppController.getAppContext().getResources().getDimensionPixelOffset(R.dimen.chat_height);
        resetBuffers();
        this.mapBounds = new Rectangle(100.0f, 100.0f, Math.abs(this.world.spawnArea.left) + this.world.spawnArea.right, Math.abs(this.world.spawnArea.top) + this.world.spawnArea.bottom);
        // This scales the spawn area so that its bottom-left span fits chatHeight. For example, a
        // span of 14000 with chatHeight 280 gives a scale of 0.02.
        this.mapScale = 1.0f / ((this.world.spawnArea.bottom - this.world.spawnArea.left) / this.chatHeight);
        this.isReady = true;
    }

    public void render(float x, float y, boolean isSelf)
    {
        // Nothing is drawn until onResize has set the bounds, the scale and the buffers.
        if (!this.isReady)
            return;

        // World y grows in the opposite direction to screen y, so it is negated before plotting.
        float y1 = -y;
        if (this.viewMatrix != null) {
            this.mapMatrix.set(this.viewMatrix);
            // This moves the origin to the top strip, chatHeight below viewHeight, with a 2-pixel
            // margin.
            this.mapMatrix.translate(0.0f, (this.renderer.viewHeight - (this.chatHeight * 1.0f)) - 2.0f, 0.0f);
            this.mapMatrix.scale(this.mapScale, this.mapScale, 0.0f);
            this.shapeRenderer.H(this.mapMatrix);
        }

        if(this.world.settings.fadeOverlay.keepTexture == true) {
            this.spriteBatch.K(this.world.settings.batch.C());
            this.spriteBatch.C().bind();
            world.settings.fadeOverlay.applyUniforms(this.spriteBatch.C(), 0.02F, GameSettings.autoAim);
            this.spriteBatch.r();
            this.spriteBatch.G(0.0F, 0.3F, 0.3F, 0.9F);
            this.spriteBatch.v(this.iconTexture, GameSettings.autoAim ? 0.0F : this.mapScale * 100.0F, this.renderer.viewHeight - this.chatHeight, this.chatHeight, this.chatHeight);
            this.spriteBatch.z();
        } else if(GameSettings.autoAim == true){
            this.spriteBatch.r();
            if(GameSettings.darkTheme)
                this.spriteBatch.G(1.0F, 1.0F, 1.0F, !GameSettings.autoAim ? 0.78431374F : 0.39215687F);
            else
                this.spriteBatch.G(1.0F, 1.0F, 1.0F, 0.43137255F);

            this.spriteBatch.v(this.iconTexture, 0.0F, this.renderer.viewHeight - this.chatHeight, this.chatHeight, this.chatHeight);
            this.spriteBatch.z();
        }

        Gdx.g.d(3042);
        Gdx.g.O(770, 771);
        this.shapeRenderer.r(ShapeRenderer.ShapeType.Filled);
        this.shapeRenderer.G(this.backgroundColor);
        if (!GameSettings.autoAim) {
            this.shapeRenderer.A(this.mapBounds.r, this.mapBounds.s, this.mapBounds.r + this.mapBounds.b(), this.mapBounds.s + this.mapBounds.a());
        }
        this.shapeRenderer.G(isSelf ? this.selfColor : this.teamColor);
        ShapeRenderer shapeRenderer3 = this.shapeRenderer;
        float f = x - this.world.spawnArea.left;
        float f2 = y1 - this.world.spawnArea.left;
        shapeRenderer3.t(f, f2, this.mapRadius);
        if (GameSettings.showFriends) {
            this.shapeRenderer.G(this.enemyColor);
            // The list is shared with the code that fills it, so iteration holds its lock.
            synchronized (this.cells) {
                for (int i = 0; i < this.cells.size(); i++) {
                    MiniMapUser minimapCell = this.cells.get(i);
                    if (minimapCell != null) {
                        // interpolate must run before drawX and drawY are read, so the dot reflects
                        // the current position.
                        minimapCell.interpolate();
                        ShapeRenderer shapeRenderer4 = this.shapeRenderer;
                        float f3 = minimapCell.drawX - this.world.spawnArea.left;
                        float f4 = -minimapCell.drawY;
                        float f5 = this.world.spawnArea.left;
                        shapeRenderer4.t(f3, f4 - f5, this.mapRadius);
                    }
                }
            }
        }
        // The filled pass must end before the line pass begins, because the renderer draws one
        // shape type at a time.
        this.shapeRenderer.v();
        this.shapeRenderer.r(ShapeRenderer.ShapeType.Line);
        this.shapeRenderer.F(0.0f, 0.0f, 0.0f, 0.6f);
        if (!GameSettings.autoAim) {
            ShapeRenderer shapeRenderer5 = this.shapeRenderer;
            float f6 = this.mapBounds.r;
            float f7 = this.mapBounds.s;
            float f8 = this.mapBounds.r;
            float b = this.mapBounds.b();
            float a = this.mapBounds.s;
            float a2 = this.mapBounds.a();
            shapeRenderer5.A(f6, f7, f8 + b, a + a2);
        }
        this.shapeRenderer.v();
        Gdx.g.C(3042);
    }

    public float getChatHeight() {
        return this.chatHeight;
    }
}
