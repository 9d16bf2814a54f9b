package com.renmenex.sneak.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;
import com.renmenex.sneak.SignedIn;

import app.api.ApiService;
import app.events.FreeCoinsOfferEvent;
import app.model.CatalogItem;
import app.model.RewardType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;

/** The shop sells a booster for coins, and sends a player short of coins to the coin packs. */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {
    private int userId;

    @Before
    public void setUp() throws Exception {
        SignedIn.startBackend();
        userId = SignedIn.signIn("shop");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void boosterIsRefusedWithoutEnoughCoinsAndSoldWithThem() {
        BackendServer.store().setCoins(userId, 10);
        // The store changes only on the backend, so the app's copy of the player is reloaded
        // before the shop reads it.
        SignedIn.refreshMyInfo();
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        View root = shop.getWindow().getDecorView();
        // The booster button appears only once the shop's items have loaded, so the test waits for
        // it before clicking.
        SignedIn.waitFor(() -> SignedIn.button(root, "Mass x1.5") != null);

        // With 10 coins, confirming the purchase opens the coin packs instead of buying.
        SignedIn.confirm(SignedIn.dialogAfter(() -> SignedIn.button(root, "Mass x1.5").performClick()));
        SignedIn.waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null);
        assertEquals(BuyCoinsActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        SignedIn.refreshMyInfo();
        // A refused purchase leaves the coins as they were.
        assertEquals(10, AppController.userData.getCoins());

        BackendServer.store().setCoins(userId, 100);
        SignedIn.refreshMyInfo();
        SignedIn.confirm(SignedIn.dialogAfter(() -> SignedIn.button(root, "Mass x1.5").performClick()));
        // 100 coins less the booster's price leaves 50, so the booster costs 50 here.
        SignedIn.waitFor(() -> AppController.userData.getCoins() == 50);
        SignedIn.waitFor(() -> AppController.playerList.stream().anyMatch(b -> b.id == 100));
    }

    @Test
    public void twoPurchasesInFlightEachAnswerTheirOwnCallback() {
        BackendServer.store().setCoins(userId, 100);
        int[] answers = {0, 0};
        // Each purchase has its own counter, so each callback must fire exactly once and never for
        // the other purchase.
        ApiService.buyItem(100, msg -> ++answers[0] > 0);
        ApiService.buyItem(105, msg -> ++answers[1] > 0);
        SignedIn.waitFor(() -> answers[0] + answers[1] == 2);
        assertEquals(1, answers[0]);
        assertEquals(1, answers[1]);
    }

    @Test
    public void freeCoinsOfferShowsOnTheMenuAndPaysOut() {
        BackendServer.store().offerFreeCoins();
        HashMap<Integer, CatalogItem> offers = new HashMap<>();
        boolean[] loaded = {false};
        ApiService.loadItems(offers, RewardType.FREECOINS, msg -> loaded[0] = true);
        SignedIn.waitFor(() -> loaded[0]);
        // RewardHelper posts this, at random, once the free-coins item has loaded.
        EventBus.getDefault().postSticky(new FreeCoinsOfferEvent(offers.get(110)));

        int before = AppController.userData.getCoins();
        Robolectric.buildActivity(MenuActivity.class).setup();
        SignedIn.waitFor(() -> offerDialog() != null);
        SignedIn.confirm(offerDialog());
        SignedIn.waitFor(() -> AppController.userData.getCoins() > before);
        int reward = AppController.userData.getCoins() - before;
        // The free-coins payout is from 10 to 20 coins, both ends included.
        assertTrue(reward >= 10 && reward <= 20);
        // Once it is paid out, the sticky event is gone and the offer does not come back.
        assertEquals(null, EventBus.getDefault().getStickyEvent(FreeCoinsOfferEvent.class));
    }

    /** The purchase dialog: the one that shows a price. */
    private static Dialog offerDialog() {
        // Gives the first shown dialog that has a price view, or null while none is shown.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.price) != null).findFirst().orElse(null);
    }
}
