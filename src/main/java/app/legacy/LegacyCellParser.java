package app.legacy;

import java.nio.ByteBuffer;

import app.catalog.GameSettings;
import app.model.Vec3;
import app.network.GameController;
import app.network.SnakeGameObject;
import com.badlogic.gdx.graphics.Color;

/**
 * Opcode 11 of the snake game, the long update format chat.SegmentReader reads for the cell game:
 * u16 count of {i32 victim, i32 eater}; records {i32 id (0 ends), i32 x, i32 y, i16 size, u8 r, g,
 * b, u8 flags (1 own, 2 skipped block, 4 skin, 8 parent id, 128 type), [skin], UTF-16 name,
 * [i32 parent], [u8 type]}; i32 count of removed i32 ids. Unlike opcode 16, known cells move.
 */
public class LegacyCellParser {

    public static void parseUpdate(ByteBuffer buffer, int offset, GameController game) {
        game.lastUpdate = System.currentTimeMillis();
        game.pendingEnd = false;
        int eatCount = buffer.getShort(offset);
        offset += 2;
        for (int i = 0; i < eatCount; i++) {
            game.scorePair(game.cellsById.get(buffer.getInt(offset)), game.cellsById.get(buffer.getInt(offset + 4)));
            offset += 8;
        }
        int cellId;
        while ((cellId = buffer.getInt(offset)) != 0) {
            int x = buffer.getInt(offset + 4);
            int y = buffer.getInt(offset + 8);
            int size = buffer.getShort(offset + 12);
            Color color = new Color((buffer.get(offset + 14) & 255) / 255f, (buffer.get(offset + 15) & 255) / 255f, (buffer.get(offset + 16) & 255) / 255f, 1f);
            int flags = buffer.get(offset + 17);
            offset += 18;
            boolean isMine = (flags & 1) != 0;
            if ((flags & 2) != 0) {
                offset += buffer.getInt(offset) + 4;
            }
            StringBuilder text = game.nameBuilder;
            text.setLength(0);
            String skin = null;
            if ((flags & 4) != 0) {
                ++offset;
                byte letter;
                while ((letter = buffer.get(offset++)) != 0) {
                    text.append((char) letter);
                }
                skin = GameSettings.showSkins ? text.toString().toLowerCase() : null;
                text.setLength(0);
            }
            while (buffer.getChar(offset) != 0) {
                text.append(buffer.getChar(offset));
                offset += 2;
            }
            offset += 2;
            int parentId = 0;
            if ((flags & 8) != 0) {
                parentId = buffer.getInt(offset);
                offset += 4;
            }
            int type = -1;
            if ((flags & 128) != 0) {
                type = buffer.get(offset++);
            }
            SnakeGameObject cell = game.cellsById.get(cellId);
            if (cell != null) {
                cell.oldX = cell.x;
                cell.oldY = cell.y;
                cell.newX = x;
                cell.newY = y;
                cell.updateTime = game.lastUpdate;
                cell.oldSize = cell.size;
                cell.targetSize = size;
                cell.sizeChangeTime = game.lastUpdate;
                cell.setColor(color);
                if (cell.owned != isMine) {
                    cell.setOwned(isMine);
                }
            } else {
                cell = new SnakeGameObject(cellId, parentId, x, y, size, color, isMine, text.length() != 0 ? text.toString() : null, skin, (byte) type, 0, false);
            }
            cell.updateTime = game.lastUpdate;
            if (game.myCellIds.contains(cellId) && !game.ownCells.contains(cell)) {
                game.ownCells.add(cell);
                if (game.ownCells.size() == 1) {
                    Vec3 camera = game.cameraPos;
                    camera.x = cell.x;
                    camera.y = cell.y;
                }
            }
        }
        offset += 4;
        int dead = buffer.getInt(offset);
        offset += 4;
        for (int i = 0; i < dead; i++) {
            SnakeGameObject cell = game.cellsById.get(buffer.getInt(offset));
            offset += 4;
            if (cell != null) {
                cell.remove();
            }
        }
        if (game.pendingEnd && game.ownCells.size() == 0) {
            game.notifyHandler();
        }
    }
}
