package app.catalog;

import android.net.Uri;

import com.badlogic.gdx.graphics.Pixmap;

import app.model.Region;
import app.model.SeasonalEvent;
import app.model.SkinCategory;

/**
 * Global settings and session flags, read and written directly as statics, with no
 * synchronization. SettingsManager loads and saves the stored ones; several field names do not
 * match the preference keys they are kept under, and the keys must stay as they are.
 * <p>
 * The lowercase group fields (controls, joystick, macros, ...) are the nested groups reached
 * through an instance, so GameSettings.controls.opacity and GameSettings.ControlSettings.opacity
 * are the same value.
 */
public class GameSettings {
	/**
	 * The nickname ("name" key).
	 */
	public static String nickname = "";
	/**
	 * Name of a SkinCategory ("skinType" key).
	 */
	public static String skinType = SkinCategory.FREE.toString();
	/**
	 * Null until a premium skin is chosen ("premSkinName" key).
	 */
	public static String selectedSkin = null;

	public static boolean highlightFriends = true;
	public static boolean showNames = true;
	public static boolean newFont = false;
	public static boolean optimizeNames = true;
	public static boolean showGrid = true;
	public static boolean showMinimap = true;
	public static boolean autoAim = true;
	public static boolean showHalloween = true;
	public static boolean showFriends = true;
	public static boolean showLeaders = true;
	public static boolean showCellBorder = false;
	public static boolean showSkins = true;
	public static boolean onlyFriendsSkins = false;
	public static boolean showJoystick = false;
	public static boolean stopOnRelease = false;
	public static boolean specMode = false;
	public static boolean darkTheme = true;
	public static boolean leftHandControl = false;
	public static boolean swapButtons = false;
	public static boolean vibration = true;
	public static boolean showDirectionPointer = false;
	public static boolean floatingDirectionPointer = false;
	public static boolean directionLines = false;
	public static boolean showChat = true;
	public static boolean showMacros = false;
	/**
	 * The custom-theme flag ("customTheme" key).
	 */
	public static boolean customTheme = false;

	public static Region serverRegion = Region.EU;
	/**
	 * Recomputed from the date on every load; never stored.
	 */
	public static SeasonalEvent seasonalEvent = SeasonalEvent.NONE;

	// Session state
	public static boolean isGuest = false;
	public static boolean isPremium = false;
	public static boolean isReplay = false;
	public static boolean isSpectating = false;
	public static boolean isWatchingAd = false;
	public static boolean showDebugOverlay = false;
	public static boolean sessionActive = false;
	public static boolean hudEnabled = false;
	public static boolean rewardMode = false;
	public static boolean sendStatusFlag = false;
	public static boolean modChatPending = false;
	public static boolean offline = false;
	public static boolean useDarkColors = false;
	public static byte serverFlags = 0;
	/**
	 * Replay recording; without it the save-replay button only shows a toast.
	 */
	public static boolean autoSave = true;
	public static boolean chatEnabled = true;
	public static boolean useShader = true;
	public static boolean premiumNames = false;
	public static boolean animatePulse = false;
	public static boolean animateSpin = false;
	/**
	 * Path of the replay file to play, or empty.
	 */
	public static String replayPath = "";
	/**
	 * The guest token, or empty.
	 */
	public static String guestToken = "";
	public static Uri avatarUri = null;
	/**
	 * Number of replay snapshots kept.
	 */
	public static int replaySnapshotLimit = 60;
	/**
	 * Client version of the replay being played.
	 */
	public static int replayClientVersion = 0;

	public static Pixmap.Format defaultTextureFormat = Pixmap.Format.RGBA8888;
	public static Pixmap.Format alphaTextureFormat = Pixmap.Format.RGBA8888;
	public static Pixmap.Format fallbackTextureFormat = Pixmap.Format.RGB565;

	public static class ControlSettings {
		// Seek bar values centred on 0, except chatTextSize, which is centred on 1.
		public static float opacity = 0.0f;
		public static float buttonsScale = 0.0f;
		public static float chatTextSize = 1.0f;
		public static float cameraZoom = 0.0f;
		public static float sizeAnimationSpeed = 0.0f;
		public static float moveAnimationSpeed = 0.0f;
		public static float deathVibration = 0.0f;
		public static float killVibration = 17.5f;
		public static float directionLineWidth = 1.0f;
		public static float directionLineAlpha = 1.0f;
		public static float hexaScale;
		public static float hexaHeight;
		public static float hexaWidth;
		public static boolean eatAnim = true;
		public static boolean jellyPhysics = true;
		public static boolean liveScore = false;
		public static boolean showFps = false;
		public static boolean showPing = false;
		public static boolean inGameZoom = false;
		public static boolean showChatSuffix = false;
		/**
		 * The touch fix ("samsungControlFix" key).
		 */
		public static boolean scaleTouch = false;
		public static boolean offsetTouchDetected = false;
		public static boolean drawScaledSkins = false;
		public static boolean sortCells = false;
		public static boolean autoPlay = false;
	}

	public static final ControlSettings controls = new ControlSettings();

	/**
	 * Joystick layout: size and the two margins are offsets from the built-in fractions.
	 */
	public static class JoystickSettings {
		public static float size = 0.0f;
		public static float sideMargin = 0.0f;
		public static float bottomMargin = 0.0f;
		public static boolean oldType = true;
		public static boolean enabled = false;
		public static boolean messageReceived = false;
	}

	public static final JoystickSettings joystick = new JoystickSettings();

	/**
	 * Macro button layout.
	 */
	public static class MacroSettings {
		public static float sizeScale = 0.0f;
		public static float marginScale = 0.0f;
		public static boolean tripleSplit = false;
	}

	public static final MacroSettings macros = new MacroSettings();

	/**
	 * Animated skins.
	 */
	public static class GraphicsSettings {
		public static boolean animatedSkins = true;
		public static boolean animOnlyMy = false;
		public static boolean wrapTime = false;
		public static int targetFps = 30;
		/**
		 * Fraction of 256 pixels.
		 */
		public static float textureScale = 0.5f;
	}

	public static final GraphicsSettings graphics = new GraphicsSettings();

	public static class NotificationSettings {
		public static boolean enabled = true;
		public static boolean joinServer = true;
		public static boolean friendRequest = true;
		public static boolean friendAccepted = true;
	}

	public static final NotificationSettings notificationSettings = new NotificationSettings();

	/**
	 * Custom background.
	 */
	public static class ThemeSettings {
		public static boolean enabled = false;
		public static String backgroundUrl = "";
		public static boolean repeatBackground = false;
		public static float alpha = 1.0f;
	}

	public static final ThemeSettings theme = new ThemeSettings();

	/**
	 * Custom direction pointer.
	 */
	public static class PointerSettings {
		public static boolean enabled = false;
		public static String link = "";
		public static boolean rotate = false;
		public static float scale = 0.0f;
	}

	public static final PointerSettings pointer = new PointerSettings();

	public static class VoiceSettings {
		public static boolean enabled = false;
		public static boolean disabled = false;
		public static boolean logDrawCalls = false;
	}

	public static final VoiceSettings voice = new VoiceSettings();

	public static class DebugSettings {
		public static boolean flagEnabled = false;
		public static boolean logCapacity = false;
		public static boolean showDebug = false;
		public static boolean enabled = false;
		public static boolean printStats = false;
	}

	public static class ZoomSettings {
		public static boolean enabled = false;
	}
}
