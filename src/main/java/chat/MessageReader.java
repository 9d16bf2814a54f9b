/*
 * Decodes a chat or notification message and hands it to the game activity's UI controller; the
 * message is dropped when no activity instance exists. Static fields remember the previous sender,
 * text and time so that readMessage can merge rapid repeats.
 */
package chat;

import com.renmenex.sneak.Activities.GameActivity;
import com.renmenex.sneak.R;

import app.game.GameSession;
import app.support.AppHelper;

import java.nio.ByteBuffer;

public class MessageReader {
    private static long lastTime;
    private static String lastText;
    private static String lastName;

    static {
        lastTime = System.currentTimeMillis();
    }

    private static void showMessage(int iconRes, String message, int textColor, int extraDelay, boolean animate) {
        GameActivity gameActivity = GameActivity.instance;
        if (gameActivity != null) {
            gameActivity.uiController.showMessage(iconRes, message, textColor, extraDelay, animate);
        }
    }

    // a message from the same sender arriving soon after the previous one is merged with it by adding up their counts
    public static void readMessage(ByteBuffer buffer, GameSession session) {
        // Byte 1 is a display delay in 100 ms steps and byte 2 is an animate flag that counts only
        // when equal to 1. Two zero-terminated UTF-16 strings follow: the sender name and then the
        // message.
        final byte delayStep = 100;
        StringBuilder text = new StringBuilder();
        int offset = 1;
        int extraDelay = (buffer.get(offset) & 255) * delayStep;
        offset = 2;
        int flags = buffer.get(offset) & 255;
        boolean animate = flags == 1;
        offset = 3;
        while (buffer.getShort(offset) != 0) {
            text.append(buffer.getChar(offset));
            offset += 2;
        }
        String name = text.toString();
        text.setLength(0);
        offset += 2;
        while (buffer.getShort(offset) != 0) {
            text.append(buffer.getChar(offset));
            offset += 2;
        }
        String message = text.toString();
        long now = System.currentTimeMillis();
        long elapsed = now - lastTime;
        // The merge window is 1.3 times the delay, so a byte 1 of 5 gives 500 ms and a 650 ms
        // window. Texts "hit 3" then "hit 2" become "hit +5", shown without animation. A later
        // "hit 1" gives "hit +6", since Integer.valueOf accepts the plus sign. If parsing fails,
        // the text is kept as received.
        if (lastText != null && name.equals(lastName) && elapsed < extraDelay * 1.3f) {
            try {
                String[] parts = message.split(" ");
                String[] lastParts = lastText.split(" ");
                int hits = Integer.valueOf(lastParts[1]) + Integer.valueOf(parts[1]);
                message = parts[0] + " +" + hits;
                animate = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        lastName = name;
        lastText = message;
        lastTime = System.currentTimeMillis();
        // The sender name also selects the drawable resource id used as the icon.
        int iconRes = AppHelper.getStaticIntField(name, R.drawable.class);
        showMessage(iconRes, message, -1, extraDelay, animate);
    }
}
