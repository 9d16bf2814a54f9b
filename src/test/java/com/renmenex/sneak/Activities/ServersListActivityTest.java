package com.renmenex.sneak.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

import app.model.GameMode;
import app.model.Region;
import app.net.Hosts;
import app.ranking.ServerListAdapter;
import app.server.RegionIpFetcher;
import standin.backend.BackendServer;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The servers list from the menu: rooms of the back end by region, saved servers, the IP lookup. */
@RunWith(RobolectricTestRunner.class)
public class ServersListActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start(0);
        // Sends the app's host names to the local back end.
        Hosts.overrides.putAll(BackendServer.hostOverrides());
        // Two EU rooms (FFA 7001, TEAMS 7002) and one NA room (FFA 7003); every group string
        // asserted below comes from these.
        addRoom("EU FFA", Region.EU, GameMode.FFA, 7001);
        addRoom("EU Teams", Region.EU, GameMode.TEAMS, 7002);
        addRoom("NA FFA", Region.NA, GameMode.FFA, 7003);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static void addRoom(String name, Region region, GameMode mode, int port) {
        BackendServer.store().addRoom(name, region.getId(), mode.getId(), mode.getName(), "127.0.0.1", port, 50);
    }

    /**
     * Polls up to 150 times. Each round sleeps 20 ms for network threads and runs 20 ms of
     * main-looper time, about 3 s in all. The final assert turns a timeout into a failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private static ServersListActivity openList(Intent intent) throws InterruptedException {
        ServersListActivity list = Robolectric.buildActivity(ServersListActivity.class, intent).setup().get();
        // The update indicator is hidden once the list has loaded.
        waitFor(() -> list.updateIndicator.getVisibility() == View.GONE);
        return list;
    }

    private static String groups(ServersListActivity list) {
        StringBuilder out = new StringBuilder();
        ServerListAdapter adapter = (ServerListAdapter) list.listView.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            out.append(adapter.getGroup(g).name).append(':');
            for (ServerListAdapter.ServerInfo server : adapter.getGroup(g).servers) {
                out.append(' ').append(server.ip);
            }
            out.append(';');
        }
        return out.toString();
    }

    private static int flat(ServersListActivity list, int group, int child) {
        return list.listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
    }

    /** Expands the group with its animation (a tap on its title), then gives its child row. */
    private static View childRow(ServersListActivity list, int group, int child) throws InterruptedException {
        ExpandableListView view = list.listView;
        if (!view.isGroupExpanded(group)) {
            int flat = view.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
            // getChildAt counts only visible rows, so the flat position is offset by the first
            // visible one.
            view.performItemClick(view.getChildAt(flat - view.getFirstVisiblePosition()), flat, group);
            waitFor(() -> view.isGroupExpanded(group));
            // 400 ms lets the expand animation finish, so the child rows exist.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
        return view.getChildAt(flat(list, group, child) - view.getFirstVisiblePosition());
    }

    private static void tapChild(ServersListActivity list, int group, int child) throws InterruptedException {
        list.listView.performItemClick(childRow(list, group, child), flat(list, group, child), child);
    }

    private static void clickButton(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Runs the click's work posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuLooksUpAnAddressAndTakesTheServerPickedInARegion() throws Exception {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The region lookup answers with the FFA room of the player's region (EU).
        waitFor(() -> menu.tvIP.getText().toString().equals("127.0.0.1:7001"));

        menu.tvIP.performClick();
        // The neutral button opens the servers list with request code 50.
        clickButton(ShadowDialog.getLatestDialog(), cn.pedant.SweetAlert.R.id.neutral_button);
        ShadowActivity.IntentForResult started = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(50, started.requestCode);

        ServersListActivity list = openList(started.intent);
        // Rooms are grouped by mode. The Saved group comes last and ends with its "Add new" row.
        assertEquals("FFA: 127.0.0.1:7001;TEAMS: 127.0.0.1:7002;Saved: Add new;", groups(list));
        // Switcher child 2 is NA, child 0 the tab of all regions.
        list.regionSwitcher.getChildAt(2).performClick();
        waitFor(() -> list.updateIndicator.getVisibility() == View.GONE);
        assertEquals("FFA: 127.0.0.1:7003;Saved: Add new;", groups(list));

        tapChild(list, 0, 0);
        ShadowActivity shadowList = shadowOf(list);
        assertTrue(list.isFinishing());
        // The result is handed back by hand, because the test delivers it, not the framework.
        shadowOf(menu).receiveResult(started.intent, shadowList.getResultCode(), shadowList.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("127.0.0.1:7003 [NA]", menu.tvIP.getText().toString());
    }

    @Test
    public void allTabListsTheRoomsOfEveryRegion() throws Exception {
        ServersListActivity list = openList(null);
        list.regionSwitcher.getChildAt(0).performClick();
        waitFor(() -> list.updateIndicator.getVisibility() == View.GONE);
        assertEquals("FFA: 127.0.0.1:7001 127.0.0.1:7003;TEAMS: 127.0.0.1:7002;Saved: Add new;", groups(list));
    }

    @Test
    public void savedServerIsKeptShownOfflineAndDeletedAfterAsking() throws Exception {
        ServersListActivity list = openList(null);
        // Group 2 is Saved, and child 0 there is "Add new" while nothing is saved.
        tapChild(list, 2, 0);
        Dialog add = ShadowDialog.getLatestDialog();
        ViewGroup form = (ViewGroup) ((ViewGroup) add.findViewById(cn.pedant.SweetAlert.R.id.custom_view_container)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("home");
        ((EditText) form.getChildAt(1)).setText("10.0.0.5:1");
        clickButton(add, cn.pedant.SweetAlert.R.id.confirm_button);
        File saved = new File(list.getApplicationInfo().dataDir, "saved_servers.tmp");
        waitFor(saved::exists);
        // exists() can turn true before the file is fully written; the pause lets the write end.
        Thread.sleep(200);

        // With no active network, the list opens with only the saved group, read from the file.
        shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ServersListActivity again = openList(null);
        assertEquals("Saved: 10.0.0.5:1 Add new;", groups(again));

        // A long press offers copy, share and (in the saved group) edit.
        View row = childRow(again, 0, 0);
        again.listView.getOnItemLongClickListener().onItemLongClick(again.listView, row, flat(again, 0, 0), 0);
        AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, actions.getListView().getCount());
        // Item 0 copies the address.
        shadowOf(actions).clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) again.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("10.0.0.5:1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row.findViewById(R.id.btn_delete).performClick();
        // Delete asks first; the row stays until the dialog is confirmed.
        assertEquals("Saved: 10.0.0.5:1 Add new;", groups(again));
        clickButton(ShadowDialog.getLatestDialog(), cn.pedant.SweetAlert.R.id.confirm_button);
        assertEquals("Saved: Add new;", groups(again));
    }

    @Test
    public void lookupWithoutARoomOrBackEndFallsBack() {
        Handler handler = new Handler(Looper.getMainLooper());
        // No room has the CRAZY mode, so the lookup with a running back end gives the unavailable
        // text.
        AppController.gameMode = GameMode.CRAZY;
        // run() is called on the test thread, so roomIp is set when it returns.
        new RegionIpFetcher(Region.EU, handler).run();
        assertEquals(RegionIpFetcher.unavailableText, AppController.roomIp);

        // Without the back end the region's host is resolved, on the port of the game mode.
        BackendServer.stop();
        AppController.gameMode = GameMode.REVIVE;
        new RegionIpFetcher(Region.NA, handler).run();
        assertEquals("127.0.0.1:8060", AppController.roomIp);
    }
}
