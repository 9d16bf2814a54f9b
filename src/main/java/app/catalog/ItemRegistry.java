package app.catalog;

import com.badlogic.gdx.utils.IntMap;

import java.util.HashSet;

import app.model.CatalogItem;

public final class ItemRegistry {

    // Reading the field makes sure MonsterCatalog is initialized.
    static {
        HashSet<String> freeNames = MonsterCatalog.blobNames;
    }

    public static void register(IntMap<CatalogItem> map, CatalogItem entry) {
        map.put(entry.id, entry);
    }
}
