package chat;

import com.renmenex.sneak.AppController;

import java.nio.ByteBuffer;
import java.util.Arrays;

import app.catalog.GameSettings;
import app.catalog.MonsterCatalog;
import app.game.Cell;
import app.game.GameSession;
import graphics.Color2;
import app.model.CatalogItem;
import app.model.Vec3;
import app.support.PaletteLookup;

public class ExtendedSegmentReader {
    static long[] vibratePattern = new long[256];
    static int count;

    public static void readExtended(final ByteBuffer buffer, int baseIndex, GameSession session) {
        long currentTime = System.currentTimeMillis();
        session.lastUpdateTime = currentTime;
        session.started = false;
        int remoteCount = buffer.getShort(baseIndex) & 0xFFFF;
        baseIndex += 2;
        count = 0;
        Arrays.fill(vibratePattern, 0);
        for (short i = 0; i < remoteCount; ++i) {
            Cell drainer = session.cellPool.get(buffer.getShort(baseIndex) & 0xFFFF);
            Cell victim = session.cellPool.get(buffer.getShort(baseIndex + 2) & 0xFFFF);
            baseIndex += 4;
            session.computeThreat(drainer, victim);
            int amount = session.computeThreat(drainer, victim);
            if (amount > 0) {
                int index = Math.min(vibratePattern.length - 5, count);
                vibratePattern[index] = 7;
                count = index + 2;
                vibratePattern[1 + index] = amount;
            }

            if (victim != null && drainer != null && GameSettings.ControlSettings.eatAnim) {
                victim.mergeTime = session.lastUpdateTime;
                victim.startMerge(drainer);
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
            boolean hasBotMode = AppController.protocolVersion == 8 && (flags & 64) != 0;
            Color2 color = null;
            short mode = 0;
            if (hasMode) {
                mode = buffer.getShort(baseIndex);
                baseIndex += 2;
                if (cell == null || cell.mode != mode) {
                    color = PaletteLookup.getColor((int) mode & 0xFFFF);
                }
            }
            StringBuilder s = session.buffer;
            s.delete(0, s.length());

            String customImage = null;
            if ((flags & 4) != 0) {
                if (!GameSettings.isWatchingAd) {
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
                } else {
                    int customManaged = buffer.getShort(baseIndex) & 0xFFFF;
                    baseIndex += 2;
                    CatalogItem managedImage = MonsterCatalog.monsterEntries.get(customManaged);
                    if (managedImage != null) {
                        customImage = managedImage.name;
                    }
                }
            }
            while (buffer.getChar(baseIndex) != 0) {
                s.append(buffer.getChar(baseIndex));
                baseIndex += 2;
            }
            String name = null;
            int nameLength = s.length();
            if (nameLength != 0) {
                name = s.toString();
            }
            baseIndex += 2;
            boolean hasId = (flags & 8) != 0;
            int parentId = 0;
            if (hasId) {
                parentId = buffer.getShort(baseIndex) & 0xFFFF;
                baseIndex += 2;
                if (name != null) {
                    session.labels.put(parentId, name);
                } else {
                    name = session.labels.get(parentId);
                }
            }
            boolean hasTrail = (flags & 64) != 0;
            boolean hasCustomId = (flags & 128) != 0;
            int customManaged = -1;
            if (hasCustomId) {
                customManaged = buffer.get(baseIndex);
                if (AppController.protocolVersion >= 9) {
                    hasBotMode = (customManaged & 128) != 0;
                    customManaged &= 127;
                }
                baseIndex += 1;
            }
            if (cell != null) {
                cell.interpolateSize();
                cell.startSize = cell.size;
                cell.innerStartSize = cell.innerSize;
                cell.startX = cell.drawX;
                cell.startY = cell.drawY;
                cell.targetX = x;
                cell.targetY = y;
                cell.targetSize = size;
                cell.innerTargetSize = size;
                if (mode != 0) {
                    cell.mode = mode;
                    cell.setColor(color);
                }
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
                cell.mode = mode;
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
        if (count >= 1) {
            session.vibrator.vibrate(vibratePattern, -1);
        }
    }
}
