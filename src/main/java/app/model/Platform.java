/*
 * Maps numeric client-platform codes to constants. fromValue returns UNKNOWN (0) when no constant
 * has the given code.
 */
package app.model;

public enum Platform {
    UNKNOWN(0),
    ANDROID(1),
    IOS(2),
    WEB(3);

    private int value;

    Platform(int value) {
        this.value = value;
    }

    public static Platform fromValue(int param) {

        for (Platform p : Platform.values()) {
            if (p.getValue() == param) return p;
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}
