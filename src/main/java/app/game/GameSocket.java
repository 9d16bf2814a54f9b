package app.game;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.enums.ReadyState;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * The game clients' socket base on top of Java-WebSocket's WebSocketClient: sendLine(String) sends a
 * chat line through sendChatLine, and handleText, handlePacket and getState are onMessage(String),
 * onMessage(ByteBuffer) and getReadyState under the names the replay player and the challenge
 * reply use. The constructor passes every argument through unchanged.
 */
public abstract class GameSocket extends WebSocketClient {
    public GameSocket(URI serverUri, Draft draft, Map<String, String> httpHeaders, int connectTimeout) {
        super(serverUri, draft, httpHeaders, connectTimeout);
    }

    public void sendLine(String text) {
        sendChatLine(text);
    }

    public abstract void sendChatLine(String text);

    public void handleText(String text) {
        onMessage(text);
    }

    public void handlePacket(ByteBuffer packet) {
        onMessage(packet);
    }

    public ReadyState getState() {
        return getReadyState();
    }
}
