package app.protocol;

import java.nio.ByteBuffer;

import app.network.GameController;

/**
 * Opcode 80 of the snake game: the player's score as the server counts it, an i32 after the
 * opcode. GameController.updateStats shows it and keeps the best one for the death report.
 */
public class ScoreUpdater {

    public static void parseScore(ByteBuffer buffer, GameController game) {
        // The i32 follows the one-byte opcode. An absolute read leaves the buffer's position as it
        // was.
        game.score.set(buffer.getInt(1));
    }
}
