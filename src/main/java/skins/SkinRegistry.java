package skins;

import java.util.HashMap;

/**
 * Skin definitions by skin name; "def" is the one used for every skin without its own.
 */
public class SkinRegistry {
    /**
     * Starts with only "def". Any other entry must be put in before it is looked up.
     */
    public static final HashMap<String, SkinDef> skins = new HashMap<>();

    static {
        skins.put("def", new SkinDef(false));
    }
}
