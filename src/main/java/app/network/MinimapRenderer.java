package app.network;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Disposable;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

import java.util.ArrayList;

import app.model.HatType;
import app.model.MiniMapUser;
import app.catalog.GameSettings;
import snake.view.SnakeRenderer;

/**
 * Draws the minimap inside a square of chatHeight pixels in the top-left corner: a textured
 * background, then dots, then hats.
 */
public class MinimapRenderer implements Disposable
{

	/**
	 * The game state
	 */
	private final GameController game;
	/**
	 * Used to draw dots to the minimap
	 */
	private ShapeRenderer shapeRenderer;
	/**
	 * Used for draw hats on the minimap
	 */
	private SpriteBatch spriteBatch;
	/**
	 * cached projection matrix
	 */
	private Matrix4 projectionMatrix, transformMatrix;
	/**
	 * The view rect for the minimap
	 */
	private Rectangle viewRect;
	/**
	 * The base size of a dot.
	 */
	private float dotSize = 500f;
	private float dotScale = 0.05f;
	/**
	 * The color of the player dot
	 */
	private Color playerDotColor = Color.RED;
	private Color otherDotColor = Color.WHITE;
	/**
	 * The players visible cells. Used to build a list of dots.
	 */
	private final ArrayList<MiniMapUser> visibleCells;
	/**
	 * True if the renderer is initialized
	 */
	private boolean initialized = false;
	/**
	 * The context of the snake game.
	 */
	private final SnakeRenderer context;
	private final int maxDots = 100;
	/**
	 * The color of the base minimap background.
	 */
	private Color backgroundColor;
	/**
	 * The color of the minimap overlay
	 */
	private Color minimapColor;
	/**
	 * The minimap overlay
	 */
	private Texture minimapTexture;
	/**
	 * The height of the chat box. This always will match the size of the minimap
	 */
	private float chatHeight;

	/**
	 * Indexed by HatType id, so every hat id drawn must be below 5. Every hat is loaded here,
	 * flipped on the Y axis to match the flipped map coordinates.
	 */
	private TextureAtlas.AtlasRegion hatRegions[] = new TextureAtlas.AtlasRegion[5];
	private float mapScale;

	/**
	 * The scale applied to hats and to dots of players wearing a hat.
	 */
	private float hatScale = 1.6f;

	/**
	 * Creates a new minimap renderer.
	 *
	 * @param visibleCells
	 * 		The players visible cells. This is used to build the actual points of the minimap
	 */
	public MinimapRenderer(SnakeRenderer context, ArrayList<MiniMapUser> visibleCells)
	{

		this.context = context;
		this.game = context.world;
		this.visibleCells = visibleCells;

		if(GameSettings.darkTheme)
		{
			backgroundColor = new Color(1, 1, 1, 50f / 255f);
			minimapColor = Color.GREEN;
		}
		else
		{
			backgroundColor = new Color(1, 1, 1, 75f / 255f);
			minimapColor = new Color(0, 204f / 255f, 27f / 255f, 1);
		}
		minimapTexture = new Texture(Gdx.files.internal("snake/minimap.png"));

		hatRegions[HatType.HAT_CROWN_G.id] = SkinCache.getInstance().getSystemSkin(HatType.HAT_CROWN_G.skinName);
		hatRegions[HatType.HAT_CROWN_G.id].flip(false, true);
		hatRegions[HatType.HAT_CROWN_S.id] = SkinCache.getInstance().getSystemSkin(HatType.HAT_CROWN_S.skinName);
		hatRegions[HatType.HAT_CROWN_S.id].flip(false, true);
		hatRegions[HatType.HAT_PIRATE.id] = SkinCache.getInstance().getSystemSkin(HatType.HAT_PIRATE.skinName);
		hatRegions[HatType.HAT_PIRATE.id].flip(false, true);
		hatRegions[HatType.HAT_CROWN_BLOOD.id] = SkinCache.getInstance().getSystemSkin(HatType.HAT_CROWN_BLOOD.skinName);
		hatRegions[HatType.HAT_CROWN_BLOOD.id].flip(false, true);
	}

	/**
	 * Re-create the sprite batch renderer and shape renderer.
	 */
	private void recreateRenderers()
	{
		if(spriteBatch != null)
			spriteBatch.dispose();
		spriteBatch = new SpriteBatch();
		if(shapeRenderer != null)
			shapeRenderer.dispose();
		shapeRenderer = new ShapeRenderer();
		shapeRenderer.setAutoShapeType(true);
		projectionMatrix = shapeRenderer.getProjectionMatrix().cpy();
		transformMatrix = projectionMatrix.cpy();
	}

	/**
	 * Renders a hat to the minimap at the given location
	 *
	 * @param batch
	 * 		The batch to use
	 * @param x
	 * 		The X location of the hat
	 * @param y
	 * 		The Y location of the hat
	 * @param hatId
	 * 		The ID of the hat to render.
	 */
	private void drawHat(SpriteBatch batch, float x, float y, int hatId) {
        // Hats are drawn three times the dot size times hatScale. Their offset puts them above the
        // dot, not on its centre.
        int scaledDotSize = (int)(dotSize * 3 * hatScale);
        if(hatId == HatType.HAT_PIRATE.id) {
            batch.draw(this.hatRegions[HatType.HAT_PIRATE.id], x - (800f* hatScale), y - 600, scaledDotSize, scaledDotSize);
        } else if (hatId != HatType.NO_HAT.id) {
            batch.draw(this.hatRegions[hatId], x - (0.27f * scaledDotSize), y - (0.1875f * scaledDotSize), scaledDotSize, scaledDotSize);
        }
    }

