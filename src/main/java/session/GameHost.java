package session;

import app.ui.GameOverlay;

/**
 * The cell game screen as the activity in front: its chat overlay and spectating state.
 */
public interface GameHost extends app.core.GameSession {
    /**
     * Returns the GameOverlay that InputController uses for chat.
     */
    GameOverlay getRewardController();

    boolean isSpectating();

    void onGameFinished();
}
