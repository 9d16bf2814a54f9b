/*
 * Shows a libGDX preview of one animated skin next to a list of its animation parameters, so the
 * player can tweak, reset or save them. onCreate builds the SkinPreviewScreen with a callback that
 * rebuilds the parameter adapter on the UI thread. It then switches the preview to the skin named
 * in the "name" extra, sizes the GL container to a square and attaches touch feedback to the
 * buttons. The adapter and the Reset path both work on the preview screen's animated skin, so a
 * reset has to reach the screen before the list is told to redraw. onCreate ends by passing itself
 * to AppHelper.runFirstStartOnce, the route by which onFirstStart's description dialog can appear.
 */
package com.renmenex.sneak.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.utils.IntMap;
import com.renmenex.sneak.R;


import app.support.AppHelper;

import java.util.ArrayList;
import java.util.List;

import app.dialog.AppDialog;
import ui.TouchFeedback;

import views.FirstStartView;

import app.game.SkinPreviewScreen;

import app.model.CatalogItem;

import app.catalog.MonsterCatalog;
import app.catalog.SettingsManager;

import app.ranking.AnimParamAdapter;

public class AnimSkinCustomizeActivity extends AndroidApplication implements View.OnClickListener, FirstStartView {
    /**
     * Fraction of the display height used as the side of the square preview; on a display 1080 px
     * high the container becomes 864 × 864.
     */
    private final float layoutScale = 0.8f;
    private AnimParamAdapter paramAdapter;
    private ListView paramList;
    private SkinPreviewScreen previewScreen;
    private String skinName;

    private void collectPremiumSkins() {
        List<String> premNames = new ArrayList<>();
        for (IntMap.Entry<CatalogItem> entry : MonsterCatalog.monsterEntries) {
            // A catalog entry counts as premium only if a matching PNG exists under
            // skins/prem_skins; every entry is cast to CatalogItem, so any other value type throws
            // here.
            if (Gdx.files.internal(String.format("skins/prem_skins/%s.png", entry.value.getName())).exists()) {
                premNames.add(entry.value.getName());
            }
        }
    }

    private void refreshAdapter() {
        // A fresh adapter is built on each refresh and bound to the same preview screen, so its
        // rows read the parameters of whatever skin the screen holds now.
        paramAdapter = new AnimParamAdapter(this, this.previewScreen);
        this.paramList.setAdapter(this.paramAdapter);
    }

    private void reloadOnUiThread(SkinPreviewScreen screen) {
        // Posts the rebuild to the main thread, because ListView adapters must be set there and
        // the screen callback is not guaranteed to arrive on it.
        runOnUiThread(() -> refreshAdapter());
    }

    @Override
    public void onFirstStart() {
        TextView message = new TextView(this);
        message.setText(getString(R.string.skins_anim_custom_desc));
        message.setGravity(Gravity.CENTER);
        AppDialog dialog = new AppDialog(this);
        dialog.setCustomView(message);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            // Parameters are persisted before finish() so the values edited here survive leaving
            // the screen.
            SettingsManager.saveAnimSkinParams();
            finish();
        } else if (id == R.id.btn_reset) {
            // Order matters: reset the parameters, reload the skin so the preview draws the
            // defaults, then notify the adapter so the rows show the reset values.
            this.previewScreen.getAnimSkin().resetParams();
            this.previewScreen.loadCurrentSkin();
            this.paramAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        this.previewScreen = new SkinPreviewScreen(screen -> reloadOnUiThread(screen), false);
        ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_animskin_customize, null);
        // initializeForView creates the Android view that renders previewScreen; it is added to
        // the container further down.
        View gameView = initializeForView(this.previewScreen, config);
        FrameLayout container = layout.findViewById(R.id.gdx_container);
        Intent intent = getIntent();
        if (intent != null) {
            // Expects the launching intent to carry extras with a "name" entry;
            // AnimSkinPreviewActivity supplies it when opening this screen.
            this.skinName = intent.getExtras().getString("name");
            this.previewScreen.switchSkin(this.skinName);
        }
        Point size = new Point();
        ((WindowManager) getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        // Width is display height × 0.8 and height is then copied from it, so the preview is
        // always square.
        container.getLayoutParams().width = (int) (((float) size.y) * this.layoutScale);
        container.getLayoutParams().height = container.getLayoutParams().width;
        // Index 0 places the GL view beneath any children the layout already gives the container.
        container.addView(gameView, 0);
        setContentView(layout);
        this.paramList = layout.findViewById(R.id.listView);
        for (int viewId : new int[]{R.id.btn_ok, R.id.btn_reset}) {
            findViewById(viewId).setOnTouchListener(TouchFeedback.listener);
        }
        ((TextView) findViewById(R.id.name)).setText(this.skinName);
        collectPremiumSkins();
        AppHelper.runFirstStartOnce(this);
    }
}
