/*
 * Builds the ranking tab pages. The first three tabs are fixed: the level top, then current-week
 * and previous-week experience tops titled by their display names. After them comes one tab per
 * game mode from id 1 up to MENU_COUNT - 1, titled with the shared "top" prefix. getTitles gives
 * short uppercase labels for the same pages. instantiateItem stores the fragment the
 * FragmentManager actually uses, so getItem returns the live instance.
 */
package app.ranking;

import android.content.res.Resources;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

import java.util.ArrayList;

import app.model.GameMode;
import app.ui2.TopGameModeFragment;
import app.ui2.TopLevelsFragment;

public class TopsPagerAdapter extends FragmentPagerAdapter
{
	private final ArrayList<Pair<Fragment, String>> pages;
	/**
	 * Read once from the app context when the class loads. The same string is prepended to mode
	 * tab titles and stripped from them again in getTitles.
	 */
	private final static String titlePrefix = AppController.getAppContext().getString(R.string.top);

	public TopsPagerAdapter(FragmentManager fm)
	{
		super(fm);
		final Resources resources = AppController.getAppContext().getResources();
		pages = new ArrayList<>();
		pages.add(new Pair<Fragment, String>(new TopLevelsFragment(),
		                                     resources.getString(R.string.top_lvl)));
		final GameMode curWeekExp = GameMode.CUR_WEEK_EXP;
		pages.add(new Pair<Fragment, String>(TopGameModeFragment.newInstance(curWeekExp),
		                                     curWeekExp.getDisplayName()));
		final GameMode prevWeekExp = GameMode.PREV_WEEK_EXP;
		pages.add(new Pair<Fragment, String>(TopGameModeFragment.newInstance(prevWeekExp),
		                                     prevWeekExp.getDisplayName()));

		// Modes from battle royale onwards get no tops tab
		for (int i = 0; i < GameMode.MENU_COUNT - 1; i++)
		{
			final GameMode mode = GameMode.fromId(i + 1);
			if (mode.getId() >= GameMode.BATTLE_ROYALE.getId())
				continue;
			final TopGameModeFragment fragment = TopGameModeFragment.newInstance(mode);
			// Mode tabs are titled with the prefix plus the mode's toString, unlike the week tabs,
			// which use getDisplayName.
			final String tabTitle = titlePrefix + mode.toString();
			pages.add(new Pair<>(fragment, tabTitle));
		}
	}

	/**
	 * Page 0 is always labelled "LVL". Other titles have every occurrence of the prefix removed
	 * and are uppercased, so the week tabs, which have no prefix, are only uppercased.
	 */
	public ArrayList<String> getTitles()
	{
		final ArrayList<String> result = new ArrayList<>();
		for (int i = 0; i < pages.size(); ++i)
		{
			if (0 == i)
				result.add("LVL");
			else
				result.add(pages.get(i).second.replace(titlePrefix, "").toUpperCase());
		}
		return result;
	}

	@Override
	public int getCount()
	{
		return pages.size();
	}
	@Override
	public Fragment getItem(int position)
	{
		return pages.get(position).first;
	}
	@Override
	public CharSequence getPageTitle(int position)
	{
		return pages.get(position).second;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		final String title = pages.get(position).second;
		// super.instantiateItem may return a fragment the FragmentManager already holds, such as
		// one restored from saved state, instead of the one made in the constructor. Storing it
		// keeps getItem pointing at the fragment that is really attached, and the page title is
		// kept.
		pages.set(position, new Pair<>((Fragment)super.instantiateItem(container,position), title));
		return pages.get(position).first;
	}
}
