package login;

/**
 * Stand-in for a restored Facebook sign-in (see FacebookSession): the account's token.
 */
public class FacebookLoginResult {
    private final String accessToken;

    FacebookLoginResult(String accessToken) {
        this.accessToken = accessToken;
    }
}
