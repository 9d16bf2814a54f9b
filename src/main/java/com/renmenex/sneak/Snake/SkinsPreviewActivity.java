/*
 * Skin preview screen: a libGDX SkinPreviewScene is drawn beneath an inflated layout of Android
 * buttons and labels. Next and previous buttons step the scene through skins. The scene reports
 * each change through a callback, which updates the name label and the select button's color on
 * the UI thread. Selecting returns the shown skin's name as a premium-skin result and closes the
 * screen. The list button opens a skin list that forwards its result to this screen's caller.
 */
package com.renmenex.sneak.Snake;

import hud.SkinPreviewScene;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.renmenex.sneak.Activities.SkinsListActivity;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

import app.support.AppHelper;

import app.model.SkinCategory;


import app.catalog.GameSettings;

public class SkinsPreviewActivity extends AndroidApplication implements View.OnClickListener {

    private SkinPreviewScene skinSelector;
    private TextView skinNameView;
    private Button selectButton;
    private Vibrator vibrator;
    private final float touchSensitivity = 0.65f;
    /**
     * Length of each tap vibration in milliseconds.
     */
    private final int hapticMs = 7;

    /**
     * The select button turns gray when the shown skin already equals GameSettings.selectedSkin,
     * and green otherwise.
     */
    private void updateSkinView() {
        String skinName = skinSelector.getSkinName();
        skinNameView.setText(skinName);
        boolean alreadySelected = skinName.equals(GameSettings.selectedSkin);
        selectButton.setBackgroundResource(
                alreadySelected ? R.drawable.gray_button_background
                        : R.drawable.green_button_background);
    }

    /**
     * Called by the scene on each skin change. Posting through a view queues the label update on
     * the UI thread, so the views are only touched there.
     */
    private boolean handleSkinUpdate(Message msg) {
        skinNameView.post(this::updateSkinView);
        return false;
    }

    private void onEjectsChanged(CompoundButton button, boolean checked) {
        skinSelector.setShowEjects(checked);
    }

    /**
     * The result code is the PREMIUM category's value rather than RESULT_OK. Extras carry "prem"
     * set to true and the skin's name under "skin".
     */
    private void returnPremiumSkin(String skinName) {
        Intent result = new Intent();
        result.putExtra("prem", true);
        result.putExtra("skin", skinName);
        setResult(SkinCategory.PREMIUM.getValue(), result);
        finish();
    }

    /**
     * Loads the pulse animation, shortens it to 100 ms with no repeats and attaches it to the
     * tapped view.
     */
    private static void playClickAnimation(Activity activity, View target) {
        Animation pulse = AnimationUtils.loadAnimation(activity, R.anim.click_pulse);
        pulse.setDuration(100L);
        pulse.setRepeatCount(0);
        target.setAnimation(pulse);
        target.animate();
    }

    @Override
    public void onClick(View view) {
        playClickAnimation(this, view);
        // Every click plays the pulse first. Navigation and select also vibrate, while the list
        // button does not.
        switch (view.getId()) {
            case R.id.btn_next:
                skinSelector.nextSkin();
                vibrator.vibrate(hapticMs);
                break;
            case R.id.btn_prev:
                skinSelector.previousSkin();
                vibrator.vibrate(hapticMs);
                break;
            case R.id.btn_youtubers:
                // FLAG_ACTIVITY_FORWARD_RESULT sends the list screen's result to whoever started
                // this activity, not back here.
                startActivity(new Intent(this, SkinsListActivity.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                break;
            case R.id.btn_select:
                vibrator.vibrate(hapticMs);
                returnPremiumSkin(skinSelector.getSkinName());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vibrator = (Vibrator) AppController.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        AppHelper.logMessage("SkinsPreviewActivity", "action", "open");
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        skinSelector = new SkinPreviewScene(this::handleSkinUpdate, false);
        RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_skin_preview, null);
        layout.addView(initializeForView(skinSelector, config), 0);
        setContentView(layout);
        findViewById(R.id.btn_next).requestFocus();
        skinNameView = layout.findViewById(R.id.tv_skin_name);
        selectButton = layout.findViewById(R.id.btn_select);
        selectButton.setOnTouchListener(ui.TouchFeedback.listener);
        CheckBox ejectsToggle = layout.findViewById(R.id.cb_ejects);
        ejectsToggle.setOnCheckedChangeListener(this::onEjectsChanged);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the scene's skins each time the screen comes back to the front, such as on
        // return from the skin list.
        skinSelector.refreshSkins();
    }
}
