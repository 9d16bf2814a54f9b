package app.game;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.enums.ReadyState;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * The game clients' socket base on top of Java-WebSocket's WebSocketClient: load(String) sends a
 * chat line through Z, and handleText, handlePacket and getState are onMessage(String),
 * onMessage(ByteBuffer) and getReadyState under the names the replay player and the challenge
 * reply use. The constructor passes every argument through unchanged.
 */
public abstract class UriSkinSource extends WebSocketClient {
    public UriSkinSource(URI serverUri, Draft draft, Map<String, String> httpHeaders, int connectTimeout) {
        super(serverUri, draft, httpHeaders, connectTimeout);
    }

    public void load(String text) {
        Z(text);
    }

    public abstract void Z(String text);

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
