package com.renmenex.sneak.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.badlogic.gdx.graphics.glutils.GLFrameBuffer;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;
import com.renmenex.sneak.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.game.AnimSkin;

/**
 * Customizing an animated skin: a seek bar changes its parameter, OK saves it, Reset restores it,
 * and a reused row leaves its earlier parameter alone.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimSkinCustomizeActivityTest {
    @Test
    public void seekBarChangesTheParameterOkSavesAndResetRestores() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnimSkinCustomizeActivity.class)
                .putExtra("name", "dancing_pixels");
        AnimSkinCustomizeActivity customize = Robolectric.buildActivity(AnimSkinCustomizeActivity.class, intent).setup().get();
        ListView params = customize.findViewById(R.id.listView);
        // dancing_pixels has two parameters.
        SignedIn.waitFor(() -> params.getAdapter() != null && params.getAdapter().getCount() == 2);
        AnimSkin.AnimSkinParam speed = AnimSkin.paramCache.get("dancing_pixels").get("SPEED");
        // A snapshot of the managed frame buffers, compared after the reloads to show that each
        // preview freed the one it replaced.
        String frameBuffers = GLFrameBuffer.getManagedStatus();

        // Position 1 is the SPEED row. The row view is kept so it can be reused further down.
        View row = params.getAdapter().getView(1, null, params);
        SeekBar seekBar = row.findViewById(R.id.seekbar);
        // Progress 100 sets SPEED to 4.0, and Reset brings it back to 1.0.
        seekBar.setProgress(100);
        assertEquals(4.0f, speed.value, 0.001f);
        customize.findViewById(R.id.btn_ok).performClick();
        // OK saves the customized parameters under this prefs key.
        assertTrue(AppController.getPrefs().getString("ANIM_SKINS_CUSTOM_PARAMS", "").contains("SPEED"));

        customize.findViewById(R.id.btn_reset).performClick();
        assertEquals(1.0f, speed.value, 0.001f);
        // Each reload of the preview frees the skin it replaces.
        SignedIn.settle(300);
        assertEquals(frameBuffers, GLFrameBuffer.getManagedStatus());
        // A skin whose parameter block is empty builds and resets.
        new AnimSkin("plain", "//-----BEGIN CUSTOM PARAMS-----\r\n//-----END CUSTOM PARAMS-----\r\nvoid main() {}").resetParams();

        // scrolling reuses the row for the other parameter; SPEED keeps its value
        params.getAdapter().getView(0, row, params);
        assertEquals(1.0f, speed.value, 0.001f);
    }
}
