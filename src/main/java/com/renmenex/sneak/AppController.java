/*
 * Android application class that keeps the app's shared state in static fields and starts its
 * services at launch. onCreate records the instance and sets up analytics, push notifications, ad
 * test devices and the image loader. It then loads settings, runs the version upgrade, and
 * restores the login type and token before requesting the user's info. setInGame, consumeIdleTime
 * and a once-per-second timer share an idle timestamp, and the timer force-exits the stored
 * session after 120 seconds out of game. saveSettings writes the current GameSettings values back
 * to the default preferences, and most static helpers need onCreate to have run first.
 */
package com.renmenex.sneak;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.api.ApiService;
import app.api.JsonApiRequest;
import app.catalog.AnalyticsHelper;
import app.catalog.GameSettings;
import app.catalog.RewardHelper;
import app.catalog.SettingsManager;
import app.catalog.SkinCache;
import app.util.Action;
import app.core.GameSession;
import app.model.CatalogItem;
import app.model.Challenge;
import app.model.FriendActionType;
import app.model.GameMode;
import app.model.GuestSession;
import app.model.LoginProvider;
import app.model.Region;
import app.model.ServerInfo;
import app.model.SkinCategory;
import app.model.UserProfile;
import app.notification.ClickHandler;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AppController extends MultiDexApplication {

    /**
     * Created in onCreate, so null until the application starts.
     */
    public static HashMap<Integer, UserProfile> friendsById;
    public static HashMap<Integer, Object> objectById;
    public static Handler handler;
    public static RequestQueue volleyQueue;
    public static UserProfile userData;
    /**
     * Volatile makes writes to these fields visible to other threads without locking; the plain
     * fields below have no such guarantee.
     */
    public static volatile String roomIp;
    public static volatile String serverAddress = "";
    public static volatile String requestedIp = "";
    public static volatile String lastManualIp = "";
    public static volatile String partyCode = "";
    public static volatile int protocolVersion = 1;
    public static volatile boolean loggedIn = false;
    public static boolean serverCursor = false;
    public static boolean roomStarted = false;
    public static boolean pendingReset = false;
    public static boolean rewardReady = false;
    public static boolean reconnecting = false;
    public static boolean presenceEnabled = false;
    public static boolean levelUpEnabled = false;
    public static boolean skipTagCleanup = false;
    public static boolean onlyOpaque = false;
    public static boolean useOpaqueCentroid = false;
    public static volatile String lastHost = "";
    public static volatile String lastName = "";
    public static volatile String lastPort = "";
    public static int selectedIndex = 1;
    public static volatile GameMode gameMode = GameMode.FFA;
    public static boolean adsLoaded = false;
    public static boolean pendingLogin = false;
    public static boolean maintenance = false;
    public static boolean syncPending = false;
    public static LoginProvider loginType;
    public static final HashMap<String, ServerInfo> serversByIp;
    public static final HashMap<Integer, CatalogItem> playersById;
    public static final HashMap<Integer, CatalogItem> playersByIdSecondary;
    public static final ArrayList<CatalogItem> playerList;
    public static final ArrayList<Challenge> quests;
    public static final HashMap<Integer, String[]> questTexts;
    public static Date firstDate;
    public static Date secondDate;
    /**
     * Set in onCreate; getAppContext, getInstance, getPrefs and getGameSession dereference it, so
     * calling them earlier throws a NullPointerException.
     */
    private static AppController instance;
    private static boolean inGame;
    /**
     * Epoch seconds when play last stopped; 0 means no stamp is pending.
     */
    private static long idleSince;
    private static GameSession gameSession;

    static {
        loginType = LoginProvider.NO_LOGIN;
        serversByIp = new HashMap<>();
        playersById = new HashMap();
        playersByIdSecondary = new HashMap<>();
        playerList = new ArrayList<>();
        quests = new ArrayList<>();
        questTexts = new HashMap<>();
        firstDate = null;
        secondDate = null;
    }

    /**
     * Any stored code other than 0x158 runs the upgrade; a first install has none stored and
     * counts as current. The current code is then always written back.
     */
    private void checkVersion(SharedPreferences prefs) {
        // Example: a stored 0x130 runs upgradeSettings with 0x130, which skips the animation step
        // (above 0x12d) but may reset the region choice (at most 0x138).
        int storedVersion = prefs.getInt("VERSION_CODE", 0x158);
        if(storedVersion != 0x158) {
            upgradeSettings(prefs, storedVersion);
        }

        prefs.edit().putInt("VERSION_CODE", 0x158).apply();
    }

    /**
     * Server and skin lists are always requested, while the account-specific requests need both a
     * login provider and a saved token. The action runs only from the friend-list response, so a
     * logged-out caller never has it invoked.
     */
    public static void syncAccount(Action<Void> action) {
        ApiService.loadServers(null);
        ApiService.loadSkins(null, SkinCategory.YOUTUBE, null);
        if(loginType != LoginProvider.NO_LOGIN && JsonApiRequest.token != null) {
            ApiService.loadMyInfo(null);
            // The pending flag and current settings are stored before the account requests go out.
            syncPending = true;
            saveSettings();
            ApiService.loadRelations(null, FriendActionType.FRIEND, message -> onFriendsLoaded(action, message));
            ApiService.loadMyItems(message -> onMyItemsLoaded(message));
            ApiService.loadQuestNames(null);
        }
    }

    public static synchronized Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    /**
     * Returns the last idle timestamp in seconds; it is reset to 0 only when in game and reset
     * is true, so false just peeks.
     */
    public static long consumeIdleTime(boolean reset) {
        long idleStamp = idleSince;
        if(inGame && reset) {
            idleSince = 0L;
        }

        return idleStamp;
    }

    public static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(getAppContext());
    }

    public static RequestQueue getVolleyQueue() {
        // Created on first use with the application context and reused after that.
        if(volleyQueue == null) {
            volleyQueue = Volley.newRequestQueue(getAppContext());
        }

        return volleyQueue;
    }

    public static GameSession getGameSession() {
        // Returns null while not in game, even if setInGame left a session stored.
        if(instance.isInGame()) {
            return gameSession;
        } else {
            return null;
        }
    }

    private void initImageLoader() {
        // Images are cached in memory and on disk; RGB_565 stores 2 bytes per pixel instead of 4,
        // and no_photo is shown when loading fails.
        DisplayImageOptions displayOptions = (new DisplayImageOptions.Builder()).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.no_photo).build();
        // Disk cache entries older than 172800 seconds (48 hours) count as expired.
        ImageLoaderConfiguration loaderConfiguration = (new ImageLoaderConfiguration.Builder(getAppContext())).defaultDisplayImageOptions(displayOptions).diskCache(new LimitedAgeDiskCache(getAppContext().getCacheDir(), 172800L)).build();
        ImageLoader.getInstance().init(loaderConfiguration);
    }

    /**
     * The action receives null; the message is ignored, and true is returned to the handler.
     */
    private static boolean onFriendsLoaded(Action action, Message message) {
        if(action != null) {
            action.apply(null);
        }
        return true;
    }

    private static boolean onMyItemsLoaded(Message message) {
        RewardHelper.checkFreeCoins();
        return true;
    }

    public static void initLocale() {
        SettingsManager.loadSettings();
    }

    /**
     * Skin unlocks are always cleared. Versions at or below 0x12d also get the eat animation and
     * jelly physics forced on and persisted. Versions at or below 0x138 with an ar or tk locale
     * have their region choice reset. Because 0x12d is below 0x138, the oldest versions can get
     * both steps.
     */
    private void upgradeSettings(SharedPreferences prefs, int previousVersion) {
        SkinCache.getInstance().clearUnlocks(prefs);
        if(previousVersion <= 0x12d) {
            GameSettings.ControlSettings.eatAnim = true;
            GameSettings.ControlSettings.jellyPhysics = true;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("eatAnim", GameSettings.ControlSettings.eatAnim);
            editor.putBoolean("jellyPhysics", GameSettings.ControlSettings.jellyPhysics);
            editor.apply();
        }
        String locale = getAppContext().getString(R.string.locale);
        if(previousVersion <= 0x138 && ("ar".equals(locale) || "tk".equals(locale))) {
            getPrefs().edit().putBoolean("region_selected", false).apply();
        }
        markReleaseNotesSeen();
    }

    /**
     * Writes the token under "tn" and the region through toString, so serverRegion must be
     * non-null here.
     */
    public static void saveSettings() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("premSkinName", GameSettings.selectedSkin);
        editor.putString("skinType", GameSettings.skinType);
        editor.putInt("loginType", loginType.getValue());
        editor.putString("tn", JsonApiRequest.token);
        editor.putString("region", GameSettings.serverRegion.toString());
        editor.putBoolean("showJoystick", GameSettings.showJoystick);
        editor.putBoolean("leftHandControl", GameSettings.leftHandControl);
        editor.putBoolean("showDirectionPointer", GameSettings.showDirectionPointer);
        editor.putBoolean("floatingDirectionPointer", GameSettings.floatingDirectionPointer);
        editor.putBoolean("swapButtons", GameSettings.swapButtons);
        editor.putBoolean("animatedSkins", GameSettings.GraphicsSettings.animatedSkins);
        editor.apply();
    }

    /**
     * Only leaving play stamps idleSince; entering play keeps the old stamp, and the session is
     * stored in both cases.
     */
    public static void setInGame(boolean playing, GameSession session) {
        inGame = playing;
        gameSession = session;
        if(!playing) {
            idleSince = System.currentTimeMillis() / 1000L;
        }
    }

    public static void setGameMode(int index) {
        // Shifted by one: index 0 requests GameMode id 1.
        gameMode = GameMode.fromId(index + 1);
    }

    private void markReleaseNotesSeen() {
        // Sets the show_release_notes flag to true.
        getPrefs().edit().putBoolean("show_release_notes", true).apply();
    }

    private void startIdleTimer() {
        (new Timer()).schedule(new TimerTask() {
            public void run() {
                // Peeks without clearing. Example: with a stamp of 1000, the check first passes at
                // second 1121, because 1000 + 120 < 1121.
                long idleStamp = AppController.consumeIdleTime(false);
                // Fires once out of game for more than 120 seconds since the idle stamp; a stamp
                // of 0 means none was recorded, so firing clears it.
                if(!AppController.this.isInGame() && idleStamp != 0L && idleStamp + 120L < System.currentTimeMillis() / 1000L) {
                    // Clearing the stamp stops the timer from firing again on each later tick.
                    idleSince = 0L;
                    GameSession session = gameSession;
                    if(session != null) {
                        session.forceExit();
                    }
                }
            }

        }, 0L, 1000L);
    }

    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installs the secondary dex files before onCreate runs, so classes stored in them can
        // load.
        MultiDex.install(this);
    }

    public boolean isInGame() {
        return inGame;
    }

    public void onCreate() {
        super.onCreate();
        // Must come first, because the following steps reach the context through getAppContext.
        instance = this;
        FirebaseAnalytics.getInstance(this);
        OneSignal.initWithContext(this, "YOUR_ONESIGNAL_APP_ID");
        OneSignal.getNotifications().addClickListener(new ClickHandler());
        AnalyticsHelper.clearTags();
        java.util.List<String> list = Arrays.asList(new String[]{
                "9433CEC9447BDAC5CD020D278B85D643", "430AEDB17C202F69FE7870F99D555E7B", "9A6AA0040781E951999A54E4C9D8327A"
        });
        // Marks the listed device IDs as ad test devices.
        MobileAds.setRequestConfiguration((new RequestConfiguration.Builder()).setTestDeviceIds(list).build());
        userData = new UserProfile();
        friendsById = new HashMap<>();
        objectById = new HashMap<>();
        initImageLoader();
        SharedPreferences prefs = getPrefs();
        // Settings are loaded before checkVersion, so the upgrade can override values such as
        // eatAnim and then persist them.
        initLocale();
        checkVersion(prefs);
        // With nothing stored, the login type is looked up from value 0.
        loginType = LoginProvider.fromValue(prefs.getInt("loginType", 0));
        JsonApiRequest.token = prefs.getString("tn", null);
        GuestSession.loadGuestToken();
        // The token is restored above before this request is made.
        ApiService.loadMyInfo(null);
        startIdleTimer();
    }

    public void setServerRegion(Region region) {
        // Saves every setting, not only the region.
        GameSettings.serverRegion = region;
        saveSettings();
    }
}
