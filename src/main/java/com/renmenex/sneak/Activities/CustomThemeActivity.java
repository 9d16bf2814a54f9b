/*
 * Lets the player switch theme options on or off and open a picker for each one, in a list with
 * one switch row per option. onCreate fills themeOptions and binds ThemeAdapter to the list.
 * Tapping a row selects the option if needed and opens its picker, while the row's switch selects
 * or resets it. The background and pointer rows keep their on/off state in GameSettings and open
 * BackgroundImageHelper or DirPointerSettings; results come back through onActivityResult, and
 * onResume redraws the list to show them. ThemeColors saves the custom colors when the activity is
 * destroyed.
 */
package com.renmenex.sneak.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.ui.DirPointerSettings;
import app.ui.BackgroundImageHelper;

import app.catalog.GameSettings;
import app.catalog.ThemeColors;

import app.model.ColorOption;

import app.screens.BaseActivity;

public class CustomThemeActivity extends BaseActivity {
    private final ArrayList<ColorOption> themeOptions = new ArrayList<>();
    /**
     * Opaque white; under PorterDuff MULTIPLY it leaves the placeholder circle's own colors
     * unchanged.
     */
    final int defaultColor = Color.parseColor("#ffffff");
    private ThemeAdapter adapter;
    private BackgroundImageHelper backgroundHelper;
    private DirPointerSettings colorPickerHelper;

    /**
     * A tap on an off row first selects it and refreshes the list so its switch shows on. Whether
     * the row was on or off, the tap then opens the option's picker and passes the adapter along.
     */
    private void onListItemClick(AdapterView parent, View view, int position, long id) {
        ColorOption option = (ColorOption) adapter.getItem(position);
        if (!option.applied) {
            option.select();
            adapter.notifyDataSetChanged();
        }

        option.showPicker(this, adapter);
    }

    /**
     * Every result is passed to both helpers in turn; the activity itself does no filtering by
     * requestCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        backgroundHelper.onActivityResult(requestCode, resultCode, data);
        colorPickerHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_theme);
        // Adding order fixes each row's list position, which getItem and getView use as the index
        // into themeOptions. The first two rows use the subclasses below, which read their
        // starting state from GameSettings.
        themeOptions.add(new BackgroundThemeOption(getString(R.string.background_image), 1));
        themeOptions.add(new ColorThemeOption(getString(R.string.show_DirectionPointer), 1));
        themeOptions.add(new ColorOption(getString(R.string.food_title), 3));
        themeOptions.add(new ColorOption(getString(R.string.eject_title), 6));
        themeOptions.add(new ColorOption(getString(R.string.friend_name_title), 7));
        ListView listView = this.findViewById(R.id.listView);
        adapter = new ThemeAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> CustomThemeActivity.this.onListItemClick(parent, view, position, id));
        backgroundHelper = new BackgroundImageHelper(this);
        colorPickerHelper = new DirPointerSettings(this);
    }

    /**
     * Custom colors are saved once, when the screen is destroyed, not on each change.
     */
    @Override
    protected void onDestroy() {
        ThemeColors.getInstance().saveCustomColors();
        super.onDestroy();
    }

