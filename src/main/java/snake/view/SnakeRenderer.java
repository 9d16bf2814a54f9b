/*
 * Draws the game world each frame as a libGDX application. create loads the background and pointer
 * textures, theme colors and the sprite batch, then builds the GameController. resize rebuilds the
 * batch and the camera. render locks world.cells, places the camera from world.cameraPos, and
 * draws the map, food, ejected mass, player glow and player cells in that order, so players sit on
 * top. After that it draws the pointer, minimap and stats. Frame time accumulates in time, which
 * sets the phase of the wobble and pulse animations. dispose takes the same lock as render, so
 * resources are not freed in the middle of a draw.
 */
package snake.view;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import android.graphics.Bitmap;

import app.catalog.PulseWave;
import app.catalog.GameSettings;
import app.catalog.ThemeColors;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.renmenex.sneak.AppController;
import com.squareup.picasso.Picasso;

import app.model.CellType;
import app.model.BlobRender;

import java.net.URISyntaxException;

import app.model.FloatRect;
import app.model.Vec3;

import app.network.DefaultSkin;
import app.network.DirectionPointer;
import app.network.GameController;
import app.network.MinimapRenderer;
import app.network.SkinCache;
import app.network.SnakeGameObject;
import app.network.StatsOverlay;

import app.support.Toaster;

import app.game.SkinTextures;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;

public class SnakeRenderer extends ApplicationAdapter {

	public SpriteBatch batch;
	private OrthographicCamera viewport;
	public BlobRender screenShake;
	public Color clearColor;

    public GameController world;
    private StatsOverlay statsOverlay;
	public MinimapRenderer hud;
    private DirectionPointer directionPointer;
	private GlyphLayout glyphLayout = new GlyphLayout();
	private Matrix4 transform;
	public int  width, height;
	private Matrix4 viewMatrix;
    private Texture mapTexture;
    private Texture overlayTexture;
	
	private WorldListener listener;
	private ShapeRenderer shapeRenderer;
    private ShaderProgram shader;

	public SnakeRenderer(WorldListener listener) {
		this.screenShake = new BlobRender();
		this.listener = listener;
	}

    /**
     * Fixed name tints at 80% alpha, picked per cell in drawPlayerCells when the cell has no skin.
     */
    private final Color yellowTint = new Color(1f, 0.87058824f, 0.30980393f, 0.8f);
    private final Color redTint = new Color(1f, 0.29411766f, 0.29411766f, 0.8f);
    private final Color whiteTint = new Color(1f, 1, 1, 0.8f);

	private Color highlightColor, tintColor, defaultColor;
	private boolean ready = false,running = false;
	/**
	 * Draws a square blobRegion behind each moved player cell, centred on the cell and 2 * size *
	 * cellScale wide. For size 100 it is offset by 125.36 and drawn 250.72 wide. A null batch or
	 * an incomplete cell ends the whole pass, so later cells get no glow this frame.
	 */
	private void renderPlayerGlow() {
		for (int i = 0; i < world.playerCells.size(); i++) {
			SnakeGameObject cell = world.playerCells.get(i);

			if (batch == null 
				|| cell == null 
				|| cell.color == null 
				|| cell.cellType == null) {
				return;
			}
				
			float posX = cell.x;
			float posY = cell.y;
			float scale = cellScale;
			float size = cell.size;
			posY-=size * 1f * scale;
			posX-=size * 1f * scale;
			size *= 2f;
			if (cell.cellTypeId == CellType.PLAYER_CELL.typeId 
				&& cell.moved) {
				if (cell.merging) {
					// The phase mixes playerId and skinIndex so cells do not flash in step.
					// Dividing |cos| by glowScale (4) keeps alpha within 0 to 0.25, below the 0.75
					// cap.
					float alpha = (float) Math.abs(Math.cos((cell.playerId - cell.skinIndex / speedFactor) + time * speedLimit / speedScale));
					alpha = (alpha) / glowScale;

					if (cell.hasSkin) {
						batch.setColor(0.6f, 1f, 0f, Math.min(alpha, 0.75f));
					} else {
						batch.setColor(1, 1, 1, Math.min(alpha, 0.75f));
					}

					if (cell.hasSkin) {
						batch.draw(blobRegion, posX, posY, size * scale, size * scale);
					} else {
						batch.draw(blobRegion, posX, posY, size * scale, size * scale);
					}
				} else if (cell.hasSkin) {
					batch.setColor(0.6f, 1f, 0f, 0.2f);

					batch.draw(blobRegion, posX, posY, size * scale, size * scale);
				}
			}

		}

	}
	private TextureAtlas.AtlasRegion eyesRegion;
	private TextureAtlas.AtlasRegion blobRegion;

