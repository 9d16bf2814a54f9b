/*
 * Turns event packets into messages on the game's message line, choosing the event by the byte at
 * index 1. A kill of the player and another player's win carry a name; the other two events carry
 * only flags or nothing. Unknown codes show nothing.
 */
package game;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

import java.nio.ByteBuffer;

import app.game.GameSession;
import app.support.AppHelper;

public class EventParser {

	/**
	 * Shows the event on the game's message line: the name, when there is one, goes before the
	 * text, as in "Bob killed you".
	 */
	private static void showEvent(int icon, int text, String label, int textColor) {
		String message = AppController.getAppContext().getString(text);
		if (label != null) {
			message = label + " " + message;
		}
		AppHelper.forwardToGame(icon, message, textColor, 2000, true);
	}

	public static void parseEvent(ByteBuffer buffer, GameSession session) {
		int code = buffer.get(1);
		int stringOffset = 2;
		StringBuilder builder;
		if (code == 0) {
			builder = new StringBuilder();
			// The name is UTF-16 text stored as two-byte units from offset 2 and ended by a zero
			// unit; a buffer without that unit throws IndexOutOfBoundsException.
			while (buffer.getShort(stringOffset) != 0) {
				builder.append(buffer.getChar(stringOffset));
				stringOffset += 2;
			}
			showEvent(R.drawable.ic_death, R.string.killed_you, builder.toString(), -65536);
		} else if (code == 1) {
			boolean revenge = buffer.get(2) == 1;
			boolean killStreak = buffer.get(3) == 1;
			// Revenge takes precedence over a kill streak; when neither flag byte is 1, nothing is
			// shown.
			if (revenge) {
				showEvent(R.drawable.ic_revenge, R.string.revenge, null, 0);
			} else if (killStreak) {
				showEvent(R.drawable.ic_kill_streak, R.string.kill_streak, null, 0);
			}
		} else if (code == 2) {
			builder = new StringBuilder();
			while (buffer.getShort(stringOffset) != 0) {
				builder.append(buffer.getChar(stringOffset));
				stringOffset += 2;
			}
			showEvent(0, R.string.someone_won, builder.toString(), -65536);
		} else if (code == 3) {
			showEvent(R.drawable.ic_kill_streak, R.string.you_won, null, -16711936);
		}
	}

}
