/*
 * Holds a grid of hexagonal tiles and draws only the tiles around the camera. updateFromGame turns
 * the session's camera center into a grid cell and sets the row and column window that draw walks.
 * updateTile changes a tile's color and animates the change unless the tile sits in the window's
 * outer band. Tile.EMPTY_COLOR is a static shared by every tile, and it is set from the theme
 * before any tile exists.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;

import app.model.Vec3;

import app.catalog.GameSettings;

import app.game.GameSession;

public class Board implements Disposable {

	/**
	 * Grid cell nearest the camera center, with x as the column and y as the row;
	 * Tile.positionTile refills it on each updateFromGame.
	 */
	private Vector2 scratchPoint = new Vector2();

	private VisibleBounds visibleBounds = new VisibleBounds();

	/**
	 * minX and maxX bound rows (the first index of tiles), and minY and maxY bound columns; the
	 * max values are exclusive. All four start at 0, so draw paints nothing until updateFromGame
	 * has run.
	 */
	private class VisibleBounds {
		int minX, maxX, minY, maxY;
	}

	private final GameSession game;
	private final Texture texture, textureRef;
	public int width, height;
	private final int origin;

	private final Tile[][] tiles;

	public Board(GameSession model, int width, int height) {
		this.game = model;
		this.width = width;
		this.height = height;
		// Shifts every tile's x and y by the same amount; e.g. spawnArea.left = -100 and top = -60
		// give origin = -160 / 2 = -80.
		this.origin = -(int) (Math.abs(model.spawnArea.left)
			+ Math.abs(model.spawnArea.top)) / 2;

		texture = new Texture(Gdx.files.internal("tile.png"));
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// textureRef points at the same Texture object as texture, so dispose frees it once.
		textureRef = texture;
		textureRef.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		// Must come before initTiles, because each Tile's color field starts from EMPTY_COLOR when
		// the tile is constructed.
		Tile.EMPTY_COLOR = GameSettings.darkTheme ? Tile.DARK_COLOR : Tile.LIGHT_COLOR;
		
		tiles = new Tile[height][width];
		for (int i = 0; i < tiles.length; i++) {
			tiles[i] = new Tile[width];
		}
		initTiles();
	}

	// true when the tile lies on or within two cells of the visible area's border
	private boolean isNearPlayer(int x, int y) {
		return visibleBounds.minX == y ||
			visibleBounds.maxX == y ||
			visibleBounds.minY == x ||
			visibleBounds.maxY == x ||
			visibleBounds.minX + 1 == y ||
			visibleBounds.maxX - 1 == y ||
			visibleBounds.minY + 1 == x ||
			visibleBounds.maxY - 1 == x ||
			visibleBounds.minX + 2 == y ||
			visibleBounds.maxX - 2 == y ||
			visibleBounds.minY + 2 == x ||
			visibleBounds.maxY - 2 == x;
	}

	private void updateVisibleBounds() {
		final int radius = 14;
		final int margin = 28;
		// Window of 14 rows and 28 columns on each side of the camera cell, clamped to the grid;
		// e.g. camera cell (10, 5) gives rows 0 to 19 and columns 0 to min(38, width).
		visibleBounds.minX = (int) Math.max(scratchPoint.y - radius, 0);
		visibleBounds.maxX = (int) Math.min(scratchPoint.y + radius, height);
		visibleBounds.minY = (int) Math.max(scratchPoint.x - margin, 0);
		visibleBounds.maxY = (int) Math.min(scratchPoint.x + margin, width);
	}

	@Override
	public void dispose() {
		if (texture != null) texture.dispose();
	}

	public void draw(SpriteBatch batch) {
		final float cellWidth = Tile.hexWidth;
		final float cellHeight = Tile.hexHeight;

		Tile tile;
		float x, y;
		float alpha;
		long now = System.currentTimeMillis();
		for (int i = visibleBounds.minX; i < visibleBounds.maxX; i++) {
			for (int j = visibleBounds.minY; j < visibleBounds.maxY; j++) {
				tile = tiles[i][j];

				// An animating tile draws fromValue as the base, then toValue on top with alphaAt
				// used as the scale, so the top color grows or shrinks from the cell's center.
				if (tile.isAnimating(now)) {
					alpha = tile.alphaAt(now);
					batch.setPackedColor(tile.fromValue);
					if (tile.fromValue == Tile.EMPTY_COLOR) {
						x = tile.position.x;
						y = tile.position.y;
						batch.draw(texture, x, y, cellWidth, cellHeight);
					} else {
						batch.draw(textureRef, tile.position.x, tile.position.y,
							cellWidth / 2f,
							cellHeight / 2f,
							cellWidth,
							cellHeight,
							0.9f, 0.9f,
							0, 0, 0, texture.getWidth(), texture.getHeight(), false, false);
					}
					batch.setPackedColor(tile.toValue);
					batch.draw(textureRef, tile.position.x, tile.position.y, cellWidth / 2f, cellHeight / 2f,
						cellWidth, cellHeight, alpha, alpha, 0, 0, 0, texture.getWidth(), texture.getHeight(), false, false);
				} else {
					batch.setPackedColor(tile.color);
					// Colored tiles are drawn at 0.9 scale around their center, leaving a rim of
					// background; empty tiles fill the full cell.
					if (tile.color != Tile.EMPTY_COLOR) {
						batch.draw(textureRef, tile.position.x, tile.position.y,
							cellWidth / 2f,
							cellHeight / 2f,
							cellWidth,
							cellHeight,
							0.9f, 0.9f,
							0, 0, 0, texture.getWidth(), texture.getHeight(), false, false);
					} else {
						batch.draw(texture, tile.position.x, tile.position.y, cellWidth, cellHeight);
					}
				}
			}
		}
	}

	public void initTiles() {
		for (int j = 0; j < tiles.length; j++) {
			for (int i = 0; i < tiles[j].length; i++) {
				tiles[j][i] = new Tile(i, j, origin);
			}
		}
	}

	public Tile getTile(int x, int y) {
		// Indexed row first, so x is the column and y the row; there is no range check, so
		// out-of-grid values throw ArrayIndexOutOfBoundsException.
		return tiles[y][x];
	}

	public void updateFromGame() {
		final Vec3 pos = game.cameraCenter;
		// Turns the camera's world position into a clamped grid cell; the bounds must be refreshed
		// afterward so that draw and updateTile use the new window.
		Tile.positionTile(pos.x, pos.y, width, height, scratchPoint);
		updateVisibleBounds();
	}

	public void updateTile(int x, int y, int value, int diff) {
		// Out-of-grid coordinates and color indexes outside TileColors.COLORS are ignored rather
		// than thrown.
		if (y < 0 || y >= tiles.length || x < 0 || x >= tiles[y].length
			|| value < 0 || value >= TileColors.COLORS.length) {
			return;
		}
		final Tile tile = tiles[y][x];
		// Tiles in the window's outer three-cell band switch color at once; all others, including
		// tiles outside the window, animate.
		if (isNearPlayer(x, y)) {
			tile.setColorIndex(value, false);
		} else {
			tile.setColorIndex(value, true);
		}
	}
}
