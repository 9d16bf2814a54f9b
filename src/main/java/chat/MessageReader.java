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

    private static void showMessage(int userId, String message, int flag, int gameId, boolean gameMessage) {
        GameActivity gameActivity = GameActivity.instance;
        if (gameActivity != null) {
            gameActivity.uiController.showMessage(userId, message, flag, gameId, gameMessage);
        }
    }

    // a message from the same sender arriving soon after the previous one is merged with it by adding up their counts
    public static void readMessage(ByteBuffer buffer, GameSession session) {
        final byte hitsOffset = 100;
        StringBuilder s = new StringBuilder();
        int cellNlay = 1;
        int gameId = (buffer.get(cellNlay) & 255) * hitsOffset;
        cellNlay = 2;
        int flags = buffer.get(cellNlay) & 255;
        boolean gameMessage = flags == 1;
        cellNlay = 3;
        while (buffer.getShort(cellNlay) != 0) {
            s.append(buffer.getChar(cellNlay));
            cellNlay += 2;
        }
        String name = s.toString();
        s.setLength(0);
        cellNlay += 2;
        while (buffer.getShort(cellNlay) != 0) {
            s.append(buffer.getChar(cellNlay));
            cellNlay += 2;
        }
        String message = s.toString();
        long now = System.currentTimeMillis();
        long millis = now - lastTime;
        if (lastText != null && name.equals(lastName) && millis < gameId * 1.3f) {
            try {
                String[] split = message.split(" ");
                String[] split2 = lastText.split(" ");
                int hits = Integer.valueOf(split2[1]) + Integer.valueOf(split[1]);
                message = split[0] + " +" + hits;
                gameMessage = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        lastName = name;
        lastText = message;
        lastTime = System.currentTimeMillis();
        flags = AppHelper.getStaticIntField(name, R.drawable.class);
        showMessage(flags, message, -1, gameId, gameMessage);
    }
}
