package com.renmenex.sneak.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;
import com.renmenex.sneak.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/** Quests: a completed quest pays its reward once; an unfinished one is changed for its cost. */
@RunWith(RobolectricTestRunner.class)
public class QuestsActivityTest {
    private int userId;

    @Before
    public void setUp() throws Exception {
        SignedIn.startBackend();
        userId = SignedIn.signIn("quests");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void completedQuestPaysItsRewardOnce() {
        // Progress 3 on quest 1 makes it completed before the screen loads, so its row offers the
        // get-it button.
        BackendServer.store().setQuestProgress(userId, 1, 3);
        int before = AppController.userData.getCoins();
        QuestsActivity quests = Robolectric.buildActivity(QuestsActivity.class).setup().get();
        View root = quests.getWindow().getDecorView();
        String getIt = quests.getString(R.string.get_it);
        SignedIn.waitFor(() -> SignedIn.button(root, getIt) != null);
        SignedIn.button(root, getIt).performClick();
        // Quest 1 pays 30 coins; waiting for the exact sum also fails if the reward is added
        // twice.
        SignedIn.waitFor(() -> AppController.userData.getCoins() == before + 30);
        SignedIn.waitFor(() -> SignedIn.button(root, quests.getString(R.string.completed)) != null);
        // Once the row shows completed, the get-it button is gone, so the reward cannot be claimed
        // again.
        assertNull(SignedIn.button(root, getIt));
    }

    @Test
    public void unfinishedQuestIsChangedForItsCost() {
        int before = AppController.userData.getCoins();
        QuestsActivity quests = Robolectric.buildActivity(QuestsActivity.class).setup().get();
        View root = quests.getWindow().getDecorView();
        String change = quests.getString(R.string.edit);
        SignedIn.waitFor(() -> SignedIn.button(root, change) != null);
        SignedIn.button(root, change).performClick();
        // Changing a quest costs 10 coins.
        SignedIn.waitFor(() -> AppController.userData.getCoins() == before - 10);
        // The changed quest is replaced rather than added: the list stays at three and gains the
        // quest with id 4.
        assertEquals(3, AppController.quests.size());
        SignedIn.waitFor(() -> AppController.quests.stream().anyMatch(q -> q.id == 4));
    }
}
