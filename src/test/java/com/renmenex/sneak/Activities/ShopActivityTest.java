package com.renmenex.sneak.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.SignedIn;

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
        SignedIn.refreshMyInfo();
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        View root = shop.getWindow().getDecorView();
        SignedIn.waitFor(() -> SignedIn.button(root, "Mass x1.5") != null);

        SignedIn.confirm(SignedIn.dialogAfter(() -> SignedIn.button(root, "Mass x1.5").performClick()));
        SignedIn.waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null);
        assertEquals(BuyCoinsActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        SignedIn.refreshMyInfo();
        assertEquals(10, AppController.userData.getCoins());

        BackendServer.store().setCoins(userId, 100);
        SignedIn.refreshMyInfo();
        SignedIn.confirm(SignedIn.dialogAfter(() -> SignedIn.button(root, "Mass x1.5").performClick()));
        SignedIn.waitFor(() -> AppController.userData.getCoins() == 50);
        SignedIn.waitFor(() -> AppController.playerList.stream().anyMatch(b -> b.id == 100));
    }
}
