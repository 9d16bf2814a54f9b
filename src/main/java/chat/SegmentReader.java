/*
 * Applies a world-update message in a wider format to the game session. Ids, coordinates and the
 * removal count are 32-bit, each cell carries a plain RGB color instead of a palette mode, and
 * there is no own-cell flag. It reads counted eat events, then zero-terminated cell records that
 * retarget pooled cells or construct new ones, then removals, each section starting where the
 * previous one ended. Positive threat amounts are collected into the static durations array.
 */
package chat;

import java.nio.ByteBuffer;

import app.catalog.GameSettings;
import app.game.Cell;
import app.game.GameSession;
import com.badlogic.gdx.graphics.Color;
import app.model.Vec3;

public class SegmentReader {
    /**
     * Holds the positive eat amounts from the latest call; count is reset on each call.
     */
    static long[] durations = new long[512];
    static int count;


    public static void readUpdate(ByteBuffer buffer, int baseIndex, GameSession session) {
        session.lastUpdateTime = System.currentTimeMillis();
        Cell drainer;
        Cell victim;
        session.started = false;

        // The eat count is read as a signed short, unlike the masked counts of the 16-bit readers.
        int eatCount = buffer.getShort(baseIndex);
        baseIndex += 2;
        count = 0;

        // Each eat record is 8 bytes holding two int ids; amounts beyond the 512 slots are
        // dropped.
        for (short i = 0; i < eatCount; ++i) {
            drainer = session.cellPool.get(buffer.getInt(baseIndex));
            victim = session.cellPool.get(buffer.getInt(baseIndex + 4));
            baseIndex += 8;

            int amount = session.computeThreat(drainer, victim);
            System.out.println("dur = " + amount);
            if (amount > 0 && count < durations.length) {
                durations[count++] = amount;
            }
        }
        if (baseIndex == 1) {
            baseIndex += 2;
        }

        int cellId;
        // A cell id of 0 ends the records; the 4 bytes of that zero are skipped after the loop.
        while ((cellId = buffer.getInt(baseIndex)) != 0) {
            baseIndex += 4;
            int x = buffer.getInt(baseIndex);
            baseIndex += 4;
            int y = buffer.getInt(baseIndex);
            baseIndex += 4;
            // Size is a signed short. The color bytes are masked to 0..255 and scaled to 0..1, so
            // 128 becomes about 0.502.
            short size = buffer.getShort(baseIndex);
            baseIndex += 2;
            short r = (short) (buffer.get(baseIndex) & 0xFF);
            baseIndex += 1;
            short g = (short) (buffer.get(baseIndex) & 0xFF);
            baseIndex += 1;
            short b = (short) (buffer.get(baseIndex) & 0xFF);
            baseIndex += 1;
            Color color = new Color(r / 255.0F, g / 255.0F, b / 255.0F, 255.0F);
            byte flags = buffer.get(baseIndex++);

            boolean isOwned = (flags & 1) != 0;
            StringBuilder text = session.nameBuilder;
            text.delete(0, text.length());
            if ((flags & 2) != 0) {
                // jump past a block whose length is stored in front of it
                baseIndex = buffer.getInt(baseIndex) + baseIndex + 4;
            }
            String skinName = null;
            // Bit 4 carries one skipped byte and a zero-terminated byte string. It is kept as the
            // lowercase skin only when skins are shown and the pooled cell has no name.
            if ((flags & 4) != 0) {
                ++baseIndex;
                short letter;
                while ((letter = (short) buffer.get(baseIndex++)) != 0) {
                    if (GameSettings.showSkins) {
                        try {
                            Cell existing = session.cellPool.get(cellId);
                            if (existing == null || existing.name == null) {
                                text.append((char)letter);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                if (GameSettings.showSkins) {
                    skinName = text.toString().toLowerCase();
                    text.delete(0, text.length());
                }
            }

            // The name is UTF-16 chars up to a zero char, whose two bytes are skipped next.
            while (buffer.getChar(baseIndex) != 0) {
                text.append(buffer.getChar(baseIndex));
                baseIndex += 2;
            }
            baseIndex += 2;
            boolean hasOwner = (flags & 8) != 0;
            int ownerId = 0;
            if (hasOwner) {
                ownerId = buffer.getInt(baseIndex);
                baseIndex += 4;
            }

            boolean hasType = (flags & 128) != 0;
            int typeId = -1;
            if (hasType) {
                // The type byte is signed, so values of 128 and above come out negative.
                typeId = buffer.get(baseIndex++);
            }

            // The pool is looked up only after the record is fully read. A known cell restarts its
            // interpolation and takes the new color, while name, skin, owner and type apply only
            // when a new cell is constructed.
            Cell cell = session.cellPool.get(cellId);
            if (cell != null) {
                cell.interpolateSize();
                cell.startSize = cell.size;
                cell.startX = cell.drawX;
                cell.startY = cell.drawY;
                cell.targetX = x;
                cell.targetY = y;
                cell.targetSize = size;
                cell.setColor(color);

                if (cell.owned != isOwned) {
                    cell.setOwned(isOwned);
                }
            } else {
                String name = null;
                int nameLength = text.length();
                if (nameLength != 0) {
                    name = text.toString();
                }

                // New cells are always built with the own-cell argument false; they join ownCells
                // only through ids already in visibleIds below.
                cell = new Cell(cellId, ownerId, x, y, size, color, isOwned, name, skinName, typeId, false);
                cell.isVisibleLabel = (flags & 16) != 0;
                cell.isEjected = (flags & 32) != 0;
            }
            cell.lastSeen = session.lastUpdateTime;

            // The first own cell added snaps the camera center to its drawn position.
            if (session.visibleIds.contains(cellId) && !session.ownCells.contains(cell)) {
                session.ownCells.add(cell);
                if (session.ownCells.size() == 1) {
                    Vec3 center = session.cameraCenter;
                    center.x = cell.drawX;
                    center.y = cell.drawY;
                }
            }
        }

        baseIndex += 4;
        // The removal list is an int count followed by that many int ids; ids not in the pool are
        // ignored.
        int removedCount = buffer.getInt(baseIndex);
        baseIndex += 4;
        for (int i = 0; i < removedCount; ++i) {
            cellId = buffer.getInt(baseIndex);
            baseIndex += 4;
            Cell cell = session.cellPool.get(cellId);
            if (cell != null) {
                cell.removeCell();
            }
        }

        // started is cleared on entry, so this report runs only if started has been set again
        // since then and no own cell remains.
        if (session.started && session.ownCells.size() == 0) {
            session.reportScore();
        }

        if(count > 2){
            System.out.println();
        }

    }
}
