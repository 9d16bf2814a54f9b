/*
 * Draws the game world each frame with libGDX. create loads the theme and pointer images, system
 * skins, hat textures and the sprite batch, then builds the GameSession. resize rebuilds the batch
 * and camera and passes the new size to the minimap, pointer and arrow renderers and the session
 * worker. render clears to the theme color and holds the cells lock while it updates the camera
 * and draws the grid, hex board, trails, background, cells with names and hats, floating arrow,
 * fade overlay and direction lines; after the lock it draws the minimap, the fixed pointer and the
 * FPS overlay. The static time value feeds the shader's u_time uniform.
 */
package app.game;

import android.app.Activity;
import app.catalog.GameSettings;
import app.catalog.MonsterCatalog;
import app.catalog.PulseWave;
import app.catalog.ThemeColors;
import app.image.ImageLoader;
import app.model.BlobRender;
import app.model.FloatRect;
import app.model.GameMode;
import app.model.HatType;
import app.model.SeasonalEvent;
import app.support.Toaster;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.renmenex.sneak.Activities.GameActivity;
import com.renmenex.sneak.AppController;
import java.net.URISyntaxException;

public class GameRenderer extends ApplicationAdapter {
    /**
     * Session holding cell lists, camera center, spawn area and board; set in initWorld and null
     * until then or if creation failed, which is why render, resize and dispose check it.
     */
    public GameSession world;
    /**
     * Copy of transformMatrix scaled by the session zoom each frame in render; only drawGrid uses
     * it, so grid lines are laid out in screen-sized units divided by zoom rather than through the
     * world camera.
     */
    private Matrix4 combinedMatrix;
    public SpriteBatch batch;
    /**
     * When keepTexture is set, render pushes its uniforms to the shader and draws the virus
     * texture tinted with its color, centered on the world origin and pixelsPerUnit wide;
     * refreshOverlay sets that width from the spawn area.
     */
    public BlobRender fadeOverlay = new BlobRender();
    public Minimap minimap;
    /**
     * Screen size in pixels, set in create and again on each resize; drawGrid divides it by the
     * zoom.
     */
    public int viewWidth;
    public int viewHeight;
    private ArrowRenderer arrowRenderer;
    private PointerRenderer pointerRenderer;
    private WorldListener listener;
    /**
     * Copy of the fresh batch's projection taken in initBatch, so render can rebuild
     * combinedMatrix from it every frame instead of compounding the zoom scale.
     */
    private Matrix4 transformMatrix;
    private StatsOverlay overlay;
    private TextureAtlas.AtlasRegion virusTexture;
    private TextureAtlas.AtlasRegion halloweenVariantA;
    private TextureAtlas.AtlasRegion halloweenVariantB;
    private TextureAtlas.AtlasRegion glowTexture;
    /**
     * Indexed directly by a cell's hatType value; create fills only the slots for the pirate hat
     * and the three crowns.
     */
    private TextureAtlas.AtlasRegion[] hatTextures = new TextureAtlas.AtlasRegion[5];
    private ShaderProgram customShader;
    /**
     * Name tints chosen before the name texture is drawn: dangerColor for ejected cells,
     * highlightColor for cells with a visible label, normalColor for the rest, each at 0.85 alpha.
     */
    private final Color highlightColor = new Color(1f, 0.87058824f, 0.30980393f, 0.85f);
    private final Color dangerColor = new Color(1f, 0.29411766f, 0.29411766f, 0.85f);
    private final Color normalColor = new Color(1f, 1f, 1f, 0.85f);
    private Color backgroundColor;
    private Color gridColor;
    private Color overlayColor;
    private Texture backgroundTexture;
    private Texture lightTexture;
    private ShapeRenderer shapes;
    private OrthographicCamera camera;
    private Color ghostColor;
    /**
     * Seconds accumulated over frames and static, so shared by all instances; render advances and
     * wraps it, reset zeroes it, and it is sent as u_time in drawBackground and before drawCells.
     */
    public static float time;

    public GameRenderer(WorldListener worldListener) {
        this.listener = worldListener;
    }

