/*
 * Maps numeric cell type ids to enum constants, each carrying a suffix string. fromId returns the
 * first constant in declaration order whose typeId matches, and UNKNOWN when none does. Order
 * therefore matters wherever two constants share an id.
 */
package app.model;

public enum CellType {
    UNKNOWN(-1, ""),
    PLAYER_CELL(0, ""),
    FOOD(1, ""),
    MOTHER_CELL(2, ""),
    VIRUS(2, ""),
    EJECT(3, ""),
    SPEED_BOOSTER(10, "_speed_booster"),
    MERGE_BOOSTER(11, "_merge_booster"),
    VIRUS_BOOSTER(12, "_virus_booster"),
    SIZE_BOOSTER(13, "_size_booster"),
    COIN_CELL(20, "_coin_cell"),
    /** Types of the snake game. */
    FEED(4, ""),
    MAGNET_BOOSTER(14, "_magnet_booster"),
    MASS_BOOSTER(15, "_mass_booster"),
    CONTROL_BOOSTER(16, "_control_booster"),
    VISION_BOOSTER(17, "_vision_booster"),
    GHOST_BOOSTER(18, "_ghost_booster"),
    EXP_CELL(21, "_exp_cell"),
    KILLS(22, "_kills");

    public final int typeId;
    public final String suffix;
    /** typeId and suffix under the names the snake game's files use; the HUD icon is the skin. */
    public final int id;
    public final String skinName;
    public final String iconName;

    CellType(int typeId, String suffix) {
        this.typeId = typeId;
        this.suffix = suffix;
        this.id = typeId;
        this.skinName = suffix;
        this.iconName = suffix;
    }

    /**
     * MOTHER_CELL and VIRUS both use typeId 2, so fromId(2) always returns MOTHER_CELL. An id such
     * as 5 gives UNKNOWN.
     */
    public static CellType fromId(int pkt) {
        for (CellType type : values()) {
            if (type.typeId == pkt)
                return type;
        }
        return UNKNOWN;
    }
}
