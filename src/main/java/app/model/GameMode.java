/*
 * Enumerates game modes with a server id, a raw name and an optional team size, converting between
 * ids, typed names and display or API names. Several constants share ids: UNOFFICIAL and MINION
 * use 98, DUAL and PARTY 10, MACRO and CREATE_PARTY 11. fromId therefore returns the one declared
 * first. isFirstTime and showFirstTimeDialog share a per-mode SharedPreferences flag, and after
 * the dialog call isFirstTime returns false for that mode. updateFlags reconciles joystick-related
 * GameSettings flags.
 */
package app.model;

import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.TextView;

import com.renmenex.sneak.Activities.MenuActivity;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

import java.util.Locale;

import app.catalog.GameSettings;
import app.dialog.AppDialog;

public enum GameMode {
    FFA(1, "FFA"),
    REVIVE(2, "REVIVE"),
    FRIENDS(3, "FRIENDS"),
    TEAMS(4, "TEAMS"),
    CRAZY(5, "CRAZY"),
    SELF_FEED(6, "SELFFEED"),
    /**
     * TS2v2 is the only constant given a team size; every other mode keeps the default 0.
     */
    TS2v2(7, "TS2v2", 4),
    ULTRA(8, "ULTRA"),
    BATTLE_ROYALE(9, "BATTLE_ROYALE"),
    DUAL(10, "DUAL"),
    MACRO(11, "MACRO"),
    HEXA(92, "HEXA"),
    PRIVATE(97, "PRIVATE"),
    UNOFFICIAL(98, "UNOFFICIAL"),
    ALL(101, "ALL/UNOFFICIAL"),

    MINION (98, "MINION"),
    PARTY   (10, "PARTY"),
    CREATE_PARTY (11, "CREATE_PARTY"),
    UNKNOWN   (15, "UNKNOWN"),
    CUR_WEEK_EXP(21, "CurWeekExp"),
    PREV_WEEK_EXP(22, "PrevWeekExp");

    private int id;
    private String rawName;
    private int teamSize;
    /**
     * getMenuNames takes the first MENU_COUNT constants in declaration order, so with 4 it yields
     * FFA, REVIVE, FRIENDS and TEAMS. Reordering the constants changes the menu.
     */
    public static int MENU_COUNT = 4;

    GameMode(int id, String rawName) {
        this.id = id;
        this.rawName = rawName;
    }

    GameMode(int id, String rawName, int teamSize) {
        this(id, rawName);
        this.teamSize = teamSize;
    }

    public static GameMode fromId(int id) {
        for (GameMode mode : values()) {
            if (mode.getId() == id) {
                return mode;
            }
        }
        return UNKNOWN;
    }

    public static GameMode parse(String name) {
        // A null name counts as FFA rather than UNKNOWN.
        if (name == null)
            return FFA;
        else
            name = name.toLowerCase(Locale.ROOT).trim();

        GameMode out;
        switch (name) {
            case "ffa":
            case "free for all":
                out = FFA;
                break;
            case "private":
            case "custom":
            case "private/custom":
                out = PRIVATE;
                break;
            case "dual":
                out = DUAL;
                break;
            case "macro":
                out = MACRO;
                break;
            case "ultra":
                out = ULTRA;
                break;
            case "teams":
                out = TEAMS;
                break;
            case "crazy":
                out = CRAZY;
                break;
            case "self_feed":
            case "selffeed":
                out = SELF_FEED;
                break;
            case "revive":
                out = REVIVE;
                break;
            case "ts2v2":
                out = TS2v2;
                break;
            case "friends":
                out = FRIENDS;
                break;
            case "battleroyale":
            case "battle_royale":
            case "battle_royal":
            case "battleroyal":
                out = BATTLE_ROYALE;
                break;
            // Any name not listed becomes UNKNOWN, including names of existing modes such as
            // "hexa" and spaced forms such as "battle royale".
            default:
            case "unknown":
                out = UNKNOWN;
                break;
        }
        return out;
    }

    public static String[] getMenuNames() {
        String[] result = new String[MENU_COUNT];
        for (int i = 0; i < MENU_COUNT; i++) {
            // Uses toString, the constant name, not rawName, so SELF_FEED would appear as
            // "SELF_FEED" rather than "SELFFEED".
            result[i] = GameMode.values()[i].toString();
        }
        return result;
    }

    public void updateFlags() {
        switch (this) {

        }

        if (GameSettings.directionLines)
            GameSettings.JoystickSettings.enabled = true;

        // This check runs before showJoystick can clear floatingDirectionPointer, so a pointer
        // switched off in this call still leaves the joystick enabled.
        if (GameSettings.floatingDirectionPointer)
            GameSettings.JoystickSettings.enabled = true;

        if (!GameSettings.showJoystick) {
            GameSettings.floatingDirectionPointer = false;
        }
    }

    public int getId() {
        return id;
    }

    public String getDisplayName() {
        String out = rawName;
        switch (this) {
            case CUR_WEEK_EXP:
                // Only the two weekly experience modes use localized strings; every other mode
                // shows rawName.
                out = AppController.getAppContext().getString(R.string.cur_week_exp);
                break;
            case PREV_WEEK_EXP:
                out = AppController.getAppContext().getString(R.string.prev_week_exp);
                break;
        }

        return out;
    }

    public String getName() {
        return rawName;
    }

    public boolean isFirstTime() {
        SharedPreferences preferences = AppController.getPrefs();
        // The key is the constant name plus "_first_time", defaulting to true for modes never
        // recorded. FFA is always reported as not first time, whatever is stored.
        boolean out = preferences.getBoolean(this.toString() + "_first_time", true);
        if (this == FFA) out = false;
        return out;
    }

    public void showFirstTimeDialog(MenuActivity menuActivity) {
        SharedPreferences.Editor editor = AppController.getPrefs().edit();
        // The flag is cleared before the switch, so modes without a description are also marked
        // seen. apply writes the change asynchronously.
        editor.putBoolean(this.toString() + "_first_time", false);
        editor.apply();
        String message = null;

        // Only REVIVE and FRIENDS have a description; for every other mode no dialog is shown.
        switch (this) {
            case REVIVE:
                message = menuActivity.getString(R.string.gm_revive_desc);
                break;
            case FRIENDS:
                message = menuActivity.getString(R.string.gm_friends_desc);
                break;
            case MINION:
            case ALL:
            default:
                break;
        }

        if (message != null) {
            TextView tv = new TextView(menuActivity);
            tv.setText(message);
            tv.setGravity(Gravity.CENTER);
            AppDialog dialog = new AppDialog(menuActivity);
            dialog.setCancelable(false);
            dialog.setTitleText(this.toString());
            dialog.setCustomView(tv);
            dialog.show();
        }
    }

    /**
     * Only PRIVATE differs from rawName, sending "PRIVATE/CUSTOM", which parse maps back to
     * PRIVATE after lowercasing.
     */
    public String getApiName() {
        String out = rawName;
        switch (this) {
            case PRIVATE:
                out = "PRIVATE/CUSTOM";
                break;
            case MINION:
            case ALL:
            default:
                break;
        }
        return out;
    }
}
