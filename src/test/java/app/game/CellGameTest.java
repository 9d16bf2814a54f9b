package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.renmenex.sneak.Snake.SnakeGameTest.event;
import static com.renmenex.sneak.Snake.SnakeGameTest.padMove;

import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.sneak.Activities.GameActivity;
import com.renmenex.sneak.Activities.MenuActivity;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.Drawing.TouchView;
import com.renmenex.sneak.R;

import org.java_websocket.enums.ReadyState;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.catalog.AppConstants;
import app.catalog.GameSettings;
import app.dialog.AppDialog;
import app.model.GameMode;
import app.model.HatType;
import replay.ReplayHeader;
import replay.ReplayManager;
import standin.gameserver.GameServer;

/** The cell game against the game-server stand-in, and a replay of it played back from the menu. */
@RunWith(RobolectricTestRunner.class)
public class CellGameTest {
    private GameServer server;

    @Before
    public void setUp() {
        // A device has an id; the status packet sends its hash.
        Settings.Secure.putString(AppController.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    @After
    public void tearDown() {
        // This is null after offlineSession, which has already stopped the server.
        if (server != null) server.stop();
        // These settings are static and outlive a test; without this reset, the next session could
        // start as a replay.
        GameSettings.isReplay = false;
        GameSettings.replayPath = "";
        GameSettings.avatarUri = null;
    }

    /** Advances frames on the main looper while the socket threads run, until the condition holds. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The limit is 8 s. Each round advances the looper by 16 ms, about one frame.
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            // idleFor runs main-thread work on the simulated clock, and the real sleep gives the
            // socket threads time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(16);
        }
    }

    /**
     * Joins the stand-in as a friend's room is joined (the session token is the server's address,
     * then GameActivity opens) and waits for the own cell, which comes after 101 and the name.
     */
    private ActivityController<GameActivity> start() throws InterruptedException {
        server = GameServer.start(0);
        AppController.roomIp = server.address();
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // The world is checked for null first, because it can still be missing right after setup.
        await("own cell", () -> game.get().gameView.world != null && game.get().gameView.world.ownCells.size() > 0);
        return game;
    }

    @Test
    public void playsFollowsTouchAndPlaysTheSavedReplayBack() throws Exception {
        ActivityController<GameActivity> game = start();
        GameActivity activity = game.get();
        GameSession world = activity.gameView.world;
        assertEquals(10, AppController.protocolVersion);
        assertTrue(GameSettings.showDebugOverlay);

        // A touch right of the centre draws the own cell to the right.
        Cell own = world.ownCells.iterator().next();
        // This is taken before the touch, so a move of more than 100 to the right shows that the
        // cell follows it.
        int startX = own.targetX;
        // The last pixel column at mid-height is the farthest point to the right of the centre.
        float x = activity.gameView.viewWidth - 1, y = activity.gameView.viewHeight / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        await("cell follows the touch", () -> own.targetX > startX + 100);
        // No own cell is opaque-centred by default; the point that stop-on-release aims at stays a number.
        assertFalse(Float.isNaN(world.smoothedPoint.x));

        await("leaderboard", () -> world.slots[0] != null);
        // the leaderboard lies over the whole screen, as it draws for
        assertEquals(activity.findViewById(android.R.id.content).getWidth(), activity.findViewById(R.id.leaderbroad).getWidth());
        // The label is passed as the failure message, so a failure shows what it was.
        assertTrue(world.slots[0].label, world.slots[0].label.length() > 0);
        // matches() tests the whole text, so this holds once the text ends in digits.
        await("score", () -> activity.uiController.scoreView.getText().toString().matches(".*\\d+"));

        // 50 updates make the first snapshot; the chat menu's "save replay" writes the file. The
        // server closes a client whose challenge reply is wrong, so the socket is still open.
        await("snapshot", () -> {
            // The save is retried inside the wait, because no file appears until the recorder has
            // a snapshot.
            GameSession.getCurrent().socket.replayManager.saveReplay();
            // listFiles returns null while the directory does not exist yet.
            File[] files = new File(AppConstants.REPLAYS_DIR).listFiles();
            return files != null && files.length > 0;
        });
        // A second save at once writes the same file afresh; that file is the one played back.
        // Holding the recorder's lock keeps packets that arrive meanwhile out of both saves.
        synchronized (world.socket.replayManager) {
            world.socket.replayManager.saveReplay();
            // Index 0 assumes this replay is the only file in the directory. The other test
            // deletes its own file for that reason.
            long first = new File(AppConstants.REPLAYS_DIR).listFiles()[0].length();
            world.socket.replayManager.saveReplay();
            // The file stays under 1.5 times its size, so the second save replaced the file rather
            // than appending to it.
            assertTrue(new File(AppConstants.REPLAYS_DIR).listFiles()[0].length() < first * 3 / 2);
        }
        assertEquals(ReadyState.OPEN, world.socket.getState());
        File replay = new File(AppConstants.REPLAYS_DIR).listFiles()[0];
        // The colon of host:port becomes a comma in the file name.
        assertTrue(replay.getName(), replay.getName().endsWith("_" + server.address().replace(":", ",") + "_" + AppController.gameMode + ".blobio"));
        // The live game is torn down first, so only one GameActivity runs at a time.
        game.pause().stop().destroy();

        // Opening the file from the menu plays it in GameActivity, which ends with the end message.
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(replay))).setup();
        // The menu only asks for GameActivity to start. Robolectric does not launch it, so the
        // test builds it from this intent.
        Intent started = shadowOf(menu.get()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(GameSettings.isReplay);
        GameActivity player = Robolectric.buildActivity(GameActivity.class, started).setup().get();
        await("replayed cells", () -> player.gameView.world != null && player.gameView.world.ownCells.size() > 0);
        // The header keeps the address of the server that was recorded.
        assertEquals(server.address(), player.gameView.world.socket.replayManager.getHeader().ip);
        await("end of replay", () -> player.uiController.scoreView.getText().toString().equals("REPLAY ENDED"));

        // The same file from a content URI whose stream reports nothing available plays as well.
        Uri content = Uri.parse("content://files/replay.blobio");
        // Because available() reports 0, reading the replay must not size its buffer from it.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(content,
                new FileInputStream(replay) { @Override public int available() { return 0; } });
        menu = Robolectric.buildActivity(MenuActivity.class, new Intent(Intent.ACTION_VIEW, content)).setup();
        ActivityController<GameActivity> second = Robolectric.buildActivity(GameActivity.class, shadowOf(menu.get()).getNextStartedActivity()).setup();
        await("cells replayed from the URI", () -> second.get().gameView.world != null && second.get().gameView.world.ownCells.size() > 0);
        assertEquals(server.address(), second.get().gameView.world.socket.replayManager.getHeader().ip);
        second.pause().stop().destroy();
    }

