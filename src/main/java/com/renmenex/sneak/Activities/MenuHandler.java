/*
 * Handles the main menu's actions for MenuActivity by turning button clicks, incoming intents and
 * activity results into changes of the shared AppController and GameSettings state, then launching
 * the next screen. Play requests go through checkServerAndPlay, which may first ask RoomFinder
 * about the current room before startGame picks a mode and launches the snake game through
 * AppHelper.runCallback. The room-address text is refreshed by updateIpDisplay, either directly
 * for guests or by starting a RegionIpFetcher that posts to the activity handler served by
 * updateIpText. Results from the skins screen (request 33) and the servers list (request 50) come
 * back through handleActivityResult. The constructor must run first, since it installs that
 * handler and configures GameConfig and Scheduler.
 */
package com.renmenex.sneak.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.DailyRewardActivity;
import com.renmenex.sneak.R;
import com.renmenex.sneak.Snake.SkinsPreviewActivity;
import com.renmenex.sneak.Snake.SnakeGameActivity;

import app.api.ApiService;
import app.catalog.BillingManager;
import app.catalog.BillingProvider;
import app.catalog.DialogHelper;
import app.catalog.GameConfig;
import app.catalog.GameSettings;
import app.catalog.RoomFinder;
import app.catalog.Scheduler;
import app.model.GameMode;
import app.model.Region;
import app.model.RewardType;
import app.model.ServerInfo;
import app.model.SkinCategory;
import app.server.RegionIpFetcher;
import app.support.AppHelper;
import app.support.Toaster;
import app.support.TextUtil;

import app.dialog.AppDialog;

import java.net.URL;
import java.util.Map;

public class MenuHandler {
    MenuActivity activity;
    private final SharedPreferences prefs;
    /**
     * Assigned only on the buy-VIP click; startVipPurchase and onVipDialogAction dereference it,
     * and both are reached only through callbacks that start from that BillingManager.
     */
    private BillingManager vipBilling;

    @SuppressLint("SetTextI18n")
    public MenuHandler(MenuActivity activity, SharedPreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;
        AppController.handler = null;

        activity.handler = new Handler(this::updateIpText);

        GameConfig.init(new GameConfig.SpawnRange(3, 8));
        Scheduler.DelayRange range = new Scheduler.DelayRange(4, 12);
        Scheduler.setCallback(this::shareApp);
        Scheduler.init(range);
    }

