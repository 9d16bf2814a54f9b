/*
 * Replaces the session's mini-map user list from a message while holding the lock on
 * game.miniMapUsers, then calls game.tickCells. Entries are kept only for friends, or for everyone
 * when voice is enabled. Markers already on the map keep their drawn position.
 */
package chat;

import com.renmenex.sneak.AppController;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.catalog.GameSettings;
import app.game.GameSession;
import app.model.MiniMapUser;
import app.model.UserProfile;

public class MiniMapReader {
    public static long lastUpdate;
    private static ArrayList<MiniMapUser> users;

    static {
        lastUpdate = System.currentTimeMillis();
        users = new ArrayList<>(30);
    }

    public static void read(ByteBuffer buffer, GameSession game) {
        MiniMapUser entry = null;

        synchronized (game.miniMapUsers) {
            users.clear();
            game.colorIds.clear();
            // The count is at byte 1, followed by 12-byte records of two ints and two signed
            // shorts. Before protocol 4 the loop reads nothing, so the list ends up empty.
            short playerCount = buffer.getShort(1);
            int pos = 3;

            for (int i = 0; i < playerCount && AppController.protocolVersion >= 4; ++i) {
                int cellId = buffer.getInt(pos);
                pos += 4;
                int userId = buffer.getInt(pos);
                pos += 4;
                short x = buffer.getShort(pos);
                pos += 2;
                short y = buffer.getShort(pos);
                pos += 2;
                entry = new MiniMapUser(cellId, userId, x, y);
                // The friend lookup is keyed by the record's first int.
                UserProfile userProfile = AppController.friendsById.get(entry.cellId);
                if (userProfile != null || GameSettings.VoiceSettings.enabled) {
                    entry.name = userProfile != null ? userProfile.name : null;
                    users.add(entry);
                    game.colorIds.add(entry.playerId);
                }

            }

            for (MiniMapUser user : users) {
                // An earlier entry matched by indexOf supplies its drawn position, so the marker
                // continues from where it was drawn instead of jumping.
                int index = game.miniMapUsers.indexOf(user);
                if (index != -1) {
                    MiniMapUser oldUser = game.miniMapUsers.get(index);
                    user.x = user.drawX = oldUser.drawX;
                    user.y = user.drawY = oldUser.drawY;
                }
            }

            game.miniMapUsers.clear();
            game.miniMapUsers.addAll(users);
        }

        lastUpdate = System.currentTimeMillis();
        game.tickCells();

    }
}
