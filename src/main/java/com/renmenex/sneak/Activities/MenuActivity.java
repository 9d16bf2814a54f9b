package com.renmenex.sneak.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.ads.ConsentManager;
import app.api.UpdateChecker;
import app.catalog.DialogHelper;
import app.catalog.GameSettings;
import app.events.FreeCoinsOfferEvent;
import app.model.GameMode;
import app.screens.BaseActivity;
import app.support.AppHelper;

import app.dialog.AppDialog;

/**
 * The launcher and main menu. Its logic lives in MenuHandler; this screen holds the views,
 * hands clicks, results and the intent's data to it, and runs the start-up dialogs.
 */
public class MenuActivity extends BaseActivity {
    /**
     * Static, so it is set again on every onCreate and read by code outside this screen.
     */
    public static SharedPreferences prefs;

    public Handler handler;
    public MenuHandler menuHandler;
    public TextView tvNickname;
    public TextView tvIP;
    public TextView tvHint;
    public Spinner gameModesSpinner;
    public ImageView ivHexa;
    public ImageView ivSnake;

    /**
     * Every id must exist in activity_menu, or findViewById returns null. All of them go to
     * MenuHandler.onClick.
     */
    private static final int[] CLICKABLE = {
            R.id.exp_booster_plus_mark, R.id.mass_booster_plus_mark, R.id.iv_exp_booster_mark,
            R.id.iv_mass_booster_mark, R.id.coins_container, R.id.iv_get_new_ip, R.id.iv_snake,
            R.id.iv_hexa, R.id.tv_ip, R.id.iv_quests, R.id.iv_vip_mark, R.id.iv_buy_vip,
            R.id.iv_partners, R.id.btn_skins_list, R.id.btn_skins_list2, R.id.btn_play,
            R.id.btn_settings
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chooseBackground();
        setContentView(R.layout.activity_menu);
        loadBackground();
        hideActionBarHome();
        prefs = AppController.getPrefs();

        tvNickname = findViewById(R.id.et_nickname);
        tvIP = findViewById(R.id.tv_ip);
        tvHint = findViewById(R.id.tv_hint);
        gameModesSpinner = findViewById(R.id.game_modes_spinner);
        ivHexa = findViewById(R.id.iv_hexa);
        ivSnake = findViewById(R.id.iv_snake);

        ArrayAdapter<String> modes = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, GameMode.getMenuNames());
        modes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gameModesSpinner.setAdapter(modes);
        // Restores the saved mode. This selection also fires onItemSelected.
        gameModesSpinner.setSelection(prefs.getInt("mode", 0));
        tvNickname.setText(GameSettings.nickname);
        // An empty string when no party code was saved.
        AppController.partyCode = prefs.getString("partyCode", "");

        menuHandler = new MenuHandler(this, prefs);
        for (int id : CLICKABLE) {
            // menuHandler must exist before any click can arrive.
            findViewById(id).setOnClickListener(menuHandler::onClick);
        }
        gameModesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                GameMode mode = GameMode.parse((String) parent.getItemAtPosition(position));
                // The first-time dialog comes before the saved-mode check, so it can also show on
                // the opening callback.
                if (mode.isFirstTime()) mode.showFirstTimeDialog(MenuActivity.this);
                // A picked mode fetches its room as "new IP" does; the opening callback keeps the room.
                if (position == prefs.getInt("mode", 0)) return;
                // Saved before the game mode changes, so the next check sees the new position.
                prefs.edit().putInt("mode", position).apply();
                AppController.setGameMode(position);
                menuHandler.updateIpDisplay(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The account is synced only from the consent callback.
        ConsentManager.requestConsent(this, v -> AppController.syncAccount(null));
        UpdateChecker.checkForUpdate(this);
        if (prefs.getBoolean("first_start", true)) DialogHelper.showInfoDialog(this, 3);
        if (prefs.getBoolean("show_release_notes", false)) {
            // Cleared before showing, so the notes appear once even if the dialog is left open.
            prefs.edit().putBoolean("show_release_notes", false).apply();
            DialogHelper.showReleaseNotes(this);
        }

        // The incoming link and the intent's ip come first. The fallback fetch below runs only
        // without intent data.
        menuHandler.handleIncomingUri();
        menuHandler.handleIntentIp();
        // A replay file or a room link sets the room itself; otherwise one is fetched.
        if (getIntent().getData() == null) menuHandler.updateIpDisplay(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while the screen is visible. A sticky offer posted meanwhile is
        // delivered on the next onStart.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** RewardHelper's free-coins offer waits as a sticky event until the menu shows it, once. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onFreeCoinsOffer(FreeCoinsOfferEvent event) {
        // Removed before showing, so re-registering does not show the offer again.
        EventBus.getDefault().removeStickyEvent(event);
        DialogHelper.showPurchaseConfirmDialog(ShopActivity.toShopItem(event.booster), this, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the menu, including the first after onCreate.
        menuHandler.onResume();
        menuHandler.rotateHint();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to MenuHandler, after the base class has seen it.
        menuHandler.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * A server picked from the list becomes the room to play in, as with a typed address.
     */
    public void selectServer(String ip) {
        AppController.roomIp = ip;
        // The server type is updated from the new roomIp, so roomIp must be set first.
        AppHelper.updateServerType();
        handler.sendEmptyMessage(4);
    }

    /**
     * 5 is the room address dialog, the only one the menu opens by number; a room link or an
     * invite puts its address in the dialog's field.
     */
    public void showMenuDialog(byte id) {
        if (id == 5) {
            AppDialog dialog = DialogHelper.showManualIpDialog(this);
            // With no requested ip, the field keeps whatever the dialog puts in it.
            if (!AppController.requestedIp.isEmpty()) {
                ((EditText) dialog.findViewById(R.id.tv_ip)).setText(AppController.requestedIp);
            }
        }
    }
}
