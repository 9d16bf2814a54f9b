package com.renmenex.sneak.Activities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.renmenex.sneak.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.core.Refreshable;
import app.events.RelationChangedEvent;
import app.ranking.FriendsPagerAdapter;
import app.screens.BaseActivity;

/**
 * Friends, friend requests and followers as pages. With extra "action" = PICK_FRIEND (chat's
 * /invite) only the friends page shows, and a tap there invites the friend and closes the screen.
 */
public class RelationsActivity extends BaseActivity {
    public static final int PICK_FRIEND = 10;

    private ViewPager pager;
    private FriendsPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any other or missing "action" shows every page.
        boolean chooseMode = getIntent().getIntExtra("action", 0) == PICK_FRIEND;

        pager = new ViewPager(this);
        // restored pages find their container again under the same id
        pager.setId(savedInstanceState != null ? savedInstanceState.getInt("pager") : View.generateViewId());
        PagerTabStrip tabs = new PagerTabStrip(this);
        tabs.setTabIndicatorColor(ContextCompat.getColor(this, R.color.pager_strip_color));
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;
        // A decor child of the pager, pinned to the top above the pages.
        pager.addView(tabs, params);
        setContentView(pager);

        // In choose mode the adapter shows only the friends page.
        adapter = new FriendsPagerAdapter(getSupportFragmentManager(), chooseMode);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Every page must implement app.core.Refreshable, or this cast fails.
            @Override
            public void onPageSelected(int position) {
                ((Refreshable) adapter.getItem(position)).onShown();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a restored pager gets the same id back.
        outState.putInt("pager", pager.getId());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Relation events arrive only while the screen is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * A relation changed on one page moves a user between lists: every page reloads when shown,
     * the current one at once.
     */
    @Subscribe
    public void onRelationChanged(RelationChangedEvent event) {
        // Every page is marked first, so the current one also reloads when it is shown again.
        for (int i = 0; i < adapter.getCount(); i++) {
            ((Refreshable) adapter.getItem(i)).markStale();
        }
        ((Refreshable) adapter.getItem(pager.getCurrentItem())).onShown();
    }
}
