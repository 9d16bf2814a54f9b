package app.game;

import dg.c_2;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * The game clients' socket base on top of c_2: load(String) sends a chat line through Z, and
 * handleText, handlePacket and getState are T, U and L under the names the replay player and the
 * challenge reply use. The constructor passes every argument through unchanged.
 */
public abstract class UriSkinSource extends c_2 {
    public UriSkinSource(URI serverUri, eg.a_2 draft, Map<String, String> httpHeaders, int connectTimeout) {
        super(serverUri, draft, httpHeaders, connectTimeout);
    }

    public void load(String text) {
        Z(text);
    }

    public abstract void Z(String text);

    public void handleText(String text) {
        T(text);
    }

    public void handlePacket(ByteBuffer packet) {
        U(packet);
    }

    public fg.d_2 getState() {
        return L();
    }
}
