package login;

/**
 * Stand-in for a Facebook sign-in result (see FacebookLogin): the signed-in account's token.
 */
public class FacebookResult {
    private final String accessToken;

    FacebookResult(String accessToken) {
        this.accessToken = accessToken;
    }
}
