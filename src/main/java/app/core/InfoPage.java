package app.core;

/**
 * A page that loads its content each time it is shown.
 */
public interface InfoPage {
    void onShow();

    void loadContent();
}
