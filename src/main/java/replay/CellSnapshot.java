package replay;

import app.game.Cell;

import com.badlogic.gdx.graphics.Color;

/**
 * A copy of the fields of one Cell that ReplayCodec writes into a snapshot packet (0xF5).
 */
public class CellSnapshot {
    int id, ownerId, x, y, size, color, typeId, mode;
    boolean owned, highlighted, visibleLabel, ejected;
    byte flags;
    String name, skinName;

    public void copyFrom(Cell cell) {
        id = cell.id;
        ownerId = cell.ownerId;
        // The position copied is the drawn one, while the size is the target size.
        x = cell.drawX;
        y = cell.drawY;
        size = cell.targetSize;
        // No colour is stored as 0, and readCell reads 0 back as no colour. A colour that packs to
        // 0 also comes back as none.
        color = cell.color != null ? Color.rgba8888(cell.color) : 0;
        typeId = cell.typeId;
        mode = cell.mode;
        owned = cell.owned;
        highlighted = cell.isHighlighted;
        visibleLabel = cell.isVisibleLabel;
        ejected = cell.isEjected;
        flags = cell.flags;
        name = cell.name;
        skinName = cell.skinName;
    }
}
