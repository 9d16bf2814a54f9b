/*
 * Base for fragments that show a GridView: onShow delegates to the subclass's loadContent, and
 * updateColumns sets 4 columns in landscape and 3 otherwise, rerunning on each configuration
 * change.
 */
package app.ui2;

import android.content.res.Configuration;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import app.core.InfoPage;
import views.FirstStartView;

public abstract class BaseGridFragment extends Fragment implements InfoPage, FirstStartView {

  /**
   * Subclasses assign it; updateColumns does nothing while it is null, for example before the view
   * exists.
   */
  protected GridView gridView;
  private final int landscapeColumns = 4;
  private final int portraitColumns = 3;

  @Override
  public void onShow() {
    loadContent();
  }

  /** Picks a grid column layout based on current orientation */
  protected void updateColumns() {
    int orientation = getResources().getConfiguration().orientation;
    if (gridView != null) {
      if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        gridView.setNumColumns(landscapeColumns);
      } else {
        gridView.setNumColumns(portraitColumns);
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // update grid column layout on orientation changes
    updateColumns();
  }

  @Override
  public abstract void loadContent();
}
