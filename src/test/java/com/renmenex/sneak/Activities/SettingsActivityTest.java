package com.renmenex.sneak.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.madrapps.pikolo.HSLColorPicker;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;
import com.renmenex.sneak.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.catalog.GameSettings;
import app.catalog.SettingsManager;
import app.catalog.ThemeColors;
import app.model.GameMode;
import app.model.Region;
import app.net.Hosts;
import com.badlogic.gdx.graphics.Color;
import standin.backend.BackendServer;

/** The settings screen, its sub-dialogs and the custom theme, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void settingsSavedFromTheMenuAreReadBackOnTheNextStart() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_settings).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        // The click flips the box, so the test works from either starting value.
        boolean dark = settings.cb_darkTheme.isChecked();
        settings.cb_darkTheme.performClick();
        // Progress 80 is stored as a camera zoom of 0.3.
        settings.sb_camera_zoom.setProgress(80);
        settings.findViewById(R.id.save_button).performClick();
        assertTrue(settings.isFinishing());

        // the next start begins from other values and loads the stored ones
        GameSettings.darkTheme = dark;
        GameSettings.ControlSettings.cameraZoom = 0f;
        SettingsManager.loadSettings();
        assertEquals(!dark, GameSettings.darkTheme);
        assertEquals(0.3f, GameSettings.ControlSettings.cameraZoom, 1e-6f);
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(!dark, again.cb_darkTheme.isChecked());
        assertEquals(80, again.sb_camera_zoom.getProgress());
    }

    @Test
    public void vibrationDialogPulsesTheChosenStrengthAndSavesIt() throws Exception {
        // With vibration off, the click turns it on and opens the strength dialog.
        GameSettings.vibration = false;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.cb_vibration.performClick();
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.sb_kill_vibro_value)).setProgress(100);
        Vibrator vibrator = settings.getSystemService(Vibrator.class);
        // The pulse comes in its own time, so real time is polled for up to 3 s.
        for (int i = 0; i < 30 && shadowOf(vibrator).getMilliseconds() != 35; i++) {
            Thread.sleep(100);
        }
        assertEquals(35, shadowOf(vibrator).getMilliseconds());

        dialog.findViewById(R.id.confirm_button).performClick();
        // Gives the confirm time to save and close the dialog.
        idle(1000);
        assertEquals(70f, GameSettings.ControlSettings.killVibration, 1e-3f);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void customThemeColourIsStoredAndUsedOnlyWithTheFlag() {
        GameSettings.customTheme = false;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.cb_custom_theme.performClick();
        // Checking the box sets the flag at once and starts the custom theme screen.
        assertTrue(GameSettings.customTheme);
        ActivityController<CustomThemeActivity> theme = Robolectric.buildActivity(CustomThemeActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();

        // the food row (slot 3) opens the picker on green, hue 120; drag the hue thumb to red.
        // Drawing places the thumbs on a circle 17dp (thumb and border) inside the picker's edge;
        // the hue arc spans 110 degrees from 30.
        ((ListView) theme.get().findViewById(R.id.listView)).performItemClick(null, 2, 2);
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        HSLColorPicker picker = dialog.findViewById(R.id.colorPicker);
        picker.draw(new Canvas(Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), Bitmap.Config.ARGB_8888)));
        float c = picker.getWidth() / 2f;
        float r = c - 17 * picker.getResources().getDisplayMetrics().density;
        // Hue 120 lies at 30 + 120 / 360 × 110 ≈ 66.7 degrees on the arc; 30 degrees is hue 0,
        // red.
        touch(picker, MotionEvent.ACTION_DOWN, c, r, 30 + 120 / 360f * 110);
        touch(picker, MotionEvent.ACTION_MOVE, c, r, 30);
        touch(picker, MotionEvent.ACTION_UP, c, r, 30);
        // a cancelled drag ends too: a later move off the thumb leaves the colour
        picker.draw(new Canvas(Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), Bitmap.Config.ARGB_8888)));
        touch(picker, MotionEvent.ACTION_DOWN, c, r, 30);
        touch(picker, MotionEvent.ACTION_CANCEL, c, r, 30);
        // After the cancel, this move must not change the colour.
        touch(picker, MotionEvent.ACTION_MOVE, c, r, 90);
        dialog.dismiss();
        idle(100);
        // each row's circle keeps its own colour
        ListView list = theme.get().findViewById(R.id.listView);
        // A shared filter would repaint every circle with the food colour.
        ColorFilter food = circle(list, 2).getColorFilter();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (i != 2) assertNotEquals(food, circle(list, i).getColorFilter());
        }
        // a light-theme colour of slot 1 is kept when the screen closes in the dark theme
        GameSettings.darkTheme = false;
        Color light = ThemeColors.getColor(1);
        // getColor gives the theme's own Color, so set() changes the kept colour itself.
        light.set(0f, 0f, 1f, 1f);
        GameSettings.darkTheme = true;
        // The screen closes while the dark theme is on; the light colour of slot 1 must still be
        // saved.
        theme.pause().stop().destroy();
        GameSettings.darkTheme = false;
        assertEquals(Color.rgba8888(light), AppController.getPrefs().getInt("customColor_1", 0));

        int stored = AppController.getPrefs().getInt("customColor_3", 0);
        // The drag ended on pure red of the picker's lightness, (0.935, 0, 0).
        assertEquals(Color.rgba8888(new Color(0.935f, 0f, 0f, 1f)), stored);
        assertEquals(stored, Color.rgba8888(ThemeColors.getColor(3)));
        GameSettings.customTheme = false;
        // Without the flag, the stored colour is ignored and slot 3 is transparent.
        assertEquals(ThemeColors.TRANSPARENT, ThemeColors.getColor(3));
    }

    private static Drawable circle(ListView list, int row) {
        return ((ImageView) list.getChildAt(row).findViewById(R.id.iv_color_indicator)).getDrawable();
    }

    /**
     * Touches the point at the given angle on a circle of radius r around (c, c). The picker is
     * taken as square, and the angle turns clockwise because screen y grows downward.
     */
    private static void touch(HSLColorPicker picker, int action, float c, float r, float degrees) {
        double a = Math.toRadians(degrees);
        long now = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                (float) (c + r * Math.cos(a)), (float) (c + r * Math.sin(a)), 0));
    }

    @Test
    public void regionDialogClosedBeforeTheServersLoadPingsNothing() throws Exception {
        SignedIn.startBackend();
        try {
            BackendServer.store().addRoom("EU FFA", Region.EU.getId(), GameMode.FFA.getId(),
                    GameMode.FFA.getName(), "127.0.0.1", 7001, 50);
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            // Emptied, so the wait below sees only the list fetched after the dismiss.
            AppController.serversByIp.clear();
            // Threads alive now are excluded, so only timers started by the dialog count.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            // the dialog closes while the server list is still on its way
            AppController.getVolleyQueue().stop();
            settings.findViewById(R.id.btn_region).performClick();
            ShadowDialog.getLatestDialog().dismiss();
            idle(100);
            AppController.getVolleyQueue().start();
            SignedIn.waitFor(() -> !AppController.serversByIp.isEmpty());
            // no ping timer is left running once the list arrives
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // java.util.Timer names its threads "Timer-" followed by a number.
                assertFalse(thread.getName(), !before.contains(thread) && thread.getName().startsWith("Timer-"));
            }
        } finally {
            BackendServer.stop();
        }
    }

    @Test
    public void galleryPickComesBackAsTheBackgroundUrl() throws Exception {
        BackendServer.start(0);
        Hosts.overrides.putAll(BackendServer.hostOverrides());
        try {
            // Granted, so picking from the gallery needs no permission prompt.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
            CustomThemeActivity theme = Robolectric.buildActivity(CustomThemeActivity.class).setup().get();
            // the background row opens its dialog; its select button offers the gallery first
            ((ListView) theme.findViewById(R.id.listView)).performItemClick(null, 0, 0);
            idle(100);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_select).performClick();
            // Item 0 is the gallery, item 1 a link.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            Intent pick = shadowOf(theme).getNextStartedActivityForResult().intent;
            ActivityController<DiscordGalleryActivity> screen = Robolectric.buildActivity(DiscordGalleryActivity.class, pick).setup();
            DiscordGalleryActivity gallery = screen.get();
            GridView grid = gallery.findViewById(R.id.gridView);
            // Polls up to 50 times, 50 ms of real and of looper time each, until the grid has
            // images.
            for (int i = 0; i < 50 && grid.getAdapter().getCount() == 0; i++) {
                Thread.sleep(50);
                idle(50);
            }
            String url = (String) grid.getAdapter().getItem(0);
            // Gallery images are served under the back end's /img/ path.
            assertTrue(url, url.startsWith(BackendServer.origin() + "/img/"));
            // back on the loaded grid, no loading indicator lies over it
            screen.pause().resume();
            assertEquals(View.GONE, gallery.findViewById(R.id.update_indicator).getVisibility());
            grid.performItemClick(null, 0, 0);
            assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
            shadowOf(theme).receiveResult(pick, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
            assertEquals(url, GameSettings.ThemeSettings.backgroundUrl);

            // a link on the clipboard as a URI, not text, pastes nothing and keeps the background
            theme.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newRawUri("", Uri.parse(url + "2")));
            ((ListView) theme.findViewById(R.id.listView)).performItemClick(null, 0, 0);
            idle(100);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_select).performClick();
            // Item 1 opens the link dialog; its neutral button pastes and confirm applies.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            Dialog link = ShadowDialog.getLatestDialog();
            link.findViewById(cn.pedant.SweetAlert.R.id.neutral_button).performClick();
            link.findViewById(R.id.confirm_button).performClick();
            assertEquals(url, GameSettings.ThemeSettings.backgroundUrl);
        } finally {
            BackendServer.stop();
        }
    }
}
