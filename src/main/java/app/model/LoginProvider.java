package app.model;

public enum LoginProvider {
    NO_LOGIN(0),
    FB(1),
    GP(2),

    ;

    private int value;

    LoginProvider(int config_type) {
        this.value = config_type;
    }

    /**
     * Any code that is not listed maps to NO_LOGIN.
     */
    public static LoginProvider fromValue(int param) {
        for (LoginProvider p : LoginProvider.values()) {
            if (p.getValue() == param) {
                return p;
            }
        }
        return NO_LOGIN;
    }

    public int getValue() {
        return value;
    }
}
