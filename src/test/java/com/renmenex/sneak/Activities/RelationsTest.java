package com.renmenex.sneak.Activities;

import static com.renmenex.sneak.SignedIn.signIn;
import static com.renmenex.sneak.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;
import com.renmenex.sneak.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.view.MenuItem;

import app.api.ApiService;
import app.model.FriendActionType;
import app.model.UserProfile;
import app.ui2.FriendRequestsFragment;
import app.ui2.FriendsFragment;
import standin.backend.BackendServer;

/** Friend requests, friends and the pick-a-friend mode of chat's /invite, with two users. */
@RunWith(RobolectricTestRunner.class)
public class RelationsTest {
    @Before
    public void startBackEnd() throws Exception {
        SignedIn.startBackend();
    }

    @After
    public void stopBackEnd() {
        BackendServer.stop();
    }

    /**
     * Finds the list of the pager page whose fragment has exactly this class; fails the test if
     * that page is not attached.
     */
    private static ListView list(RelationsActivity activity, Class<? extends Fragment> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == page) return f.getView().findViewById(R.id.listView);
        }
        throw new AssertionError(page);
    }

    @Test
    public void requestSentFromAProfileAndAcceptedMakesBothFriends() {
        int a = signIn("fb-a");
        int b = signIn("fb-b");
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("id", a);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, profile).setup().get();
        // Waits for the profile to load, so the menu acts on user a's data.
        waitFor(() -> ((TextView) info.findViewById(R.id.name)).getText().length() > 0);
        info.findViewById(R.id.user_menu_icon).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup lists menu items; only the one with the send-request id is clicked.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == R.id.btn_send_friend_request) {
                menu.performItemClick(null, i, 0);
            }
        }
        // The toast shows the back end has answered the request from b to a.
        waitFor(() -> ShadowToast.shownToastCount() > 0);

        // Switches back to a, the receiver, whose requests page now holds b's request.
        signIn("fb-a");
        RelationsActivity relations = Robolectric.buildActivity(RelationsActivity.class).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) relations.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        // Page 1 is the requests page, page 0 the friends page.
        pager.setCurrentItem(1);
        ListView requests = list(relations, FriendRequestsFragment.class);
        waitFor(() -> requests.getAdapter() != null && requests.getAdapter().getCount() == 1);
        requests.performItemClick(null, 0, 0);
        // Item 0 of the request dialog accepts it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> requests.getAdapter().getCount() == 0);

        pager.setCurrentItem(0);
        ListView friends = list(relations, FriendsFragment.class);
        waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
        assertEquals(b, ((UserProfile) friends.getAdapter().getItem(0)).getId());
        signIn("fb-b");
        // Signing in as b reloads b's friends, which must now hold a.
        waitFor(() -> AppController.friendsById.containsKey(a));
    }

    @Test
    public void pickModeShowsOnlyFriendsAndATapInvitesAndCloses() {
        int a = signIn("fb-a");
        int b = signIn("fb-b");
        boolean[] done = new boolean[1];
        // While b is signed in, b requests a; a then accepts with FRIEND, and arg1 == 1 marks
        // success.
        ApiService.setRelation(a, FriendActionType.REQUEST, msg -> done[0] = true);
        waitFor(() -> done[0]);
        done[0] = false;
        signIn("fb-a");
        ApiService.setRelation(b, FriendActionType.FRIEND, msg -> done[0] = msg.arg1 == 1);
        waitFor(() -> done[0]);
        AppController.serverAddress = "127.0.0.1:5000";

        // Action 10 is pick mode, which shows only the friends page.
        Intent invite = new Intent(RuntimeEnvironment.getApplication(), RelationsActivity.class).putExtra("action", 10);
        RelationsActivity relations = Robolectric.buildActivity(RelationsActivity.class, invite).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) relations.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, pager.getAdapter().getCount());
        ListView friends = list(relations, FriendsFragment.class);
        waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
        friends.performItemClick(null, 0, 0);
        // The tap finishes the screen at once; the toast arrives later from the back end.
        assertTrue(relations.isFinishing());
        waitFor(() -> ShadowToast.getLatestToast() != null && "Invitation sent".equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessage)).getText().toString()));
    }
}
