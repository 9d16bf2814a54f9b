/*
 * Shows a grid of remote images and returns the one the user taps to the caller. The intent's
 * "type" extra picks the image set: 1 loads backgrounds into three columns, and 2 loads pointers
 * into six. ApiService fills imageUrls, the same list the adapter reads, and its callback
 * refreshes the adapter. That refresh also hides the update indicator that onResume shows. Tapping
 * a cell puts its URL in the result intent and finishes the activity.
 */
package com.renmenex.sneak.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renmenex.sneak.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.api.ApiService;

import app.screens.BaseActivity;

public class DiscordGalleryActivity extends BaseActivity {
    private GridView gridView;

    private ArrayList<String> imageUrls;
    private RelativeLayout updateIndicator;
    /**
     * Read from the intent in onCreate. A missing "type" reads as 0, which gives six columns and
     * starts no load.
     */
    private int galleryType = 1;
    /**
     * Cell height in pixels. It stays 0 until the posted readColumnWidth runs after layout.
     */
    private int columnWidth;

    /**
     * Returns true so the message counts as handled; its body is the same as refreshOnFirstType.
     */
    private static boolean refreshOnSecondType(GalleryAdapter adapter, Message msg) {
        adapter.notifyDataSetChanged();
        return true;
    }

    /**
     * The tapped cell's URL becomes the result data, sent with RESULT_OK.
     */
    private void onImageClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(imageUrls.get(position)));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Posted from onCreate, because getColumnWidth only has a value once the grid has been laid
     * out.
     */
    private void readColumnWidth() {
        this.columnWidth = gridView.getColumnWidth();
    }

    private static boolean refreshOnFirstType(GalleryAdapter adapter, Message msg) {
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discord_gallery);
        // getExtras() requires the launching intent to carry extras.
        galleryType = getIntent().getExtras().getInt("type");
        imageUrls = new ArrayList<>();
        gridView = findViewById(R.id.gridView);
        gridView.setNumColumns((galleryType == 1) ? 3 : 6);
        gridView.setOnItemClickListener((parent, view, position, id) -> DiscordGalleryActivity.this.onImageClick(parent, view, position, id));
        gridView.post(() -> DiscordGalleryActivity.this.readColumnWidth());
        GalleryAdapter adapter = new GalleryAdapter();
        gridView.setAdapter(adapter);
        if (galleryType == 1) {
            // The loader gets the same list the adapter reads, so anything it adds appears once
            // the callback notifies the adapter.
            ApiService.loadBackgrounds(imageUrls, m -> refreshOnFirstType(adapter, m));
        } else if (galleryType == 2) {
            ApiService.loadPointers(imageUrls, m -> refreshOnSecondType(adapter, m));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The indicator is shown on the first resume only and hidden by the refresh that the load
        // in onCreate makes; a later resume makes no load, so it leaves the indicator as it is.
        if (updateIndicator == null) {
            updateIndicator = findViewById(R.id.update_indicator);
            updateIndicator.setVisibility(View.VISIBLE);
        }
    }

    class GalleryAdapter extends BaseAdapter {
        private final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return imageUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new cell is inflated on every call instead of reusing convertView. Its height is set
         * to the column width so cells come out square; for example, 360 px columns give 360 px
         * tall cells.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            itemView = inflater.inflate(R.layout.listitem_discord_gallery, parent, false);
            String item = (String) getItem(position);
            ImageView imageView = itemView.findViewById(R.id.image);
            Picasso.with(getApplicationContext()).load(item).fit().into(imageView);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.height = columnWidth;
            itemView.setLayoutParams(params);
            return itemView;
        }

        /**
         * Every refresh hides the loading indicator first; updateIndicator is looked up in
         * onResume.
         */
        @Override
        public void notifyDataSetChanged() {
            updateIndicator.setVisibility(View.GONE);
            super.notifyDataSetChanged();
        }
    }
}
