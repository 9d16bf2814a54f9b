package com.renmenex.sneak.Snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.ListView;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;
import com.renmenex.sneak.SignedIn;

import org.java_websocket.client.WebSocketClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowInputEvent;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.api.ApiService;
import app.api.JsonApiRequest;
import app.catalog.GameFlags;
import app.catalog.GameSettings;
import app.model.FriendActionType;
import app.model.MiniMapUser;
import app.network.GameController;
import app.network.SnakeGameObject;
import app.ui.GameOverlayTest;
import auth.AuthManager;
import app.dialog.AppDialog;
import standin.backend.BackendServer;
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

    /**
     * The wait is at most 150 rounds: 150 × 50 ms = 7.5 s of looper time and at least 150 × 20 ms
     * = 3 s of sleep.
     */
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

    /** An event from the given source whose pointers have the given axis values (axis, value, ...). */
    public static MotionEvent event(int action, int source, float[]... pointers) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers.length];
        for (int p = 0; p < pointers.length; p++) {
            props[p] = new MotionEvent.PointerProperties();
            props[p].id = p;
            coords[p] = new MotionEvent.PointerCoords();
            // An odd-length pointer array throws here, because i + 1 runs past its end.
            for (int i = 0; i < pointers[p].length; i += 2) coords[p].setAxisValue((int) pointers[p][i], pointers[p][i + 1]);
        }
        // Both times are 0, precision is 1, and meta state, buttons, device id, edge flags and
        // flags are 0. Only the source is set.
        return MotionEvent.obtain(0, 0, action, pointers.length, props, coords, 0, 0, 1, 1, 0, 0, source, 0);
    }

    /** A move of a pad with a hat, whose sticks X/Y count readings within 0.05 of 0 as rest. */
    public static MotionEvent padMove(float... axes) {
        InputDeviceBuilder pad = InputDeviceBuilder.newBuilder().setSources(InputDevice.SOURCE_JOYSTICK);
        for (int axis : new int[]{MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y}) {
            // Every axis ranges from -1 to 1, with a flat range of 0.05.
            pad.addMotionRange(axis, InputDevice.SOURCE_JOYSTICK, -1, 1, 0.05f, 0, 0);
        }
        MotionEvent move = event(MotionEvent.ACTION_MOVE, InputDevice.SOURCE_JOYSTICK, axes);
        ((ShadowInputEvent) Shadow.extract(move)).setDevice(pad.build());
        return move;
    }

    /**
     * Holds the monitor of game.cells while iterating myCells. Returns the first own cell marked
     * premium, or null when there is none.
     */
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
        AppController.roomIp = server.address();
        // A device has an id; the status packet carries its hash.
        Settings.Secure.putString(AppController.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a");
    }

    @After
    public void stop() {
        // The controller is null when a test failed before building the activity.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
        // The flag is static and set during the game test, so it is turned off for the tests that
        // follow.
        GameFlags.reviveAvailable = false;
    }

    @Test
    public void worldArrivesFollowsTouchAndEndsWithTheGameOverDialog() {
        controller = Robolectric.buildActivity(SnakeGameActivity.class).setup();
        SnakeGameActivity activity = controller.get();
        // The world and the own snake arrive from the server after setup, so the test waits for
        // both.
        waitFor("own snake", () -> activity.gameView.world != null && head(activity.gameView.world) != null);
        GameController game = activity.gameView.world;
        // Laid out again, the double-split button keeps its size.
        GameSettings.macros.sizeScale = 0.03f;
        activity.hud.layoutButtons();
        int width = activity.findViewById(R.id.btn_split_double).getLayoutParams().width;
        activity.hud.layoutButtons();
        // The scale is reset before the assertion, so a failing assertion cannot leave it set for
        // other tests.
        GameSettings.macros.sizeScale = 0;
        assertEquals(width, activity.findViewById(R.id.btn_split_double).getLayoutParams().width);

        // The leaderboard (49) and the score (80) come from the server.
        waitFor("leaderboard", () -> game.countLabels[0] != null && game.score.get() >= 12);
        // The player is the only one on the board, so the first line carries the player's
        // nickname.
        assertEquals("1. " + GameSettings.nickname, game.countLabels[0].label);
        // the leaderboard lies over the whole screen, as it draws for
        assertEquals(activity.findViewById(android.R.id.content).getWidth(), activity.findViewById(R.id.leaderbroad).getWidth());
        waitFor("score shown", () -> activity.hud.scoreText.getText().toString().endsWith(" " + game.displayedScore));

        // A touch below the centre turns the snake downwards.
        SnakeTouchView touch = (SnakeTouchView) activity.findViewById(R.id.touch_view);
        // The touch is at the horizontal centre on the bottom row of the view.
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, touch.getWidth() / 2f, touch.getHeight() - 1, 0));
        float y = head(game).newY;
        // Screen y grows downwards, so turning down means newY rises by more than 100.
        waitFor("snake moves down", () -> head(game) != null && head(game).newY > y + 100);

        // "/kill" goes out as chat; the server removes the snake and the round ends.
        GameFlags.reviveAvailable = true;
        // With revive available, the game-over dialog offers revive on its neutral button.
        activity.getOverlay().sendMessage("/kill");
        waitFor("game over", () -> ShadowDialog.getLatestDialog() instanceof AppDialog && ShadowDialog.getLatestDialog().isShowing());
        // No own cells are left after the kill, but the score from the round is kept.
        assertTrue(game.myCells.isEmpty());
        assertTrue(activity.getScore() >= 12);

        // Revive loads an ad; none loads, and the game-over dialog comes back.
        ShadowDialog.getLatestDialog().findViewById(R.id.neutral_button).performClick();
        waitFor("game over again", () -> ShadowDialog.getLatestDialog() instanceof AppDialog && ShadowDialog.getLatestDialog().isShowing());

        // Restart asks the server for a new snake.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitFor("next round", () -> head(game) != null);

        // A server's parting message with a link but no '|': confirming it opens the link.
        Message parting = AppController.handler.obtainMessage(9);
        parting.getData().putString("message", "New version at https://example.com/app");
        parting.sendToTarget();
        // Idling shows the parting dialog before its button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.com/app", opened.getDataString());
    }

    /**
     * Joystick mode with touch scaling: a mouse after a two-finger touch is divided by the long
     * screen side over the smallest app width; a pad's hat steers while its stick rests in its flat range.
     */
    @Test
    public void scaledMouseAndPadHatSteer() {
        AppController.getPrefs().edit().putBoolean("samsungControlFix", true).commit();
        // Joystick mode is set together with the detected offset touch, which the scaling needs.
        GameSettings.showJoystick = GameSettings.controls.offsetTouchDetected = true;
        try {
            controller = Robolectric.buildActivity(SnakeGameActivity.class).setup();
            SnakeGameActivity activity = controller.get();
            waitFor("own snake", () -> activity.gameView.world != null && head(activity.gameView.world) != null);
            GameController game = activity.gameView.world;
            // A second pointer goes down (index 1). With AXIS_X = 0 and AXIS_Y = 1, the pointers
            // are at (100,100) and (200,200).
            activity.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                    InputDevice.SOURCE_TOUCHSCREEN, new float[]{0, 100, 1, 100}, new float[]{0, 200, 1, 200}));
            activity.dispatchGenericMotionEvent(event(MotionEvent.ACTION_HOVER_MOVE, InputDevice.SOURCE_MOUSE,
                    new float[]{MotionEvent.AXIS_X, 300, MotionEvent.AXIS_Y, 400}));
            // The test screen is 320x470: 470 / 320 is the divisor.
            assertEquals(300 * 320 / 470f, game.inputSender.pointerX, 0.01f);

            // Cleared first, so the assertion shows that the pad set it.
            SnakeTouchView.isTouching = false;
            // Stick X at 0.02 is inside the 0.05 flat range and counts as rest, so the hat at 1
            // does the steering.
            activity.dispatchGenericMotionEvent(padMove(MotionEvent.AXIS_X, 0.02f, MotionEvent.AXIS_HAT_X, 1));
            assertTrue(SnakeTouchView.isTouching);
        } finally {
            // All the static control flags are reset, scaleTouch among them, so later tests start
            // in plain touch mode.
            GameSettings.showJoystick = GameSettings.controls.scaleTouch = GameSettings.controls.offsetTouchDetected = false;
            SnakeTouchView.isTouching = GameSettings.stopOnRelease = false;
        }
    }

    @Test
    public void bigMapShowsAFriendInTheGameAtItsPlace() throws Exception {
        // Bob asks to be friends; the player, signed in, accepts: the friends list holds Bob.
        SignedIn.startBackend();
        int me = SignedIn.signIn("fb-me");
        // Bob signs in last, so JsonApiRequest.token now holds his token, which is kept for his
        // game connection.
        int bobId = SignedIn.signIn("fb-bob");
        String bobToken = JsonApiRequest.token;
        boolean[] done = new boolean[1];
        // Sent while signed in as Bob: Bob asks the player to be friends.
        ApiService.setRelation(me, FriendActionType.REQUEST, msg -> done[0] = true);
        SignedIn.waitFor(() -> done[0]);
        // Signing back in as the player makes the acceptance below come from the player.
        SignedIn.signIn("fb-me");
        ApiService.setRelation(bobId, FriendActionType.FRIEND, msg -> {
            // Reloading the friends after the acceptance is what puts Bob into friendsById.
            ApiService.loadRelations(null, FriendActionType.FRIEND, null);
            return true;
        });
        SignedIn.waitFor(() -> AppController.friendsById.containsKey(bobId));
        try {
            controller = Robolectric.buildActivity(SnakeGameActivity.class).setup();
            SnakeGameActivity activity = controller.get();
            waitFor("own snake", () -> activity.gameView.world != null && head(activity.gameView.world) != null);
            GameController game = activity.gameView.world;
            // Bob joins the same game server with his own token.
            WebSocketClient bob = GameOverlayTest.joinAsBob(server, false, bobToken);

            // 67 names no one: the app keeps the friends in it and names them from the friends list.
            waitFor("Bob on the big map", () -> game.miniMapUsers.size() == 1);
            MiniMapUser friend = game.miniMapUsers.get(0);
            // The map entry is named from the friends list, not from the game.
            assertEquals(AppController.friendsById.get(bobId).name, friend.name);
            // The same lock as head(), held while going through the cells.
            synchronized (game.cells) {
                for (SnakeGameObject cell : game.cells) {
                    if (cell.premium && cell.playerId == friend.playerId) {
                        assertEquals("Bob", cell.name);
                        // Sent after the same tick's update; the head has moved on a little since.
                        assertTrue(Math.hypot(friend.startX - cell.newX, friend.startY - cell.newY) < 300);
                    }
                }
            }

            // The chat menu's "Big map" (item 7) shows them.
            activity.findViewById(R.id.chat_menu_icon).performClick();
            ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 7, 0);
            // Idling shows the big map's popup before it is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bigmap_canvas));
            // Bob's connection is closed before @After stops the server.
            bob.closeBlocking();
        } finally {
            // Only this test starts the backend, so it stops it here. Logging out keeps the
            // signed-in state out of later tests.
            BackendServer.stop();
            AuthManager.getInstance().logOut();
        }
    }
}