    /**
     * Rebuilds the sprite batch; called from create and on every resize, disposing the previous
     * batch first so resizes do not pile up GL resources.
     */
    private void initBatch() {
        if (this.batch != null) {
            this.batch.dispose();
        }
        this.batch = new SpriteBatch();
        // Without the custom shader the default batch shader is kept. In that case
        // customShader stays null, and drawBoard restores null too. The default shader has
        // no u_time, so setting it must not be strict.
        ShaderProgram.pedantic = false;
        if (GameSettings.useShader) {
            this.customShader = Shaders.createDefault();
            this.batch.setShader(this.customShader);
        }
        // The copies come from the new batch's projection, which SpriteBatch sets to the current
        // screen size, so the grid's base scale follows the new view after a resize.
        this.transformMatrix = this.batch.getProjectionMatrix().cpy();
        this.combinedMatrix = this.transformMatrix.cpy();
    }

    /**
     * Draws the theme image over the spawn area in world coordinates; the caller must already have
     * set the batch projection to the camera, and since it opens and closes its own batch pass it
     * must run outside any begin/end.
     */
    private void drawBackground() {
        if (GameSettings.theme.enabled && this.backgroundTexture != null) {
            this.batch.begin();
            this.batch.getShader().setUniformf("u_time", time);
            this.batch.setColor(1f, 1f, 1f, 0.85f);
            FloatRect rect = this.world.spawnArea;
            float zoom = 1.0f;
            float x = rect.left * zoom;
            float y = rect.top * zoom;
            // Width and height are the right and bottom edges doubled, measured from left and top;
            // for a spawn area from -7000 to 7000 this covers 14000 units starting at -7000.
            float width = rect.right * 2.0f * zoom;
            float height = rect.bottom * 2.0f * zoom;
            // In repeat mode the source rectangle equals the drawn size in texels, so with the
            // Repeat wrap set in setBackgroundTexture the image tiles at one texel per world unit;
            // otherwise the whole texture is stretched over the area. The final true flips it
            // vertically for the y-down camera.
            if (GameSettings.theme.repeatBackground) {
                this.batch.draw(this.backgroundTexture, x, y, 0.0f, 0.0f, (int) width, (int) height, zoom, zoom, 0.0f, 0, 0, (int) width, (int) height, false, true);
            } else {
                this.batch.draw(this.backgroundTexture, x, y, 0.0f, 0.0f, (int) width, (int) height, zoom, zoom, 0.0f, 0, 0, this.backgroundTexture.getWidth(), this.backgroundTexture.getHeight(), false, true);
            }
            this.batch.end();
        }
    }

    /**
     * Draws a filled line from each own cell's drawn center to InputSendThread.screenX and
     * screenY, in the world camera's space, after render has ended the batch pass.
     */
    private void drawHighlights() {
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        if (this.shapes.isDrawing()) {
            this.shapes.end();
        }
        this.shapes.setProjectionMatrix(this.camera.combined);
        this.shapes.begin(ShapeRenderer.ShapeType.Filled);
        if (this.world.ownCells.size() == 0) {
            return;
        }
        this.shapes.setColor(this.overlayColor.r, this.overlayColor.g, this.overlayColor.b, GameSettings.controls.directionLineAlpha);
        for (Cell cell : this.world.ownCells) {
            // When onlyOpaque is set, only cells reporting isOpaque get a line; otherwise every
            // own cell does.
            if (AppController.onlyOpaque) {
                if (!AppController.onlyOpaque || !cell.isOpaque()) {
                    continue;
                }
            }
            // Width is camera.zoom * 2 * directionLineWidth, and camera.zoom is 1 / session zoom,
            // so at session zoom 0.5 and width setting 3 the line is 2 * 2 * 3 = 12 world units,
            // keeping a steady thickness on screen.
            this.shapes.rectLine(cell.drawX, cell.drawY, InputSendThread.screenX, InputSendThread.screenY, this.camera.zoom * 2.0f * GameSettings.controls.directionLineWidth);
        }
        this.shapes.end();
    }