    /**
     * Rebinds every visible row, so an indicator shows an image chosen in a picker once the user
     * returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds themeOptions to rows; each item id is simply its position.
     */
    private class ThemeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return themeOptions.size();
        }

        @Override
        public Object getItem(int position) {
            return themeOptions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View rowView;
            // Rows are recycled through a ViewHolder stored as the view tag, so the findViewById
            // lookups run only when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                rowView = getLayoutInflater().inflate(R.layout.listitem_custom_theme, parent, false);
                holder.toggle = rowView.findViewById(R.id.cb_switcher);
                holder.titleView = rowView.findViewById(R.id.name);
                holder.indicator = rowView.findViewById(R.id.iv_color_indicator);
                rowView.setTag(holder);
            } else {
                rowView = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            ColorOption option = themeOptions.get(position);
            holder.titleView.setText(option.name);
            option.applyToView(holder.indicator);
            // The old listener is removed before setChecked. A recycled row still carries the
            // listener of the option it showed before, and that listener would otherwise fire and
            // reset or select the wrong option.
            holder.toggle.setOnCheckedChangeListener(null);
            holder.toggle.setChecked(option.applied);
            holder.toggle.setVisibility(View.VISIBLE);
            holder.indicator.setVisibility(View.VISIBLE);
            final ViewHolder finalHolder = holder;
            // Switching off resets the option and switching on selects it. Only this row's
            // indicator is redrawn; the list itself is not refreshed.
            holder.toggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (!isChecked) {
                    option.reset();
                } else {
                    option.select();
                }

                option.applyToView(finalHolder.indicator);
            });
            return rowView;
        }

        private class ViewHolder {
            SwitchButton toggle;
            TextView titleView;
            ImageView indicator;
        }
    }

    /**
     * Row backed by the skin settings: its state lives in GameSettings.PointerSettings, not just in
     * the option.
     */
    private class ColorThemeOption extends ColorOption {
        /**
         * Starts with applied copied from PointerSettings.enabled, so the switch matches the
         * stored setting.
         */
        public ColorThemeOption(String title, int index) {
            super(title, index);
            applied = GameSettings.PointerSettings.enabled;
        }

        @Override
        public void applyToView(ImageView indicator) {
            // Cancels any pending load into this ImageView, which a recycled row may still have,
            // so a late image cannot land on the wrong row.
            Picasso.with(AppController.getAppContext()).cancelRequest(indicator);
            // Loads the pointer image only when the row is on and a link is set. Otherwise, for
            // example when the row is on but the link is empty, it shows the white-filtered
            // circle; mutate() keeps the filter off other users of the same drawable.
            if (applied && !GameSettings.PointerSettings.link.isEmpty()) {
                Picasso.with(AppController.getAppContext()).load(GameSettings.PointerSettings.link).fit().into(indicator);
            } else {
                indicator.setImageResource(R.drawable.bg_circle);
                indicator.getDrawable().mutate().setColorFilter(defaultColor, PorterDuff.Mode.MULTIPLY);
            }
        }

        @Override
        public void reset() {
            super.reset();
            GameSettings.PointerSettings.enabled = false;
        }

        @Override
        public void select() {
            // After the base select, the shared setting is turned on as well; reset above mirrors
            // this with false.
            super.select();
            GameSettings.PointerSettings.enabled = true;
        }

        @Override
        public void showPicker(Activity activity, BaseAdapter adapter) {
            // Ignores both arguments and opens the pointer picker, whose result arrives through
            // onActivityResult.
            colorPickerHelper.open();
        }
    }

    /**
     * Follows the same pattern as ColorThemeOption, backed by GameSettings.ThemeSettings and its
     * background URL.
     */
    private class BackgroundThemeOption extends ColorOption {
        public BackgroundThemeOption(String title, int index) {
            super(title, index);
            applied = GameSettings.ThemeSettings.enabled;
        }

        @Override
        public void applyToView(ImageView indicator) {
            Picasso.with(AppController.getAppContext()).cancelRequest(indicator);
            if (applied && !GameSettings.ThemeSettings.backgroundUrl.isEmpty()) {
                Picasso.with(AppController.getAppContext()).load(GameSettings.ThemeSettings.backgroundUrl).fit().into(indicator);
            } else {
                indicator.setImageResource(R.drawable.bg_circle);
                indicator.getDrawable().mutate().setColorFilter(defaultColor, PorterDuff.Mode.MULTIPLY);
            }
        }

        @Override
        public void reset() {
            super.reset();
            GameSettings.ThemeSettings.enabled = false;
        }

        @Override
        public void select() {
            super.select();
            GameSettings.ThemeSettings.enabled = true;
        }

        @Override
        public void showPicker(Activity activity, BaseAdapter adapter) {
            // Ignores both arguments; the chosen background comes back to backgroundHelper through
            // onActivityResult.
            backgroundHelper.open();
        }
    }
}
