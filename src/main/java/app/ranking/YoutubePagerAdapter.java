/*
 * Pager with a single SkinsListFragment page titled from the youtube string resource. titles and
 * fragments are parallel lists read by position, so a page added to one must be added to the other
 * at the same index.
 */
package app.ranking;

import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

import java.util.ArrayList;

import app.ui2.SkinsListFragment;

public class YoutubePagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    public YoutubePagerAdapter(FragmentManager fm) {
        super(fm);

        fragments.add(new SkinsListFragment());

        Resources resources = AppController.getAppContext().getResources();
        titles.add(resources.getString(R.string.youtube));
    }

    @Override
    public int getCount() {
        // The page count comes from fragments, so titles needs at least as many entries for
        // getPageTitle to work.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