    /**
     * Draws every cell in world.cells order, so later entries paint over earlier ones; render
     * calls it inside an open batch pass with u_time set and the cells lock held. For each cell it
     * interpolates the size, draws the body by type, then draws the name texture and the hat on
     * top.
     */
    private void drawCells() {
        for (int i = 0; i < this.world.cells.size(); i++) {
            Cell cell = this.world.cells.get(i);
            // Cells whose color or type is not yet set are skipped entirely, including their names
            // and hats.
            if (this.batch != null && cell != null && cell.color != null && cell.type != null) {
                cell.interpolateSize();
                this.batch.setColor(Color.WHITE);
                // lower render levels fall back to the simplified drawCell path
                if (AppController.protocolVersion >= 5) {
                    switch (cell.type) {
                        case PLAYER_CELL:
                            if (cell.ownedPlayerCell) {
                                // The alpha is written into the cell's own color object, so it
                                // stays on the cell until the next write and also tints its name
                                // texture in the zoom branch below.
                                cell.color.a = 1.0f;
                                this.batch.setColor(cell.color);
                                this.batch.draw(this.virusTexture, cell.drawX - cell.size, cell.drawY - cell.size, cell.diameter, cell.diameter);
                            } else if (cell.skin == null) {
                                cell.color.a = 0.75f;
                                this.batch.setColor(cell.color);
                                this.batch.draw(Cell.defaultSkin, cell.drawX - cell.size, cell.drawY - cell.size, cell.diameter, cell.diameter);
                            } else {
                                TextureRegion skin = cell.skin;
                                // With onlyFriendsSkins set, players who are neither friends nor
                                // highlighted are shown with the placeholder instead of their
                                // skin.
                                if (GameSettings.onlyFriendsSkins && !cell.isFriend && !cell.isHighlighted) {
                                    cell.color.a = 0.75f;
                                    skin = Cell.defaultSkin;
                                }
                                // When both apply, this 0.8 alpha replaces the 0.75 set just
                                // above.
                                if (GameSettings.showCellBorder && cell.isVisibleLabel && !AppController.onlyOpaque) {
                                    cell.color.a = 0.8f;
                                }
                                this.batch.setColor(cell.color);
                                if (GameSettings.controls.drawScaledSkins && skin != Cell.defaultSkin) {
                                    // With ratio = size/innerSize, this draws only the texture window
                                    // from 1 - ratio to ratio. A ratio of 1 gives an empty window.
                                    float ratio = ((float) cell.size) / cell.innerSize;
                                    this.batch.draw(skin.getTexture(), cell.drawX - cell.size, cell.drawY - cell.size, cell.diameter, cell.diameter, 1.0f - ratio, 1.0f - ratio, ratio, ratio);
                                } else {
                                    this.batch.draw(skin, cell.drawX - cell.size, cell.drawY - cell.size, cell.diameter, cell.diameter);
                                }
                            }
                            break;
                        case VIRUS:
                        case MOTHER_CELL:
                            // Owned viruses and mother cells use their own skin, swapped during
                            // Halloween for a monster skin chosen by start size: 150 and above
                            // gets variant B, 149 or less variant A. An owned one with no skin is
                            // not drawn.
                            if (cell.owned) {
                                TextureAtlas.AtlasRegion virusSkin = cell.skin;
                                if (virusSkin != null) {
                                    if (GameSettings.seasonalEvent == SeasonalEvent.HALLOWEEN) {
                                        virusSkin = cell.startSize > 149 ? this.halloweenVariantB : this.halloweenVariantA;
                                        this.batch.setColor(Color.WHITE);
                                    } else {
                                        this.batch.setColor(cell.color);
                                    }
                                    this.batch.draw(virusSkin, cell.drawX - cell.size, cell.drawY - cell.size, cell.diameter, cell.diameter);
                                }
                            } else if (GameSettings.seasonalEvent == SeasonalEvent.HALLOWEEN) {
                                this.batch.setColor(Color.WHITE);
                                if (cell.skin != null) {
                                    this.batch.draw(cell.skin, cell.drawX - cell.size, cell.drawY - cell.size, cell.diameter, cell.diameter);
                                }
                            } else {
                                this.batch.setColor(cell.color);
                                this.batch.draw(this.virusTexture, cell.drawX - cell.size, cell.drawY - cell.size, cell.diameter, cell.diameter);
                            }
                            break;
                        // Coins draw a glow twice the cell's diameter under their skin, centered
                        // on the same point; the glow alpha comes from PulseWave and is written
                        // into originalColor each frame.
                        case COIN_CELL:
                            if (cell.skin == null) {
                                // continue skips the rest of the loop body for this cell, so a
                                // coin without a skin also gets no name and no hat.
                                continue;
                            } else {
                                cell.originalColor.a = PulseWave.getPulseAmount();
                                this.batch.setColor(cell.originalColor);
                                this.batch.draw(this.glowTexture, cell.drawX - cell.size * 2, cell.drawY - cell.size * 2, cell.diameter * 2, cell.diameter * 2);
                                this.batch.setColor(cell.color);
                                this.batch.draw(cell.skin, cell.drawX - cell.size, cell.drawY - cell.size, cell.diameter, cell.diameter);
                            }
                            break;
                        case SPEED_BOOSTER:
                        case VIRUS_BOOSTER:
                        case MERGE_BOOSTER:
                        case SIZE_BOOSTER:
                            if (cell.skin == null) {
                                // As with coins, a booster without a skin gets no name or hat
                                // because continue ends this cell's pass.
                                continue;
                            } else {
                                this.batch.setColor(Color.WHITE);
                                this.batch.draw(cell.skin, cell.drawX - cell.size, cell.drawY - cell.size, cell.diameter, cell.diameter);
                            }
                            break;
                        case FOOD:
                        case EJECT:
                        case UNKNOWN:
                            // Food, ejected mass and unknown types all share the placeholder at
                            // 0.75 alpha.
                            cell.color.a = 0.75f;
                            this.batch.setColor(cell.color);
                            this.batch.draw(Cell.defaultSkin, cell.drawX - cell.size, cell.drawY - cell.size, cell.diameter, cell.diameter);
                            break;
                        default:
                            break;
                    }
                } else {
                    drawCell(cell);
                }
                // The tint set here is used for the name texture unless the friend or zoom
                // branches below replace it.
                if (cell.isEjected) {
                    this.batch.setColor(this.dangerColor);
                } else {
                    this.batch.setColor(cell.isVisibleLabel ? this.highlightColor : this.normalColor);
                }
                if (GameSettings.showNames && cell.name != null && cell.visible && cell.secondarySkin != null) {
                    if (GameSettings.highlightFriends && cell.isFriend) {
                        this.batch.setColor(this.ghostColor);
                    }
                    // In zoom mode the name is three diameters wide and 1.5 tall, so it spans 3
                    // sizes either side of center and ends half a size above it on the y-down
                    // camera; its tint is an opaque copy of the cell color cached in hatColor on
                    // first use, so later color changes do not reach it.
                    if (this.world.zoomEnabled) {
                        if (cell.hatColor == null) {
                            cell.hatColor = new Color(cell.color);
                            cell.hatColor.a = 1.0f;
                        }
                        this.batch.setColor(cell.hatColor);
                        this.batch.draw(cell.secondarySkin, cell.drawX - 3.0f * cell.size, cell.drawY - 3.5f * cell.size, cell.diameter * 3.0f, cell.diameter / 2 * 3);
                    } else if (cell.isEjected || cell.isVisibleLabel) {
                        this.batch.draw(cell.secondarySkin, cell.drawX - cell.size, cell.drawY + cell.size * 0.15f, cell.diameter, cell.diameter / 2);
                    } else {
                        this.batch.draw(cell.secondarySkin, cell.drawX - cell.size, cell.drawY - cell.size / 2, cell.diameter, cell.diameter / 2);
                    }
                }
                // Hats use a fixed 0.85 white tint. For size 100 and diameter 200, the pirate
                // hat's corner lands at drawX - 127.8, drawY - 181.8; other hats land at drawX -
                // 35.7, drawY - 210.5.
                if (cell.hatType != HatType.NO_HAT.hatId) {
                    this.batch.setColor(1f, 1f, 1f, 0.85f);
                    if (cell.hatType == HatType.HAT_PIRATE.hatId) {
                        this.batch.draw(this.hatTextures[cell.hatType], cell.drawX - cell.size / 3.6f - cell.size, cell.drawY - cell.diameter / 1.1f, cell.diameter, cell.diameter);
                    } else {
                        this.batch.draw(this.hatTextures[cell.hatType], cell.drawX - cell.size / 2.8f, cell.drawY - cell.diameter / 0.95f, cell.diameter, cell.diameter);
                    }
                }
            }
        }
    }

