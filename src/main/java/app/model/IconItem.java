/*
 * Describes a catalog entry with a name, key, title, display order and bitmap icon. getById looks
 * entries up in MonsterCatalog.entriesById, and compareTo sorts entries alphabetically by name.
 */
package app.model;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.catalog.MonsterCatalog;
import app.list.Named;

public class IconItem implements Comparable<IconItem>, Named {
    public String name;
    public String key, title;
    public int order;
    public Bitmap icon;

    public static IconItem getById(int entryId) {
        return MonsterCatalog.entriesById.get(entryId);
    }

    @Override
    public int compareTo(@NonNull IconItem another) {
        // Ordering uses the name alone and is case-sensitive, and a null name on either side
        // throws.
        return this.name.compareTo(another.name);
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }
}
