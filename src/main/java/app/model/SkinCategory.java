/*
 * Classifies skins by numeric category code, by whether they are free, and by the asset path
 * pattern used to load their images.
 */
package app.model;

public enum SkinCategory {
    SYSTEM(-1, false),

    FREE(0, true),
    PREMIUM(1, false),
    LVL(3, false),

    YOUTUBE(2, true),
    ANIMATED(4, false);

    int value;
    boolean free;

    SkinCategory(int value, boolean isFree) {
        this.value = value;

        this.free = isFree;
    }

    public static boolean hasValue(int value) {
        for (SkinCategory item : SkinCategory.values()) {
            if (item.getValue() == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unknown codes fall back to FREE. hasValue lets callers tell a real FREE code apart from this
     * fallback.
     */
    public static SkinCategory fromValue(int value) {
        for (SkinCategory skinCategory : SkinCategory.values()) {
            if (skinCategory.getValue() == value) {
                return skinCategory;
            }
        }
        return FREE;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns a String.format pattern that takes the skin name, such as "skins/free/%s.png".
     * PREMIUM and LVL share one folder, and YOUTUBE and ANIMATED get an empty string.
     */
    public String getPathFormat() {
        String result = "";

        switch (this) {
            case SYSTEM:
                result = "skins/system/%s.png";
                break;

            case FREE:
                result = "skins/free/%s.png";
                break;

            case PREMIUM:
            case LVL:
                result = "skins/prem_skins/%s.png";
                break;
        }
        return result;
    }

    public boolean isFree() {
        return free;
    }
}
