package app.game;

/**
 * Tells the skins of special cells from player skins: system skins (skins/system, such as
 * "_virus") are named with a leading underscore, as the special cell types' suffix skins are.
 */
public class SkinRules {

    public static boolean isCustom(String skinName) {
        return skinName.startsWith("_");
    }
}
