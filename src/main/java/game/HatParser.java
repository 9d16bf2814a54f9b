/*
 * Assigns hats from a packet of three 16-bit cell ids at offsets 1, 3 and 5. Every cell first
 * loses its hat, then all cells sharing the owner of the i-th id get hat id i + 1.
 */
package game;

import app.model.HatType;

import java.nio.ByteBuffer;

import app.game.Cell;
import app.game.GameSession;

public class HatParser {

	public static void applyHats(ByteBuffer buffer, GameSession session) {
		for (int i = 0, cellsLen = session.cells.size(); i < cellsLen; i++) {
			Cell cell = session.cells.get(i);
			cell.hatType = HatType.NO_HAT.hatId;
		}

		int id, hatId;
		Cell cell;
		for (int offset = 1, i = 0; i < 3; i++) {
			hatId = i + 1;
			id = (buffer.getShort(offset) & 0xffff);
			cell = session.cellPool.get(id);
			// An unknown id skips its slot, but the offset still advances.
			if (cell != null) {
				id = cell.ownerId;
				for (int k = 0, len = session.cells.size(); k < len; k++) {
					cell = session.cells.get(k);
					if (cell.ownerId == id) {
						// A cell that already has a hat keeps it, except that a pirate hat meeting
						// the green crown becomes the blood crown.
						if (cell.hatType == HatType.HAT_PIRATE.hatId && hatId == HatType.HAT_CROWN_G.hatId) {
							cell.hatType = HatType.HAT_CROWN_BLOOD.hatId;
						} else if (cell.hatType == HatType.NO_HAT.hatId) {
							cell.hatType = hatId;
						}
					}
				}
			}
			offset += 2;
		}
	}
}
