package app.game;

import dg.c_2;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * The game clients' socket base on top of c_2: sendLine(String) sends a chat line through
 * sendChatLine, and handleText, handlePacket and getState are T, U and L under the names the replay
 * player and the challenge reply use. The constructor passes every argument through unchanged.
 */
public abstract class GameSocket extends c_2 {
    public GameSocket(URI serverUri, eg.a_2 draft, Map<String, String> httpHeaders, int connectTimeout) {
        super(serverUri, draft, httpHeaders, connectTimeout);
    }

    public void sendLine(String text) {
        sendChatLine(text);
    }

    public abstract void sendChatLine(String text);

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
