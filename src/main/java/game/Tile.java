/*
 * Models one hexagonal cell: its fixed screen position, its current packed color and a timed
 * animation between two colors. Board calls setColorIndex to change the color, and while
 * isAnimating is true it draws fromValue and toValue with alphaAt as the scale. positionTile maps
 * world coordinates back to a grid cell.
 */
package game;

import app.support.AppHelper;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class Tile {
	enum State {CREATION, DESTROYING}

	public static final float LIGHT_COLOR = Color.toFloatBits(252, 252, 252, 255);
	public static final float DARK_COLOR = Color.toFloatBits(90, 90, 90, 255);

	/**
	 * Shared by all tiles and set by Board from the theme; tile colors are compared against it to
	 * tell empty cells apart.
	 */
	public static float EMPTY_COLOR = 0f;

	private final static float hexOffsetY = (float) (85 * Math.sin(0.5235987901687622));
	private final static float hexOffsetX = (float) (85 * Math.cos(0.5235987901687622));

	/**
	 * Rows are spaced by 85 + hexOffsetY, which is less than hexHeight, so neighboring rows
	 * overlap; odd rows shift right by hexOffsetX, half a hex width.
	 */
	public final static float hexHeight = 85 + 2 * hexOffsetY;
	public final static float hexWidth = 2 * hexOffsetX;

	private static int baseDuration = 300;

	public long lastUpdate, lastChanged;
	public float fromValue;
	public float toValue;
	/**
	 * Each tile gets its own length, from 300 up to just under 465 ms, so neighbors animate out of
	 * step.
	 */
	public int duration = baseDuration + (int) (baseDuration * 0.55f * Math.random());
	/**
	 * Set at construction, so isAnimating is true during a new tile's first duration milliseconds.
	 */
	public long stateStart = System.currentTimeMillis();
	public State state = State.CREATION;
	public float color = EMPTY_COLOR;

	public final Vector2 position;

	public Tile(int x, int y, int offset) {
		position = new Vector2(
			x * hexWidth + (y % 2) * hexOffsetX,
			y * (hexOffsetY + 85)
		);
		position.x += offset;
		position.y += offset;
	}

	public static void positionTile(float x, float y, int width, int height, Vector2 point) {
		final int row = (int) Math.floor(y / (hexOffsetY + 85));
		// Reverses the constructor's layout but leaves out the origin offset. The cell is counted
		// from the grid's middle and clamped to [0, width] and [0, height]; e.g. width 100, height
		// 80 and point (0, 0) give (50, 40).
		final int column = (int) Math.floor((x - (row % 2) * hexOffsetX) / hexWidth);

		point.set(
			MathUtils.clamp((int) (width / 2f + column), 0, width),
			MathUtils.clamp((int) (height / 2f + row), 0, height)
		);
	}

	private void setState(State state, float fromValue, float toValue) {
		this.stateStart = System.currentTimeMillis();
		this.state = state;
		this.fromValue = fromValue;
		this.toValue = toValue;
	}

	public float alphaAt(long now) {
		float alpha;
		switch (state) {
			case CREATION:
				alpha = AppHelper.interpolate(.3f, .9f, duration, now - stateStart);
				break;
			case DESTROYING:
				alpha = AppHelper.interpolate(.9f, .3f, duration, now - stateStart);
				break;
			default:
				alpha = 1f;
				break;
		}
		return alpha;
	}

	public void setColorIndex(int colorIndex, boolean update) {
		final long now = System.currentTimeMillis();
		final float color = TileColors.COLORS[colorIndex];
		// Index 0 empties the tile with EMPTY_COLOR instead of COLORS[0]; when update is set, a
		// colored tile then shrinks its old color over the empty base.
		if (colorIndex == 0) {
			if (this.color != EMPTY_COLOR && update) {
				setState(State.DESTROYING, EMPTY_COLOR, this.color);
			}
			this.color = EMPTY_COLOR;
		} else if (color != this.color) {
			// A change animates when the tile was empty or the new index is even; an odd index on
			// a colored tile switches at once.
			if (this.color == EMPTY_COLOR && update) setState(State.CREATION, this.color, color);
			else if (colorIndex % 2 == 0 && update) setState(State.CREATION, this.color, color);
			this.color = color;
			this.lastChanged = now;
		}
		this.lastUpdate = now;
	}

	public boolean isAnimating(long now) {
		return now - stateStart < duration;
	}
}
