package cg;

import org.java_websocket.WebSocket;

/**
 * Stands for Java-WebSocket's WebSocket (one connection) under its obfuscated name; wraps it.
 */
public class b_2 {
    public final WebSocket socket;

    public b_2(WebSocket socket) {
        this.socket = socket;
    }

    public boolean isOpen() {
        return socket.isOpen();
    }

    /** isClosed */
    public boolean k() {
        return socket.isClosed();
    }
}
