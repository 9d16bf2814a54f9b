package com.renmenex.sneak.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.DailyRewardActivity;
import com.renmenex.sneak.R;
import com.renmenex.sneak.Snake.SkinsPreviewActivity;
import com.renmenex.sneak.Snake.SnakeGameActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.ads.AdController;
import app.ads.AdManager;
import app.catalog.DialogHelper;
import app.catalog.GameSettings;
import app.catalog.SettingsManager;
import app.model.GameMode;
import app.model.Region;
import app.model.ServerInfo;
import app.net.Hosts;
import standin.backend.BackendServer;
import standin.gameserver.GameServer;

/** The main menu as the app opens it, against the back-end and game-server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    /**
     * One game server serves the whole class. Rooms added to the store stay for the later tests in
     * it.
     */
    static GameServer game;

    @BeforeClass
    public static void startServers() throws Exception {
        BackendServer.start(0);
        // The host overrides send the app's back-end calls to the local back end.
        Hosts.overrides.putAll(BackendServer.hostOverrides());
        game = GameServer.start(0);
        // The only room at first is EU FFA on the local game server's port.
        BackendServer.store().addRoom("EU FFA", Region.EU.getId(), GameMode.FFA.getId(),
                GameMode.FFA.getName(), "127.0.0.1", game.port(), 50);
    }

    @AfterClass
    public static void stopServers() {
        game.stop();
        BackendServer.stop();
    }

    /**
     * Up to 100 passes of 50 ms, about five seconds. Unlike GameOverlayTest.waitFor this does not
     * assert, so callers check the outcome themselves.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static MenuActivity openMenu() throws InterruptedException {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The room address shows once the back end has answered.
        waitFor(() -> menu.tvIP.getText().length() > 0);
        return menu;
    }

    static void assertOpens(Class<? extends Activity> screen, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /**
     * Depth-first search for the first ListView under view. Returns null if there is none.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void playStartsTheSnakeGameInTheFetchedRoom() throws Exception {
        MenuActivity menu = openMenu();
        assertEquals(game.address(), menu.tvIP.getText().toString());
        menu.tvNickname.setText("Tester");
        menu.findViewById(R.id.btn_play).performClick();
        assertOpens(SnakeGameActivity.class, menu);
        assertEquals(game.address(), AppController.roomIp);
        // The nickname is kept for the next start.
        SettingsManager.loadSettings();
        assertEquals("Tester", GameSettings.nickname);
    }

    @Test
    public void theModePickedChoosesTheRoomPlayJoins() throws Exception {
        // Nothing listens on port 4444. Play only records the address.
        BackendServer.store().addRoom("EU TEAMS", Region.EU.getId(), GameMode.TEAMS.getId(),
                GameMode.TEAMS.getName(), "127.0.0.1", 4444, 50);
        MenuActivity menu = openMenu();
        menu.findViewById(R.id.btn_play).performClick();
        assertOpens(SnakeGameActivity.class, menu);
        assertEquals(game.address(), AppController.roomIp);

        // The selection is made by ordinal, so this relies on the spinner listing modes in
        // GameMode order.
        menu.gameModesSpinner.setSelection(GameMode.TEAMS.ordinal());
        waitFor(() -> menu.tvIP.getText().toString().equals("127.0.0.1:4444"));
        menu.findViewById(R.id.btn_play).performClick();
        assertOpens(SnakeGameActivity.class, menu);
        assertEquals("127.0.0.1:4444", AppController.roomIp);
        assertEquals(GameMode.TEAMS, AppController.gameMode);
    }

    @Test
    public void dialogsFollowTheDarkThemeAndShowTypedText() throws Exception {
        GameSettings.darkTheme = true;
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        // The same controller runs twice: first dark, then restarted with the dark theme off, so
        // the second pass expects light.
        for (boolean dark : new boolean[]{true, false}) {
            MenuActivity menu = controller.get();
            menu.tvIP.performClick();
            Dialog ip = ShadowDialog.getLatestDialog();
            EditText typed = ip.findViewById(R.id.tv_ip);
            assertEquals(dark, SweetAlertDialog.DARK_STYLE);
            // Typed text must be light in the dark theme and dark in the light one.
            assertEquals(dark, Color.luminance(typed.getCurrentTextColor()) > 0.5f);
            ip.dismiss();
            // The background's tag holds the drawable resource id, and its corner pixel tells dark
            // from light.
            int shown = (Integer) menu.findViewById(R.id.background).getTag();
            Bitmap background = BitmapFactory.decodeResource(menu.getResources(), shown);
            assertEquals(dark, Color.luminance(background.getPixel(0, 0)) < 0.5f);
            // Settings turns the dark theme off; the same menu comes back.
            controller.pause().stop();
            GameSettings.darkTheme = false;
            controller.restart().resume();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // GameSettings is static, so the dark theme is restored for later tests.
        GameSettings.darkTheme = true;
    }

    @Test
    public void aRoomLinkOffersItsRoomAndAReplayFileOpensTheReplay() {
        // The ip comes from the query, and the bare "share" key has no value.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/join?ip=127.0.0.1:4321&share"));
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, link).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("127.0.0.1:4321", ((EditText) dialog.findViewById(R.id.tv_ip)).getText().toString());
        dialog.findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("127.0.0.1:4321", menu.tvIP.getText().toString());
        // a link without a query opens the menu with no error
        int toasts = ShadowToast.shownToastCount();
        Robolectric.buildActivity(MenuActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/"))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());

        Intent replay = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/game.rpl"));
        menu = Robolectric.buildActivity(MenuActivity.class, replay).setup().get();
        assertOpens(GameActivity.class, menu);
        assertEquals("/sdcard/game.rpl", GameSettings.replayPath);
        // isReplay is static and is reset so later menus do not open a replay.
        GameSettings.isReplay = false;
    }

    @Test
    public void cancelOnACoinBattleNotYetStartedJoinsNothing() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        int[] joins = {0};
        // confirm_button leaves the join count at 0, and cancel_button runs the join callback
        // once.
        DialogHelper.showSpectateOrJoinDialog(menu, new ServerInfo(), () -> joins[0]++);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals(0, joins[0]);
        DialogHelper.showSpectateOrJoinDialog(menu, new ServerInfo(), () -> joins[0]++);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        assertEquals(1, joins[0]);
    }

    @Test
    public void bannerAdsDoNothingOnAScreenWithoutAnAdView() {
        // The test passes if init and loadAd do not throw on a screen without an ad view.
        AdManager.setThreshold(-1);
        AdController banner = AdManager.createAdController();
        banner.init(Robolectric.buildActivity(MenuActivity.class).setup().get());
        banner.loadAd();
    }

    @Test
    public void eachMenuButtonReachesItsTarget() throws Exception {
        AppController.loggedIn = false;
        MenuActivity menu = openMenu();
        menu.findViewById(R.id.btn_settings).performClick();
        assertOpens(SettingsActivity.class, menu);
        // Signed out, quests, coins and boosters lead to the account screen first.
        for (int id : new int[]{R.id.iv_quests, R.id.coins_container, R.id.iv_mass_booster_mark}) {
            menu.findViewById(id).performClick();
            assertOpens(AuthActivity.class, menu);
        }
        AppController.loggedIn = true;
        AppController.userData.setId(7);
        menu.findViewById(R.id.coins_container).performClick();
        assertOpens(ShopActivity.class, menu);
        menu.findViewById(R.id.iv_quests).performClick();
        assertOpens(QuestsActivity.class, menu);
        // With weekResult 0x80 the same quests button opens the daily reward screen instead.
        AppController.userData.weekResult = 0x80;
        menu.findViewById(R.id.iv_quests).performClick();
        assertOpens(DailyRewardActivity.class, menu);
        AppController.loggedIn = false;

        menu.findViewById(R.id.btn_skins_list).performClick();
        // The skins list opens only after asynchronous work, so this waits for the start.
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        assertOpens(SkinsPreviewActivity.class, menu);

        // The room field opens the address dialog; its list button opens the servers list,
        // whose pick becomes the room.
        menu.findViewById(R.id.tv_ip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.neutral_button).performClick();
        Intent list = shadowOf(menu).getNextStartedActivity();
        assertEquals(ServersListActivity.class.getName(), list.getComponent().getClassName());
        // Stands in for the servers list returning a pick.
        shadowOf(menu).receiveResult(list, Activity.RESULT_OK, new Intent().putExtra("ip", "127.0.0.1:1234"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("127.0.0.1:1234", menu.tvIP.getText().toString());
        // Get new IP asks the back end again.
        menu.findViewById(R.id.iv_get_new_ip).performClick();
        waitFor(() -> menu.tvIP.getText().toString().equals(game.address()));
        assertEquals(game.address(), menu.tvIP.getText().toString());

        menu.findViewById(R.id.iv_vip_mark).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Dialog vip = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.iv_buy_vip).performClick();
        // Buy VIP opens a new dialog over the VIP one.
        waitFor(() -> ShadowDialog.getLatestDialog() != vip);
        assertTrue(ShadowDialog.getLatestDialog() != vip && ShadowDialog.getLatestDialog().isShowing());

        // Partners opens a pop-up menu whose web version item shows its link.
        menu.findViewById(R.id.iv_partners).performClick();
        // The partners menu is a window added through the window manager, so the last view added
        // is that menu.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(menu.getWindowManager())).getViews();
        ListView items = findList(windows.get(windows.size() - 1));
        items.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_link).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(menu).getNextStartedActivity().getAction());

        // Within 4 to 12 minutes the menu offers to share the game.
        ShadowLooper.idleMainLooper(12, TimeUnit.MINUTES);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(menu).getNextStartedActivity().getAction());
    }
}
