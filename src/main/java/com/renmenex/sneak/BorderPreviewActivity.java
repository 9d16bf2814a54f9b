/*
 * Activity hosting a libGDX PremiumSkinScreen in a square view sized from the screen height,
 * beside a list of premium skins. The list shows only catalog entries that have a matching image
 * asset. Tapping a row sets that skin on the screen, and the OK button passes the typed nickname
 * to selectSkin. Each action is logged.
 */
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

import app.catalog.MonsterCatalog;
import app.game.PremiumSkinScreen;
import app.model.CatalogItem;
import app.model.NamedEntry;
import app.ranking.BorderSkinAdapter;
import app.support.AppHelper;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.utils.IntMap;

public class BorderPreviewActivity extends AndroidApplication implements View.OnClickListener {

    private PremiumSkinScreen previewScreen;
    /**
     * Fraction of screen height used for both the width and the height of the preview square.
     */
    private final float previewScale = 0.65F;
    private ListView skinList;
    private TextView nicknameField;

    private void populateSkins() {
        List<String> list = new ArrayList<>();

        for (IntMap.Entry<CatalogItem> entry : MonsterCatalog.monsterEntries) {
            // An entry named x is listed only if skins/prem_skins/x.png exists as an internal
            // asset. Gdx.files is set up by initializeForView, so this must run after it.
            if(Gdx.files.internal(String.format("skins/prem_skins/%s.png", entry.value.getName())).exists()) {
                list.add(entry.value.getName());
            }
        }

        BorderSkinAdapter adapter = new BorderSkinAdapter(this, list);
        skinList.setAdapter(adapter);
        skinList.setOnItemClickListener((adapterView, view, position, id) -> onSkinClicked(adapter, adapterView, view, position, id));
    }

    private void onSkinClicked(BorderSkinAdapter adapter, AdapterView adapterView, View view, int position, long id) {
        // The adapter's items are treated as NamedEntry; their name is sent to the screen.
        previewScreen.setSkinName(((NamedEntry) adapter.getItem(position)).getName());
        AppHelper.logMessage("BorderPreviewActivity", "action", "change_skin");
    }

    public void onClick(View view) {
        if(view.getId() == R.id.btn_ok) {
            previewScreen.selectSkin(nicknameField.getText().toString());
            AppHelper.logMessage("BorderPreviewActivity", "action", "change_nickname");
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppHelper.logMessage("BorderPreviewActivity", "action", "open");
        AndroidApplicationConfiguration configuration = new AndroidApplicationConfiguration();
        previewScreen = new PremiumSkinScreen();
        ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_border_preview, null);
        // Creates the GL view and sets up the Gdx globals that populateSkins relies on.
        View view = initializeForView(previewScreen, configuration);
        FrameLayout container = layout.findViewById(R.id.gdx_container);
        Point point = new Point();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getSize(point);
        int screenHeight = point.y;
        // Example: a 1920 px screen height gives a 1248 px square.
        int side = (int) (screenHeight * previewScale);
        ((LinearLayout.LayoutParams) container.getLayoutParams()).width = side;
        ((LinearLayout.LayoutParams) container.getLayoutParams()).height = side;
        // Index 0 places the GL view beneath any other children of the container.
        container.addView(view, 0);
        setContentView(layout);
        nicknameField = layout.findViewById(R.id.et_nickname);
        // The field starts with the name the screen reports.
        nicknameField.setText(previewScreen.getDevName());
        skinList = layout.findViewById(R.id.listView);
        populateSkins();
    }
}
