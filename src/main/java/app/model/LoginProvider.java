/*
 * Maps stored login-provider codes to constants. fromValue returns NO_LOGIN for unknown codes, so
 * an unrecognised code reads as not logged in.
 */
package app.model;

public enum LoginProvider {
    NO_LOGIN(0),
    FB(1),
    GP(2),

    ;

    private int value;

    LoginProvider(int value) {
        this.value = value;
    }

    public static LoginProvider fromValue(int value) {
        for (LoginProvider provider : LoginProvider.values()) {
            if (provider.getValue() == value) {
                return provider;
            }
        }
        return NO_LOGIN;
    }

    public int getValue() {
        return value;
    }
}