	/**
	 * Covers the area described by world.minimap with the background, starting at its left/top
	 * corner. The final true flips Y because the camera is set up y-down in resize.
	 */
	private void drawMap() {
		if (RenderSettings.MapTextureSettings.enabled == false
				|| mapTexture == null)
			return;


		batch.setColor(1, 1, 1, 1);
        
		FloatRect minimap = world.minimap;

		float x = minimap.left;
		float y = minimap.top;

		// For right = 7000 this gives a source width of 14000 texels.
		int sizeX = (int) (minimap.right * 2);
		int sizeY =  (int) (minimap.bottom * 2);

		if (RenderSettings.MapTextureSettings.repeat) {
			// The source rectangle is as large as the map, so the texture must have Repeat wrap,
			// set in create or setMapTexture, for the tiling to show.
			batch.draw(mapTexture, x, y, 0, 0, sizeX, sizeY, 6, 6, 0, 0, 0, sizeX, sizeY, false, true);
		} else {
			batch.draw(mapTexture, x, y, 0, 0, sizeX, sizeY, 1, 1, 0, 0, 0, mapTexture.getWidth(), mapTexture.getHeight(),false, true);
        }
	}

	/**
	 * Ejected mass is drawn with ONE / ONE_MINUS_SRC_COLOR blending, so overlapping pieces
	 * brighten. Standard alpha blending is restored at the end because the passes that follow
	 * depend on it.
	 */
	private void drawEjectedMass() {
		batch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_COLOR);

