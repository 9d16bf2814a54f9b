/*
 * Holds the palette that color indexes from board packets select, stored as packed float colors
 * for SpriteBatch.setPackedColor. Board accepts indexes 0 to 50, and Tile treats index 0 only as a
 * sign for an empty cell, never drawing COLORS[0]. When the class loads, a static block rewrites
 * every entry in place, so the values used at run time are toned-down versions of the literals.
 */
package game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;

public class TileColors {
	/**
	 * After the white entry, colors come in pairs: each odd index holds a strong color and the
	 * next even index a paler tint of it, e.g. indexes 1 and 2 are two blues.
	 */
	public final static float[] COLORS = {
		Color.toFloatBits(255, 255, 255, 255),
		Color.toFloatBits(47, 44, 255, 255),
		Color.toFloatBits(182, 181, 255, 255),
		Color.toFloatBits(242, 49, 44, 255),
		Color.toFloatBits(242, 174, 172, 255),
		Color.toFloatBits(35, 108, 255, 255),
		Color.toFloatBits(178, 203, 255, 255),
		Color.toFloatBits(184, 13, 255, 255),
		Color.toFloatBits(230, 170, 255, 255),
		Color.toFloatBits(242, 199, 44, 255),
		Color.toFloatBits(242, 226, 172, 255),
		Color.toFloatBits(53, 255, 44, 255),
		Color.toFloatBits(184, 255, 181, 255),
		Color.toFloatBits(44, 255, 188, 255),
		Color.toFloatBits(181, 255, 231, 255),
		Color.toFloatBits(44, 255, 248, 255),
		Color.toFloatBits(181, 255, 252, 255),

		Color.toFloatBits(242, 44, 137, 255),
		Color.toFloatBits(242, 172, 205, 255),
		Color.toFloatBits(206, 255, 44, 255),
		Color.toFloatBits(237, 255, 181, 255),
		Color.toFloatBits(242, 104, 40, 255),
		Color.toFloatBits(242, 193, 171, 255),
		Color.toFloatBits(113, 255, 44, 255),
		Color.toFloatBits(205, 255, 181, 255),
		Color.toFloatBits(127, 44, 255, 255),
		Color.toFloatBits(210, 181, 255, 255),
		Color.toFloatBits(44, 186, 255, 255),
		Color.toFloatBits(181, 230, 255, 255),
		Color.toFloatBits(242, 44, 204, 255),
		Color.toFloatBits(242, 172, 228, 255),
		Color.toFloatBits(44, 255, 116, 255),
		Color.toFloatBits(181, 255, 206, 255),
		Color.toFloatBits(239, 13, 255, 255),
		Color.toFloatBits(249, 170, 255, 255),
		Color.toFloatBits(161, 255, 12, 255),
		Color.toFloatBits(222, 255, 169, 255),
		Color.toFloatBits(242, 11, 82, 255),
		Color.toFloatBits(242, 161, 186, 255),
		Color.toFloatBits(242, 155, 14, 255),
		Color.toFloatBits(242, 211, 162, 255),
		Color.toFloatBits(242, 240, 7, 255),
		Color.toFloatBits(242, 241, 159, 255),
		Color.toFloatBits(242, 7, 9, 255),
		Color.toFloatBits(242, 159, 160, 255),
		Color.toFloatBits(11, 255, 9, 255),
		Color.toFloatBits(169, 255, 168, 255),
		Color.toFloatBits(87, 7, 255, 255),
		Color.toFloatBits(196, 168, 255, 255),
		Color.toFloatBits(8, 7, 255, 255),
		Color.toFloatBits(168, 168, 255, 255),
	};

	// tone down saturation and brightness of every color
	static {
		float[] hsv = new float[3];
		for (int i = 0, len = COLORS.length; i < len; i++) {
			// A new Color is made on each pass, and abgr8888ToColor unpacks the float bits into
			// it.
			final Color color = new Color();
			Color.abgr8888ToColor(color, COLORS[i]);

			color.toHsv(hsv);
			// Saturation is scaled by 0.75 and brightness by 0.97; e.g. (242, 7, 9) has saturation
			// 235/242 ≈ 0.97 and brightness 242/255 ≈ 0.95, which become about 0.73 and 0.92.
			hsv[1] = MathUtils.clamp(hsv[1] * 0.75f, 0, 1);
			hsv[2] = MathUtils.clamp(hsv[2] * 0.97f, 0, 1);
			COLORS[i] = color.fromHsv(hsv).toFloatBits();
		}
	}
}
