package chat;

import com.renmenex.sneak.AppController;

import java.nio.ByteBuffer;

import app.catalog.GameSettings;
import app.game.Cell;
import app.game.GameSession;
import graphics.Color2;
import app.model.Vec3;
import app.support.PaletteLookup;

public class BasicSegmentReader {
    public static void readBasic(ByteBuffer buffer, int baseIndex, GameSession session) {
        long currentTime = System.currentTimeMillis();
        session.lastUpdateTime = currentTime;
        session.started = false;
        int remoteCount = buffer.getShort(baseIndex) & 0xFFFF;
        baseIndex += 2;
        for (short i = 0; i < remoteCount; ++i) {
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
        while ((cellId = buffer.getShort(baseIndex) & 0xFFFF) != 0) {
            baseIndex += 2;
            Cell cell = session.cellPool.get(cellId);
            int x = buffer.getShort(baseIndex);
            baseIndex += 2;
            int y = buffer.getShort(baseIndex);
            baseIndex += 2;
            int size = buffer.getShort(baseIndex) & 0xFFFF;
            baseIndex += 2;
            byte flags = buffer.get(baseIndex++);
            boolean isMine = (flags & 1) != 0;
            boolean hasMode = (flags & 2) != 0;
            boolean hasBotMode = (flags & 64) != 0;
            Color2 color = null;
            if (hasMode) {
                int mode = buffer.getShort(baseIndex) & 0xFFFF;
                baseIndex += 2;
                color = PaletteLookup.getColor(mode);
            }
            StringBuilder s = session.buffer;
            s.delete(0, s.length());
            String customImage = null;
            if ((flags & 4) != 0) {
                ++baseIndex;
                short letter;
                while ((letter = (short) buffer.get(baseIndex++)) != 0) {
                    if (GameSettings.showSkins) {
                        try {
                            Cell c = session.cellPool.get(cellId);
                            if (c == null || c.name == null) {
                                s.append((char) letter);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                if (GameSettings.showSkins) {
                    customImage = s.toString().toLowerCase();
                    s.delete(0, s.length());
                }
            }
            while (buffer.getChar(baseIndex) != 0) {
                s.append(buffer.getChar(baseIndex));
                baseIndex += 2;
            }
            String name = null;
            baseIndex += 2;
            boolean hasId = (flags & 8) != 0;
            int parentId = 0;
            if (hasId) {
                parentId = buffer.getShort(baseIndex) & 0xFFFF;
                baseIndex += 2;
            }
            int nl = s.length();
            if (nl != 0) {
                name = s.toString();
            }
            boolean hasTrail = (flags & 64) != 0;
            boolean hasCustomId = (flags & 128) != 0;
            int customManaged = -1;
            if (hasCustomId) {
                customManaged = buffer.get(baseIndex);
                baseIndex += 1;
            }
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
                if (cell.owned != isMine) {
                    cell.setOwned(isMine);
                }
            } else {
                cell = new Cell(cellId, parentId, x, y, size, color, isMine, name, customImage, customManaged, hasBotMode);
                cell.flags = flags;
                cell.isVisibleLabel = (flags & 16) != 0;
                cell.isEjected = (flags & 32) != 0;
                if (hasTrail) {
                    session.socket.register(cell);
                }
            }
            cell.lastSeen = session.lastUpdateTime;
            if (AppController.protocolVersion > 7 && hasBotMode) {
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
        int dead = buffer.getShort(baseIndex) & 0xFFFF;
        baseIndex += 2;
        for (int i = 0; i < dead; ++i) {
            cellId = buffer.getShort(baseIndex) & 0xFFFF;
            baseIndex += 2;
            Cell cell = session.cellPool.get(cellId);
            if (cell != null) {
                cell.removeCell();
            }
        }
        if (session.started && session.ownCells.size() == 0) {
            session.reportScore();
        }
    }
}
