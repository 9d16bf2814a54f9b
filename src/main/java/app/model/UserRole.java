/*
 * Maps numeric staff-role codes to roles, each carrying a tag appended to names and a label.
 * fromValue falls back to USER for unknown codes.
 */
package app.model;

public enum UserRole {
    USER(0),
    YT(1, " [YT]"),
    MODER(2, " [MD]"),
    ADMIN(4);

    /**
     * A shared tag for VIP players, kept separate from each role's own suffix.
     */
    public static String vipSuffix = " [VIP]";

    int value;
    String suffix;

    UserRole(int value) {
        this.value = value;
        this.suffix = "";
    }

    UserRole(int value, String suffix) {
        this(value);
        this.suffix = suffix;
    }

    public static UserRole fromValue(int value) {
        for (UserRole role : UserRole.values()) {
            if (role.getValue() == value) {
                return role;
            }
        }
        return USER;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only YT and MODER have labels. USER and ADMIN get an empty string here, just as they get an
     * empty suffix.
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
