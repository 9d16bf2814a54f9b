package login;

/**
 * Stand-in for a Google sign-in result (see GoogleLogin): the account's id token.
 */
public class GoogleResult {
    private final String token;

    GoogleResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
