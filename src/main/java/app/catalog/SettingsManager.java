/*
 * Moves user settings between Android SharedPreferences and the static fields of GameSettings and
 * RenderSettings. loadSettings reads each key, mostly using the field's current value as the
 * default, then derives dependent flags, the background path and the seasonal event, and finally
 * merges per-skin animation parameters stored as JSON. saveSettings takes the settings screen's
 * checkboxes and sliders, plus several GameSettings fields, and writes them to storage in one
 * batch. saveAnimSkinParams writes the animation parameter cache back as JSON after dropping
 * values equal to their defaults.
 */
package app.catalog;

import android.content.SharedPreferences;

import com.renmenex.sneak.Activities.SettingsActivity;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

import app.game.AnimSkin;
import app.model.Region;
import snake.view.RenderSettings;
import app.support.AppHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import com.google.gson.Gson;

import com.google.gson.reflect.TypeToken;

public class SettingsManager {
    /**
     * Order matters here: several derived values below read fields that must already be loaded,
     * such as showSkins, leftHandControl and customTheme. Most keys fall back to the field's
     * current value, so a missing key leaves the built-in default untouched.
     */
    public static void loadSettings(){
        SharedPreferences pref = AppController.getPrefs();
        // The fallback nickname comes from a string resource, not from GameSettings, so a missing
        // "name" key yields the localized default.
        GameSettings.nickname = pref.getString("name", AppController.getAppContext().getResources().getString(R.string.default_name));
        GameSettings.highlightFriends = pref.getBoolean("highlightFriends", GameSettings.highlightFriends);
        // Unlike most keys, these two fall back to fixed literals rather than the current field
        // value.
        GameSettings.showNames = pref.getBoolean("showNames", true);
        RenderSettings.showMyName = pref.getBoolean("showMyName", false);

        GameSettings.newFont = pref.getBoolean("newFont", false);

        GameSettings.optimizeNames = pref.getBoolean("optimizeNames", GameSettings.optimizeNames);
        GameSettings.showGrid = pref.getBoolean("showGrid", GameSettings.showGrid);
        GameSettings.showMinimap = pref.getBoolean("showMiniMap", GameSettings.showMinimap);
        // Set unconditionally; no stored key controls it.
        GameSettings.autoAim = true;
        GameSettings.showHalloween = pref.getBoolean("halloweenStuff", GameSettings.showHalloween);

        GameSettings.showFriends = pref.getBoolean("showFriends", GameSettings.showFriends);
        GameSettings.showLeaders = pref.getBoolean("showLeaders", GameSettings.showLeaders);
        GameSettings.showCellBorder = pref.getBoolean("showCellBorder", GameSettings.showCellBorder);
        GameSettings.showSkins = pref.getBoolean("showSkins", GameSettings.showSkins);
        // Uses showSkins, loaded just above, so animated skins are off whenever skins are hidden,
        // whatever the stored animatedSkins value.
        GameSettings.graphics.animatedSkins = pref.getBoolean("animatedSkins", GameSettings.graphics.animatedSkins) && GameSettings.showSkins;

        GameSettings.onlyFriendsSkins = pref.getBoolean("onlyFriendsSkins", GameSettings.onlyFriendsSkins);

        GameSettings.showJoystick = pref.getBoolean("showJoystick", GameSettings.showJoystick);

        GameSettings.stopOnRelease = pref.getBoolean("stopOnRelease", GameSettings.stopOnRelease);
        GameSettings.specMode = pref.getBoolean("specMode", GameSettings.specMode);
        GameSettings.darkTheme = pref.getBoolean("darkTheme", GameSettings.darkTheme);
        //swap controls or no
        GameSettings.leftHandControl = pref.getBoolean("leftHandControl", GameSettings.leftHandControl);
        // The default is the leftHandControl value read on the previous line, so if swapButtons
        // was never saved, buttons are swapped exactly when left-hand control is on.
        GameSettings.swapButtons = pref.getBoolean("swapButtons", GameSettings.leftHandControl);

        GameSettings.vibration = pref.getBoolean("vibration", GameSettings.vibration);
        GameSettings.showDirectionPointer = pref.getBoolean("showDirectionPointer", GameSettings.showDirectionPointer);
        GameSettings.floatingDirectionPointer = pref.getBoolean("floatingDirectionPointer", GameSettings.floatingDirectionPointer);
        GameSettings.directionLines = pref.getBoolean("directionLines", GameSettings.directionLines);
        GameSettings.selectedSkin = pref.getString("premSkinName", GameSettings.selectedSkin);
        GameSettings.skinType = pref.getString("skinType", GameSettings.skinType);

        GameSettings.showChat = pref.getBoolean("showChat", GameSettings.showChat);
        GameSettings.showMacros = pref.getBoolean("showMacros", GameSettings.showMacros);
        GameSettings.customTheme = pref.getBoolean("customTheme", GameSettings.customTheme);

        GameSettings.joystick.oldType = pref.getBoolean("joldType", GameSettings.joystick.oldType);
        GameSettings.joystick.sideMargin = pref.getFloat("jsideMargin", GameSettings.joystick.sideMargin);
        GameSettings.joystick.bottomMargin = pref.getFloat("jbottomMargin", GameSettings.joystick.bottomMargin);
        GameSettings.joystick.size = pref.getFloat("jsize", GameSettings.joystick.size);
        GameSettings.macros.sizeScale = pref.getFloat("macros_size", GameSettings.macros.sizeScale);
        GameSettings.macros.marginScale = pref.getFloat("macros_margins", GameSettings.macros.marginScale);

        GameSettings.macros.tripleSplit = pref.getBoolean("tripleSplit", GameSettings.macros.tripleSplit);
        GameSettings.controls.opacity = pref.getFloat("controlsOpacity", GameSettings.controls.opacity);
        GameSettings.controls.buttonsScale = pref.getFloat("buttonsScale", GameSettings.controls.buttonsScale);
        GameSettings.controls.chatTextSize = pref.getFloat("chatTextSize", GameSettings.controls.chatTextSize);
        GameSettings.controls.cameraZoom = pref.getFloat("cameraZoom", GameSettings.controls.cameraZoom);
        GameSettings.controls.sizeAnimationSpeed = pref.getFloat("sizeAnimationSpeed", GameSettings.controls.sizeAnimationSpeed);
        GameSettings.controls.eatAnim = pref.getBoolean("eatAnim", GameSettings.controls.eatAnim);
        GameSettings.controls.jellyPhysics = pref.getBoolean("jellyPhysics", GameSettings.controls.jellyPhysics);
        GameSettings.controls.liveScore = pref.getBoolean("liveScore", GameSettings.controls.liveScore);
        GameSettings.controls.showFps = pref.getBoolean("showFps", GameSettings.controls.showFps);
        GameSettings.controls.inGameZoom = pref.getBoolean("inGameZoom", GameSettings.controls.inGameZoom);
        GameSettings.controls.showChatSuffix = pref.getBoolean("showChatSuffix", GameSettings.controls.showChatSuffix);
        GameSettings.controls.deathVibration = pref.getFloat("deathVibro", GameSettings.controls.deathVibration);
        GameSettings.controls.killVibration = pref.getFloat("killVibro", GameSettings.controls.killVibration);

        // The default depends on the device rather than a GameSettings field: with no stored key
        // it is whatever AppHelper.isSamsung returns.
        GameSettings.controls.scaleTouch = pref.getBoolean("samsungControlFix", AppHelper.isSamsung());

        GameSettings.notificationSettings.enabled = pref.getBoolean("notifications.enabled", GameSettings.notificationSettings.enabled);
        GameSettings.notificationSettings.joinServer = pref.getBoolean("joinServer", GameSettings.notificationSettings.joinServer);
        GameSettings.notificationSettings.friendRequest = pref.getBoolean("friendRequest", GameSettings.notificationSettings.friendRequest);
        GameSettings.notificationSettings.friendAccepted = pref.getBoolean("friendAccepted", GameSettings.notificationSettings.friendAccepted);

        // Any exception while reading or resolving the stored region name leaves the region as
        // Region.EU rather than its previous value.
        try {
            GameSettings.serverRegion = Region.fromName(pref.getString("region", GameSettings.serverRegion.toString()));
        } catch (Exception e) {
            GameSettings.serverRegion = Region.EU;
        }

        GameSettings.theme.enabled = pref.getBoolean("customBg.enabled", GameSettings.theme.enabled);
        GameSettings.theme.backgroundUrl = pref.getString("customBg.file", GameSettings.theme.backgroundUrl);
        GameSettings.theme.repeatBackground = pref.getBoolean("customBg.repeat", GameSettings.theme.repeatBackground);
        GameSettings.theme.alpha = pref.getFloat("customBg.alpha", GameSettings.theme.alpha);

        GameSettings.pointer.enabled = pref.getBoolean("customDirPointer.enabled", GameSettings.pointer.enabled);
        GameSettings.pointer.link = pref.getString("customDirPointer.file", GameSettings.pointer.link);
        GameSettings.pointer.rotate = pref.getBoolean("customDirPointer.rotate", GameSettings.pointer.rotate);
        GameSettings.pointer.scale = pref.getFloat("customDirPointer.scale", GameSettings.pointer.scale);

        // A custom background or pointer stays enabled only when its file string is non-empty and
        // customTheme, read earlier, is on; for example enabled true with an empty customBg.file
        // is forced to false here.
        if (GameSettings.theme.backgroundUrl.isEmpty() || !GameSettings.customTheme)
            GameSettings.theme.enabled = false;
        if (GameSettings.pointer.link.isEmpty() || !GameSettings.customTheme)
            GameSettings.pointer.enabled = false;

        // Chosen after the checks above, so a disabled or emptied custom background always falls
        // back to the bundled image path.
        if (GameSettings.theme.enabled) {
            RenderSettings.background.path = GameSettings.theme.backgroundUrl;
        } else {
            RenderSettings.background.path = "snake/bg.png";
        }

        GameSettings.controls.directionLineWidth = pref.getFloat("dl_width", GameSettings.controls.directionLineWidth);
        GameSettings.controls.directionLineAlpha = pref.getFloat("dl_alpha", GameSettings.controls.directionLineAlpha);

        // The seasonal mode is recomputed from today's date on every load and is not persisted; it
        // depends on showHalloween having been read first.
        GameSettings.seasonalEvent = new HalloweenEvents().getActiveEvent(new Date(), true);

        // Copied after darkTheme and showMinimap are loaded so the renderer sees the same values
        // as GameSettings.
        RenderSettings.darkTheme = GameSettings.darkTheme;

        RenderSettings.showMinimap = GameSettings.showMinimap;
        RenderSettings.fruitFood = pref.getBoolean("fruitFood", RenderSettings.fruitFood);

        // Disabled animated skins
        HashSet<String> disabled = new HashSet<>(MonsterCatalog.emptyExtraNames);
        // The default for getStringSet is a copy taken before clearing; clearing first would make
        // a missing key yield an empty set and lose the built-in names. Copying the result in with
        // addAll also keeps the catalog set separate from the set SharedPreferences returns, which
        // Android says must not be modified.
        MonsterCatalog.emptyExtraNames.clear();
        MonsterCatalog.emptyExtraNames.addAll(pref.getStringSet("ANIM_SKINS_DISABLED", disabled));
        GameSettings.graphics.textureScale = pref.getFloat("animSkins.quality", GameSettings.graphics.textureScale);
        GameSettings.graphics.targetFps = pref.getInt("animSkins.fps", GameSettings.graphics.targetFps);
        GameSettings.graphics.animOnlyMy = pref.getBoolean("animSkins.animOnlyMy", GameSettings.graphics.animOnlyMy);

        // Runs last, after all plain keys are loaded.
        loadAnimSkinParams(pref);
    }

