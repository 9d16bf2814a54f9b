package k;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Stands for androidx appcompat's ContextThemeWrapper under its obfuscated name.
 */
public class d_2 extends ContextThemeWrapper {
    public d_2(Context base, int themeResId) {
        super(base, themeResId);
    }
}
