package eg;

import org.java_websocket.drafts.Draft;

/**
 * Stands for Java-WebSocket's Draft under its obfuscated name: holds the library draft that
 * dg.c_2 hands to WebSocketClient.
 */
public class a_2 {
    public final Draft draft;

    protected a_2(Draft draft) {
        this.draft = draft;
    }
}
