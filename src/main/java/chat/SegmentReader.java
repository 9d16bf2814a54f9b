package chat;

import java.nio.ByteBuffer;

import app.catalog.GameSettings;
import app.game.Cell;
import app.game.GameSession;
import graphics.Color2;
import app.model.Vec3;

public class SegmentReader {
    static long[] durations = new long[512];
    static int count;


    public static void readUpdate(ByteBuffer buffer, int baseIndex, GameSession session) {
        long currentTime = System.currentTimeMillis();
        session.lastUpdateTime = currentTime;
        Cell drainer;
        Cell victim;
        session.started = false;

        int remoteCount = buffer.getShort(baseIndex);
        baseIndex += 2;
        count = 0;

        for (short i = 0; i < remoteCount; ++i) {
            victim = session.cellPool.get(buffer.getInt(baseIndex));
            drainer = session.cellPool.get(buffer.getInt(baseIndex + 4));
            baseIndex += 8;

            int amount = session.computeThreat(victim, drainer);
            System.out.println("dur = " + amount);
            if (amount > 0 && count < durations.length) {
                durations[count++] = amount;
            }
        }
        if (baseIndex == 1) {
            baseIndex += 2;
        }

        int cellId;
        while ((cellId = buffer.getInt(baseIndex)) != 0) {
            baseIndex += 4;
            int x = buffer.getInt(baseIndex);
            baseIndex += 4;
            int y = buffer.getInt(baseIndex);
            baseIndex += 4;
            short size = buffer.getShort(baseIndex);
            baseIndex += 2;
            short r = (short) (buffer.get(baseIndex) & 0xFF);
            baseIndex += 1;
            short g = (short) (buffer.get(baseIndex) & 0xFF);
            baseIndex += 1;
            short b = (short) (buffer.get(baseIndex) & 0xFF);
            baseIndex += 1;
            Color2 color = new Color2((float) r / 255.0F, (float) g / 255.0F, (float) b / 255.0F, 255.0F);
            byte flags = buffer.get(baseIndex++);

            boolean isMine = (flags & 1) != 0;
            StringBuilder s = session.buffer;
            s.delete(0, s.length());
            if ((flags & 2) != 0) {
                // jump past a block whose length is stored in front of it
                int offset = buffer.getInt(baseIndex) + baseIndex + 4;
                baseIndex = offset;
            }
            String customImage = null;
            if ((flags & 4) != 0) {
                ++baseIndex;
                short letter;
                while ((letter = (short) buffer.get(baseIndex++)) != 0) {
                    if (GameSettings.showSkins) {
                        try {
                            Cell c = session.cellPool.get(cellId);
                            if (c == null || c.name == null) {
                                s.append((char)letter);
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
            baseIndex += 2;
            boolean hasId = (flags & 8) != 0;
            int parentId = 0;
            if (hasId) {
                parentId = buffer.getInt(baseIndex);
                baseIndex += 4;
            }

            boolean hasCustomId = (flags & 128) != 0;
            int customManaged = -1;
            if (hasCustomId) {
                customManaged = buffer.get(baseIndex++);
            }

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

                if (cell.owned != isMine) {
                    cell.setOwned(isMine);
                }
            } else {
                String name = null;
                int nameLength = s.length();
                if (nameLength != 0) {
                    name = s.toString();
                }

                cell = new Cell(cellId, parentId, x, y, size, color, isMine, name, customImage, customManaged, false);
                cell.isVisibleLabel = (flags & 16) != 0;
                cell.isEjected = (flags & 32) != 0;
            }
            cell.lastSeen = session.lastUpdateTime;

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
        int dead = buffer.getInt(baseIndex);
        baseIndex += 4;
        for (int i = 0; i < dead; ++i) {
            cellId = buffer.getInt(baseIndex);
            baseIndex += 4;
            Cell cell = session.cellPool.get(cellId);
            if (cell != null) {
                cell.removeCell();
            }
        }

        if (session.started && session.ownCells.size() == 0) {
            session.reportScore();
        }

        if(count > 2){
            System.out.println();
        }

    }
}
