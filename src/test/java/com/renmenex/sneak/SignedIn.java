package com.renmenex.sneak;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.api.ApiService;
import app.api.JsonApiRequest;
import app.model.LoginProvider;
import app.net.Hosts;
import standin.backend.BackendServer;

/** Test support: the back-end stand-in on loopback and a player signed in through ApiService. */
public final class SignedIn {
    private SignedIn() {
    }

    public static void startBackend() throws Exception {
        // Port 0 takes any free port. The host overrides send the app's API hosts to it.
        BackendServer.start(0);
        Hosts.overrides.putAll(BackendServer.hostOverrides());
    }

    /** Signs in as a new player; returns the player's id. */
    public static int signIn(String token) {
        // The token is compared by reference, so any newly assigned token counts, even one with
        // equal text.
        String before = JsonApiRequest.token;
        ApiService.authenticate(token, LoginProvider.GP);
        // loggedIn may already be true from an earlier sign-in, so the token change is what shows
        // that this sign-in is done.
        waitFor(() -> AppController.loggedIn && JsonApiRequest.token != before);
        // userData has to hold the new player before its id is read.
        refreshMyInfo();
        return AppController.userData.getId();
    }

    /** Reloads the signed-in player's data (coins, quests, week result) and waits for it. */
    public static void refreshMyInfo() {
        boolean[] done = {false};
        ApiService.loadMyInfo(msg -> done[0] = true);
        waitFor(() -> done[0]);
    }

    /** Idles the main looper until the condition holds, for five seconds at most. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is five seconds of wall-clock time, whatever the looper's own clock says.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling runs callbacks posted to the main thread. The sleep gives the network threads
            // time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // The condition is checked again after the loop, so a condition met at the last moment
        // still passes.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Idles the main looper for about the given time, for answers nothing waits on. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // The condition always becomes true, so this only idles and never fails.
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** Runs the action and waits for the dialog it shows. */
    public static Dialog dialogAfter(Runnable action) {
        // The previous dialog is kept so that an older one still showing is not taken for the new
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Presses the dialog's confirm button. */
    public static void confirm(Dialog dialog) {
        dialog.findViewById(R.id.confirm_button).performClick();
    }

    /** The first button under the view whose text starts with the prefix, or null. */
    public static Button button(View view, String prefix) {
        // The search goes depth first and returns the first match. Matching a prefix lets a label
        // carry more text after it.
        if (view instanceof Button && ((Button) view).getText().toString().startsWith(prefix)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) return found;
            }
        }
        return null;
    }
}