    /**
     * Reads the chosen address from the servers-list result and hands it to the activity; a
     * cancelled result or one without extras changes nothing.
     */
    private void handleServerResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                String ip = extras.getString("ip");
                activity.selectServer(ip);
            }
        }
    }

    /**
     * Here resultCode carries a skin category, not an OK or cancel code: it is accepted only if
     * SkinCategory knows it, and its name becomes skinType. A premium ("prem") pick becomes
     * selectedSkin only if AppHelper.isServerAllowed accepts the name; otherwise the method
     * returns before saving. A plain pick other than the "test" default clears selectedSkin and
     * puts the name into the nickname field, which saveSettings stores as "name". For example, a
     * plain result named "red" leaves selectedSkin null and the nickname "red".
     */
    private void handleSkinResult(int resultCode, Intent data) {
        if (SkinCategory.hasValue(resultCode) && data != null && data.getExtras() != null) {
            String name = data.getExtras().getString("skin", "test");
            boolean isSubscriber = data.getExtras().getBoolean("prem", false);
            GameSettings.skinType = SkinCategory.fromValue(resultCode).toString();
            if (isSubscriber) {
                if (!AppHelper.isServerAllowed(name)) return;
                GameSettings.selectedSkin = name;
                AppController.saveSettings();
                AppHelper.logMessage("set_prem_skin", "name", GameSettings.selectedSkin);
            } else if (!name.equals("test")) {
                GameSettings.selectedSkin = null;
                activity.tvNickname.setText(name);
            }
            saveSettings();
        }
    }

    /**
     * Builds a RoomFinder over the known servers map; if the current roomIp is one it recognises,
     * the room is queried and onServerChecked continues, otherwise the game starts at once.
     */
    private void checkServerAndPlay() {
        RoomFinder roomFinder = new RoomFinder(AppController.serversByIp);
        if (roomFinder.isCurrentServer(AppController.roomIp)) {
            requestServerStatus(roomFinder);
        } else {
            startGame();
        }
    }
    /**
     * Callers set GameSettings.isReplay and the replay source first; SINGLE_TOP reuses the
     * activity instead of stacking a second one when it is already on top.
     */
    private void startLocalGame() {
        // Replays run in GameActivity against a local placeholder address
        AppController.roomIp = "127.0.0.1:1111";
        Intent intent = new Intent(activity, GameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        openActivity(intent);
    }

    private void requestServerStatus(RoomFinder checker) {
        checker.requestRoom(AppController.roomIp, this::onServerChecked);
    }

    /**
     * The overrides run in order, so a server for which both checks are true ends in DUAL.
     * Otherwise gameMode keeps the value set from the spinner or by setGameMode.
     */
    private void startGame() {
        if (AppHelper.isMinionServer()) AppController.gameMode = GameMode.MINION;
        if (AppHelper.isDualServer()) AppController.gameMode = GameMode.DUAL;
        AppHelper.runCallback(activity, this::launchSnakeGame);
    }

    /**
     * A null result still leads to startGame, so a failed lookup does not stop play. A found
     * server is cached in serversByIp under its ip, and a coins-battle room first shows the
     * spectate-or-join dialog with startGame as its continuation.
     */
    private void onServerChecked(ServerInfo server) {
        if (server != null) {
            AppController.serversByIp.put(server.ip, server);
            if (server.coinsBattle) DialogHelper.showSpectateOrJoinDialog(activity, server, this::startGame);
            else startGame();
        } else {
            startGame();
        }
    }

    /**
     * Shaped as a Message callback to fit AppHelper.runCallback; the message itself is ignored.
     */
    private boolean launchSnakeGame(Message msg) {
        Intent intent = new Intent(activity, SnakeGameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        openActivity(intent);
        return false;
    }

    /**
     * Every message on the activity handler arrives here, but only what == 4 updates the text;
     * false is returned in all cases, which lets the Handler's own handleMessage run as well. The
     * address is HTML-escaped before Html.fromHtml, and the highlighted region suffix is added
     * only when the region is known and differs from the player's chosen region, so an address in
     * the chosen region shows bare.
     */
    private boolean updateIpText(Message msg) {
        if (msg.what == 4) {
            String ipText = TextUtils.htmlEncode(AppController.roomIp);
            Region region = Region.regionOfServer(AppController.roomIp);
            if (region != Region.UNKNOWN && region != GameSettings.serverRegion) {
                ipText += "<b><i><small><font color='#f6b536'>" + Region.regionOfServer(AppController.roomIp).getDisplaySuffix() + "</font></small></i></b>";
            }
            activity.tvIP.setText(Html.fromHtml(ipText));
        }
        return false;
    }

    /**
     * Run by Scheduler; share_text is a format string whose first placeholder takes the share
     * address, and the chooser lets the user pick the target app.
     */
    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(activity.getResources().getString(R.string.share_text), "https://share.example"));
        sendIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(sendIntent, activity.getResources().getText(R.string.share)));
    }


    /**
     * Continuation of the party-code dialog: settings are saved again so the partyCode as it
     * stands after the dialog is written, then play continues as for the other modes.
     */
    private void onFriendsReady(Void v) {
        saveSettings();
        checkServerAndPlay();
    }

    /**
     * Opens the skins screen with request 33, so handleActivityResult routes its result to
     * handleSkinResult.
     */
    private boolean onSkinsAdReady(Intent intent, Message msg) {
        openActivityForResult(intent, 33);
        return true;
    }

    /**
     * Subscribing needs a logged-in user with a positive id, and only then is the dialog
     * dismissed. Otherwise the dialog stays open, a login toast shows and the auth screen opens.
     * The "get_it" event is logged in both cases.
     */
    private void onVipDialogAction(AppDialog dialog) {
        if (AppController.loggedIn && AppController.userData.getId() > 0) {
            vipBilling.subscribeVip(activity);
            dialog.dismiss();
        } else {
            Toaster.showLongTextArg(activity.getString(R.string.you_must_log_in), 2);
            openActivity(new Intent(activity, AuthActivity.class));
        }
        AppHelper.logMessage("VIPDescriptionDialog", "action", "get_it");
    }

    private void showVipDialog(String price) {
        DialogHelper.showVipDescriptionDialog(activity, false, price, this::onVipDialogAction);
    }


    /**
     * The price callback may arrive off the UI thread, so the dialog is posted through
     * runOnUiThread.
     */
    private void showVipDialogOnUi(String price) {
        activity.runOnUiThread(() -> showVipDialog(price));
    }

    public void onResume() {
    }

    /**
     * Asks for the subscription price; the description dialog appears only once that price is
     * delivered.
     */
    private boolean startVipPurchase(Message msg) {
        vipBilling.fetchSubscriptionPrice(this::showVipDialogOnUi);
        return false;
    }

    /**
     * Request 50 sends the result to handleServerResult.
     */
    public void openServersList() {
        activity.startActivityForResult(new Intent(activity, ServersListActivity.class), 50);
    }

    /**
     * An absent or empty "ip" extra leaves state alone. A non-empty one becomes requestedIp, the
     * dialog theme follows darkTheme and menu dialog 5 opens.
     */
    public boolean handleIntentIp() {
        Intent intent = activity.getIntent();
        if (intent.getExtras() != null) {
            String ip = intent.getExtras().getString("ip", "");
            if (ip.isEmpty()) return false;
            AppController.requestedIp = ip;
            AppDialog.theme = GameSettings.darkTheme;
            activity.showMenuDialog((byte) 5);
        }
        return false;
    }

    /**
     * File URIs take their path as the replay path, and content URIs are stored in avatarUri as
     * the replay source; both start the local replay game. Any other URI is parsed as a URL query,
     * and each "ip" parameter sets requestedIp. Failures such as an unknown protocol in new URL
     * are printed and toasted, not thrown.
     */
    public boolean handleIncomingUri() {
        if (activity.getIntent().getData() != null) {
            Uri uri = activity.getIntent().getData();
            String uriText = uri.toString();
            if (uriText.isEmpty()) return false;
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                AppHelper.logMessage("Replays", "action", "openByFileAssociation");
                GameSettings.isReplay = true;
                // isReplay is already set here, but the game starts only when a path exists.
                if(uri.getPath() != null) {
                    GameSettings.replayPath = uri.getPath().replace("file://", "");
                    startLocalGame();
                }
            } else if(ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                AppHelper.logMessage("Replays", "action", "openFromURI");
                GameSettings.isReplay = true;
                GameSettings.avatarUri = uri;
                startLocalGame();
            } else {
                try {
                    Map<String, String> map = TextUtil.parseQuery(new URL(uriText));
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        if (entry.getKey().equals("ip")) {
                            AppController.requestedIp = entry.getValue();
                            AppDialog.theme = GameSettings.darkTheme;
                            // "client" links join the server directly
                            if (uriText.contains("client")) {
                                // Guest mode makes updateIpDisplay show this address instead of
                                // fetching a new one, and roomIp is set so startGame joins this
                                // room.
                                GameSettings.isGuest = true;
                                AppController.roomIp = AppController.requestedIp;
                                startGame();
                            } else activity.showMenuDialog((byte) 5);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toaster.showShortTextArg(ex.getMessage(), 2);
                }
            }
        }
        return false;
    }

    /**
     * Writes the nickname, the spinner position as "mode" and the party code with apply, which
     * writes asynchronously, then lets AppController save its own settings. The new-address click
     * reads "mode" back.
     */
    public void saveSettings() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("name", activity.tvNickname.getText().toString());
        editor.putInt("mode", activity.gameModesSpinner.getSelectedItemPosition());
        editor.putString("partyCode", AppController.partyCode);
        editor.apply();
        AppController.saveSettings();
    }

    public void openActivity(Intent intent) {
        activity.startActivity(intent);
    }

    public void openActivityForResult(Intent intent, int code) {
        activity.startActivityForResult(intent, code);
    }

    /**
     * Picks a random hint; Math.random() stays below 1, so with 5 hints a draw of 0.73 gives index
     * 3. A hint equal to the current text is skipped. The fade runs 500 ms out and then reverses
     * back in, and the text changes in onAnimationRepeat, while the view is fully faded.
     */
    public void rotateHint() {
        final TextView tip = activity.tvHint;
        if (tip == null) return;
        String[] tipsList = resources().getStringArray(R.array.hints);
        final String tipText = tipsList[(int) (Math.random() * tipsList.length)];
        if (tipText.equals(tip.getText().toString())) return;
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(500);
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                tip.setText(tipText);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        tip.startAnimation(anim);
    }

    @SuppressLint("SetTextI18n")
    public void updateIpDisplay(boolean clearStatus) {
        if (clearStatus) GameSettings.isGuest = false;
        if (GameSettings.isGuest) {
            String ip = !AppController.requestedIp.isEmpty() ? AppController.requestedIp : AppController.roomIp;
            String ipText = "<font color='#f6b536'>" + TextUtils.htmlEncode(ip) + "</font>";
            Region region = Region.regionOfServer(ip);
            if (region != Region.UNKNOWN && region != GameSettings.serverRegion) {
                ipText += "<b><i><small><font color='#f6b536'>" + region.getDisplaySuffix() + "</font></small></i></b>";
            }
            activity.tvIP.setText(Html.fromHtml(ipText));
        } else {
            activity.tvIP.setText("");
            AppController.roomIp = "";
            AppController.requestedIp = "";
            AppController.gameMode = GameMode.parse((String) activity.gameModesSpinner.getSelectedItem());
            new RegionIpFetcher(GameSettings.serverRegion, activity.handler).start();
        }
    }

    public Resources resources() {
        return activity.getResources();
    }

    /**
     * Dispatches on the clicked view's id; ids not listed do nothing.
     */
    public void onClick(View v) {
        activity.tvNickname.getText().toString();
        switch (v.getId()) {
            case R.id.exp_booster_plus_mark:
            case R.id.mass_booster_plus_mark:
            case R.id.iv_exp_booster_mark:
            case R.id.iv_mass_booster_mark:
                // Boosters and coins need login; logged-in users go to the shop, others get a
                // toast and the auth screen.
                if (!AppController.loggedIn) {
                    Toaster.showLongTextArg("Boosters: " + activity.getString(R.string.you_must_log_in), 2);
                    openActivity(new Intent(activity, AuthActivity.class));
                } else openActivity(new Intent(activity, ShopActivity.class));
                break;
            case R.id.coins_container:
                if (!AppController.loggedIn) {
                    Toaster.showLongTextArg(activity.getString(R.string.coins) + ": " + activity.getString(R.string.you_must_log_in), 2);
                    openActivity(new Intent(activity, AuthActivity.class));
                } else openActivity(new Intent(activity, ShopActivity.class));
                break;
            case R.id.iv_get_new_ip:
                // Restores the mode saved by saveSettings before clearing guest status and
                // fetching a fresh address.
                AppController.setGameMode(prefs.getInt("mode", 0));
                updateIpDisplay(true);

                Animation rotation = AnimationUtils.loadAnimation(activity, R.anim.get_new_ip);
                rotation.setDuration(800);
                v.startAnimation(rotation);
                break;
            case R.id.iv_snake:
                DialogHelper.showWebClientDialog(activity, R.drawable.ic_blob, "Blob Game", "If you like Viper.io you may also like Blob.io game too!", "https://play.google.com/store/apps/details?id=com.renmenex.blob", false);
                break;
            case R.id.iv_hexa:
                DialogHelper.showWebClientDialog(activity, R.drawable.ic_hexa, "Hexa Game", "If you like Viper.io you may also like Hexa.io game too!", "https://play.google.com/store/apps/details?id=com.renmenex.hexa", false);
                break;
            case R.id.tv_ip:
                activity.showMenuDialog((byte) 5);
                break;
            case R.id.iv_quests:
                // Quests need a logged-in user with a positive id; the daily reward screen takes
                // precedence while a reward is claimable.
                if (AppController.loggedIn && AppController.userData.getId() > 0) {
                    if (DailyRewardActivity.hasClaimable()) {
                        AppHelper.logMessage("DailyReward", "open", "menu");
                        openActivity(new Intent(activity, DailyRewardActivity.class));
                    } else {
                        AppHelper.logMessage("Quests", "open", "menu");
                        openActivity(new Intent(activity, QuestsActivity.class));
                    }
                } else {
                    Toaster.showLongTextArg(activity.getString(R.string.you_must_log_in), 2);
                    openActivity(new Intent(activity, AuthActivity.class));
                }
                break;
            case R.id.iv_vip_mark:
                DialogHelper.showVipDescriptionDialog(activity, false, null, null);
                break;
            case R.id.iv_buy_vip:
                // Each click creates a new BillingManager, and startVipPurchase runs when it calls
                // back.
                vipBilling = new BillingManager(new BillingProvider(activity), this::startVipPurchase);
                break;
            case R.id.iv_partners:
                DialogHelper.showPartnersPopupMenu(activity, v);
                break;
            case R.id.btn_skins_list:
            case R.id.btn_skins_list2:
                Intent intent = new Intent(activity, SkinsPreviewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Without network the skins screen opens at once; with network it opens only when
                // loadItems calls back.
                if (!AppHelper.isNetworkAvailable()) openActivityForResult(intent, 33);
                else ApiService.loadItems(null, RewardType.SKIN, msg -> onSkinsAdReady(intent, msg));
                break;
            case R.id.btn_play:
                // Saved before either path, so nickname and mode are stored even when the friends
                // dialog is dismissed.
                saveSettings();
                if (GameMode.FRIENDS == GameMode.parse((String) activity.gameModesSpinner.getSelectedItem()))
                    DialogHelper.showPartyCodeDialog(activity, this::onFriendsReady);
                else checkServerAndPlay();
                break;
            case R.id.btn_settings:
                openActivity(new Intent(activity, SettingsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Only request codes 33 and 50 are handled; any other result is ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 33:
                handleSkinResult(resultCode, data);
                break;
            case 50:
                handleServerResult(resultCode, data);
                break;
        }
    }
}
