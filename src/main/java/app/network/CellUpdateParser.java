package app.network;

import app.catalog.ThemeColors;
import app.model.Vec3;
import app.support.PaletteLookup;
import app.model.CellType;
import java.nio.ByteBuffer;
import java.util.Arrays;
import com.badlogic.gdx.graphics.Color;

public class CellUpdateParser {
	
	static long[] vibrationPattern = new long[256];
	static int vibrationIndex = 0;

	
	public static void parseUpdate(ByteBuffer buffer, int dataLength, GameController controller) {
		controller.lastUpdate = System.currentTimeMillis();
		controller.pendingEnd = false;
		int offset = 1;
		SnakeGameObject killer;
		SnakeGameObject victim;
		int killScore;
		int eatCount = 65535 & buffer.getShort(offset);
		offset += 2;
		vibrationIndex = 0;
		Arrays.fill(vibrationPattern, 0);
		short eventIndex = 0;

		// eat events: killer id, victim id
		while (eventIndex < eatCount) {
			killer = controller.cellsById.get(buffer.getInt(offset));
			victim = controller.cellsById.get(buffer.getInt(offset + 4));
			offset += 8;
			killScore = controller.scorePair(killer, victim);
			if (killScore > 0) {
				final int safeIndex = Math.min(vibrationPattern.length - 5, vibrationIndex);
				vibrationPattern[safeIndex] = 7;
				vibrationIndex = safeIndex + 2;
				vibrationPattern[safeIndex + 1] = killScore;
			}
			if (killer != null && victim != null) {
				if (victim.cellTypeId != CellType.PLAYER_CELL.id) {
					victim.eatenTime = controller.lastUpdate;
					victim.markEaten(killer);
				}
			}

			eventIndex++;
		}
		boolean flagCircleLevel = false;
		boolean isMyCell = false;
		int cellFlags = 0;
		boolean premium = false;
		boolean isMerging = false;
		boolean hasName = false;

		// cell updates, terminated by a 255 type byte
		int cellSpec = buffer.get(offset++) & 255;
		int cellId;
		while (cellSpec != 255) {
			// bit 0x40 of the type byte: the id is a 32-bit int instead of 16-bit
			flagCircleLevel = (cellSpec & 64) != 0;

			if (flagCircleLevel) {
				cellSpec ^= 64;
			}
			CellType cellType;
			cellType = CellType.fromId(cellSpec & 63);

			if (flagCircleLevel) {
				cellId = buffer.getInt(offset);
				offset += 4;
			} else {
				cellId = 65535 & buffer.getShort(offset);
				offset += 2;
			}

			if (cellId == 0) {				
				break;
			}
			Color color = ThemeColors.TRANSPARENT;
			int cellX;
			int cellY;
			int cellScaleSq;
			int colorIndex;
			int scale;
			String name = null;

			cellX = buffer.getInt(offset);
			cellY = buffer.getInt(offset + 4);
			cellScaleSq = (255 & buffer.get(offset + 8)) * 3; // 0-255 -> 0-765
			offset += 9;
			String skin = null;
			scale = 0;
			SnakeGameObject existing;
			int playerId = 0;
			int hat = 0;
			switch (cellType) {
				case EJECT:
					colorIndex = 65535 & buffer.getShort(offset);
					offset += 2;
					color = PaletteLookup.get(colorIndex);
					isMyCell = false;
					isMerging = false;
					cellFlags = 0;
					premium = false;
					break;
				case PLAYER_CELL:

					color = Color.WHITE;

					byte flags = buffer.get(offset++);
					cellFlags = 255 & flags;
					isMerging = (flags & 1) != 0;
					isMyCell = (flags & 2) != 0;
					hasName = (flags & 4) != 0;
					premium = (flags & 64) != 0;
					byte scaleByte = buffer.get(offset++);
					scale = (int)((255 & scaleByte) * 1.41176470588f);

					StringBuilder nameBuilder = controller.nameBuilder;
					nameBuilder.delete(0, controller.nameBuilder.length());
					if (hasName) {
						++offset;
						while (true) {
							short charCode = (short) buffer.get(offset++);
							if (charCode == 0) {
								break;
							}
							existing = controller.cellsById.get(cellId);
							if (existing == null || existing.name == null) {
								controller.nameBuilder.append((char) charCode);
							}
						}
					}
					skin = controller.nameBuilder.toString().toLowerCase();
					nameBuilder.delete(0, controller.nameBuilder.length());
					for (; buffer.getChar(offset) != '\u0000'; offset += 2) {
						controller.nameBuilder.append(buffer.getChar(offset));
					}
					
					playerId = 65535 & buffer.getShort(offset + 2);
					hat = 65535 & buffer.getShort(offset + 4);
					offset += 6;
					if (controller.nameBuilder.length() == 0) {
						name = null;
					} else {
						name = controller.nameBuilder.toString();
					}
					if (name != null) {
						controller.playerNames.put(playerId, name);
					} else {
						name = controller.playerNames.get(playerId);
					}
					if (skin.length() > 0) {
						controller.playerSkins.put(playerId, skin);
					} else {
						skin = controller.playerSkins.get(playerId);
					}

					break;
				default:
					isMyCell = false;
					isMerging = false;
					cellFlags = 0;
					premium = false;
			}

			SnakeGameObject snakeGameObject = controller.cellsById.get(cellId);
			if (snakeGameObject != null) {
				System.out.println("CELL ALREADY EXIST");
			} else {
				snakeGameObject = new SnakeGameObject(cellId, playerId, cellX, cellY, cellScaleSq, color,
						false, name, skin, (byte) cellType.id, hat,premium);
				snakeGameObject.premium = premium;
				snakeGameObject.displayScale = scale;
				snakeGameObject.setTargetScale(snakeGameObject.displayScale);
				snakeGameObject.hidden = (cellFlags & 16)!=0;
				snakeGameObject.highlighted = (cellFlags & 32)!=0;
				snakeGameObject.isMe = isMyCell;
			}
			snakeGameObject.merging = isMerging;
			snakeGameObject.updateTime = controller.lastUpdate;
			if (isMyCell && !controller.ownCells.contains(snakeGameObject)) {
				controller.ownCells.add(snakeGameObject);
				controller.myCellIds.add(cellId);
				if (controller.ownCells.size() == 1) {
					Vec3 camera = controller.cameraPos;
					camera.x = snakeGameObject.x;
					camera.y = snakeGameObject.y;
				}
				controller.deathReported = false;
			}

			cellSpec = buffer.get(offset++) & 255;
		}

		// cells removed this update
		int removeCount = 65535 & buffer.getShort(offset);
		offset += 2;

		for (int i = 0; i < removeCount; ++i) {
			int removeId = buffer.getInt(offset);
			offset += 4;
			SnakeGameObject cell = controller.cellsById.get(removeId);
			if (cell != null) {
				cell.remove();
			}
		}

		if (controller.pendingEnd && controller.ownCells.size() == 0) {
			controller.notifyHandler();
		}
		if(vibrationIndex>=1){	
			
			controller.vibrator.vibrate(vibrationPattern, -1);
		}

	}
}
