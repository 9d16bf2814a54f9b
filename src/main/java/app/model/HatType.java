package app.model;

/**
 * assetSuffix is appended to the base asset name. NO_HAT adds nothing.
 */
public enum HatType {
    NO_HAT(0, ""),

    HAT_PIRATE(1, "_hat_pirate"),
    HAT_CROWN_G(2, "_hat_crown_gold"),
    HAT_CROWN_S(3, "_hat_crown_silver"),
    HAT_CROWN_BLOOD(4, "_hat_crown_gold_blood");

    public int hatId;
    public String assetSuffix;
    /** hatId and assetSuffix under the names the snake game's files use. */
    public int id;
    public String skinName;

    HatType(int id, String suffix) {
        hatId = id;
        assetSuffix = suffix;
        this.id = id;
        skinName = suffix;
    }
}
