package com.renmenex.sneak.Snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.ListView;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

import org.java_websocket.client.WebSocketClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.catalog.GameSettings;
import app.model.MiniMapUser;
import app.network.GameController;
import app.network.SnakeGameObject;
import app.ui.GameOverlayTest;
import q1.l_2;
import standin.gameserver.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Play: the snake game against the game-server stand-in, from the world's arrival to the death
 * dialog and the next round.
 */
@RunWith(RobolectricTestRunner.class)
public class SnakeGameTest {
    private GameServer server;
    private ActivityController<SnakeGameActivity> controller;

    public static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(what, condition.getAsBoolean());
    }

    static SnakeGameObject head(GameController game) {
        synchronized (game.cells) {
            for (SnakeGameObject cell : game.myCells) {
                if (cell.premium) return cell;
            }
        }
        return null;
    }

    @Before
    public void startServer() {
        server = GameServer.start(0);
        AppController.sessionToken = server.address();
        // A device has an id; the status packet carries its hash.
        Settings.Secure.putString(AppController.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a");
    }

    @After
    public void stop() {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void worldArrivesFollowsTouchAndEndsWithTheGameOverDialog() {
        controller = Robolectric.buildActivity(SnakeGameActivity.class).setup();
        SnakeGameActivity activity = controller.get();
        waitFor("own snake", () -> activity.gameView.world != null && head(activity.gameView.world) != null);
        GameController game = activity.gameView.world;

        // The leaderboard (49) and the score (80) come from the server.
        waitFor("leaderboard", () -> game.countLabels[0] != null && game.score.get() >= 12);
        assertEquals("1. " + GameSettings.pendingUrl, game.countLabels[0].label);
        // the leaderboard lies over the whole screen, as it draws for
        assertEquals(activity.findViewById(android.R.id.content).getWidth(), activity.findViewById(R.id.leaderbroad).getWidth());
        waitFor("score shown", () -> activity.adController.scoreText.getText().toString().endsWith(" " + game.displayedScore));

        // A touch below the centre turns the snake downwards.
        SnakeTouchView touch = (SnakeTouchView) activity.findViewById(R.id.touch_view);
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, touch.getWidth() / 2f, touch.getHeight() - 1, 0));
        float y = head(game).newY;
        waitFor("snake moves down", () -> head(game) != null && head(game).newY > y + 100);

        // "/kill" goes out as chat; the server removes the snake and the round ends.
        activity.getOverlay().sendMessage("/kill");
        waitFor("game over", () -> ShadowDialog.getLatestDialog() instanceof l_2 && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(game.myCells.isEmpty());
        assertTrue(activity.getScore() >= 12);

        // Restart asks the server for a new snake.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitFor("next round", () -> head(game) != null);
    }

    @Test
    public void bigMapHoldsEveryPlayerAtItsPlace() throws Exception {
        controller = Robolectric.buildActivity(SnakeGameActivity.class).setup();
        SnakeGameActivity activity = controller.get();
        waitFor("own snake", () -> activity.gameView.world != null && head(activity.gameView.world) != null);
        GameController game = activity.gameView.world;

        WebSocketClient bob = GameOverlayTest.joinAsBob(server, false);

        // 67 carries ids, no names: the app keeps friends only (a guest has none), or everyone
        // when voice is on. Each entry is named here by the snake with its player id.
        GameSettings.VoiceSettings.enabled = true;
        try {
            waitFor("both players on the big map", () -> game.miniMapUsers.size() == 2);
            Map<String, MiniMapUser> byName = new HashMap<>();
            synchronized (game.miniMapUsers) {
                for (MiniMapUser user : game.miniMapUsers) {
                    SnakeGameObject head = null;
                    synchronized (game.cells) {
                        for (SnakeGameObject cell : game.cells) {
                            if (cell.premium && cell.playerId == user.playerId) head = cell;
                        }
                    }
                    byName.put(head.name, user);
                    // Sent after the same tick's update; the head has moved on a little since.
                    assertTrue(user + " at " + head.newX + "," + head.newY, Math.hypot(user.startX - head.newX, user.startY - head.newY) < 300);
                }
            }
            assertEquals(2, byName.size());
            assertTrue(byName.containsKey("Bob") && byName.containsKey(GameSettings.pendingUrl));

            // The chat menu's "Big map" (item 7) shows them.
            activity.findViewById(R.id.chat_menu_icon).performClick();
            ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 7, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bigmap_canvas));
        } finally {
            GameSettings.VoiceSettings.enabled = false;
            bob.closeBlocking();
        }
    }
}