    /**
     * Parses the JSON under ANIM_SKINS_CUSTOM_PARAMS into a map of string-keyed maps of
     * AnimSkinParam and merges it into AnimSkin.paramCache. Gson returns null for the empty-string
     * default, so a first run adds nothing. putAll replaces the whole inner map for any outer key
     * already cached rather than merging single parameters. Malformed JSON is not caught here.
     */
    private static void loadAnimSkinParams(SharedPreferences pref) {
        String json = pref.getString("ANIM_SKINS_CUSTOM_PARAMS", "");
        Gson jsonMapper = new Gson();
        // The anonymous TypeToken subclass keeps the nested generic type at runtime, so Gson
        // builds AnimSkinParam objects instead of plain maps.
        HashMap<String, HashMap<String, AnimSkin.AnimSkinParam>> map = jsonMapper.fromJson(json, new TypeToken<HashMap<String, HashMap<String, AnimSkin.AnimSkinParam>>>() {
        }.getType());
        if (map != null) {
            AnimSkin.paramCache.putAll(map);
        }
    }

    /**
     * Removes parameters whose value equals their default from the live cache itself, then
     * serialises what remains and writes it synchronously with commit. An outer entry whose
     * parameters all matched their defaults stays as an empty inner map and is still written out.
     */
    public static void saveAnimSkinParams() {
        SharedPreferences.Editor editor = AppController.getPrefs().edit();
        // Keys are gathered first and removed after the inner loop, because removing from a
        // HashMap while iterating its entrySet throws ConcurrentModificationException. The list is
        // reused and cleared for each outer entry.
        ArrayList<String> toReset = new ArrayList<>();
        AnimSkin.AnimSkinParam param;
        for (Map.Entry<String, HashMap<String, AnimSkin.AnimSkinParam>> entry : AnimSkin.paramCache.entrySet()) {
            toReset.clear();
            for (Map.Entry<String, AnimSkin.AnimSkinParam> paramEntry : entry.getValue().entrySet()) {
                param = paramEntry.getValue();
                // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike
                // ==; for example value 1.0 with default 1.0 is dropped, while value 1.5 is kept.
                if (Float.compare(param.value, param.defaultValue) == 0) {
                    toReset.add(paramEntry.getKey());
                }
            }
            for (String key : toReset) {
                entry.getValue().remove(key);
            }
        }
        Gson mapper = new Gson();
        String json = mapper.toJson(AnimSkin.paramCache);
        editor.putString("ANIM_SKINS_CUSTOM_PARAMS", json);
        editor.commit();
    }

