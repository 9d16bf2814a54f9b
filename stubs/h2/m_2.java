package h2;

/**
 * Stand-in for the Facebook SDK's CallbackManager under its obfuscated name: keeps the share
 * callback registered by k3.a_2. No share screen is opened here, so it is never called.
 */
public class m_2 {
    n_2<i3.a_2> shareCallback;

    private m_2() {
    }

    /** CallbackManager.Factory */
    public static class a_2 {
        /** create */
        public static m_2 a() {
            return new m_2();
        }
    }

    public void register(n_2<i3.a_2> callback) {
        shareCallback = callback;
    }
}
