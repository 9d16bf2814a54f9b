package com.renmenex.sneak.Activities;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.e_2;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;
import com.renmenex.sneak.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.billing.CoinRates;
import standin.backend.BackendServer;

/** Coin packs: with no app store a tap grants nothing; a paid purchase is verified and credited with the bonus shown. */
@RunWith(RobolectricTestRunner.class)
public class BuyCoinsActivityTest {
    private ListView packs;

    @Before
    public void setUp() throws Exception {
        SignedIn.startBackend();
        SignedIn.signIn("coins");
        BuyCoinsActivity activity = Robolectric.buildActivity(BuyCoinsActivity.class).setup().get();
        packs = activity.findViewById(R.id.listView);
        // Waits until there is one row per product id.
        SignedIn.waitFor(() -> packs.getAdapter() != null && packs.getAdapter().getCount() == CoinRates.productIds.size());
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void tappingAPackWithoutAStoreLeavesTheCoins() {
        int before = AppController.userData.getCoins();
        // Row 0 is tapped with no store connected. The balance re-read from the back end must be
        // unchanged.
        packs.performItemClick(packs.getAdapter().getView(0, null, packs), 0, 0);
        SignedIn.settle(1000);
        SignedIn.refreshMyInfo();
        assertEquals(before, AppController.userData.getCoins());
    }

    @Test
    public void paidPurchaseIsVerifiedAndCreditedWithTheBonusShown() {
        int before = AppController.userData.getCoins();
        TextView withBonus = packs.getAdapter().getView(1, null, packs).findViewById(R.id.tv_bonus_price);
        // The bonus text may contain spaces: "1 000" parses to 1000.
        int amount = Integer.parseInt(withBonus.getText().toString().replace(" ", ""));
        BillingClient.testPurchase(((e_2) packs.getAdapter().getItem(1)).b(), "inapp");
        // The credit must equal exactly the bonus amount shown on row 1.
        SignedIn.waitFor(() -> AppController.userData.getCoins() == before + amount);
    }
}
