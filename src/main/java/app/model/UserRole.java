package app.model;

/**
 * ADMIN is 4 and has no suffix. Codes that are not listed map to USER.
 */
public enum UserRole {
    USER(0),
    YT(1, " [YT]"),
    MODER(2, " [MD]"),
    ADMIN(4);

    public static String vipSuffix = " [VIP]";

    int value;
    String suffix;

    UserRole(int config_type) {
        this.value = config_type;
        this.suffix = "";
    }

    UserRole(int config_type, String suffix) {
        this(config_type);
        this.suffix = suffix;
    }

    public static UserRole fromValue(int param) {
        for (UserRole p : UserRole.values()) {
            if (p.getValue() == param) {
                return p;
            }
        }
        return USER;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only YT and MODER have labels. Other roles give an empty string.
     */
    public String getLabel() {
        switch (this) {
            case YT:
                return "YouTuber";
            case MODER:
                return "Moderator";
        }

        return "";
    }

    public String getSuffix() {
        return suffix;
    }
}
