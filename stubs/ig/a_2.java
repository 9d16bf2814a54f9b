package ig;

import org.java_websocket.handshake.ClientHandshake;

/**
 * Stands for Java-WebSocket's ClientHandshake under its obfuscated name; wraps it.
 */
public class a_2 {
    public final ClientHandshake handshake;

    public a_2(ClientHandshake handshake) {
        this.handshake = handshake;
    }
}
