package app.catalog;

import com.badlogic.gdx.utils.IntMap;

import java.util.HashSet;

import app.model.Booster2;

public final class ItemRegistry {

    // Reading the field makes sure LevelMessages is initialized.
    static {
        HashSet<String> freeNames = LevelMessages.blobNames;
    }

    public static void register(IntMap<Booster2> map, Booster2 entry) {
        map.put(entry.id, entry);
    }
}
