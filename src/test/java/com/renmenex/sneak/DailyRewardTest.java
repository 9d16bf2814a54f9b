package com.renmenex.sneak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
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

/** The daily reward: each day the calendar marks the day it pays and collects it once, then the menu opens the quests. */
@RunWith(RobolectricTestRunner.class)
public class DailyRewardTest {
    @Before
    public void setUp() throws Exception {
        // The backend starts fresh for each test, so every test gets a player who has not
        // collected yet.
        SignedIn.startBackend();
        SignedIn.signIn("daily");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    /** Each day of the calendar: d done (ticked), c current, - to come. */
    private static String days(DailyRewardActivity daily) {
        StringBuilder out = new StringBuilder();
        // Both rows are read in order, so the string has one letter per day for the whole
        // calendar.
        for (int row : new int[]{R.id.ll_row1, R.id.ll_row2}) {
            ViewGroup days = daily.findViewById(row);
            for (int i = 0; i < days.getChildCount(); i++) {
                Drawable title = days.getChildAt(i).findViewById(R.id.tv_title).getBackground();
                // The current day is known only by this title background colour, so the layout and
                // this check must use the same colour.
                boolean current = title instanceof ColorDrawable && ((ColorDrawable) title).getColor() == Color.parseColor("#4Dfca260");
                // A ticked day shows as done even if it is also marked current.
                out.append(days.getChildAt(i).findViewById(R.id.image_completed).isShown() ? 'd' : current ? 'c' : '-');
            }
        }
        return out.toString();
    }

    /** Opens the calendar and collects the given coins; gives the days as shown before collecting. */
    private static String collect(int coins) {
        DailyRewardActivity daily = Robolectric.buildActivity(DailyRewardActivity.class).setup().get();
        // The calendar fills in after loading, so the test waits until some day is current.
        SignedIn.waitFor(() -> days(daily).contains("c"));
        String shown = days(daily);
        int before = AppController.userData.getCoins();
        daily.findViewById(R.id.btn_collect).performClick();
        // The exact sum is awaited, so a payout made twice or not at all fails the test. Day one
        // pays 20 and day two pays 40.
        SignedIn.waitFor(() -> AppController.userData.getCoins() == before + coins);
        return shown;
    }

    @Test
    public void dayOneThenDayTwoEachMarkTheDayCollectPays() {
        assertEquals("c------", collect(20));
        BackendServer.store().passDay(AppController.userData.getId());
        assertEquals("dc-----", collect(40));
    }

    @Test
    public void collectingRaisesTheCoinsOnceAndTheMenuThenOpensQuests() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ShadowActivity shadowMenu = shadowOf(menu);
        menu.findViewById(R.id.iv_quests).performClick();
        // Before collecting, the quests icon leads to the daily reward.
        assertEquals(DailyRewardActivity.class.getName(), shadowMenu.getNextStartedActivity().getComponent().getClassName());

        int before = AppController.userData.getCoins();
        DailyRewardActivity daily = Robolectric.buildActivity(DailyRewardActivity.class).setup().get();
        Button collect = daily.findViewById(R.id.btn_collect);
        // Collect becomes enabled only after the reward state has loaded.
        SignedIn.waitFor(collect::isEnabled);
        collect.performClick();
        SignedIn.waitFor(() -> AppController.userData.getCoins() == before + 20);
        // After collecting, the button is disabled and nothing is left to claim.
        SignedIn.waitFor(() -> !collect.isEnabled());
        assertFalse(DailyRewardActivity.hasClaimable());

        menu.findViewById(R.id.iv_quests).performClick();
        assertEquals(QuestsActivity.class.getName(), shadowMenu.getNextStartedActivity().getComponent().getClassName());
    }
}
