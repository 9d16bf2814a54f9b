package app.game;

/**
 * Opcodes of the cell game's cursor and action packets (InputSendThread).
 */
public class PacketOpcode {
    /** The 13-byte cursor packet; the snake client sends its aim under the same opcode. */
    public static final byte MOUSE = 16;
    /** The 5-byte cursor packet of servers with 101 flag 32; its length tells it from MOUSE. */
    public static final byte MOUSE_SHORT = 16;
    /** Spectate request, sent after three splits for command -2. */
    public static final byte ACTION = 1;
}
