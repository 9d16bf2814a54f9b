/*
 * Applies board packets from the network to the session's Board, picking the decoder by the byte
 * at index 1; unknown codes are ignored. Each decoder returns early while no board exists. All
 * reads use absolute indexes, so the buffer's position is left unchanged.
 */
package game;

import com.badlogic.gdx.Gdx;

import java.nio.ByteBuffer;

import app.game.GameSession;

public class BoardPackets {

	public static void createBoard(final GameSession session, final int width, final int height) {
		if (session.board == null) {
			// The Board loads a Texture, which libGDX needs on the render thread; the null check
			// is repeated there so a second queued call creates nothing.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					if (session.board == null) {
						session.board = new Board(session, width, height);
					}
				}
			});
		}
	}

	private static void applyTileStates(ByteBuffer packet, GameSession session) {
		packet.get(2);
		packet.get(3);
		packet.get(4);
		packet.get(5);

		if (session.board == null) {
			return;
		}

		// entries of three bytes: color index (low 6 bits), x, y
		int offset = 6;
		// Loops to capacity, so every byte from offset 6 is read as entries. The masks turn signed
		// bytes into 0 to 63 and 0 to 255, and updateTile drops any color above the palette size.
		while (offset < packet.capacity()) {
			int tileColor = packet.get(offset) & 63;
			int x = packet.get(offset + 1) & 255;
			int y = packet.get(offset + 2) & 255;
			offset += 3;
			session.board.updateTile(x, y, tileColor, 0);
		}
	}

	private static void applyTileColors(ByteBuffer packet, GameSession session) {
		if (session.board == null) {
			return;
		}

		int index = 0;
		int boardStartX = 0 + 2;
		int boardX = packet.get(boardStartX) & 255;
		int boardStartY = boardStartX + 1;
		int boardRight = packet.get(boardStartY) & 255;
		int boardTop = boardStartY + 1;
		int boardY = packet.get(boardTop) & 255;
		int boardBottom = boardTop + 1;
		packet.get(boardBottom);
		// Byte 3 is the exclusive right edge; e.g. left 10 and right 14 give width 4, and the
		// sixth color (index 5) lands at x = 11, y = top + 1.
		int boardWidth = boardRight - boardX;
		if (boardWidth <= 0) {
			return;
		}

		// one color index per tile, row by row
		for (int i = boardBottom + 1; i < packet.capacity(); i++) {
			// Left unmasked, so bytes of 128 or more become negative and updateTile drops them.
			int color = packet.get(i);
			int x = boardX + (index % boardWidth);
			int y = boardY + (index / boardWidth);
			session.board.updateTile(x, y, color, 0);
			index++;
		}
	}

	public static void handlePacket(ByteBuffer packet, GameSession session) {
		byte eventCode = packet.get(1);
		switch (eventCode) {
			case 0:
				applyTileStates(packet, session);
				break;
			case 1:
				applyTileStates(packet, session);
				break;
			case 2:
				applyTileColors(packet, session);
				break;
		}
	}
}
