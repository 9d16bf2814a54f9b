package com.renmenex.sneak;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import f2.h_2;

import app.catalog.MonsterCatalog;
import app.game.PremiumSkinScreen;
import app.model.CatalogItem;
import app.model.NamedEntry;
import app.ranking.BorderSkinAdapter;
import app.support.AppHelper;

import java.util.ArrayList;
import java.util.List;

import v1.Gdx;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public class BorderPreviewActivity extends AndroidApplication implements View.OnClickListener {

    private PremiumSkinScreen profileManager;
    /**
     * Fraction of screen height used for both sides of the square preview.
     */
    private final float previewScale = 0.65F;
    private ListView skinList;
    private TextView nicknameField;

    private void populateSkins() {
        List<String> list = new ArrayList();

        // Only entries that have a matching premium skin image in the assets are listed.
        for (h_2.b_2 entry : MonsterCatalog.monsterEntries) {
            if(Gdx.e.a(String.format("skins/prem_skins/%s.png", ((CatalogItem) entry.b).getName())).c()) {
                list.add(((CatalogItem) entry.b).getName());
            }
        }

        BorderSkinAdapter borderskinadapter = new BorderSkinAdapter(this, list);
        skinList.setAdapter(borderskinadapter);
        skinList.setOnItemClickListener((adapterView, view, i, l) -> onSkinClicked(borderskinadapter, adapterView, view, i, l));
    }

    private void onSkinClicked(BorderSkinAdapter borderskinadapter, AdapterView adapterview, View view, int i, long l) {
        profileManager.setSkinName(((NamedEntry) borderskinadapter.getItem(i)).getName());
        AppHelper.logMessage("BorderPreviewActivity", "action", "change_skin");
    }

    public void onClick(View view) {
        if(view.getId() == R.id.btn_ok) {
            profileManager.selectSkin(nicknameField.getText().toString());
            AppHelper.logMessage("BorderPreviewActivity", "action", "change_nickname");
        }
    }

    /**
     * The libGDX view must be created before it is placed inside the inflated layout container.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppHelper.logMessage("BorderPreviewActivity", "action", "open");
        AndroidApplicationConfiguration configuration = new AndroidApplicationConfiguration();
        profileManager = new PremiumSkinScreen();
        ViewGroup viewgroup = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_border_preview, null);
        android.view.View view = initializeForView(profileManager, configuration);
        FrameLayout framelayout = (FrameLayout) viewgroup.findViewById(R.id.gdx_container);
        Point point = new Point();
        ((WindowManager) getSystemService("window")).getDefaultDisplay().getSize(point);
        int i = point.y;
        // Square preview sized from screen height, e.g. 1080 px high gives 702 by 702.
        int j = (int) (i * previewScale);
        ((LinearLayout.LayoutParams) framelayout.getLayoutParams()).width = j;
        ((LinearLayout.LayoutParams) framelayout.getLayoutParams()).height = j;
        framelayout.addView(view, 0);
        setContentView(viewgroup);
        nicknameField = (TextView) viewgroup.findViewById(R.id.et_nickname);
        // Pre-fills the nickname box with the screen's current name.
        nicknameField.setText(profileManager.getDevName());
        skinList = (ListView) viewgroup.findViewById(R.id.listView);
        populateSkins();
    }
}
