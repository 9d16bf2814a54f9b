/*
 * Applies one world-update message to the game session, starting at baseIndex in the buffer. It
 * reads three sections in order: a counted list of eat events passed to session.computeThreat, a
 * zero-terminated list of cell records that either retarget pooled cells or construct new ones,
 * and a counted list of cell ids to remove. Each section starts where the previous one ended, so a
 * field read with the wrong width shifts every later read. Own cells are tracked in
 * session.ownCells and session.visibleIds, and the first one added recenters the camera.
 */
package chat;

import com.renmenex.sneak.AppController;

import java.nio.ByteBuffer;

import app.catalog.GameSettings;
import app.game.Cell;
import app.game.GameSession;
import com.badlogic.gdx.graphics.Color;
import app.model.Vec3;
import app.support.PaletteLookup;

public class BasicSegmentReader {
    public static void readBasic(ByteBuffer buffer, int baseIndex, GameSession session) {
        // The same timestamp is stamped below as lastSeen on every cell in this update.
        session.lastUpdateTime = System.currentTimeMillis();
        session.started = false;
        // Ids and counts are unsigned 16-bit, so masking with 0xFFFF turns a raw short of -2 into
        // 65534 before the pool lookup.
        int eatCount = buffer.getShort(baseIndex) & 0xFFFF;
        baseIndex += 2;
        // Each eat record is 4 bytes, the eater id and then the eaten id; a pair is skipped when
        // either id is not in the pool.
        for (short i = 0; i < eatCount; ++i) {
            Cell drainer = session.cellPool.get(buffer.getShort(baseIndex) & 0xFFFF);
            Cell victim = session.cellPool.get(buffer.getShort(baseIndex + 2) & 0xFFFF);
            baseIndex += 4;
            if (drainer != null && victim != null) {
                session.computeThreat(drainer, victim);
            }

        }
        if (baseIndex == 1) {
            baseIndex += 2;
        }
        int cellId;
        // A cell id of 0 ends the record list; the two bytes of that zero are stepped over after
        // the loop.
        while ((cellId = buffer.getShort(baseIndex) & 0xFFFF) != 0) {
            baseIndex += 2;
            Cell cell = session.cellPool.get(cellId);
            // Coordinates stay signed, so they range from -32768 to 32767, while size is masked to
            // unsigned.
            int x = buffer.getShort(baseIndex);
            baseIndex += 2;
            int y = buffer.getShort(baseIndex);
            baseIndex += 2;
            int size = buffer.getShort(baseIndex) & 0xFFFF;
            baseIndex += 2;
            byte flags = buffer.get(baseIndex++);
            boolean isOwned = (flags & 1) != 0;
            boolean hasMode = (flags & 2) != 0;
            // Bit 64 is read here as the own-cell marker and again below as the trail flag.
            boolean isOwnCell = (flags & 64) != 0;
            Color color = null;
            if (hasMode) {
                int mode = buffer.getShort(baseIndex) & 0xFFFF;
                baseIndex += 2;
                color = PaletteLookup.getColor(mode);
            }
            StringBuilder text = session.nameBuilder;
            text.delete(0, text.length());
            String skinName = null;
            // Bit 4 carries one leading byte, skipped here, and then a zero-terminated string of
            // one byte per char. Chars are kept only when skins are shown and the pooled cell has
            // no name yet. The builder is cleared afterwards so the name read next starts empty.
            if ((flags & 4) != 0) {
                ++baseIndex;
                short letter;
                while ((letter = (short) buffer.get(baseIndex++)) != 0) {
                    if (GameSettings.showSkins) {
                        try {
                            Cell existing = session.cellPool.get(cellId);
                            if (existing == null || existing.name == null) {
                                text.append((char) letter);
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
            // The name is UTF-16 chars up to a zero char, and the two bytes of that zero are
            // skipped next.
            while (buffer.getChar(baseIndex) != 0) {
                text.append(buffer.getChar(baseIndex));
                baseIndex += 2;
            }
            String name = null;
            baseIndex += 2;
            boolean hasOwner = (flags & 8) != 0;
            int ownerId = 0;
            if (hasOwner) {
                ownerId = buffer.getShort(baseIndex) & 0xFFFF;
                baseIndex += 2;
            }
            int nameLength = text.length();
            // An empty name stays null rather than "".
            if (nameLength != 0) {
                name = text.toString();
            }
            boolean hasTrail = (flags & 64) != 0;
            boolean hasType = (flags & 128) != 0;
            int typeId = -1;
            if (hasType) {
                typeId = buffer.get(baseIndex);
                baseIndex += 1;
            }
            // A known cell restarts its interpolation from its currently drawn position and size
            // toward the new targets; the name, skin, owner and type in this record are not
            // applied to it.
            if (cell != null) {
                cell.interpolateSize();
                cell.startSize = cell.size;
                cell.startX = cell.drawX;
                cell.startY = cell.drawY;
                cell.targetX = x;
                cell.targetY = y;
                cell.targetSize = size;
                cell.setColor(color);
                cell.addTrailPoint(hasTrail);
                if (cell.owned != isOwned) {
                    cell.setOwned(isOwned);
                }
            } else {
                // Flags, label visibility (bit 16) and ejected state (bit 32) are set only when
                // the cell is constructed.
                cell = new Cell(cellId, ownerId, x, y, size, color, isOwned, name, skinName, typeId, isOwnCell);
                cell.flags = flags;
                cell.isVisibleLabel = (flags & 16) != 0;
                cell.isEjected = (flags & 32) != 0;
                if (hasTrail) {
                    session.socket.register(cell);
                }
            }
            cell.lastSeen = session.lastUpdateTime;
            // From protocol 8 on, a flagged own cell is added once and its id remembered in
            // visibleIds; the first own cell snaps the camera to it, and reported is cleared.
            if (AppController.protocolVersion > 7 && isOwnCell) {
                if (!session.ownCells.contains(cell)) {
                    session.ownCells.add(cell);
                    session.visibleIds.add(cellId);
                    if (session.ownCells.size() == 1) {
                        Vec3 center = session.cameraCenter;
                        center.x = cell.drawX;
                        center.y = cell.drawY;
                    }
                    session.reported = false;
                }
            } else if (session.visibleIds.contains(cellId) && !session.ownCells.contains(cell)) {
                session.ownCells.add(cell);
                if (session.ownCells.size() == 1) {
                    Vec3 center = session.cameraCenter;
                    center.x = cell.drawX;
                    center.y = cell.drawY;
                }
            }
        }
        baseIndex += 2;
        // The removal list is an unsigned 16-bit count followed by that many ids; ids not in the
        // pool are ignored.
        int removedCount = buffer.getShort(baseIndex) & 0xFFFF;
        baseIndex += 2;
        for (int i = 0; i < removedCount; ++i) {
            cellId = buffer.getShort(baseIndex) & 0xFFFF;
            baseIndex += 2;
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
    }
}
