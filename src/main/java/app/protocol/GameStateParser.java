package app.protocol;

import com.badlogic.gdx.utils.IntSet;

import java.nio.ByteBuffer;

import app.model.CountLabel;
import app.model.TimedEffect;
import chat.PlayerListManager;

/**
 * The snake client's names for chat.PlayerListManager, which reads the same opcodes: 49 the
 * leaderboard, 50 the team shares, 53 the timed effects.
 */
public class GameStateParser extends PlayerListManager {
    /**
     * 101 flag 1: leaderboard names without the "1. " numbering. Handed to hideNumbers on each
     * leaderboard read.
     */
    public static boolean omitNumbering;

    /**
     * Empties everything PlayerListManager holds.
     */
    public static void clear() {
        clearAll();
    }

    public static void readTracker(ByteBuffer buffer, CountLabel[] slots, IntSet ids) {
        // Copied before every read, so a change to omitNumbering takes effect on the next
        // leaderboard.
        hideNumbers = omitNumbering;
        updatePlayers(buffer, slots, ids);
    }

    public static void readValues(ByteBuffer buffer) {
        updateTeamShares(buffer);
    }

    public static void readEffects(ByteBuffer buffer, TimedEffect[] slots) {
        updateEntries(buffer, slots);
    }

    public static void post(Runnable listener) {
        // Adapts the Runnable to the listener type setUpdateListener takes.
        setUpdateListener(listener::run);
    }

    public static String getRankText() {
        return getStatusText();
    }
}
