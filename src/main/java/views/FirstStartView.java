package views;

/**
 * A screen with a help text shown once, the first time it starts (AppHelper.runFirstStartOnce).
 */
public interface FirstStartView {
    /**
     * The body is empty, so a screen with no help text need not override it.
     */
    default void onFirstStart() {
    }
}