		for (int i = 0; i < world.cells.size(); i++) {
			SnakeGameObject cell = world.cells.get(i);
			
			if (batch == null 
				|| cell == null 
				|| cell.color == null
				|| cell.cellType == null) 
			{ return; }

			if (cell.cellTypeId == CellType.EJECT.typeId) {
				cell.animate();
				float posX, posY, alpha;
				int size, drawSize;

				alpha = 0.85f;

				batch.setColor(cell.color.r, cell.color.g, cell.color.b, alpha);

				if (!cell.stationary) {
					float baseSize = 30f;
					// The amplitude scales with size: 6 * size / 30, so a size-30 piece swings ±6
					// units around oldX/oldY. The int cast truncates the result to whole units.
					float wobbleAmount = (cell.size / baseSize);
					float wobbleSpeed = 355 * cell.rotationSpeed;

					// Swapping sin and cos once a piece is eaten shifts its circular path by a
					// quarter turn.
					if (!cell.eaten) {
						cell.x = (int) (cell.oldX + Math.sin(time * 35f / cell.targetSize * 1.5f * wobbleSpeed) * 6.0 * wobbleAmount);
						cell.y = (int) (cell.oldY + Math.cos(time * 35f / cell.targetSize * 1.5f * wobbleSpeed) * 6.0 * wobbleAmount);
					} else {
						cell.x = (int) (cell.oldX + Math.cos(time * 35f / cell.targetSize * 1.5f * wobbleSpeed) * 6.0 * wobbleAmount);
						cell.y = (int) (cell.oldY + Math.sin(time * 35f / cell.targetSize * 1.5f * wobbleSpeed) * 6.0 * wobbleAmount);
					}
				}

				size = cell.size;
				drawSize = cell.diameter;

				posX = cell.x - size * 1.5f;
				posY = cell.y - size * 1.5f;

				batch.draw(SnakeGameObject.defaultRegion, posX, posY, drawSize * 1.5f, drawSize * 1.5f);

			} else if (cell.cellTypeId == CellType.FEED.typeId) {
	
				cell.animate();
				float posX, posY, alpha;
				int size, drawSize;

				alpha = 0.85f;

				batch.setColor(cell.color.r, cell.color.g, cell.color.b, alpha);

				size = cell.size;
				drawSize = cell.diameter;

				posX = cell.x - size * 1f;
				posY = cell.y - size * 1f;

				batch.draw(SnakeGameObject.defaultRegion, posX, posY, drawSize * 1f, drawSize * 1f);
			}
		}

		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	/**
	 * Handles plain food, type ids from SPEED_BOOSTER up to 15 inclusive, and UNKNOWN. Every type
	 * except plain food is drawn 2.5 times larger. Unlike drawEjectedMass, the wobble here orbits
	 * newX/newY.
	 */
	private void drawFoodCells() {
	
		for (int i = 0; i < world.cells.size(); i++) {
			SnakeGameObject cell = world.cells.get(i);
			
			if (batch == null 
				|| cell == null 
				|| cell.color == null
				|| cell.cellType == null) 
			{ break; }

			if (cell.cellTypeId == CellType.FOOD.typeId
					|| (cell.cellTypeId >= CellType.SPEED_BOOSTER.typeId && cell.cellTypeId <= 15)
					|| cell.cellTypeId == CellType.UNKNOWN.typeId) {
	
				cell.animate();
				float posX, posY, alpha;
				int size, drawSize;

				alpha = 0.75f;

				batch.setColor(cell.color.r, cell.color.g, cell.color.b, alpha);


				float sizeFactor = 1;
				if (cell.cellTypeId == CellType.FOOD.typeId)
					sizeFactor = 1;
				else {
					sizeFactor = 2.5f;
				}

				if (!cell.stationary) {


					float baseSize = 7f;
					// For targetSize 7 the offset is ±6 units. The pulse alpha is clamped to the
					// range 0.2 to 0.75, so moving food never fully fades.
					float wobbleAmount = (cell.targetSize / baseSize);
					float wobbleSpeed = 35 * cell.rotationSpeed;

					if (!cell.eaten) {
						cell.x = (int) (cell.newX + Math.sin(time * 35f / cell.targetSize * sizeFactor * wobbleSpeed) * 6.0 * wobbleAmount);
						cell.y = (int) (cell.newY + Math.cos(time * 35f / cell.targetSize * sizeFactor * wobbleSpeed) * 6.0 * wobbleAmount);
					} else {
						cell.x = (int) (cell.newX + Math.cos(time * 35f / cell.targetSize * sizeFactor * wobbleSpeed) * 6.0 * wobbleAmount);
						cell.y = (int) (cell.newY + Math.sin(time * 35f / cell.targetSize * sizeFactor * wobbleSpeed) * 6.0 * wobbleAmount);
					}

					float pulseFactor = 65f;
					float pulseSpeed = (float) Math.abs(Math.sin(time * pulseFactor * wobbleSpeed / cell.targetSize));

					alpha = MathUtils.clamp(pulseSpeed, 0.2f, 0.75f);

					batch.setColor(cell.color.r, cell.color.g, cell.color.b, alpha);
				}

				posX = cell.x;
				posY = cell.y;

				size = cell.size;
				drawSize = cell.diameter;

				if (cell.cellTypeId == CellType.FOOD.typeId) {
					// Fruit mode resets the tint to opaque white so cell.skinRegion shows in its
					// own colours at 3.5 times the diameter.
					if (RenderSettings.fruitFood) {
						batch.setColor(1, 1, 1, 1);
                        batch.draw(cell.skinRegion, posX - size * 3.5f,
								posY - size * 3.5f, drawSize * 3.5f, drawSize * 3.5f);
					} else {
                        batch.draw(blobRegion, posX - size * sizeFactor,
                                posY - size * sizeFactor, drawSize * sizeFactor, drawSize * sizeFactor);
                    }
				} else if (cell.cellTypeId == CellType.UNKNOWN.typeId) {
					batch.setColor(cell.color.r, cell.color.g, cell.color.b, 0.85f);
                    batch.draw(SnakeGameObject.defaultRegion, posX - size * sizeFactor,
                            posY - size * sizeFactor, drawSize * sizeFactor, drawSize * sizeFactor);
				} else {


					// Booster-range cells get a soft white glow whose alpha follows the shared
					// PulseWave divided by 3, drawn 1.5 times wider than the skin, before the skin
					// itself at white.
					float pulseAmount = PulseWave.getPulseAmount() / 3f;
					batch.setColor(1, 1, 1, pulseAmount);
                    float glowSize = 1.5f * sizeFactor;
                    batch.draw(blobRegion, posX - size * glowSize,
							posY - size * glowSize, drawSize * glowSize, drawSize * glowSize);

					batch.setColor(Color.WHITE);
					if (cell.skinRegion == null)
						System.out.println();
					else
						batch.draw(cell.skinRegion, posX - size * sizeFactor,
								posY - size * sizeFactor, drawSize * sizeFactor, drawSize * sizeFactor);

				}

			}
		}
	}

