package app.protocol;

import java.nio.ByteBuffer;

import app.model.HatType;
import app.network.GameController;
import app.network.SnakeGameObject;

/**
 * Opcode 72 of the snake game, as game.HatParser reads it for the cell game: three u16 cell ids;
 * every cell of the player owning the cell at position i gets hat i + 1.
 */
public class HatAssigner {

	public static void assignHats(ByteBuffer buffer, GameController game) {
		// Every hat is cleared first, so a player who has left the top three loses its hat.
		for (int i = 0, len = game.cells.size(); i < len; i++) {
			game.cells.get(i).hatId = HatType.NO_HAT.hatId;
		}
		// The ids follow the one-byte opcode, two bytes apart, at offsets 1, 3 and 5.
		for (int offset = 1, i = 0; i < 3; i++, offset += 2) {
			int hatId = i + 1;
			// The mask reads the id as unsigned, so 0xffff is 65535, not -1.
			SnakeGameObject cell = game.cellsById.get(buffer.getShort(offset) & 0xffff);
			// An id with no known cell gives no hat for that place.
			if (cell == null) {
				continue;
			}
			int playerId = cell.playerId;
			for (int k = 0, len = game.cells.size(); k < len; k++) {
				cell = game.cells.get(k);
				if (cell.playerId == playerId) {
					// A pirate hat with the crown turns into the blood crown; another hat stays.
					if (cell.hatId == HatType.HAT_PIRATE.hatId && hatId == HatType.HAT_CROWN_G.hatId) {
						cell.hatId = HatType.HAT_CROWN_BLOOD.hatId;
					} else if (cell.hatId == HatType.NO_HAT.hatId) {
						cell.hatId = hatId;
					}
				}
			}
		}
	}
}
