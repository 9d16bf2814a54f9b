package com.renmenex.sneak.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.onesignal.OneSignal;
import com.onesignal.notifications.INotification;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;
import com.renmenex.sneak.SignedIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.api.JsonApiRequest;
import app.catalog.GameSettings;
import app.model.GameMode;
import app.model.LoginProvider;
import auth.AuthManager;
import standin.backend.BackendServer;

/** Sign-in and sign-out on the account screen, another user's profile, and pushes. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void startBackEnd() throws Exception {
        SignedIn.startBackend();
        // Each test starts signed out, and logOut in stopBackEnd clears the token so no session
        // carries into the next test.
        AppController.loggedIn = false;
    }

    @After
    public void stopBackEnd() {
        BackendServer.stop();
        AuthManager.getInstance().logOut();
    }

    @Test
    public void facebookSignInShowsTheBackEndUserAndSignOutClearsIt() {
        AuthManager.signInForTest("fb-token");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.coins_container).performClick();
        Intent account = shadowOf(menu).getNextStartedActivity();
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, account).setup().get();
        TextView name = auth.findViewById(R.id.user_name), id = auth.findViewById(R.id.tv_user_id);
        auth.findViewById(R.id.btn_fb_login).performClick();
        // Item 0 of the sign-in dialog goes ahead with the sign-in.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // the store holds three users before the first sign-in
        SignedIn.waitFor(() -> id.getText().toString().equals("ID: 4"));
        // the id's row is the id alone, so it reads "ID: 4" once
        assertEquals(1, ((ViewGroup) id.getParent()).getChildCount());
        // The shown name keeps its trailing space.
        assertEquals("Player 4 ", name.getText().toString());
        assertEquals(LoginProvider.FB, AppController.loginType);

        // A second tap on the same button while signed in signs out, clearing the login flag,
        // token, id and name.
        auth.findViewById(R.id.btn_fb_login).performClick();
        assertFalse(AppController.loggedIn);
        assertNull(JsonApiRequest.token);
        assertEquals("ID: -", id.getText().toString());
        assertEquals("", name.getText().toString());
    }

    @Test
    public void paidVipSubscriptionShowsTheVipBadge() {
        SignedIn.signIn("vip-token");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The VIP button asks for confirmation before the purchase starts.
        SignedIn.confirm(SignedIn.dialogAfter(() -> menu.findViewById(R.id.iv_buy_vip).performClick()));
        BillingClient.testPurchase("vip_acc_sub_monthly", "subs");
        // The VIP flag is set only after the back end has handled the purchase, so this waits
        // rather than asserting at once.
        SignedIn.waitFor(() -> AppController.userData.isVip);
        // The account screen is built after isVip is set, so it reads the flag as it starts.
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        assertEquals(View.VISIBLE, auth.findViewById(R.id.iv_vip_mark).getVisibility());
    }

    @Test
    public void profileShowsRecordsWithMedalsAndClosesForAnUnknownUser() {
        // The FFA record has position 80, so its row gets a medal.
        BackendServer.store().setRecord(1, GameMode.FFA.getId(), "2500", 80);
        // a mode the back end gives no position for shows without a medal
        BackendServer.store().setRecord(1, GameMode.REVIVE.getId(), "0", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("id", 1);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        LinearLayout records = info.findViewById(R.id.ll_records_container);
        // Three record rows show although only two records are set here.
        SignedIn.waitFor(() -> records.getChildCount() == 3);
        assertEquals("Guest 1 ", ((TextView) info.findViewById(R.id.name)).getText().toString());
        TextView ffa = records.getChildAt(0).findViewById(R.id.tv_game_mode_value);
        // The message argument shows the actual text when the check fails.
        assertTrue(ffa.getText().toString(), ffa.getText().toString().startsWith("2"));
        assertEquals(View.VISIBLE, records.getChildAt(0).findViewById(R.id.tv_game_mode_medal).getVisibility());
        assertNotEquals(View.VISIBLE, records.getChildAt(1).findViewById(R.id.tv_game_mode_medal).getVisibility());

        // The same intent is reused with id 999, a user the back end lacks. The screen must then
        // finish itself.
        intent.putExtra("id", 999);
        UserInfoActivity unknown = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        SignedIn.waitFor(unknown::isFinishing);
    }

    @Test
    public void pushesAreShownByTypeAndSettingAndAClickOpensTheMenu() throws Exception {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Turning friendRequest off suppresses the type-2 push. It is restored before the next
        // push.
        GameSettings.NotificationSettings.friendRequest = false;
        OneSignal.receive("Request", "from a player", new JSONObject().put("type", 2));
        GameSettings.NotificationSettings.friendRequest = true;
        assertEquals(0, shadowOf(manager).size());
        // A type-1 push carries the room ip and is kept so it can be clicked at the end.
        INotification join = OneSignal.receive("Join", "a friend plays", new JSONObject().put("type", 1).put("ip", "127.0.0.1:5000"));
        assertEquals(1, shadowOf(manager).size());
        // With notifications off, exactly one of the next two pushes still shows, taking the count
        // from 1 to 2.
        GameSettings.NotificationSettings.enabled = false;
        OneSignal.receive("Accepted", "a friend", new JSONObject().put("type", 3));
        OneSignal.receive("News", "for everyone", new JSONObject());
        GameSettings.NotificationSettings.enabled = true;
        assertEquals(2, shadowOf(manager).size());

        // a smart push shows once the back end has taken its token
        SignedIn.signIn("gp-token");
        OneSignal.receive("Smart", "push", new JSONObject().put("type", 4).put("push_token", "p-1"));
        // The smart push is not shown at once. The count stays 2 until the back end has taken
        // token p-1.
        assertEquals(2, shadowOf(manager).size());
        SignedIn.waitFor(() -> shadowOf(manager).size() == 3);

        // Clicking the join push opens the menu with the push's ip.
        OneSignal.click(join);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("127.0.0.1:5000", opened.getStringExtra("ip"));
    }
}