    /**
     * Draws grid lines every 200 units in a screen-sized space divided by zoom, using
     * combinedMatrix instead of the camera, with the start offset taken from the camera center so
     * the lines scroll with the world.
     */
    private void drawGrid() {
        if (this.shapes.isDrawing()) {
            this.shapes.end();
        }
        float zoom = this.world.cameraCenter.z;
        float gridWidth = this.viewWidth / zoom;
        float gridHeight = this.viewHeight / zoom;
        this.shapes.setProjectionMatrix(this.combinedMatrix);
        this.shapes.begin(ShapeRenderer.ShapeType.Line);
        this.shapes.setColor(this.gridColor);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        // The start is (-cameraX + gridWidth / 2) mod 200 minus half a unit; Java's % keeps the
        // dividend's sign, so a negative start lies off-screen and the loop still fills the width.
        // For width 1000, zoom 1 and camera x 130: 370 % 200 - 0.5 = 169.5, then 369.5, 569.5 and
        // so on.
        for (float lineX = (((-this.world.cameraCenter.x) + (gridWidth / 2.0f)) % 200.0f) - 0.5f; lineX < gridWidth; lineX += 200.0f) {
            this.shapes.line(lineX, 0.0f, lineX, gridHeight);
        }
        for (float lineY = ((this.world.cameraCenter.y + (gridHeight / 2.0f)) % 200.0f) - 0.5f; lineY < gridHeight; lineY += 200.0f) {
            this.shapes.line(0.0f, lineY, gridWidth, lineY);
        }
        this.shapes.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    /**
     * Draws each cell's trail as 55-unit-wide filled segments joining consecutive trail points in
     * world space; a trail needs at least two points, and alpha is 0.85 on the dark theme and 0.6
     * otherwise. render calls it only in zoom mode, after the board so trails sit on top.
     */
    private void drawTrails() {
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        this.shapes.setProjectionMatrix(this.camera.combined);
        if (this.shapes.isDrawing()) {
            this.shapes.end();
        }
        this.shapes.begin(ShapeRenderer.ShapeType.Filled);
        for (int i = 0; i < this.world.cells.size(); i++) {
            Cell cell = this.world.cells.get(i);
            if (cell.color != null) {
                this.shapes.setColor(cell.color.r, cell.color.g, cell.color.b, GameSettings.darkTheme ? 0.85f : 0.6f);
                if (cell.trail != null && cell.trail.size() >= 2) {
                    for (int j = 1; j < cell.trail.size(); j++) {
                        this.shapes.rectLine(cell.trail.get(j), cell.trail.get(j - 1), 55.0f);
                    }
                }
            }
        }
        this.shapes.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    /**
     * render calls this only in zoom mode, before trails and cells so both paint over the board.
     */
    private void drawBoard() {
        if (this.world.board != null) {
            // The hex board is drawn with the default shader, and the custom shader is restored
            // after it.
            this.batch.setShader(null);
            this.batch.begin();
            this.world.board.draw(this.batch);
            this.batch.end();
            this.batch.setShader(this.customShader);
        }
    }

    /**
     * Callback passed to SkinTextures.uploadBitmap in create; the Repeat wrap is what lets the
     * tiled branch of drawBackground read a source rectangle larger than the texture.
     */
    private void setBackgroundTexture(Texture texture) {
        this.backgroundTexture = texture;
        if (GameSettings.theme.repeatBackground) {
            texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        }
    }

    /**
     * Stores the pointer image loaded in create; render hands it to the arrow and pointer
     * renderers, and it stays null if the pointer setting is off or loading failed.
     */
    private void setShadowTexture(Texture texture) {
        this.lightTexture = texture;
    }

    /**
     * Simpler body drawing used below protocol version 5: owned cells use their skin, replaced
     * during Halloween by a monster skin by start size (150 and up get variant B); other skinned
     * cells use their skin; the rest get the placeholder at 0.75 alpha. No cell type is consulted
     * here.
     */
    private void drawCell(Cell cell) {
        if (cell.owned) {
            TextureAtlas.AtlasRegion region = cell.skin;
            if (GameSettings.seasonalEvent == SeasonalEvent.HALLOWEEN) {
                if (cell.startSize > 149) {
                    region = this.halloweenVariantB;
                } else {
                    region = this.halloweenVariantA;
                }
            }
            this.batch.setColor(cell.color);
            this.batch.draw(region, cell.drawX - cell.size, cell.drawY - cell.size, cell.diameter, cell.diameter);
        } else if (cell.skin != null) {
            this.batch.setColor(cell.color);
            this.batch.draw(cell.skin, cell.drawX - cell.size, cell.drawY - cell.size, cell.diameter, cell.diameter);
        } else {
            cell.color.a = 0.75f;
            this.batch.setColor(cell.color);
            this.batch.draw(Cell.defaultSkin, cell.drawX - cell.size, cell.drawY - cell.size, cell.diameter, cell.diameter);
        }
    }

    /**
     * Creates the session and lets the listener see it before anything else, then builds the
     * minimap if enabled and the arrow and pointer renderers outside replay mode. A
     * URISyntaxException from the session constructor is only printed, leaving world null, so
     * render and dispose then do nothing.
     */
    private void initWorld() {
        try {
            this.world = new GameSession(this);
            WorldListener worldListener = this.listener;
            if (worldListener != null) {
                worldListener.onWorldCreated(this.world);
            }
            if (GameSettings.showMinimap) {
                this.minimap = new Minimap(this, this.world.miniMapUsers);
            }
            if (!GameSettings.isReplay) {
                this.arrowRenderer = new ArrowRenderer(this);
                this.pointerRenderer = new PointerRenderer(this);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        if (this.world != null) {
            // Shutdown and the release of batch, overlay, skins, placeholder texture and helper
            // renderers happen under the cells lock, so they cannot interleave with other code
            // that locks the cell list to update or draw cells.
            synchronized (this.world.cells) {
                System.out.println("dispose");
                this.world.shutdown();
                if (this.batch != null) {
                    this.batch.dispose();
                }
                if (this.overlay != null) {
                    this.overlay.dispose();
                }
                this.virusTexture = null;
                this.glowTexture = null;
                SkinManager.getInstance().dispose();
                // The placeholder's texture is disposed but Cell.defaultSkin stays assigned;
                // create replaces it with a new placeholder on the next start.
                if (Cell.defaultSkin != null) {
                    Cell.defaultSkin.getTexture().dispose();
                }
                if (this.minimap != null) {
                    this.minimap.dispose();
                }
                if (this.pointerRenderer != null) {
                    this.pointerRenderer.dispose();
                }
                if (this.arrowRenderer != null) {
                    this.arrowRenderer.dispose();
                }
            }
            if (this.shapes != null) {
                this.shapes.dispose();
            }
            if (this.world.board != null) {
                this.world.board.dispose();
            }
            if (this.backgroundTexture != null) {
                this.backgroundTexture.dispose();
            }
        }
    }

    /**
     * Images, skins and initBatch come before initWorld, so the session and its helpers start with
     * the batch and textures in place. A theme or pointer image that fails to load turns its
     * setting off and shows the message in a long toast; turning the theme off also lets render
     * draw the grid again.
     */
    @Override
    public void create() {
        this.viewWidth = Gdx.graphics.getWidth();
        this.viewHeight = Gdx.graphics.getHeight();
        this.shapes = new ShapeRenderer();
        if (GameSettings.theme.enabled) {
            try {
                SkinTextures.uploadBitmap(ImageLoader.getInstance().load(GameSettings.theme.backgroundUrl), Pixmap.Format.RGB565, texture -> this.setBackgroundTexture(texture));
            } catch (Exception e) {
                GameSettings.theme.enabled = false;
                e.printStackTrace();
                Toaster.showLongText(e.getMessage());
            }
        }
        if (GameSettings.pointer.enabled) {
            try {
                SkinTextures.uploadBitmap(ImageLoader.getInstance().load(GameSettings.pointer.link), Pixmap.Format.RGB565, texture -> this.setShadowTexture(texture));
            } catch (Exception e) {
                GameSettings.pointer.enabled = false;
                e.printStackTrace();
                Toaster.showLongText(e.getMessage());
            }
        }
        this.overlay = new StatsOverlay(GameSettings.darkTheme ? Color.WHITE : Color.BLACK);
        // Makes sure the shared SkinManager exists before the system skins below are loaded from
        // it.
        SkinManager.getInstance();
        Cell.defaultSkin = SkinTextures.createPlaceholder();
        this.virusTexture = SkinManager.getInstance().loadSystemSkin("_virus");
        this.hatTextures[HatType.HAT_PIRATE.hatId] = SkinManager.getInstance().loadSystemSkin(HatType.HAT_PIRATE.assetSuffix);
        this.hatTextures[HatType.HAT_CROWN_G.hatId] = SkinManager.getInstance().loadSystemSkin(HatType.HAT_CROWN_G.assetSuffix);
        this.hatTextures[HatType.HAT_CROWN_S.hatId] = SkinManager.getInstance().loadSystemSkin(HatType.HAT_CROWN_S.assetSuffix);
        this.hatTextures[HatType.HAT_CROWN_BLOOD.hatId] = SkinManager.getInstance().loadSystemSkin(HatType.HAT_CROWN_BLOOD.assetSuffix);
        this.glowTexture = SkinManager.getInstance().loadSystemSkin("_glow_mask");
        // Monster skins load only during the Halloween event; outside it the two variant fields
        // stay null and are read only in Halloween branches.
        if (GameSettings.seasonalEvent == SeasonalEvent.HALLOWEEN) {
            this.halloweenVariantA = SkinManager.getInstance().loadSystemSkin(MonsterCatalog.mcNames[0]);
            this.halloweenVariantB = SkinManager.getInstance().loadSystemSkin(MonsterCatalog.mcNames[1]);
        }
        initBatch();
        // Theme colors by index as used here: 1 is the clear color, 2 the grid, 7 the friend name
        // tint and 8 the direction lines.
        this.backgroundColor = ThemeColors.getColor(1);
        this.gridColor = ThemeColors.getColor(2);
        this.ghostColor = ThemeColors.getColor(7);
        this.overlayColor = ThemeColors.getColor(8);
        initWorld();
    }

    /**
     * libGDX also calls this after create, before the first render, and this is where the camera
     * is first built; render and drawHighlights need it.
     */
    @Override
    public void resize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        initBatch();
        this.overlay.resize(width, height);
        if (this.world != null) {
            if (this.minimap != null) {
                this.minimap.onResize();
            }
            if (this.pointerRenderer != null) {
                this.pointerRenderer.onResize();
            }
            if (this.arrowRenderer != null) {
                this.arrowRenderer.onResize();
            }
            this.world.worker.setViewSize(width, height);
        }
        // The camera is 1280 units wide. The height uses integer division, so 1280 / height is 0
        // whenever the screen height exceeds 1280, giving a zero-height viewport; for a height of
        // 720 it is 1, so the viewport is 1280 x 720.
        this.camera = new OrthographicCamera(1280.0f, (float) (height * (1280 / height)));
        // setToOrtho(true) resets the viewport to the current screen size in pixels with y
        // pointing down; render then sets the position to the session camera center and the zoom
        // to 1 / session zoom.
        this.camera.setToOrtho(true);
    }

    @Override
    public void render() {
        if (this.world != null) {
            Gdx.gl.glClearColor(this.backgroundColor.r, this.backgroundColor.g, this.backgroundColor.b, 1.0f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            // Advancing by frame delta keeps shader animation speed the same at any frame rate.
            time += Gdx.graphics.getDeltaTime();
            // keeps the shader time value bounded
            if (GameSettings.graphics.wrapTime) {
                time %= 1000.0f;
            } else {
                time = (float) (time % 6.2725472);
            }
            boolean hasOwnCell = true;
            Cell cell = null;
            float cameraX;
            float cameraY;
            float zoom;
            // Everything that reads the cells or the camera runs under the cells lock. The early
            // return, when there are no own cells and no cells at all, skips drawing and the
            // minimap for that frame but leaves the screen cleared.
            synchronized (this.world.cells) {
                this.world.updateCamera();
                // The first own cell from the set's iterator is passed to the pointer renderer and
                // decides hasOwnCell for the minimap.
                if (this.world.ownCells.size() > 0) {
                    cell = this.world.ownCells.iterator().next();
                } else if (this.world.cells.size() == 0) {
                    return;
                }
                cameraX = this.world.cameraCenter.x;
                cameraY = this.world.cameraCenter.y;
                zoom = this.world.cameraCenter.z;
                // combinedMatrix is reset from the untouched copy before scaling, so zoom is
                // applied once per frame; at zoom 0.5 the 200-unit grid spacing shows as 100
                // pixels.
                if (this.transformMatrix != null) {
                    this.combinedMatrix.set(this.transformMatrix);
                    this.combinedMatrix.scale(zoom, zoom, 0.0f);
                }
                // Camera zoom is the inverse of session zoom: session zoom 2 gives camera.zoom
                // 0.5, showing half as much world.
                this.camera.zoom = 1.0f / zoom;
                this.camera.position.set(cameraX, cameraY, 0.0f);
                this.camera.update();
                if (GameSettings.showGrid && !GameSettings.theme.enabled) {
                    drawGrid();
                }
                this.batch.setProjectionMatrix(this.camera.combined);
                if (this.world.zoomEnabled) {
                    drawBoard();
                    drawTrails();
                }
                // The overlay uniforms are set with the shader bound here, before any batch pass
                // starts.
                if (this.fadeOverlay.keepTexture) {
                    this.batch.getShader().bind();
                    this.fadeOverlay.applyUniforms(this.batch.getShader(), 0.0016f, false);
                }
                // drawBackground opens and closes its own pass, so it must come before the
                // batch.begin below.
                drawBackground();
                SkinManager.getInstance().scheduleRenderAnims();
                this.batch.begin();
                this.batch.getShader().setUniformf("u_time", time);
                drawCells();
                // In floating mode the arrow is drawn inside the cell pass, over the cells; the
                // fixed pointer is drawn after the lock instead.
                if (!(this.arrowRenderer == null || !GameSettings.floatingDirectionPointer || !GameSettings.showDirectionPointer)) {
                    this.arrowRenderer.draw(this.batch, this.lightTexture);
                }
                // The fade overlay is the last thing in the cell pass, so it covers all cells.
                if (this.fadeOverlay.keepTexture) {
                    this.batch.setColor(this.fadeOverlay.color);
                    float size = this.fadeOverlay.pixelsPerUnit;
                    this.batch.draw(this.virusTexture, -size / 2.0f, -size / 2.0f, size, size);
                }
                this.batch.end();
                // Direction lines use the shape renderer after the batch has ended, so they lie
                // over the cells; they are left out in replays.
                if (GameSettings.directionLines && !GameSettings.isReplay) {
                    drawHighlights();
                }
            }
            if (GameSettings.voice.logDrawCalls) {
                System.out.println(this.batch.renderCalls + " | " + this.batch.totalRenderCalls);
            }
            // cameraX and cameraY are always assigned here, because the early return is the only
            // way out of the locked block that skips setting them.
            if (this.minimap != null) {
                if (cell == null) {
                    hasOwnCell = false;
                }
                this.minimap.render(cameraX, cameraY, hasOwnCell);
            }
            if (this.pointerRenderer != null && !GameSettings.floatingDirectionPointer && GameSettings.showDirectionPointer) {
                this.pointerRenderer.draw(cameraX, cameraY, zoom, cell, this.lightTexture);
            }
            if (GameSettings.controls.showFps) {
                this.overlay.update();
                this.overlay.render(this.world.eatCount);
            }
        }
    }

    public void enableHexaMode(GameMode gameMode) {
        if (gameMode == GameMode.HEXA) {
            // Hexa mode turns on the board and trail pass in render() and fixes the hexa control
            // sizes. The layout refresh is posted to the UI thread because render runs on the GL
            // thread.
            this.world.zoomEnabled = true;
            // Only the dark theme gets the darker grey clear color in hexa mode; the light theme
            // keeps its color.
            if (GameSettings.darkTheme) {
                this.backgroundColor = new Color(0.2627451f, 0.2627451f, 0.2627451f, 1.0f);
            }
            PointerRenderer pointerRenderer = this.world.renderer.pointerRenderer;
            if (pointerRenderer != null) {
                pointerRenderer.setScale(3);
            }
            GameSettings.controls.hexaScale = 1.0f;
            GameSettings.controls.hexaHeight = 35.0f;
            GameSettings.controls.hexaWidth = 35.0f;
            Activity activity = GameActivity.instance;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GameActivity.instance.uiController.layoutButtons();
                    }
                });
            }
        }
    }

    public void onClosed() {
        System.out.println("close");
    }

    /**
     * Clears the session state and restarts the shader clock at zero.
     */
    public void reset() {
        if (this.world != null) {
            this.world.resetSession();
        }
        time = 0.0f;
    }

    /**
     * The minimap resize is posted with postRunnable so it runs on the render thread before the
     * next frame; the overlay width is set right away as |left| + right of the spawn area, so
     * -7000 and 7000 give 14000 units. world must already exist when this is called.
     */
    public void refreshOverlay() {
        if (this.minimap != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    GameRenderer.this.minimap.onResize();
                }
            });
        }
        this.fadeOverlay.pixelsPerUnit = Math.abs(this.world.spawnArea.left) + this.world.spawnArea.right;
    }

    /**
     * Notified once from initWorld right after the session is created, before the minimap and
     * pointer helpers exist.
     */
    public interface WorldListener {
        void onWorldCreated(GameSession gameSession);
    }
}
