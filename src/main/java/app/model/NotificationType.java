/*
 * Maps numeric notification codes to constants. fromValue scans them in order and returns UNKNOWN
 * (0) for any unmatched code.
 */
package app.model;

public enum NotificationType {
    UNKNOWN(0),
    JOIN_SERVER(1),
    FRIEND_REQUEST(2),
    FRIEND_ACCEPTED(3),
    SMART_PUSH(4)
            ;

    int value;

    NotificationType(int value) {
        this.value = value;
    }

    public static NotificationType fromValue(int value) {
        for (NotificationType gm : NotificationType.values()) {
            if (gm.value == value) {
                return gm;
            }
        }
        return UNKNOWN;

    }
}
