/*
 * Receives application focus gains and losses, registered through AppLifecycle's application
 * handlers.
 */
package app.lifecycle;

public interface FocusHandler {

    void onFocus();

    void onUnfocused();

}
