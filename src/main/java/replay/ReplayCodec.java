package replay;

import app.game.Cell;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.IntSet;

/**
 * Strings and cells as replay files store them (in the buffer's order, big-endian in the header
 * and the snapshot). A string is a u16 char count and the chars, -1 for null. A cell takes at most
 * 80 bytes: u16 id, u16 owner, i16 x, i16 y, u16 size, i32 RGBA colour (0 = none), i8 type, u8
 * bits (1 owned, 2 highlighted, 4 visible label, 8 ejected), u8 flags, u16 palette index, the name
 * (at most 16 chars) and the skin name (at most 10 chars).
 */
public class ReplayCodec {

    public static void writeString(ByteBuffer buffer, String text) {
        if (text == null) {
            buffer.putShort((short) -1);
            return;
        }
        // The count is written as a short. writeCell keeps names to 16 chars and skin names to 10.
        buffer.putShort((short) text.length());
        for (int i = 0; i < text.length(); i++) {
            buffer.putChar(text.charAt(i));
        }
    }

    public static String readString(ByteBuffer buffer) {
        // Read signed, so the -1 written for null comes back negative.
        int length = buffer.getShort();
        if (length < 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(buffer.getChar());
        }
        return builder.toString();
    }

    /**
     * null passes through, so a missing skin name is read back as null.
     */
    private static String cut(String text, int max) {
        return text == null || text.length() <= max ? text : text.substring(0, max);
    }

    public static void writeCell(CellSnapshot cell, ByteBuffer buffer) {
        // Values are cut to 16 bits. readCell reads id, owner and size unsigned, and x and y
        // signed, so id 70000 comes back as 4464.
        buffer.putShort((short) cell.id);
        buffer.putShort((short) cell.ownerId);
        buffer.putShort((short) cell.x);
        buffer.putShort((short) cell.y);
        buffer.putShort((short) cell.size);
        buffer.putInt(cell.color);
        // typeId goes in as one byte and readCell reads it signed, so 200 comes back as -56.
        buffer.put((byte) cell.typeId);
        buffer.put((byte) ((cell.owned ? 1 : 0) | (cell.highlighted ? 2 : 0) | (cell.visibleLabel ? 4 : 0) | (cell.ejected ? 8 : 0)));
        buffer.put(cell.flags);
        buffer.putShort((short) cell.mode);
        // Session.trackCell reads every restored cell's name, so a cell without one gets "".
        writeString(buffer, cut(cell.name != null ? cell.name : "", 16));
        writeString(buffer, cut(cell.skinName, 10));
    }

    /**
     * Builds the cell in the current session, as a world update would.
     */
    public static Cell readCell(ByteBuffer buffer) {
        int id = buffer.getShort() & 0xFFFF;
        int ownerId = buffer.getShort() & 0xFFFF;
        int x = buffer.getShort();
        int y = buffer.getShort();
        int size = buffer.getShort() & 0xFFFF;
        int rgba = buffer.getInt();
        int typeId = buffer.get();
        // Sign-extended, but only the low four bits are tested.
        int bits = buffer.get();
        byte flags = buffer.get();
        short mode = buffer.getShort();
        String name = readString(buffer);
        String skinName = readString(buffer);
        // An RGBA of 0 becomes no colour, matching what CellSnapshot stores for a missing one.
        Cell cell = new Cell(id, ownerId, x, y, size, rgba != 0 ? new Color(rgba) : null, (bits & 1) != 0, name, skinName, typeId, (bits & 2) != 0);
        cell.flags = flags;
        cell.mode = mode;
        cell.isVisibleLabel = (bits & 4) != 0;
        cell.isEjected = (bits & 8) != 0;
        return cell;
    }

    /**
     * One own-cell packet (opcode 32, i32 id) per id, so that playback knows the own cells of the
     * snapshot on servers that announce them that way.
     */
    public static ArrayList<ByteBuffer> buildVisiblePackets(IntSet visibleIds) {
        ArrayList<ByteBuffer> packets = new ArrayList<>();
        for (int id : visibleIds.iterator().toArray().toArray()) {
            // One opcode byte and an i32 id, little-endian unlike the snapshot. Id 5 gives 20 05
            // 00 00 00.
            ByteBuffer packet = ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN);
            packet.put((byte) 32).putInt(id);
            // Rewound so a reader starts at the opcode.
            packet.rewind();
            packets.add(packet);
        }
        return packets;
    }
}
