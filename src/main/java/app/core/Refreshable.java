package app.core;

/**
 * A page whose list reloads when shown, if it was marked stale while hidden.
 */
public interface Refreshable {
    void onShown();

    void markStale();

    void refresh();
}
