package ig;

/**
 * Stands for Java-WebSocket's HandshakeBuilder under its obfuscated name.
 */
public interface g_2 {
    /** put: sets a handshake header */
    void d(String name, String value);
}
