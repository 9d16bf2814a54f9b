/*
 * Maps numeric game-phase codes to constants. fromValue scans all constants in order and falls
 * back to NONE (-1) for any unmatched code, such as 7.
 */
package app.model;

public enum GamePhase {
    NONE(-1),
    WAITING_FOR_PLAYERS(0),
    PREPARE_TO_START(1),
    GAME_IN_PROGRESS(2),
    END_GAME(3),
    END_GAME_TIMEOUT(4),
    ;

    public int value;

    GamePhase(int value) {
        this.value = value;
    }

    public static GamePhase fromValue(int value) {
        for (GamePhase gm : GamePhase.values()) {
            if (gm.value == value) {
                return gm;
            }
        }
        return NONE;
    }
}
