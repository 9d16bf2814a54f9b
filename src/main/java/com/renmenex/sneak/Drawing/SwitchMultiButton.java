package com.renmenex.sneak.Drawing;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs of which one is selected; the tab labels come from android:entries in the layout.
 * A tap on another tab selects it and tells the listener, unless the switcher is disabled.
 */
public class SwitchMultiButton extends LinearLayout {

    public interface OnSelectedListener {
        void onSelected(int position, String tabText);
    }

    private OnSelectedListener listener;
    /**
     * -1 until setSelected is called, so at first no tab is marked and a tap on any tab is
     * reported.
     */
    private int selectedTab = -1;

    public SwitchMultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        CharSequence[] tabs = null;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
            tabs = typedArray.getTextArray(0);
            typedArray.recycle();
        }
        if (tabs != null) {
            for (CharSequence tab : tabs) {
                addTab(tab);
            }
        }
    }

    private void addTab(CharSequence text) {
        // Tabs must be the only children. Positions are child indexes, and setSelected casts every
        // child to TextView.
        final int position = getChildCount();
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setOnClickListener(v -> onTabClick(position));
        // Width 0 with weight 1 shares the row equally among the tabs.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    private void onTabClick(int position) {
        // Tapping the selected tab does nothing, and neither does any tap while disabled, so the
        // listener hears only real changes.
        if (!isEnabled() || position == selectedTab) return;
        setSelected(position);
        if (listener != null) {
            listener.onSelected(position, getTabText(position));
        }
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the tab at the position as selected without telling the listener.
     */
    public void setSelected(int position) {
        // -1, or any position out of range, leaves every tab unselected.
        selectedTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? Color.WHITE : Color.GRAY);
        }
    }

    private String getTabText(int position) {
        return ((TextView) getChildAt(position)).getText().toString();
    }
}
