package snake.view;

import com.badlogic.gdx.graphics.Pixmap;

/**
 * Settings of the snake renderer. SettingsManager fills them on every load; showMinimap and
 * darkTheme are copies of the GameSettings values taken at that moment.
 */
public class RenderSettings {
	public static boolean showMyName = false;
	public static boolean fruitFood = false;
	/**
	 * These two are copies, so changes in GameSettings show only after the next load.
	 */
	public static boolean showMinimap = true;
	public static boolean darkTheme = true;

	public static Pixmap.Format alphaFormat = Pixmap.Format.RGBA8888;

	/**
	 * The map background texture, an asset path unless a custom background is set.
	 */
	public static class MapTextureSettings {
		/**
		 * The fields are static, so the background instance shares one set of values with the
		 * class.
		 */
		public static boolean enabled = true;
		public static String path = "snake/bg.png";
		public static boolean repeat = true;
		public static boolean rgb888 = false;
	}

	public static final MapTextureSettings background = new MapTextureSettings();
}