    /** A replay saved while a cell merges holds the other cells, and every one of many small packets. */
    @Test
    public void replaySavesTheSettledCellsAndManySmallPackets() throws Exception {
        // The server is gone, so no live packets mix into the state being recorded.
        GameSession world = offlineSession().gameView.world;
        // two cells in the short format: ids 300 and 301, size 50, palette 5, no name
        world.socket.onMessage(packet(16, 0, 0, 44, 1, 10, 0, 10, 0, 50, 0, 2, 5, 0, 0, 0, 45, 1, 20, 0, 20, 0, 50, 0, 2, 5, 0, 0, 0, 0, 0, 0, 0));
        // The count checked below leaves out cells that are merging.
        world.cellPool.get(301).startMerge(world.cellPool.get(300));
        // This is a fresh recorder, so it holds only the packets fed below.
        ReplayManager recorder = new ReplayManager(world);
        // 51 updates are one more than the 50 that make a snapshot.
        for (int i = 0; i < 51; i++) recorder.recordPacket(packet(16));
        // Each one-byte packet is stored behind a two-byte length, so it takes 3 bytes: 50000 * 3
        // = 150000. The size check below then shows that none was dropped.
        for (int i = 0; i < 50000; i++) recorder.recordPacket(packet(1));
        recorder.saveReplay();
        File saved = null;
        // The newest file is taken, because older replays may be in the same directory.
        for (File f : new File(AppConstants.REPLAYS_DIR).listFiles()) if (saved == null || f.lastModified() > saved.lastModified()) saved = f;
        byte[] bytes = Files.readAllBytes(saved.toPath());
        // The file is deleted so that the other test's listFiles()[0] finds only its own replay.
        saved.delete();
        assertTrue(bytes.length > 150000);
        int pos = new ReplayHeader().readHeader(bytes);
        while (bytes[pos + 2] != (byte) 0xF5) pos += 2 + (bytes[pos] & 0xFF | (bytes[pos + 1] & 0xFF) << 8);
        // ByteBuffer.wrap is big-endian by default, so the count is read big-endian, unlike the
        // lengths.
        assertEquals(world.cells.stream().filter(c -> !c.merging).count(), ByteBuffer.wrap(bytes, pos + 3, 2).getShort());
    }

