package auth;

/**
 * Stand-in for Facebook's LoginManager: there is no Facebook sign-in service here. It holds the
 * signed-in Facebook account's access token, which only a test can set (signInForTest; the app
 * never calls it); login.FacebookLogin and login.FacebookSession answer with it.
 */
public class AuthManager {
    private static final AuthManager instance = new AuthManager();

    private String accessToken;

    public static AuthManager getInstance() {
        return instance;
    }

    public synchronized void logOut() {
        accessToken = null;
    }

    public synchronized String getAccessToken() {
        return accessToken;
    }

    /**
     * For tests only: a Facebook account with this access token is signed in.
     */
    public static void signInForTest(String token) {
        synchronized (instance) {
            instance.accessToken = token;
        }
    }
}
