package com.renmenex.sneak;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import app.catalog.GameSettings;
import app.catalog.SettingsManager;
import app.core.GameSession;
import app.model.Region;

/** The rules the app's start rests on: saved settings, the version upgrade, the idle timeout. */
@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    @Test
    public void settingsAreSavedAndReadBackUnderTheirKeys() {
        GameSettings.selectedSkin = "cat";
        GameSettings.serverRegion = Region.NA;
        GameSettings.showJoystick = true;
        GameSettings.leftHandControl = true;
        GameSettings.swapButtons = false;
        AppController.saveSettings();
        SharedPreferences prefs = AppController.getPrefs();
        // The skin is stored under "premSkinName" and the region as its toString().
        assertEquals("cat", prefs.getString("premSkinName", null));
        assertEquals(Region.NA.toString(), prefs.getString("region", null));
        assertTrue(prefs.getBoolean("showJoystick", false));
        assertTrue(prefs.getBoolean("leftHandControl", false));

        // The fields are changed first, so only a real read from the prefs can bring the saved
        // values back.
        GameSettings.selectedSkin = null;
        GameSettings.serverRegion = Region.EU;
        GameSettings.showJoystick = false;
        GameSettings.leftHandControl = false;
        // Set to true so that the assertFalse below proves the saved false was read back.
        GameSettings.swapButtons = true;
        SettingsManager.loadSettings();
        assertEquals("cat", GameSettings.selectedSkin);
        assertEquals(Region.NA, GameSettings.serverRegion);
        assertTrue(GameSettings.showJoystick);
        assertTrue(GameSettings.leftHandControl);
        assertFalse(GameSettings.swapButtons);
        // The settings are static: back to their defaults for the tests that follow.
        GameSettings.selectedSkin = null;
        GameSettings.serverRegion = Region.EU;
        GameSettings.showJoystick = false;
        GameSettings.leftHandControl = false;
    }

    @Test
    public void anOlderVersionIsUpgradedAtStartAndTheCurrentOneStored() {
        // Running onCreate again on the same application repeats the version check against the
        // stored code.
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = AppController.getPrefs();
        // A first install counts as current: nothing to upgrade.
        assertEquals(0x158, prefs.getInt("VERSION_CODE", 0));
        assertFalse(prefs.getBoolean("show_release_notes", false));

        // From 0x130: only the release notes; the animation defaults stay as the user left them.
        prefs.edit().putInt("VERSION_CODE", 0x130).putBoolean("eatAnim", false).commit();
        app.onCreate();
        assertTrue(prefs.getBoolean("show_release_notes", false));
        assertFalse(prefs.getBoolean("eatAnim", true));
        assertEquals(0x158, prefs.getInt("VERSION_CODE", 0));

        // From 0x12d or older the eating animation and jelly physics are switched on as well.
        prefs.edit().putInt("VERSION_CODE", 0x12d).commit();
        app.onCreate();
        assertTrue(prefs.getBoolean("eatAnim", false));
        assertTrue(prefs.getBoolean("jellyPhysics", false));
    }

    @Test
    public void twoMinutesOutOfSightEndTheApp() throws Exception {
        CountDownLatch exit = new CountDownLatch(1);
        AtomicInteger exits = new AtomicInteger();
        // forceExit only counts calls, and startActivity does nothing, so no screen is launched
        // while the timer runs.
        GameSession screen = new GameSession() {
            @Override
            public void forceExit() {
                exits.incrementAndGet();
                exit.countDown();
            }

            @Override
            public void startActivity(Intent intent) {
            }
        };
        // idleSince is a private static field holding seconds. Moving it back stands in for the
        // two minutes of waiting.
        Field idleSince = AppController.class.getDeclaredField("idleSince");
        idleSince.setAccessible(true);
        long now = System.currentTimeMillis() / 1000L;
        try {
            // The idle timer looks once a second.
            AppController.setInGame(false, screen);
            // 110 s idle is under the two-minute limit, so there is no exit.
            idleSince.setLong(null, now - 110);
            assertFalse(exit.await(1500, MILLISECONDS));
            AppController.setInGame(true, screen);
            // 130 s is over the limit, but while in game there is no exit.
            idleSince.setLong(null, now - 130);
            assertFalse(exit.await(1500, MILLISECONDS));
            AppController.setInGame(false, screen);
            // 130 s out of game is over the limit, so the app exits within one or two timer
            // checks.
            idleSince.setLong(null, now - 130);
            assertTrue(exit.await(3000, MILLISECONDS));
            // once only: the stamp is used up
            Thread.sleep(1500);
            assertEquals(1, exits.get());
        } finally {
            // Static state is reset so the timer cannot fire during later tests.
            AppController.setInGame(false, null);
            idleSince.setLong(null, 0L);
        }
    }
}