    /**
     * Laid out again, the double-split button keeps its size; with the on-screen joystick on, a
     * full drag leaves the knob inside the ring.
     */
    @Test
    public void controlsKeepTheirSizeOnRelayoutAndTheKnobStaysInsideTheRing() throws Exception {
        // The finally block puts both static settings back to their defaults.
        GameSettings.macros.sizeScale = 0.03f;
        GameSettings.showJoystick = true;
        try {
            GameActivity activity = start().get();
            View split = activity.findViewById(R.id.btn_split_double);
            int width = split.getLayoutParams().width;
            // A second layout pass must not scale the width again.
            activity.uiController.layoutButtons();
            assertEquals(width, split.getLayoutParams().width);

            View touch = activity.findViewById(R.id.touch_view);
            long now = SystemClock.uptimeMillis();
            touch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, touch.getHeight() / 2f, 0));
            // The canvas only records draw calls in ShadowCanvas; nothing is rendered.
            Canvas canvas = new Canvas();
            touch.draw(canvas);
            // the ring, the knob's shadow, the knob: pulled to the rim, the knob's edge meets the ring
            ShadowCanvas.CirclePaintHistoryEvent ring = shadowOf(canvas).getDrawnCircle(0), knob = shadowOf(canvas).getDrawnCircle(2);
            // The centre distance plus the knob radius equals the ring radius, within 0.01, so the
            // knob touches the rim without crossing it.
            assertEquals(ring.radius, Math.hypot(ring.centerX - knob.centerX, ring.centerY - knob.centerY) + knob.radius, 0.01);
        } finally {
            GameSettings.macros.sizeScale = 0;
            GameSettings.showJoystick = false;
        }
    }

    /**
     * Joystick mode with zoom and touch scaling: the mouse wheel zooms in and out; a pad's hat
     * steers while its stick rests in its flat range; a mouse after a two-finger touch is divided
     * by the long screen side over the smallest app width; in a replay, a touch before the
     * joystick exists goes to the pointer.
     */
    @Test
    public void wheelPadScaledMouseAndReplayTouch() throws Exception {
        // commit() writes synchronously, so the values are stored before the activity reads them.
        AppController.getPrefs().edit().putBoolean("samsungControlFix", true).putBoolean("inGameZoom", true).commit();
        GameSettings.showJoystick = GameSettings.ControlSettings.offsetTouchDetected = true;
        try {
            GameActivity activity = start().get();
            GameSession world = activity.gameView.world;
            float zoom = GameSettings.ControlSettings.cameraZoom;
            // The arrays pair axis ids with values; 0 and 1 are AXIS_X and AXIS_Y.
            activity.dispatchGenericMotionEvent(event(MotionEvent.ACTION_SCROLL, InputDevice.SOURCE_MOUSE, new float[]{0, 300, 1, 400, MotionEvent.AXIS_VSCROLL, 1}));
            float zoomedIn = GameSettings.ControlSettings.cameraZoom;
            assertTrue(zoomedIn < zoom);
            activity.dispatchGenericMotionEvent(event(MotionEvent.ACTION_SCROLL, InputDevice.SOURCE_MOUSE, new float[]{0, 300, 1, 400, MotionEvent.AXIS_VSCROLL, -1}));
            assertTrue(GameSettings.ControlSettings.cameraZoom > zoomedIn);

            // This is cleared first, so the assertion proves that the pad event set it.
            TouchView.touchActive = false;
            activity.dispatchGenericMotionEvent(padMove(MotionEvent.AXIS_X, 0.02f, MotionEvent.AXIS_HAT_X, 1));
            assertTrue(TouchView.touchActive);

            // Pointer index 1 is shifted into the action, so this is a second finger going down.
            activity.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                    InputDevice.SOURCE_TOUCHSCREEN, new float[]{0, 100, 1, 100}, new float[]{0, 200, 1, 200}));
            activity.dispatchGenericMotionEvent(event(MotionEvent.ACTION_HOVER_MOVE, InputDevice.SOURCE_MOUSE, new float[]{0, 300, 1, 400}));
            // The test screen is 320x470: 470 / 320 is the divisor.
            assertEquals(300 * 320 / 470f, world.worker.mouseX, 0.01f);

            GameSettings.isReplay = true;
            // With no joystick, the replay's touch reaches the pointer unscaled, so x stays at
            // 100.
            world.joystick = null;
            long now = SystemClock.uptimeMillis();
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
            assertEquals(100, world.worker.mouseX, 0);
        } finally {
            // This resets every static the test or its preferences may have switched on, so later
            // sessions start from the defaults.
            GameSettings.showJoystick = GameSettings.ControlSettings.offsetTouchDetected = GameSettings.ControlSettings.scaleTouch = false;
            GameSettings.ControlSettings.inGameZoom = GameSettings.stopOnRelease = TouchView.touchActive = false;
            GameSettings.ControlSettings.cameraZoom = 0;
        }
    }

    /** A session whose server has gone, fed packets by hand. */
    private GameActivity offlineSession() throws InterruptedException {
        GameActivity activity = start().get();
        // server is set to null so that tearDown does not stop it a second time.
        server.stop();
        server = null;
        // The test waits for the close, so that no server packet arrives while packets are fed by
        // hand.
        await("closed", () -> activity.gameView.world.socket.getState() == ReadyState.CLOSED);
        return activity;
    }

    private static ByteBuffer packet(int... bytes) {
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length).order(ByteOrder.LITTLE_ENDIAN);
        // Each int keeps only its low 8 bits, so 0xFF and -1 give the same byte.
        for (int b : bytes) buffer.put((byte) b);
        // After rewind, the reader starts at byte 0. The limit stays at the full length.
        buffer.rewind();
        return buffer;
    }

    @Test
    public void readsUpdateFormatsOwnIdsHatsEventsAndTheHexBoard() throws Exception {
        GameActivity activity = offlineSession();
        GameSession world = activity.gameView.world;
        GameSocketClient socket = world.socket;
        // Version 7 without flags: the long format, and ownership from opcode 32.
        socket.onMessage(packet(101, 7, 0, 0, 0, 0, 0, 0, 0));
        assertEquals(7, AppController.protocolVersion);
        assertFalse(GameSettings.showDebugOverlay);
        // 0x59,0x1B is 0x1B59, which is 7001.
        socket.onMessage(packet(32, 0x59, 0x1B, 0, 0));
        // id 7001, x 100, y -50, size 40, red, flags 8|16, "Bo", owner 42, end, no removals
        socket.onMessage(packet(16, 0, 0, 0x59, 0x1B, 0, 0, 100, 0, 0, 0, 0xCE, 0xFF, 0xFF, 0xFF, 40, 0, 255, 0, 0, 24,
                'B', 0, 'o', 0, 0, 0, 42, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        Cell cell = world.cellPool.get(7001);
        assertEquals(-50, cell.targetY);
        assertEquals(42, cell.ownerId);
        assertEquals("Bo", cell.name);
        assertEquals(1f, cell.color.r, 0.01f);
        assertTrue(cell.isVisibleLabel);
        assertTrue(world.ownCells.contains(cell));
        // Hats go to every cell of the owner; a pirate hat that gets the gold crown too turns into
        // the blood crown. Events show on the message line.
        socket.onMessage(packet(72, 0x59, 0x1B, 0x59, 0x1B, 0, 0));
        assertEquals(HatType.HAT_CROWN_BLOOD.hatId, cell.hatType);
        socket.onMessage(packet(73, 0, 'B', 0, 'o', 0, 0, 0));
        // The event text only appears once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout line = (LinearLayout) activity.findViewById(R.id.ll_screen_message);
        assertEquals("Bo killed you", ((TextView) line.getChildAt(1)).getText().toString());
        // A HEXA border makes the hex board of the given size.
        ByteBuffer border = ByteBuffer.allocate(41).order(ByteOrder.LITTLE_ENDIAN);
        border.put((byte) 64).putDouble(-7000).putDouble(-7000).putDouble(7000).putDouble(7000);
        // The buffer is rewound so that onMessage reads from the opcode.
        border.putInt(GameMode.HEXA.getId()).putShort((short) 10).putShort((short) 8).rewind();
        socket.onMessage(border);
        // the board is made on the next frame
        await("hex board", () -> world.board != null);
        assertTrue(world.zoomEnabled);
        assertEquals(10, world.board.width);
        assertEquals(-7000, world.spawnArea.top, 0);

        // Version 9, flag 16: the short format; a palette colour, and bit 7 of the type marks an
        // own cell. id 300, x -20, y 30, size 50, flags 2|128, palette 5, no name, type 0|128.
        socket.onMessage(packet(101, 9, 0, 0, 0, 16, 0, 0, 0));
        assertTrue(GameSettings.showDebugOverlay);
        // 0xEC,0xFF is -20 as a signed 16-bit value, and 130 is the flags 2|128.
        socket.onMessage(packet(16, 0, 0, 44, 1, 0xEC, 0xFF, 30, 0, 50, 0, 130, 5, 0, 0, 0, 128, 0, 0, 0, 0));
        Cell small = world.cellPool.get(300);
        assertEquals(-20, small.targetX);
        assertEquals(50, small.targetSize);
        assertNotNull(small.color);
        assertTrue(world.ownCells.contains(small));
        // A removal takes it out of the own cells.
        socket.onMessage(packet(16, 0, 0, 0, 0, 1, 0, 44, 1));
        assertFalse(world.ownCells.contains(small));
    }

    /**
     * With spectate mode on, a death shows the game-over dialog and the spectator buttons;
     * "restart" sends the name again and the player respawns. A closing message's link opens on
     * confirm.
     */
    @Test
    public void deathOffersSpectatingAndRestartRespawns() throws Exception {
        GameSettings.specMode = true;
        try {
            GameActivity activity = start().get();
            GameSession world = activity.gameView.world;
            activity.getRewardController().sendMessage("/kill");
            await("game over", () -> ShadowDialog.getLatestDialog() instanceof AppDialog && ShadowDialog.getLatestDialog().isShowing());
            assertTrue(activity.isSpectating());
            Button split = (Button) activity.findViewById(R.id.btn_split);
            assertEquals("Next", split.getText().toString());
            // Confirming is the restart, which sends the name again.
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
            assertFalse(activity.isSpectating());
            await("respawn", () -> world.ownCells.size() > 0);

            // The server's closing message with a link and no '|' opens the link once confirmed.
            world.socket.onClose(1000, "New version: http://example.com/app", true);
            // The closing dialog is shown only once the main looper runs.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
            assertEquals("http://example.com/app", shadowOf(activity).getNextStartedActivity().getDataString());
        } finally {
            GameSettings.specMode = false;
        }
    }
}
