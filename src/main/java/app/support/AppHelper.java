/*
 * Static helpers that mostly read or write global state on AppController and GameSettings. Server
 * classification uses AppController.serversByIp, keyed by "host:port" strings: lookups use
 * requestedIp when it is non-empty and roomIp otherwise, and addresses with no entry fall back to
 * the port and address tests in isMinionServer and isDualServer. Skin gating compares the selected
 * skin type and pet names against the player's level. The remaining helpers are separate device
 * and package queries, view helpers, angle and interpolation math, and an MD5-based request
 * checksum.
 */
package app.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.renmenex.sneak.Activities.GameActivity;
import com.renmenex.sneak.AppController;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import app.api.ApiService;
import app.catalog.AppConstants;
import app.catalog.GameSettings;
import app.catalog.MonsterCatalog;
import app.model.CatalogItem;
import app.model.GameMode;
import app.model.ServerInfo;
import app.model.SkinCategory;
import app.model.StoreType;
import app.net.Hosts;
import app.server.RegionIpFetcher;
import views.FirstStartView;
import com.badlogic.gdx.graphics.Color;
import math.range.FloatRange;

public class AppHelper {

    static FloatRange sZoomRange = new FloatRange(2f, 5f);
    public static boolean testVersion;

    public static boolean isSamsung() {
        return Build.MANUFACTURER.equals("samsung");
    }

    // A malformed address is only logged; the result is always true.
    public static boolean checkPort(final String ip) {
        try {
            // Parses the segment between the first and second colon; a missing colon throws
            // ArrayIndexOutOfBoundsException, which is caught like a NumberFormatException.
            Integer.parseInt(ip.split(":")[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean isTelevision() {
        return ((UiModeManager) AppController.getAppContext()
                .getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Linear interpolation: from 0 to 10 over duration 4, step 1 gives 0 + 10 × 0.25 = 2.5. Steps
     * at or past duration give to, and negative steps give from. A zero duration never divides,
     * since any non-negative step is then at or past it.
     */
    public static float interpolate(float from, float to, float duration, float step) {
        if (step >= 0 && step < duration) {
            return from + ((to - from) * (step / duration));
        } else if (step >= duration) {
            return to;
        }
        return from;
    }

    public static void trackEvent(final String category,
                                  final String action,
                                  final Number value) {
    }

    public static void logMessage(final String page,
                                  final String hitinfo,
                                  final String ex_stack) {
    }

    /**
     * key must be "host:port": the two parts become the ServerInfo address and the whole key is
     * the map key, so adding the same key again replaces the earlier entry. A key without a colon
     * throws at tokens[1].
     */
    public static void addPrivateServer(String key, int bet) {
        String[] tokens = key.split(":");
        ServerInfo privateServer = new ServerInfo("PRIVATE SERVER STUB", tokens[0], tokens[1], GameMode.PRIVATE, key, GameMode.PRIVATE.getApiName());
        // A bet of 0 leaves betValue as ServerInfo's constructor set it.
        if (bet != 0) {
            privateServer.betValue = bet;
        }
        AppController.serversByIp.put(key, privateServer);
    }

    /**
     * Depth-first walk that makes every descendant view non-focusable, nested groups included; vg
     * itself is not changed.
     */
    public static void setFocusableRecursive(ViewGroup vg, boolean value) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            if (v instanceof ViewGroup) {
                v.setFocusable(false);
                setFocusableRecursive((ViewGroup) v, value);
            } else {
                v.setFocusable(false);
            }
        }
    }

    /**
     * A non-empty customServerKey takes precedence over roomIp for the lookup, done under
     * the map's lock.
     */
    public static void updateServerType() {
        ServerInfo serverInfo;
        synchronized (AppController.serversByIp) {
            if (AppController.requestedIp.isEmpty()) {
                serverInfo = AppController.serversByIp.get(AppController.roomIp);
            } else {
                serverInfo = AppController.serversByIp.get(AppController.requestedIp);
            }
        }
        // A missing entry starts as UNKNOWN; the check below can still turn it into MINION or
        // DUAL.
        AppController.gameMode = serverInfo == null ? GameMode.UNKNOWN : serverInfo.gameMode;
        // && binds tighter than ||, so this reads (no entry and minion address) or (UNOFFICIAL
        // entry and minion address); entries of any other mode keep their own mode.
        if (serverInfo == null && isMinionServer() || serverInfo != null && serverInfo.gameMode == GameMode.UNOFFICIAL && isMinionServer()) {
            // DUAL is tested only inside the minion branch, so it needs an address that passes
            // both checks.
            if (AppHelper.isDualServer()) {
                AppController.gameMode = GameMode.DUAL;
            } else {
                AppController.gameMode = GameMode.MINION;
            }
        }
    }

    /**
     * When no GameActivity instance exists, the message is dropped.
     */
    public static void forwardToGame(int iconRes, String text, int textColor, int extraDelay, boolean animate) {
        GameActivity activity = GameActivity.instance;
        if (activity != null) {
            activity.uiController.showMessage(iconRes, text, textColor, extraDelay, animate);
        }
    }

    public static void runCallback(Activity instance, final Handler.Callback callback) {
        // Runs the callback synchronously on the calling thread with a null Message, so the
        // callback must not dereference its argument.
        callback.handleMessage(null);
    }

    @SuppressWarnings("deprecation")
    public static void setGrayscale(ImageView imageView, boolean active) {
        ColorMatrix cGray = new ColorMatrix();
        // Saturation 0 makes the matrix a grayscale conversion.
        cGray.setSaturation(0);
        ColorMatrixColorFilter cFGray;
        if (active) {
            cFGray = new ColorMatrixColorFilter(cGray);
            imageView.setColorFilter(cFGray);
        } else {
            // Removes any color filter on the view, including one not set by this method.
            imageView.setColorFilter(null);
        }
    }

    // Re-applies the immersive flags whenever the status bar becomes visible again.
    public static void enableImmersiveMode(final Activity activity) {
        // Only the listener is installed here, so the flags are first applied on the first
        // visibility change that lacks the fullscreen bit; IMMERSIVE_STICKY lets swiped-in bars
        // hide again by themselves.
        View decorView = activity.getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }
        });
    }

    /**
     * Uppercases the first letter at the start and after whitespace; other letters keep their
     * case. Non-letters leave the pending capital in place, so "(abc def" becomes "(Abc Def". Null
     * and empty strings are returned unchanged.
     */
    private static String capitalizeWords(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }
        return phrase.toString();
    }

