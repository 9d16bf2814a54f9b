/*
 * Holds process-wide settings and state as mutable public static fields, grouped by area into
 * static nested classes that are read and written directly, such as
 * GameFlags.ControlSettings.sensitivity. Values start at the initializers below when the class
 * loads; fields without one start at false, 0 or null. Nothing here is synchronized or saved, so
 * readers on any thread see whatever was last assigned.
 */
package app.catalog;

import android.net.Uri;

import app.model.Region;
import app.model.SeasonalEvent;
import com.badlogic.gdx.graphics.Pixmap;

public class GameFlags {
	public static String masterServer = "";
	/**
	 * Starts as null, unlike masterServer and webSite, which start as empty strings.
	 */
	public static String cdnServer = null;
	public static String webSite = "";
	public static boolean isTelegramIncognito = false;
	public static boolean isFirebaseIncognito = true;
	public static boolean isMixingPanels = false;
	public static  boolean isDuck = false;
	public static SeasonalEvent seasonalEvent = SeasonalEvent.NONE;
	public static boolean isUsingSeasonalSkins = true;


	public static String gameModeToJoin = "pink_cat";

    public static String token = "";
	public static boolean forceLegacyControls = false;
	public static Uri avatarUri = null;
	public static boolean firstGameStart = true;
	public static boolean showAccountHint = true;
	public static boolean useVoiceInOwlWars = false;
	public static boolean useVoiceInCapWar = false;
	public static boolean useVoiceInJewelMode = false;
	public static boolean useVoice2v2Ds = true;
	public static boolean persistentVoiceConnection = true;
	public static boolean secondScreenNotifications = false;
	public static boolean useGoogleDrive = true;
	public static boolean cloudSaveUse = true;
	public static boolean backUpDataCloud = true;
	public static boolean useSmartfoxChat = true;
	public static boolean useEmbeddedLogin = true;
	public static boolean registerEmbedded = true;
	public static boolean useBeamRayQuery = true;
	public static boolean showSearchTeammates = true;
	public static boolean useMultiplayer = true;

	/**
	 * These four have no initializer and so start false.
	 */
	public static boolean isRageStarter;
	public static boolean showInterstitialOnEnter;
	public static boolean rewardEarned;
	public static boolean reviveAvailable;
	public static boolean showDailyRewardOnStart = true;
	public static boolean useTeammateIndicators = true;
	public static boolean useStatsInLobby = true;

	public static Region currentRegion = Region.EU;
	public static boolean isRegionAutoSelected = true;
	public static boolean showRegionAutoSelected;

	public static int recentItemsLimit = 20;

	public static int currentLightGame = 0;

    public static boolean darkTheme = true;

	public static boolean overridePlay = false;

	/**
	 * lockToTarget and both shake values have no initializer, so they start at false and 0.
	 */
	public static class CameraSettings {
		public static boolean lockToTarget;
		public static float shakeY;
		public static float shakeX;
	}

	public static class ShadowSettings {
		public static boolean softEdges;
		public static float shadowOffsetX = 0.03f;
		public static float shadowOffsetY = 0.03f;
		public static float shadowBlur = 0.03f;
	}

	/**
	 * touchOffset, stickOffsetX and recoilOffset have no initializer and start at 0, and
	 * reverseLook starts false.
	 */
	public static class ControlSettings {
		public static boolean leftHanded = true;
		public static float touchOffset;
		public static float buttonOpacity = 1.0f;
		public static float buttonScale = 1.0f;
		public static float swipeRange = 17.5f;
		public static boolean autoFire = true;
		public static float stickOffsetX;
		public static boolean doubleTapJump = true;
		public static boolean holdToAim = true;
		public static boolean vibrateOnHit = true;
		public static float swipeThreshold = -0.1f;
		public static float stickDeadZone = -0.1f;
		public static float aimDeadZone = -0.1f;
		public static float sensitivity = 1.0f;
		public static boolean tapToShoot = true;
		public static boolean reverseLook;
		public static boolean vibrateOnKill = true;
		public static float recoilOffset;
		public static boolean showControlHints = true;
	}

	public static class NotificationSettings {
		public static boolean friendRequests = true;
		public static boolean eventAlerts = true;
		public static boolean newMessages = true;
		public static boolean rewardAlerts = true;
	}

	/**
	 * themeName starts as an empty string rather than null, so it can be read without a null check
	 * until something assigns null.
	 */
	public static class ThemeSettings {
		public static float brightness = 1.0f;
		public static String themeName = "";
		public static boolean useCustomTheme;
		public static boolean invertColors;
	}

	/**
	 * skinOpacity has no initializer and so starts at 0, while useCustomSkin starts false.
	 */
	public static class SkinSettings {
		public static float skinOpacity;
		public static String skinName = "";
		public static boolean useCustomSkin;
		public static boolean showSkinPreview = true;
	}

	public static class GraphicsSettings {
		public static float renderScale = 1.0f;
		public static boolean vsync;
		public static boolean antiAliasing;
		public static int maxFps = 30;
	}

	/**
	 * muted and enabled start false; only noiseSuppression starts on.
	 */
	public static class VoiceSettings {
		public static boolean noiseSuppression = true;
		public static boolean muted;
		public static boolean enabled;
	}
	/**
	 * These two sit outside the nested classes and start false.
	 */
	public static boolean offlineMode = false;
	public static boolean reportError = false;

	/**
	 * Pixel formats for libGDX Pixmaps. RGBA holds the same RGB565 value as RGB, so the two are
	 * interchangeable, and ALPHA is a two-channel luminance plus alpha format.
	 */
	public static final Pixmap.Format RGB = Pixmap.Format.RGB565;
	public static final Pixmap.Format RGBA = GameFlags.RGB;
	public static final Pixmap.Format ALPHA = Pixmap.Format.LuminanceAlpha;
}
