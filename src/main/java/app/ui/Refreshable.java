package app.ui;

/**
 * Told when the player list changed.
 */
public interface Refreshable {
    /**
     * Called each time the player list changes.
     */
    void update();
}
