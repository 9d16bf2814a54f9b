package fg;

/**
 * Stands for Java-WebSocket's ReadyState under its obfuscated name; same constants.
 */
public enum d_2 {
    NOT_YET_CONNECTED, OPEN, CLOSING, CLOSED
}
