package app.protocol;

import com.renmenex.sneak.AppController;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.catalog.GameSettings;
import app.model.MiniMapUser;
import app.model.UserProfile;
import app.network.GameController;
import chat.MiniMapReader;

/**
 * Opcode 67 of the snake game, as chat.MiniMapReader reads it for the cell game: the players shown
 * on the minimap, {i32 cell id, i32 user id, i16 x, i16 y} each, known users (or all with voice)
 * only; their ids mark the cells that show a friend's skin.
 */
public class PlayerListUpdater {
    private static final ArrayList<MiniMapUser> users = new ArrayList<>(30);

    public static void update(ByteBuffer buffer, GameController game) {
        // Held while both lists are rebuilt, so code locking miniMapUsers never sees a half-built
        // list.
        synchronized (game.miniMapUsers) {
            users.clear();
            game.trackedIds.clear();
            // The entry count follows the opcode. Entries are 12 bytes each, from offset 3.
            short playerCount = buffer.getShort(1);
            int pos = 3;
            // Below protocol version 4 nothing is read, and the shown list ends up empty.
            for (int i = 0; i < playerCount && AppController.protocolVersion >= 4; ++i) {
                MiniMapUser user = new MiniMapUser(buffer.getInt(pos), buffer.getInt(pos + 4), buffer.getShort(pos + 8), buffer.getShort(pos + 10));
                pos += 12;
                UserProfile userProfile = AppController.friendsById.get(user.cellId);
                if (userProfile != null || GameSettings.VoiceSettings.enabled) {
                    user.name = userProfile != null ? userProfile.name : null;
                    users.add(user);
                    game.trackedIds.add(user.playerId);
                }
            }
            // A user seen before moves on from where it was drawn.
            for (MiniMapUser user : users) {
                // Matched by MiniMapUser.equals against the list still shown.
                int index = game.miniMapUsers.indexOf(user);
                if (index != -1) {
                    MiniMapUser oldUser = game.miniMapUsers.get(index);
                    user.x = user.drawX = oldUser.drawX;
                    user.y = user.drawY = oldUser.drawY;
                }
            }
            // The old list is replaced only after positions have been carried over from it.
            game.miniMapUsers.clear();
            game.miniMapUsers.addAll(users);
        }
        // Set outside the lock, after every read, even when no entry was kept.
        MiniMapReader.lastUpdate = System.currentTimeMillis();
        game.updateCells();
    }
}
