package login;

/**
 * Stand-in for a signed-in Google account (see GoogleSession).
 */
public class GoogleAccount {
    private final String idToken;

    GoogleAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
