package app.server;

import com.renmenex.sneak.R;

/**
 * The app's styleable attribute arrays, as the custom views read them.
 */
public final class StyleableIds {
    /**
     * The same arrays as R.styleable, not copies.
     */
    public static final int[] ExperienceView = R.styleable.ExperienceView;
    public static final int[] MaxHeightScrollView = R.styleable.MaxHeightScrollView;

    private StyleableIds() {
    }
}
