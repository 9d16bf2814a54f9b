package com.renmenex.sneak.Activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import app.core.SkinsView;
import app.ranking.YoutubePagerAdapter;
import app.screens.BaseActivity;

/**
 * The YouTubers' skins: the pages of YoutubePagerAdapter under a search field that filters the
 * shown page by name.
 */
public class SkinsListActivity extends BaseActivity implements TextWatcher {
    private YoutubePagerAdapter pagerAdapter;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(this);
        search.setSingleLine();
        search.addTextChangedListener(this);
        layout.addView(search);
        pager = new ViewPager(this);
        // A ViewPager with a fragment adapter needs a view id to attach its page fragments.
        pager.setId(View.generateViewId());
        pagerAdapter = new YoutubePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Height 0 with weight 1 gives the pager all the space left under the search field.
        layout.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Only the page on screen is filtered, and every page the adapter returns is taken to be a
     * SkinsView.
     */
    @Override
    public void afterTextChanged(Editable s) {
        ((SkinsView) pagerAdapter.getItem(pager.getCurrentItem())).getFilter().filter(s);
    }
}
