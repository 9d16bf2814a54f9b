package gameplay;

import app.ui.GameOverlay;

/**
 * The snake game screen as the activity in front: its chat overlay and revive state.
 */
public interface GameSession extends app.core.GameSession {
    /**
     * Shares its name with app.core.GameSession, which it extends, so imports must tell the two
     * apart.
     */
    GameOverlay getOverlay();

    boolean isRevivePending();

    void onReady();
}
