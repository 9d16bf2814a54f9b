/*
 * Enumerates boosters, each pairing a numeric id with a category and a description string
 * resource. Both static lookups scan values() in declaration order. When no id matches, they fall
 * back to UNKNOWN or category UNK, so an unexpected id from outside never throws.
 */
package app.model;

import com.renmenex.sneak.R;

public enum Booster {
    /**
     * UNKNOWN carries 0 in place of a string resource, so getDescriptionRes on it returns 0.
     */
    UNKNOWN(0, BoosterCategory.UNK, 0),
    MASS_X1_5(100, BoosterCategory.MASS, R.string.mass_booster_x1_5_desc),
    MASS_X2(101, BoosterCategory.MASS, R.string.mass_booster_x2_desc),
    EXP_X1_5(105, BoosterCategory.EXP, R.string.exp_booster_x1_5_desc),
    EXP_X2(106, BoosterCategory.EXP, R.string.exp_booster_x2_desc),
    FREECOINS(110, BoosterCategory.UNK, R.string.free_coins_desc);

    private final int id;
    private final BoosterCategory category;
    private final int descriptionRes;

    Booster(int id, BoosterCategory category, int descriptionRes) {
        this.id = id;
        this.category = category;
        this.descriptionRes = descriptionRes;
    }

    /**
     * Returns the category of the first booster whose id matches. For example, 105 gives EXP,
     * while 110 and any unlisted id such as 999 give UNK.
     */
    public static BoosterCategory getCategoryById(int id) {
        for (Booster item : values()) {
            if (item.getId() == id)
                return item.category;
        }
        return BoosterCategory.UNK;
    }

    public static Booster fromId(int id) {
        for (Booster item : values()) {
            if (item.getId() == id)
                return item;
        }
        return UNKNOWN;
    }

    public int getId() {
        return id;
    }

    public int getDescriptionRes() {
        return descriptionRes;
    }

    public enum BoosterCategory {
        UNK,
        MASS,
        EXP
    }
}
