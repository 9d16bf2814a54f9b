package app.catalog;

import android.content.SharedPreferences;

/**
 * Reads from one SharedPreferences and collects writes in a single editor until apply. Keys are
 * used as given; the name only labels the group of values.
 */
public class PrefsStore {
    private final SharedPreferences prefs;
    private final String name;
    private SharedPreferences.Editor editor;

    public PrefsStore(SharedPreferences prefs, String name) {
        this.prefs = prefs;
        this.name = name;
    }

    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        edit().putBoolean(key, value);
    }

    public void putFloat(String key, float value) {
        edit().putFloat(key, value);
    }

    public void putInt(String key, int value) {
        edit().putInt(key, value);
    }

    public void putString(String key, String value) {
        edit().putString(key, value);
    }

    public void apply() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }
}
