/*
 * Pages among three friend tabs: friends, friend requests and followers. In choose mode only the
 * first page is exposed, and it is titled for choosing a friend. All fragments and titles are
 * built up front and indexed by position.
 */
package app.ranking;

import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

import app.ui2.FollowersFragment;
import app.ui2.FriendRequestsFragment;
import app.ui2.FriendsFragment;

public class FriendsPagerAdapter extends FragmentPagerAdapter {
    private String[] titles = new String[3];
    /**
     * Sized from titles, so both arrays share a length of three.
     */
    private Fragment[] fragments = new Fragment[titles.length];
    private final boolean chooseMode;


    public FriendsPagerAdapter(FragmentManager fm, boolean chooseMode) {
        super(fm);

        this.chooseMode = chooseMode;

        fragments[0] = FriendsFragment.newInstance(chooseMode);
        fragments[1] = new FriendRequestsFragment();
        fragments[2] = new FollowersFragment();

        Resources resources = AppController.getAppContext().getResources();
        titles[0] = resources.getString(!chooseMode ? R.string.my_friends : R.string.choose_friend);
        titles[1] = resources.getString(R.string.my_new_friends);
        titles[2] = resources.getString(R.string.followers);
    }

    @Override
    public int getCount() {
        // Choose mode shows only the friends page; the other two are still created but never
        // reached.
        if(chooseMode) {
            return 1;
        }

        return fragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // FragmentPagerAdapter may hand back a fragment already held by the FragmentManager
        // instead of the one from getItem, so the slot is updated to the instance actually shown.
        fragments[position] = (Fragment) super.instantiateItem(container, position);
        return fragments[position];
    }
}
