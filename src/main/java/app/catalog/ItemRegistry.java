package app.catalog;

import collection.IntKeyedMap;

import java.util.HashSet;

import app.model.Booster2;

public final class ItemRegistry {

    // Reading the field makes sure LevelMessages is initialized.
    static {
        HashSet<String> freeNames = LevelMessages.blobNames;
    }

    public static void register(IntKeyedMap<Booster2> map, Booster2 entry) {
        map.put(entry.id, entry);
    }
}
