package ig;

import org.java_websocket.handshake.ServerHandshake;

/**
 * Stands for Java-WebSocket's ServerHandshake under its obfuscated name; wraps it.
 */
public class h_2 {
    private final ServerHandshake handshake;

    public h_2(ServerHandshake handshake) {
        this.handshake = handshake;
    }

    /** getHttpStatus */
    public short a() {
        return handshake.getHttpStatus();
    }
}
