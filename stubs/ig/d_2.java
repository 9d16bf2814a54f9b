package ig;

import org.java_websocket.handshake.ClientHandshakeBuilder;

/**
 * Stands for Java-WebSocket's HandshakeImpl1Client (the client's opening request, still open to
 * more headers) under its obfuscated name; wraps it.
 */
public class d_2 extends a_2 implements g_2 {
    private final ClientHandshakeBuilder builder;

    public d_2(ClientHandshakeBuilder builder) {
        super(builder);
        this.builder = builder;
    }

    @Override
    public void d(String name, String value) {
        builder.put(name, value);
    }
}
