package theme;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * A context with its own theme, for popup menus styled apart from the screen.
 */
public class ThemedContext extends ContextThemeWrapper {
    public ThemedContext(Context base, int themeResId) {
        super(base, themeResId);
    }
}