	/**
	 * Draws the hats of all visible cells and of our own player
	 *
	 * @param playerX
	 * 		The X location of the player cell
	 * @param playerY
	 * 		The Y location of the player cell
	 */
	private void drawDots(float playerX, float playerY) {
        spriteBatch.begin();
        spriteBatch.setProjectionMatrix(transformMatrix);
        spriteBatch.setColor(Color.WHITE);

        synchronized (visibleCells) {
            for (MiniMapUser cell : visibleCells) {

                // Y is negated to match the flipped playerY. Both axes subtract minimap.left, so
                // the map is treated as square.
                drawHat(spriteBatch, cell.drawX - game.minimap.left, -cell.drawY - game.minimap.left, cell.hatId);

            }
        }

        // Always draw our own hat at the top
        if(game.playerHatId != HatType.NO_HAT.id)
        {
            drawHat(spriteBatch, playerX - game.minimap.left, playerY - game.minimap.left, game.playerHatId);
        }

        spriteBatch.end();
    }

	/**
	 * Disposes of the minimap
	 */
	@Override
	public void dispose()
	{
		// The renderers are made by initialize, so they are null until it has run.
		if(shapeRenderer != null)
			shapeRenderer.dispose();
		if(spriteBatch != null)
			spriteBatch.dispose();
		if(minimapTexture != null)
			minimapTexture.dispose();
	}

	/**
	 * Creates the minimap
	 */
	public void initialize()
	{
		// Needs the chat height and the minimap bounds. mapScale fits the map extent into
		// chatHeight pixels: an extent of 2000 with a chat height of 200 gives 0.1.
		chatHeight = AppController.getAppContext().getResources().getDimensionPixelOffset(R.dimen.chat_height);

		// Re-create the renderers
		recreateRenderers();

		viewRect = new Rectangle(100, 100, Math.abs(game.minimap.left) + game.minimap.right, Math.abs(game.minimap.top) + game.minimap.bottom);
		mapScale = 1.0f / ((game.minimap.bottom - game.minimap.left) / chatHeight);
		initialized = true;
		dotSize = game.minimap.right * dotScale;
	}

	/**
	 * Draws the minimap
	 *
	 * @param playerX
	 * 		The X coordinate of the player cell
	 * @param playerY
	 * 		The Y coordinate of the player cell
	 * @param alive
	 * 		True if the player is alive
	 */
	public void draw(float playerX, float playerY, boolean alive)
    {
        // Check if rendering should take place
        if (!initialized)
            return;

        // Flip the Y axis for map coordinates
        playerY *= -1;

        // Scale and position the minimap in the top left corner
        if (projectionMatrix != null)
		{
			transformMatrix.set(projectionMatrix);
			transformMatrix.translate(0, context.height - chatHeight - 2, 0);
			transformMatrix.scale(mapScale, mapScale, 0);
			shapeRenderer.setProjectionMatrix(transformMatrix);
		}

		// Draw the minimap background
		spriteBatch.setProjectionMatrix(projectionMatrix);
		spriteBatch.begin();

		if (GameSettings.darkTheme)
			spriteBatch.setColor(1f, 1f, 1f, 135f / 255f);
		else
			spriteBatch.setColor(1f, 1f, 1f, 110f / 255f);
		spriteBatch.draw(minimapTexture, 0, context.height - chatHeight, chatHeight, chatHeight);
		spriteBatch.end();

		// Begin rendering the dots with alpha blending
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(backgroundColor);
		// This overrides the background colour set on the line above; the player dot uses only
		// this colour.
		shapeRenderer.setColor(alive ? playerDotColor : otherDotColor);

		float playerDotSize = dotSize;

		// Adjust the size of the players dot to fit in nicely with other hats
		if(game.playerHatId != HatType.NO_HAT.id)
		{
			playerDotSize *= hatScale;
		}

		shapeRenderer.circle(playerX - game.minimap.left, playerY - game.minimap.left, playerDotSize);

		// Draw dots for the other players
		if (GameSettings.showFriends)
		{
			synchronized (visibleCells)
			{
				for (int i = 0; i < visibleCells.size(); i++)
				{
					MiniMapUser cell = visibleCells.get(i);
					if (cell == null)
						continue;
					// Only hidden cells, cells wearing a hat, or any cell in debug mode get a dot.
					// A dot is drawn larger by hatScale when the cell has a hat.
					if (cell.hidden || cell.hatId != HatType.NO_HAT.id || GameSettings.DebugSettings.enabled)
					{
						cell.interpolate();
						shapeRenderer.setColor(cell.hidden ? minimapColor : Color.LIGHT_GRAY);
                        float radius = dotSize;
                        if(cell.hatId != HatType.NO_HAT.id)
                        {
                            radius *= hatScale;
                        }
                        shapeRenderer.circle(cell.drawX - game.minimap.left, -cell.drawY - game.minimap.left, radius);
					}
				}
			}
		}
		shapeRenderer.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);

		// Render the hats, if any
		drawDots(playerX, playerY);
	}

	public float getChatHeight()
	{
		return chatHeight;
	}
}