	/**
	 * Tuning values for cell animation. time holds the seconds summed by render and feeds every
	 * sin/cos phase in the draw passes.
	 */
	float baseSize = 55f;
	float eyeOffsetX = 4, eyeOffsetY = 8f;
	float bodyOffsetX = 36;
	float bodyOffsetY = 1.5f;
	float wobbleAmount = 0.04f;
	float wobbleOffset = 4;
	float wobbleSpeed = 8f;
	float pulseRange = 30f;
	float pulseRate = 0.15f;
	float speedFactor = 4.474f;
	float speedScale = 8.972f;
	float speedLimit = 49.02f;
	float cellScale = 1.2536f;
	float glowScale = 4f;
	float time = 0;
	
	/**
	 * Starts each player cell at opaque white so its skin keeps its own colours. The cell colour
	 * is applied only when there is no skin or the cell is splitting. A cell whose skinRegion is
	 * null gets a tint but no body drawn here.
	 */
	private void drawPlayerCells() {
		for (int i = 0; i < world.playerCells.size(); i++) {
			SnakeGameObject cell = world.playerCells.get(i);

			if (batch == null
					|| cell == null
					|| cell.color == null
					|| cell.cellType == null) {
				break;
			}

			if (cell.cellTypeId == CellType.PLAYER_CELL.typeId) {
				cell.animate();



				float posX = cell.x, posY = cell.y;

				batch.setColor(Color.WHITE);
                TextureRegion skin = cell.skinRegion;

				if (skin == null) {
					batch.setColor(cell.color);
				} else if (cell.splitting) {
					batch.setColor(cell.color);
				}
				
				float size = cell.size;

				if (!cell.premium) {
					if (GameSettings.animatePulse) {
						// Pulse changes the radius by 4% of size, so a size-100 cell's radius
						// swings between 96 and 104. The per-cell phase again mixes playerId and
						// skinIndex.
						float wobbleAmount = size * this.wobbleAmount;
						float wobbleSpeed = (cell.playerId - cell.skinIndex / wobbleOffset)
								+ time * pulseRange / this.wobbleSpeed;
						size -= (wobbleAmount * Math.cos(wobbleSpeed));
					}

					if (GameSettings.animateSpin) {
						Math.abs(Math.cos((cell.playerId - cell.skinIndex / wobbleOffset)
								+ time * pulseRange / 2f / this.wobbleSpeed));
					}
				}

				float diameter = size * 2;

				// Dead cells are drawn at 45% white, replacing any tint set above.
				if (cell.dead == true)
					batch.setColor(1, 1, 1, 0.45f);

				if (skin != null) {

					if (cell.premium) {
						// The origin (size, size) is the cell centre, so rotation by 90 -
						// displayScale turns the skin in place. Premium cells are also stretched
						// by aspectX/aspectY.
						batch.draw(skin, posX - size, posY - size, size, size, diameter, diameter,
								cell.aspectX, cell.aspectY, -cell.displayScale + 90f, true);

					} else {
						batch.draw(skin, posX - size, posY - size, size, size, diameter, diameter,
								1, 1, -cell.displayScale + 90f, true);
					}
				}

				// Draws hatRegion above the cell. For size 40 it starts 100 units left of centre
				// and 28 below it (y grows downward), and is 200 wide and 100 high. showMyName
				// false hides it on the local player's cells.
				if (cell.premium && (GameSettings.showNames && cell.hatRegion != null)) {
                    if ((RenderSettings.showMyName || !cell.isMe)) {

                        if (cell.hasSkin) {
                            // Skinned cells use the theme highlight colour (alpha 0.8, set in
                            // create). Otherwise red marks highlighted cells, yellow marks hidden
                            // ones, and all others are white.
                            batch.setColor(highlightColor);
                        } else {
                            batch.setColor(cell.highlighted ? redTint : cell.hidden ? yellowTint : whiteTint);
                        }

                        batch.draw(cell.hatRegion, posX - cell.size * 2.5f,
                                posY + cell.size * 0.7f, cell.diameter * 2.5f, cell.diameter / 2 * 2.5f);
                    }
				}
			}
		}
	}

