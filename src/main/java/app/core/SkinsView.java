package app.core;

import android.widget.Filter;

/**
 * A skin list that can be narrowed by a name filter.
 */
public interface SkinsView {
    Filter getFilter();
}