    /**
     * Checkbox states are written straight from the activity, and the GameSettings fields behind
     * those checkboxes are not updated here. Slider values are first stored into
     * GameSettings.controls and then written. Joystick, macro, theme, pointer, direction line and
     * graphics values are saved from GameSettings as they stand. All writes go through one
     * PrefsStore and are applied together at the end.
     */
    public static void saveSettings(SettingsActivity activity) {
        PrefsStore prefs = new PrefsStore(AppController.getPrefs(), "Settings");

        prefs.putBoolean("showNames", activity.cb_showNames.isChecked());
        prefs.putBoolean("showMyName", activity.cb_showMyName.isChecked());
        prefs.putBoolean("newFont", GameSettings.newFont);
        prefs.putBoolean("optimizeNames", activity.cb_optimizeNames.isChecked());
        prefs.putBoolean("showMass", activity.cb_showMass.isChecked());
        prefs.putBoolean("showGrid", activity.cb_showGrid.isChecked());
        prefs.putBoolean("showMiniMap", activity.cb_showMinimap.isChecked());
        prefs.putBoolean("halloweenStuff", activity.cb_halloweenStuff.isChecked());

        prefs.putBoolean("showLeaders", activity.cb_showLeaders.isChecked());
        prefs.putBoolean("showCellBorder", activity.cb_showCellBorder.isChecked());
        prefs.putBoolean("showSkins", activity.cb_showSkins.isChecked());
        prefs.putBoolean("animatedSkins", activity.cb_animatedSkins.isChecked());
        prefs.putBoolean("onlyFriendsSkins", activity.cb_onlyFriendsSkins.isChecked());

        prefs.putBoolean("showJoystick", activity.cb_showJoystick.isChecked());

        prefs.putBoolean("stopOnRelease", activity.cb_stopOnRelease.isChecked());
        prefs.putBoolean("darkTheme", activity.cb_darkTheme.isChecked());

        prefs.putBoolean("leftHandControl", activity.cb_left_hand_control.isChecked());
        prefs.putBoolean("swapButtons", activity.cb_swap_buttons.isChecked());

        prefs.putBoolean("vibration", activity.cb_vibration.isChecked());
        prefs.putBoolean("showDirectionPointer", activity.cb_showDirectionPointer.isChecked());
        prefs.putBoolean("floatingDirectionPointer", activity.cb_floatingDirectionPointer.isChecked());

        prefs.putBoolean("directionLines", activity.cb_directionLines.isChecked());

        prefs.putBoolean("showChat", activity.cb_showChat.isChecked());
        prefs.putBoolean("showMacros", activity.cb_macros.isChecked());
        prefs.putBoolean("customTheme", activity.cb_custom_theme.isChecked());

        prefs.putBoolean("joldType", GameSettings.joystick.oldType);
        prefs.putFloat("jsideMargin", GameSettings.joystick.sideMargin);
        prefs.putFloat("jbottomMargin", GameSettings.joystick.bottomMargin);
        prefs.putFloat("jsize", GameSettings.joystick.size);
        prefs.putFloat("macros_size", GameSettings.macros.sizeScale);
        prefs.putFloat("macros_margins", GameSettings.macros.marginScale);
        prefs.putBoolean("tripleSplit", GameSettings.macros.tripleSplit);

        // Each slider maps progress to a signed offset by subtracting 50 and dividing by 100, so
        // progress 50 gives 0 and progress 80 gives 0.3. Chat text size adds 50 instead, so
        // progress 50 gives 1.0 and progress 0 gives 0.5.
        GameSettings.controls.opacity = (activity.sb_opacity.getProgress() - 50) / 100f;
        GameSettings.controls.buttonsScale = (activity.sb_btns_scale.getProgress() - 50) / 100f;
        GameSettings.controls.chatTextSize = (activity.sb_chat_text_size.getProgress() + 50) / 100f;
        GameSettings.controls.cameraZoom = (activity.sb_camera_zoom.getProgress() - 50) / 100f;
        float sizeAnimSpeed = (activity.sb_size_anim_speed.getProgress() - 50) / 100f;
        // The zoom base is reset only when the speed actually changed, so saving without moving
        // that slider leaves Cell's zoom base as it is.
        if (sizeAnimSpeed != GameSettings.controls.sizeAnimationSpeed) {
            GameSettings.controls.sizeAnimationSpeed = sizeAnimSpeed;
            app.game.Cell.resetZoomBase();
        }

        prefs.putFloat("controlsOpacity", GameSettings.controls.opacity);
        prefs.putFloat("buttonsScale", GameSettings.controls.buttonsScale);
        prefs.putFloat("chatTextSize", GameSettings.controls.chatTextSize);
        prefs.putFloat("cameraZoom", GameSettings.controls.cameraZoom);
        prefs.putFloat("moveAnimationSpeed", GameSettings.controls.moveAnimationSpeed);
        prefs.putFloat("sizeAnimationSpeed", GameSettings.controls.sizeAnimationSpeed);

        prefs.putBoolean("eatAnim", activity.cb_eat_anim.isChecked());
        prefs.putBoolean("jellyPhysics", activity.cb_jelly_physics.isChecked());
        prefs.putFloat("deathVibro", GameSettings.controls.deathVibration);
        prefs.putFloat("killVibro", GameSettings.controls.killVibration);

        prefs.putBoolean("liveScore", activity.cb_liveScore.isChecked());
        prefs.putBoolean("showFps", activity.cb_showFps.isChecked());
        prefs.putBoolean("inGameZoom", activity.cb_inGameZoom.isChecked());
        prefs.putBoolean("showChatSuffix", activity.cb_showChatSuffix.isChecked());

        prefs.putBoolean("notifications.enabled", activity.cb_notifications.isChecked());
        prefs.putBoolean("joinServer", GameSettings.notificationSettings.joinServer);
        prefs.putBoolean("friendRequest", GameSettings.notificationSettings.friendRequest);
        prefs.putBoolean("friendAccepted", GameSettings.notificationSettings.friendAccepted);

        prefs.putBoolean("customBg.enabled", GameSettings.theme.enabled);
        prefs.putString("customBg.file", GameSettings.theme.backgroundUrl);
        prefs.putBoolean("customBg.repeat", GameSettings.theme.repeatBackground);
        prefs.putFloat("customBg.alpha", GameSettings.theme.alpha);

        prefs.putBoolean("customDirPointer.enabled", GameSettings.pointer.enabled);
        prefs.putString("customDirPointer.file", GameSettings.pointer.link);
        prefs.putBoolean("customDirPointer.rotate", GameSettings.pointer.rotate);
        prefs.putFloat("customDirPointer.scale", GameSettings.pointer.scale);

        prefs.putFloat("dl_width", GameSettings.controls.directionLineWidth);
        prefs.putFloat("dl_alpha", GameSettings.controls.directionLineAlpha);

        prefs.putBoolean("samsungControlFix", activity.cb_samsungControlFix.isChecked());
        prefs.putBoolean("fruitFood", activity.cb_fruit_food.isChecked());

        prefs.putFloat("animSkins.quality", GameSettings.graphics.textureScale);
        prefs.putInt("animSkins.fps", GameSettings.graphics.targetFps);
        prefs.putBoolean("animSkins.animOnlyMy", GameSettings.graphics.animOnlyMy);

        prefs.apply();

        // Runs after the batch is applied, so it follows every other step of the save.
        AppController.initLocale();
    }
}
