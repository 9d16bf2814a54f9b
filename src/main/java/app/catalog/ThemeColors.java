/*
 * Keeps two tables of 111 colour slots, built-in defaults and user overrides, behind a lazily
 * created singleton. The constructor fills the default slots it knows, copies each into the
 * override table, then replaces overrides from saved preferences. getColor picks the table from
 * GameSettings.customTheme and remaps slots for the dark theme. saveCustomColors writes back only
 * overrides that differ from their default.
 */
package app.catalog;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renmenex.sneak.AppController;

import com.badlogic.gdx.graphics.Color;

public class ThemeColors  {

    private static ThemeColors instance = null;

    public static final Color TRANSPARENT = new Color(0f, 0f, 0f, 0f);

    /**
     * Sized so the dark-theme slots 101 and 102 fit; slots never assigned stay null in both
     * tables.
     */
    private final int colorCount = 111;

    private Color[] customColors;
    private Color[] defaultColors;

    private ThemeColors() {
        customColors = new Color[colorCount];
        defaultColors = new Color[colorCount];

        defaultColors[1] = new Color(0.9490196f, 0.9843137f, 1.0f, 1.0f);
        defaultColors[2] = new Color(0.8509804f, 0.8862745f, 0.8980392f, 1.0f);

        defaultColors[101] = new Color(0.06666667f, 0.06666667f, 0.06666667f, 1.0f);
        defaultColors[102] = new Color(1.0f, 1.0f, 1.0f, 0.11764706f);

        defaultColors[3] = TRANSPARENT;
        defaultColors[4] = TRANSPARENT;
        // Built from a packed int, then forced fully opaque.
        Color backgroundColor = new Color(-10263602);
        backgroundColor.a = 1.0f;
        defaultColors[5] = new Color(backgroundColor);
        defaultColors[6] = TRANSPARENT;
        defaultColors[7] = new Color(0.53333336f, 0.9882353f, 0.39607844f, 1.0f);
        defaultColors[8] = new Color(1f, 0.27f,0.27f, 1.0f);


        // Each override starts as a copy, not a shared object, so editing one cannot change its
        // default; the shared TRANSPARENT slots are copied too.
        for (int i = 0; i < colorCount; i++)
            if (defaultColors[i] != null)
                customColors[i] = new Color(defaultColors[i]);

        loadCustomColors();
    }

    // In the dark theme, indices 1 and 2 use the colours stored 100 slots higher
    private static int adjustIndex(int index) {
        if (GameSettings.darkTheme && (index == 1 || index == 2)) {
            index += 100;
        }
        return index;
    }

    /**
     * Custom colours are used only while the custom-theme flag (customTheme) is set; otherwise the
     * defaults.
     */
    public static Color getColor(int index) {
        if (GameSettings.customTheme)
            return ThemeColors.getInstance().customColors[adjustIndex(index)];
        return ThemeColors.getInstance().defaultColors[adjustIndex(index)];
    }

    public static Color getDefaultColor(int index) { return ThemeColors.getInstance().defaultColors[adjustIndex(index)]; }

    public static ThemeColors getInstance() {
        if (instance == null) {
            synchronized (ThemeColors.class) {
                if (instance == null) instance = new ThemeColors();
            }
        }
        return instance;
    }

    public static boolean isCustomized(int index) {
        index = adjustIndex(index);
        return !getInstance().defaultColors[index].equals(getInstance().customColors[index]);
    }

    private void loadCustomColors() {
        PrefsStore prefs = new PrefsStore(AppController.getPrefs(), "CustomColors");

        for (int i = 0; i < colorCount; i++) {
            int color = prefs.getInt("customColor_" + i, 0);
            // A stored 0 is taken as no override, so such a slot keeps its default copy.
            if (color != 0)
                customColors[i] = new Color(color);
        }
    }

    @SuppressLint("ApplySharedPref")
    public void saveCustomColors() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AppController.getAppContext()).edit();

        // Clearing every key first means a slot set back to its default loses its saved value:
        // slot 7 returned to its default colour is removed and not rewritten. commit writes
        // synchronously.
        for (int i = 0; i < colorCount; i++)
            editor.remove("customColor_" + i);

        for (int i = 0; i < colorCount; i++)
            if (customColors[i] != null && !customColors[i].equals(defaultColors[i]))
                editor.putInt("customColor_" + i, Color.rgba8888(customColors[i]));

        editor.commit();
    }
}
