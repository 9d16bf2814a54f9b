package com.renmenex.sneak.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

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
import org.robolectric.shadows.ShadowDialog;

import app.api.ApiService;
import app.model.RewardType;
import app.model.SkinCategory;
import standin.backend.BackendServer;

/** An animated skin costing more than the balance is refused; with enough coins it is bought and picked. */
@RunWith(RobolectricTestRunner.class)
public class AnimSkinPreviewActivityTest {
    @Before
    public void setUp() throws Exception {
        SignedIn.startBackend();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void animatedSkinIsBoughtOnlyWithEnoughCoins() {
        int userId = SignedIn.signIn("animskin");
        boolean[] loaded = {false};
        // The skin catalogue is loaded before the preview opens, and the callback only flags
        // completion.
        ApiService.loadItems(null, RewardType.SKIN, msg -> loaded[0] = true);
        SignedIn.waitFor(() -> loaded[0]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnimSkinPreviewActivity.class)
                .putExtra("name", "dancing_pixels").putExtra("itemID", 4001);
        AnimSkinPreviewActivity preview = Robolectric.buildActivity(AnimSkinPreviewActivity.class, intent).setup().get();

        // The first attempt is made with too few coins. After settling, the balance must still be
        // 100 and item 4001 must not be owned.
        SignedIn.confirm(SignedIn.dialogAfter(() -> preview.findViewById(R.id.confirm_button).performClick()));
        SignedIn.settle(1000);
        SignedIn.refreshMyInfo();
        assertEquals(100, AppController.userData.getCoins());
        assertFalse(AppController.playersByIdSecondary.containsKey(4001));

        // With 400 coins the purchase leaves 100, so the skin costs 300.
        BackendServer.store().setCoins(userId, 400);
        SignedIn.refreshMyInfo();
        Dialog price = SignedIn.dialogAfter(() -> preview.findViewById(R.id.confirm_button).performClick());
        SignedIn.confirm(price);
        SignedIn.waitFor(() -> AppController.playersByIdSecondary.containsKey(4001));
        SignedIn.waitFor(() -> AppController.userData.getCoins() == 100);
        // Another dialog follows the price dialog. Confirming it ends the screen with result
        // PREMIUM and the skin name.
        SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() != price);
        SignedIn.confirm(ShadowDialog.getLatestDialog());
        assertEquals(SkinCategory.PREMIUM.getValue(), shadowOf(preview).getResultCode());
        assertEquals("dancing_pixels", shadowOf(preview).getResultIntent().getStringExtra("skin"));
    }
}