	/**
	 * Receives the uploaded theme background. Repeat wrap is needed so drawMap's oversized source
	 * rectangle tiles.
	 */
	private void setMapTexture(Texture texture) {
        mapTexture = texture;

        if (RenderSettings.MapTextureSettings.repeat) {
            texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        }
    }

    private void setOverlayTexture(Texture texture) {
        overlayTexture = texture;
    }

    /**
     * On URISyntaxException only a stack trace is printed and world may stay null, in which case
     * render draws nothing. The listener is told about the controller before the minimap and
     * pointer are built from it.
     */
    private void initGame() {
        try {
            world = new GameController(this);
            if (listener != null)
                listener.onWorldCreated(world);

            if (RenderSettings.showMinimap) {
                hud = new MinimapRenderer(this, world.minimapCells);
            }

            directionPointer = new DirectionPointer(this);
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
        // Runs under world.cells, the lock render also holds, so no draw can use these resources
        // while they are released.
        if (world == null) return;
		synchronized(world.cells){
			System.out.println("dispose");
			world.dispose();

			if(batch != null)
				batch.dispose();

			if(statsOverlay != null)
				statsOverlay.dispose();

			SkinCache.getInstance().dispose();

			if (mapTexture != null) {
				mapTexture.dispose();
			}


			// Releases the texture behind the shared static default region, so DefaultSkin.create()
			// must make it again before the next draw.
			if(SnakeGameObject.defaultRegion != null)
				SnakeGameObject.defaultRegion.getTexture().dispose();


			if(hud != null)
				hud.dispose();
			
			if(shader != null)
				shader.dispose();
				
			if(shader != null)
				shader.dispose();

			if(directionPointer != null)
				directionPointer.dispose();
		}
		if (shapeRenderer != null) {
			shapeRenderer.dispose();
		}
	}

	/**
	 * Any previous batch is disposed first. transform keeps a copy of the fresh batch projection
	 * so viewMatrix can be reset from it each frame before the zoom scale.
	 */
	private void recreateBatch() {
		if (batch != null) {
			batch.dispose();
		}
		batch = new SpriteBatch();

		if (GameSettings.useShader) {
			shader = ShaderLoader.compileShader();
			batch.setShader(shader);
		}
		transform = batch.getProjectionMatrix().cpy();
		viewMatrix = transform.cpy();
	}

	@Override
	public void create() {
		width = Gdx.graphics.getWidth();
		height = Gdx.graphics.getHeight();

		shapeRenderer = new ShapeRenderer();

		// The theme background is fetched synchronously through Picasso. Any failure turns the map
		// texture off for the session, so drawMap skips it, and shows the message as a toast.
		if (RenderSettings.MapTextureSettings.enabled) {
			try {
				if (GameSettings.ThemeSettings.enabled) {
					Bitmap map = Picasso.with(AppController.getAppContext())
							.load(GameSettings.ThemeSettings.backgroundUrl)
							.config(Bitmap.Config.ARGB_8888)
							.get();

					SkinTextures.uploadBitmap(map, Pixmap.Format.RGB565, texture -> setMapTexture(texture));
				} else {
					// The asset background uses RGB888 only when rgb888 is set; otherwise it uses
					// the smaller RGB565.
					Pixmap.Format format = RenderSettings.MapTextureSettings.rgb888 ? Pixmap.Format.RGB888 : Pixmap.Format.RGB565;
					mapTexture = new Texture(Gdx.files.internal(RenderSettings.MapTextureSettings.path), format, false);

					if (RenderSettings.MapTextureSettings.repeat) {
						mapTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
					}
				}
			} catch (Exception e) {
				RenderSettings.MapTextureSettings.enabled = false;
				e.printStackTrace();

				Toaster.showLongText(e.getMessage());
			}
		}

		// The pointer image follows the same pattern. A loaded overlayTexture makes render call
		// drawPointerRegion instead of drawPointer.
		if (GameSettings.PointerSettings.enabled) {
			try {
				Bitmap bitmap = Picasso.with(AppController.getAppContext()).load(GameSettings.PointerSettings.link).config(Bitmap.Config.ARGB_8888).get();

				SkinTextures.uploadBitmap(bitmap, Pixmap.Format.RGB565, texture -> setOverlayTexture(texture));
			} catch (Exception e) {
                GameSettings.PointerSettings.enabled = false;
				e.printStackTrace();

				Toaster.showLongText(e.getMessage());
			}
		}

		
		eyesRegion = SkinCache.getInstance().getPremiumRegion("_snake_eyes");

		statsOverlay = new StatsOverlay(GameSettings.darkTheme ? Color.WHITE : Color.BLACK);
		SkinCache.getInstance();
        // The default region is created here, before recreateBatch and initGame, because the
        // ejected mass, unknown cell and screen-shake draws all use it.
        SnakeGameObject.defaultRegion = DefaultSkin.create();


		blobRegion = SkinCache.getInstance().getSystemSkin("bl");

		recreateBatch();

		clearColor = ThemeColors.getColor(1);
		tintColor = ThemeColors.getColor(2);
		highlightColor = ThemeColors.getColor(7);
		// Changes the alpha of the color returned by getColor(7) to 0.8.
		highlightColor.a = 0.8f;
		defaultColor = new Color(1, 1, 1, 0.85f);
		// The game starts only after the batch, colours and regions exist, since the controller
		// and minimap take this renderer.
		initGame();
	}

	@Override
	public void resize(int width, int height) {
		// The batch is rebuilt on each resize, and the minimap, pointer and world.screenSize are
		// updated only once a world exists.
		this.width = width;
		this.height = height;
        recreateBatch();
		statsOverlay.resize(width, height);

		if (world != null) {
			if (hud != null) {
				hud.initialize();
			}
			if (directionPointer != null)
                directionPointer.resize();

			world.screenSize.setSize(width, height);
		}
		// The view is always 1280 world units wide. setToOrtho(true) makes Y point down, matching
		// the flipped map draw.
		int viewportWidth = (320 * 4);
		// The height keeps the screen's aspect: for width 1280 and height 720 it is 720, and for
		// 640 by 360 it is 720 too.
		viewport = new OrthographicCamera(viewportWidth, viewportWidth * (height / (float) width));
        viewport.setToOrtho(true);
	}

	@Override
	public void render() {
		// Before initGame succeeds, render returns before even clearing the screen.
		if (world == null) return;

		Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        time += Gdx.graphics.getDeltaTime();

		SnakeGameObject focusCell;
		float camX, camY;

		// The camera and all cell drawing happen under world.cells. If there is no focus cell and
		// no cells at all, the frame ends right after the clear.
		synchronized(world.cells){
			world.updateCamera();
			float camZ;

			if(world.focusCells.size() > 0) {
				focusCell = world.focusCells.get(0);
			} else if (world.cells.size() == 0) {
				return;
			} else {
				focusCell = null;
			}


			Vec3 pos = world.cameraPos;

			camX = pos.x;
			camY = pos.y;

			camZ = pos.z;

			if (transform != null) {
				viewMatrix.set(transform);
				viewMatrix.scale(camZ, camZ, 0);
			}
			// Zoom is the inverse of camZ. For camZ 2 the zoom is 0.5 and the view spans 640 world
			// units.
			viewport.zoom = 1f / camZ;
			viewport.position.set(camX, camY, 0);
			viewport.update();

			batch.setProjectionMatrix(viewport.combined);

			batch.renderCalls = 0;
			batch.begin();


			drawMap();
			drawFoodCells();
			drawEjectedMass();
			renderPlayerGlow();
			drawPlayerCells();

			// When keepTexture is set, a square pixelsPerUnit wide is drawn centred on the world
			// origin, with screenShake's uniforms applied to the batch shader. syncHud sets that
			// size from the minimap bounds.
			if (screenShake.keepTexture) {
				screenShake.applyUniforms(batch.getShader(), 0.0016f, false);
				batch.setColor(screenShake.color);
				float size = screenShake.pixelsPerUnit ;
				batch.draw(SnakeGameObject.defaultRegion, -size/2, -size/2, size, size);
			}

			batch.end();

			// The pointer is drawn after batch.end, still inside the lock, using the camera
			// position just computed.
			if (overlayTexture != null) {
				directionPointer.drawPointerRegion(camX, camY, overlayTexture);
			} else {
				directionPointer.drawPointer(camX, camY, camZ, focusCell);
			}
		}

		if (GameSettings.DebugSettings.printStats) {
			System.out.println(batch.renderCalls + " | " + batch.totalRenderCalls);
		}

		// The minimap and stats are drawn outside the lock using camX/camY captured above. The
		// minimap is told whether a focus cell existed this frame.
		if (hud != null) {
			hud.draw(camX, camY, focusCell != null);
        }
        if (GameSettings.controls.showFps) {
            statsOverlay.updateFps();
            statsOverlay.drawStats(world.playerCount, world.ping.get());
            statsOverlay.drawBoosters(world.boosters);
        }
	}

	/**
	 * Receives the GameController each time initGame builds one.
	 */
	public interface WorldListener {
		public void onWorldCreated(GameController world);
	}

    public void onClose() {
        System.out.println("close");
    }

    public void refreshWorld() {
        if (world != null)
            world.restart();
    }

    /**
     * hud.initialize is deferred with postRunnable so it runs on the rendering thread before a
     * later frame. pixelsPerUnit is set at once to the minimap's full width, |left| + right; for
     * left -7000 and right 7000 it is 14000. world must already exist when this is called.
     */
    public void syncHud() {
        if (hud != null)
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    hud.initialize();
                }
            });
        screenShake.pixelsPerUnit = Math.abs(world.minimap.left)+world.minimap.right;
    }
}
