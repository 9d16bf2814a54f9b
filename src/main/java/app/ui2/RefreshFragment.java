package app.ui2;

import androidx.fragment.app.Fragment;

/**
 * A list page that reloads its data on request; stopRefreshing ends the refresh once data is in.
 */
public abstract class RefreshFragment extends Fragment {
    /**
     * Implementations call stopRefreshing once the data is in.
     */
    protected abstract void loadData();

    /**
     * Does nothing unless a subclass overrides it.
     */
    protected void stopRefreshing() {
    }
}
