package com.renmenex.sneak.Snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.renmenex.sneak.Activities.MenuActivity;
import com.renmenex.sneak.Activities.SkinsListActivity;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;
import com.renmenex.sneak.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.api.ApiService;
import app.catalog.GameSettings;
import app.model.SkinCategory;
import standin.backend.BackendServer;

/** From the menu: a skin picked in the carousel, or a YouTuber's skin picked from the list, comes back. */
@RunWith(RobolectricTestRunner.class)
public class SkinsPreviewActivityTest {
    private MenuActivity menu;
    /**
     * The request is kept so the result can be handed back to the menu as the system would.
     */
    private ShadowActivity.IntentForResult request;
    private SkinsPreviewActivity preview;

    @Before
    public void setUp() throws Exception {
        SignedIn.startBackend();
        menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_skins_list).performClick();
        // The skins button starts the preview for a result. The test fixes its request code at 33.
        SignedIn.waitFor(() -> shadowOf(menu).peekNextStartedActivityForResult() != null);
        request = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(33, request.requestCode);
        // The menu has loaded the skins before the preview is built.
        assertFalse(AppController.playersById.isEmpty());
        // The preview is built from the menu's own intent, so it gets the same extras.
        preview = Robolectric.buildActivity(SkinsPreviewActivity.class, request.intent).setup().get();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void skinPickedInTheCarouselBecomesTheSelectedSkin() {
        TextView name = preview.findViewById(R.id.tv_skin_name);
        SignedIn.waitFor(() -> name.getText().length() > 0);
        String first = name.getText().toString();
        preview.findViewById(R.id.btn_next).performClick();
        // Next, back and next again must land on the same skin, so the carousel moves by one each
        // way.
        SignedIn.waitFor(() -> !name.getText().toString().equals(first));
        String picked = name.getText().toString();
        preview.findViewById(R.id.btn_prev).performClick();
        SignedIn.waitFor(() -> name.getText().toString().equals(first));
        preview.findViewById(R.id.btn_next).performClick();
        SignedIn.waitFor(() -> name.getText().toString().equals(picked));

        preview.findViewById(R.id.btn_select).performClick();
        ShadowActivity result = shadowOf(preview);
        // The result code is the chosen skin's category value. The "prem" extra marks a premium
        // skin.
        assertEquals(SkinCategory.PREMIUM.getValue(), result.getResultCode());
        assertTrue(result.getResultIntent().getBooleanExtra("prem", false));
        // Handing the result to the menu is what sets the selected skin.
        shadowOf(menu).receiveResult(request.intent, result.getResultCode(), result.getResultIntent());
        assertEquals(picked, GameSettings.selectedSkin);
    }

    @Test
    public void youtubersSkinFoundBySearchComesBackAsTheNickname() {
        boolean[] loaded = {false};
        // The YouTube skins are loaded first, so the list opens with its single entry.
        ApiService.loadSkins(null, SkinCategory.YOUTUBE, msg -> loaded[0] = true);
        SignedIn.waitFor(() -> loaded[0]);
        preview.findViewById(R.id.btn_youtubers).performClick();
        Intent listIntent = shadowOf(preview).getNextStartedActivity();
        assertEquals(SkinsListActivity.class.getName(), listIntent.getComponent().getClassName());
        // With FORWARD_RESULT, the list's result goes straight to the menu past the preview, so it
        // is delivered with the menu's request.
        assertNotEquals(0, listIntent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT);

        SkinsListActivity list = Robolectric.buildActivity(SkinsListActivity.class, listIntent).setup().get();
        GridView grid = list.findViewById(R.id.gridView);
        SignedIn.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // The search field is found by position: the first child of the content view's first
        // child. A layout change moves it.
        EditText search = (EditText) ((ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        search.setText("nobody");
        // "nobody" matches no skin and "creator" matches the one, so the search filters the grid
        // both ways.
        SignedIn.waitFor(() -> grid.getAdapter().getCount() == 0);
        search.setText("creator");
        SignedIn.waitFor(() -> grid.getAdapter().getCount() == 1);

        // Clicking the entry shows an avatar dialog, and confirming that shows a second dialog,
        // which is confirmed too.
        Dialog avatar = SignedIn.dialogAfter(() -> grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0));
        SignedIn.confirm(SignedIn.dialogAfter(() -> SignedIn.confirm(avatar)));
        ShadowActivity result = shadowOf(list);
        assertEquals(SkinCategory.YOUTUBE.getValue(), result.getResultCode());
        // A YouTube skin comes back with "prem" false.
        assertFalse(result.getResultIntent().getBooleanExtra("prem", true));
        shadowOf(menu).receiveResult(request.intent, result.getResultCode(), result.getResultIntent());
        // The picked YouTuber's skin sets the menu's nickname to that skin's name.
        assertEquals("Creator 1", menu.tvNickname.getText().toString());
    }
}
