package app.model;

public enum CellType {
    UNKNOWN(-1, ""),
    PLAYER_CELL(0, ""),
    FOOD(1, ""),
    MOTHER_CELL(2, ""),
    /**
     * MOTHER_CELL and VIRUS share id 2, and fromId returns the first match, so it never yields
     * VIRUS.
     */
    VIRUS(2, ""),
    EJECT(3, ""),
    SPEED_BOOSTER(10, "_speed_booster"),
    MERGE_BOOSTER(11, "_merge_booster"),
    VIRUS_BOOSTER(12, "_virus_booster"),
    SIZE_BOOSTER(13, "_size_booster"),
    COIN_CELL(20, "_coin_cell");

    public final int typeId;
    public final String suffix;

    CellType(int typeId, String suffix) {
        this.typeId = typeId;
        this.suffix = suffix;
    }

    public static CellType fromId(int pkt) {
        for (CellType type : values()) {
            if (type.typeId == pkt)
                return type;
        }
        return UNKNOWN;
    }
}
