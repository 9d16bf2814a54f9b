/*
 * Reads a player-list message, sorts it from highest score down and shows it in a dialog on the
 * game activity. The constructor does the whole job: readPlayers decodes the buffer, each row is
 * built as the nick plus the formatted score, and the dialog is posted to the UI thread. Tapping a
 * row opens the player's profile when a user id is known, a moderation dialog for moderators, or a
 * toast otherwise. Nothing is shown when no game activity instance exists.
 */
package chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renmenex.sneak.Activities.UserInfoActivity;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;
import com.renmenex.sneak.Snake.SnakeGameActivity;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

import app.catalog.ModerationDialog;
import app.catalog.NumberFormatter;
import app.model.UserRole;
import app.support.Toaster;

public class PlayerListReader {
    public PlayerListReader(ByteBuffer buffer) {
        ArrayList<PlayerInfo> players = readPlayers(buffer);
        // reverseOrder over PlayerInfo.compareTo puts the highest score first.
        Collections.sort(players, Collections.reverseOrder());
        Activity activity = SnakeGameActivity.instance;
        if (activity != null) {
            CharSequence[] items = new CharSequence[players.size()];
            for (int i = 0; i < players.size(); ++i) {
                items[i] = players.get(i).nick + " "
                        + NumberFormatter.getFormatter().format(players.get(i).score);
            }

            // Android dialogs are created on the UI thread, so the rows and player list are
            // captured and the work is posted there.
            activity.runOnUiThread(() -> runPlayerDialog(activity, items, players));
        }
    }

    private void runPlayerDialog(Activity activity, CharSequence[] items, ArrayList<PlayerInfo> players) {
        showPlayers(activity, items, players);
    }

    private void onPlayerClicked(Activity activity, ArrayList<PlayerInfo> players, AdapterView<?> parent, View view, int position, long id) {
        openPlayer(activity, players.get(position));
    }

    private void openPlayer(Activity activity, PlayerInfo player) {
        // A user id of 0 means there is no profile to open; only roles at or above MODER get the
        // moderation dialog.
        if (player.userId != 0) {
            Intent startPlayerActivity = new Intent(activity, UserInfoActivity.class);
            startPlayerActivity.putExtra("id", player.userId);
            startPlayerActivity.putExtra("playerID", player.playerId);
            startPlayerActivity.putExtra("nick", player.nick);
            activity.startActivity(startPlayerActivity);
        } else {
            if (AppController.userData.role.getValue() >= UserRole.MODER.getValue()) {
                new ModerationDialog(activity, player.nick, player.playerId).showDialog();
            } else {
                Toaster.showShortText(activity.getString(R.string.unknown_user));
            }
        }

    }

    private void showPlayers(Activity activity, CharSequence[] items, ArrayList<PlayerInfo> players) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        builder.setTitle("Players List");
        // The click listener is set on the list view after create, in place of the null builder
        // listener, so the handler can reach the players list; positions follow the sorted order.
        builder.setItems(items, null);
        AlertDialog dialog = builder.create();
        dialog.getListView().setOnItemClickListener(
                (parent, view, position, id) -> onPlayerClicked(activity, players, parent, view, position, id));
        dialog.show();
    }

    /**
     * The count is at byte 1. Each player then has a 4-byte cell id, a user id (a 4-byte int from
     * protocol 4 on, otherwise an 8-byte double truncated to int), a zero-terminated UTF-16 nick
     * and a 4-byte score. One builder is reused and cleared between nicks.
     */
    public ArrayList<PlayerInfo> readPlayers(ByteBuffer buffer) {
        short count = buffer.getShort(1);
        ArrayList<PlayerInfo> players = new ArrayList<>(count);
        StringBuilder text = new StringBuilder(30);
        int pos = 3;

        for (int i = 0; i < count; ++i) {
            int cellId = buffer.getInt(pos);
            pos += 4;
            int userId;
            if (AppController.protocolVersion >= 4) {
                userId = buffer.getInt(pos);
                pos += 4;
            } else {
                userId = (int) buffer.getDouble(pos);
                pos += 8;
            }

            short letter;
            // The two bytes of the nick's zero terminator are skipped after the loop.
            while ((letter = buffer.getShort(pos)) != 0) {
                pos += 2;
                text.append((char) letter);
            }
            String nick = text.toString();
            text.setLength(0);
            pos += 2;
            int score = buffer.getInt(pos);
            pos += 4;
            players.add(new PlayerInfo(cellId, userId, nick, score));
        }

        return players;
    }

    static class PlayerInfo implements Comparable<PlayerInfo> {
        int playerId;
        int userId;
        String nick;
        int score;

        public PlayerInfo(int playerId, int userId, String nick, int score) {
            this.playerId = playerId;
            this.userId = userId;
            this.nick = nick;
            this.score = score;
        }

        @Override
        public int compareTo(PlayerInfo other) {
            // Scores are compared as floats, in ascending order.
            return Float.compare((float) this.score, (float) other.score);
        }
    }
}
