package eg;

import org.java_websocket.drafts.Draft_6455;

/**
 * Stands for Java-WebSocket's Draft_6455 (RFC 6455) under its obfuscated name.
 */
public class b_2 extends a_2 {
    public b_2() {
        super(new Draft_6455());
    }
}
