package k3;

import android.app.Activity;

/**
 * Stand-in for the Facebook SDK's ShareDialog under its obfuscated name: there is no Facebook app
 * or service here; it registers its callback with the callback manager (see h2.m_2).
 */
public class a_2 {
    public a_2(Activity activity) {
    }

    /** registerCallback */
    public void c(h2.m_2 callbackManager, h2.n_2<i3.a_2> callback) {
        callbackManager.register(callback);
    }
}
