package com.renmenex.sneak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.renmenex.sneak.Activities.MenuActivity;
import com.renmenex.sneak.Activities.QuestsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.backend.BackendServer;

/** The daily reward: the calendar collects today's coins once, then the menu opens the quests. */
@RunWith(RobolectricTestRunner.class)
public class DailyRewardTest {
    @Before
    public void setUp() throws Exception {
        SignedIn.startBackend();
        SignedIn.signIn("daily");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void collectingRaisesTheCoinsOnceAndTheMenuThenOpensQuests() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ShadowActivity shadowMenu = shadowOf(menu);
        menu.findViewById(R.id.iv_quests).performClick();
        assertEquals(DailyRewardActivity.class.getName(), shadowMenu.getNextStartedActivity().getComponent().getClassName());

        int before = AppController.userData.getCoins();
        DailyRewardActivity daily = Robolectric.buildActivity(DailyRewardActivity.class).setup().get();
        Button collect = daily.findViewById(R.id.btn_collect);
        SignedIn.waitFor(collect::isEnabled);
        collect.performClick();
        SignedIn.waitFor(() -> AppController.userData.getCoins() == before + 20);
        SignedIn.waitFor(() -> !collect.isEnabled());
        assertFalse(DailyRewardActivity.hasClaimable());

        menu.findViewById(R.id.iv_quests).performClick();
        assertEquals(QuestsActivity.class.getName(), shadowMenu.getNextStartedActivity().getComponent().getClassName());
    }
}
