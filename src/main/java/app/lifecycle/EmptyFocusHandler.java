/*
 * FocusHandler whose focus and unfocus callbacks do nothing.
 */
package app.lifecycle;

public class EmptyFocusHandler implements FocusHandler {

    @Override
    public void onFocus() {

    }

    @Override
    public void onUnfocused() {

    }

}