    public static void checkPremiumServer() {
        // custom skin, has premium
        if (GameSettings.selectedSkin != null && !MonsterCatalog.catNames.contains(GameSettings.selectedSkin)) {
            if (GameSettings.skinType.equals(SkinCategory.PREMIUM.toString())) {
                for (Map.Entry<Integer, CatalogItem> t : AppController.playersByIdSecondary.entrySet()) {
                    if (t.getValue().name.equals(GameSettings.selectedSkin)) return;
                }
            }
        }
    }

    /**
     * Preference key is per view class, for example "ServersListActivity_firststart"; absent
     * means first start, and the flag is written after the callback runs.
     */
    public static void runFirstStartOnce(FirstStartView view) {
        String name = view.getClass().getSimpleName() + "_firststart";
        SharedPreferences sharedPref = AppController.getPrefs();
        if (sharedPref.getBoolean(name, true)) {
            view.onFirstStart();
            // apply() updates the in-memory preferences at once, so a later call in the same
            // process already skips. If onFirstStart throws, the flag is not written and the view
            // runs it again next time.
            sharedPref.edit().putBoolean(name, false).apply();
        }
    }

    /**
     * Premium skins pass, and the constant-first equals also handles a null skinType. Otherwise
     * each petNamesById key mapped to name acts as a minimum level: with entry 20 → name and a
     * player at level 15, the selected skin is cleared and false is returned. Names not in the map
     * pass.
     */
    public static boolean isServerAllowed(String name) {
        if (SkinCategory.PREMIUM.toString().equals(GameSettings.skinType)) {
            return true;
        }
        if (MonsterCatalog.petNamesById.containsValue(name)) {
            for (Map.Entry<Integer, String> entry : MonsterCatalog.petNamesById.entrySet()) {
                if (entry.getValue().equals(name)) {
                    if (AppController.userData.progress.getLevel() < entry.getKey()) {
                        GameSettings.selectedSkin = "";
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppController.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // Any active network counts, connected or not; only the absence of a default network gives
        // false.
        return activeNetworkInfo != null;
    }

    public static boolean hasCustomServer() {
        // Addresses of 6 characters or fewer count as no custom server, as does RegionIpFetcher's
        // unavailable text.
        return AppController.roomIp.length() > 6 && !AppController.roomIp.equals(RegionIpFetcher.unavailableText);
    }

    public static String requestChecksum(String key) {
        // MD5 of a fixed prefix followed by key, as 32 lowercase hex digits.
        return md5("YOUR_HASH_SALT" + key);
    }

    public static int dpToPixels(float dp) {
        Resources r = AppController.getAppContext().getResources();
        // Scales by horizontal physical dpi over the 160 dpi baseline rather than by the density
        // bucket: 10 dp at xdpi 320 gives 20 px, rounded to the nearest pixel.
        float px = dp * (r.getDisplayMetrics().xdpi / 160);
        return Math.round(px);
    }

    public static boolean isMinionServer() {
        // Matches either of two addresses resolved through Hosts, or any host on port 5515 or
        // 5516.
        return Hosts.get("203.0.113.1:515").equals(AppController.roomIp) || AppController.roomIp.equals(Hosts.get("203.0.113.2:515")) || AppController.roomIp.endsWith(":5515") || AppController.roomIp.endsWith(":5516");
    }

    public static boolean isDualServer() {
        return AppController.roomIp.endsWith(":5517") || AppController.roomIp.endsWith(":5518") || AppController.roomIp.endsWith(":5519");
    }

    public static boolean isSameColor(Color v1, Color v2) {
        // Compares only red, green and blue, so colors that differ only in alpha count as the
        // same; a null on either side gives false.
        return v1 != null && v2 != null && (Float.compare(v1.r, v2.r) == 0) && (Float.compare(v1.g, v2.g) == 0) && (Float.compare(v1.b, v2.b) == 0);
    }

    @SuppressWarnings("unchecked")
    public static ArrayAdapter applyDropDownTheme(ArrayAdapter adapter, Context context) {
        // setDropDownViewTheme exists only from API 23; on older versions the same adapter comes
        // back untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            adapter.setDropDownViewTheme(context.getTheme());
        }
        return adapter;
    }

    public static float angleBetween(float x1, float y1, float x2, float y2) {
        // atan2 of the offset from (x2, y2) to (x1, y1), in degrees, moved from -180..180 into
        // 0..360: an offset of x 0, y -1 gives -90, then 270.
        float rad = (float) Math.atan2(y1 - y2, x1
                - x2);
        float angle = (float) Math.toDegrees(rad);

        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    /**
     * Same computation as angleBetween, measured from (cx, cy) towards (hx, hy).
     */
    public static float angleBetweenPoints(float hx, float hy, float cx, float cy) {
        float rad = (float) Math.atan2(hy - cy, hx
                - cx);
        float angle = (float) Math.toDegrees(rad);

        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    public static String getVersionName() {
        String versionName = "";
        try {
            Context ctx = AppController.getAppContext();
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        // Empty when the package lookup fails.
        return versionName;
    }

    public static StoreType getStore() {
        // isGooglePlay returns true unconditionally, so this always yields GP.
        return AppHelper.isGooglePlay() ? StoreType.GP : StoreType.AMAZON;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(AppController.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // startsWith is case-sensitive. With manufacturer "abc", model "abc Z1" gives "Abc Z1"
        // from the model alone, and model "Z1" gives "Abc Z1" from both parts, where only the
        // manufacturer part is capitalized.
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    public static boolean isGooglePlay() {
        return true;
    }

    @SuppressLint("DefaultLocale")
    private static String md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(str.getBytes());
            byte[] resultByte = md.digest();
            // Signum 1 keeps the digest positive. toString(16) drops leading zero digits, so a
            // digest whose first byte is 0x0a prints 31 characters and the loop pads it back to
            // 32.
            BigInteger bigInt = new BigInteger(1, resultByte);
            String hashText = bigInt.toString(16);
            while (hashText.length() < 32) {
                hashText = "0" + hashText;
            }
            return hashText;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Returns the exception message in place of a hash.
            return e.getMessage();
        }
    }

    // Reads a static int field of the given class by name; 0 when empty or not found.
    public static int getStaticIntField(String field, Class<?> parent) {
        int value = 0;

        if (!field.isEmpty()) {
            try {
                Field codeField = parent.getDeclaredField(field);
                // For a static field, getInt ignores its object argument. setAccessible is never
                // called, so inaccessible fields throw, as do types that can't widen to int; both
                // are caught and leave 0.
                value = codeField.getInt(codeField);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    public static GameMode getServerType() {
        ServerInfo serverInfo;
        synchronized (AppController.serversByIp) {
            if (AppController.requestedIp.isEmpty()) {
                serverInfo = AppController.serversByIp.get(AppController.roomIp);
            } else {
                serverInfo = AppController.serversByIp.get(AppController.requestedIp);
            }
        }
        // Only reports and writes nothing: a known entry's mode wins even when it is UNOFFICIAL,
        // and for unknown addresses MINION is checked before DUAL.
        if (serverInfo != null) {
            return serverInfo.gameMode;
        }
        if (isMinionServer()) {
            return GameMode.MINION;
        } else if (isDualServer()) {
            return GameMode.DUAL;
        }
        return GameMode.UNKNOWN;
    }

    public static short getDefaultLevel() {
        return 9;
    }

    public static short getVersionCode() {
        short versionCode = 1;
        try {
            PackageInfo pInfo = AppController.getAppContext().getPackageManager().getPackageInfo(
                    AppController.getAppContext().getPackageName(), 0);
            // The cast keeps only the low 16 bits, so codes above 32767 wrap: 40000 becomes
            // -25536. A failed lookup leaves the default 1.
            versionCode = (short) pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static boolean isLocalOrKnownServer(String ipPort) {
        HashMap<String, ServerInfo> servers = AppController.serversByIp;
        // The check below reads this same map, using whatever entries it holds at that moment.
        if (servers.size() == 0) {
            ApiService.loadServers(null);
        }
        return servers.get(ipPort) != null
                || ipPort != null && ipPort.contains("192.168.")
                || ipPort != null && ipPort.contains("127.0.0.1")
                || ipPort != null
                && AppConstants.SERVER_IPS.contains(ipPort.split(":")[0]);
    }

}
