package app.catalog;

import collection.IntKeyedMap;

import java.util.HashSet;

import app.model.CatalogItem;

public final class ItemRegistry {

    // Reading the field makes sure MonsterCatalog is initialized.
    static {
        HashSet<String> freeNames = MonsterCatalog.blobNames;
    }

    public static void register(IntKeyedMap<CatalogItem> map, CatalogItem entry) {
        map.put(entry.id, entry);
    }
}
