package app.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;
import com.renmenex.sneak.Snake.SnakeGameActivity;
import com.renmenex.sneak.Snake.SnakeGameTest;
import com.renmenex.sneak.Snake.SnakeTouchView;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.catalog.GameSettings;
import app.model.Vec3;
import app.dialog.AppDialog;

/**
 * The snake client's protocol rules, against a server the test plays: the opcode-16 update, the
 * aim packet's 2000 px push and the command opcodes.
 */
@RunWith(RobolectricTestRunner.class)
public class SnakeProtocolTest {
    static class Server extends WebSocketServer {
        final LinkedBlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
        final CountDownLatch started = new CountDownLatch(1);
        volatile WebSocket client;

        Server() {
            // Port 0 lets the system pick a free port; getPort reads it back once the server has
            // started.
            super(new InetSocketAddress("127.0.0.1", 0));
        }

        /**
         * The latch opens only once the server is bound, so the test does not connect too early.
         */
        @Override public void onStart() { started.countDown(); }
        /**
         * The field is volatile because it is set on the server's thread and read on the test
         * thread.
         */
        @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { client = conn; }
        @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { }
        @Override public void onMessage(WebSocket conn, String message) { }
        @Override public void onError(WebSocket conn, Exception ex) { }

        @Override
        public void onMessage(WebSocket conn, ByteBuffer message) {
            byte[] bytes = new byte[message.remaining()];
            message.get(bytes);
            received.add(bytes);
        }
    }

    private final Server server = new Server();
    private ActivityController<SnakeGameActivity> controller;
    private GameController game;

    private static ByteBuffer packet(int opcode) {
        return ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN).put((byte) opcode);
    }

    private void send(ByteBuffer packet) {
        // flip limits the packet to the bytes written, so the rest of the 512 is not sent.
        packet.flip();
        server.client.send(packet);
    }

    /** An opcode-16 update: no eats, {id, x, y, type 0 player (own flag 2, head 64) or 1 food}, removed ids. */
    private void update(int[][] cells, int... removed) {
        // The short 0 means there are no eats.
        ByteBuffer b = packet(16).putShort((short) 0);
        for (int[] c : cells) {
            // Every cell has a type byte, a short id, int x and y, and a size byte: 12 bytes.
            b.put((byte) c[3]).putShort((short) c[0]).putInt(c[1]).putInt(c[2]).put((byte) 10);
            if (c[3] == 0) {
                // Only players carry a flags byte and the further fields; food has none.
                b.put((byte) c[4]).put((byte) 0).putChar('A').putShort((short) 0).putShort((short) 7).putShort((short) 0);
            }
        }
        // 255 ends the cell list. Then comes the number of removals as a short, and each id as an
        // int.
        b.put((byte) 255).putShort((short) removed.length);
        for (int id : removed) b.putInt(id);
        send(b);
    }

    @Before
    public void start() throws InterruptedException {
        server.start();
        server.started.await();
        AppController.roomIp = "127.0.0.1:" + server.getPort();
        // The status packet hashes the device id, so one has to be set.
        Settings.Secure.putString(AppController.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a");
        controller = Robolectric.buildActivity(SnakeGameActivity.class).setup();
        SnakeGameActivity activity = controller.get();
        SnakeGameTest.waitFor("connected", () -> activity.gameView.world != null && server.client != null);
        game = activity.gameView.world;
        // The test plays the server's opening: 101 with version 10 and no flags, then opcode 81.
        send(packet(101).putInt(10).putInt(0));
        send(packet(81).putInt(0xF2FBFF).putFloat(1f));
    }

    @After
    public void stop() throws InterruptedException {
        // The aim test turns the joystick on; this static would otherwise reach the next test.
        GameSettings.showJoystick = false;
        controller.pause().stop().destroy();
        server.stop(1000);
    }

    @Test
    public void updatesAddNewCellsKeepKnownOnesAndOnlyTheLastOwnRemovalEndsTheLife() {
        // Cells 1 and 2 are own (flag 2), and 1 is the head. Cell 3 is a player that is not own,
        // and 4 is food.
        update(new int[][]{{1, 100, 200, 0, 2 | 64}, {2, 90, 200, 0, 2}, {3, 0, 0, 0, 0}, {4, 500, 500, 1}});
        // The wait is for the last cell of the packet, so the whole packet has been applied.
        SnakeGameTest.waitFor("cells", () -> game.cellsById.get(4) != null);
        assertEquals(2, game.myCells.size());
        assertFalse(game.myCells.contains(game.cellsById.get(3)));

        // A known cell in a later update stays where it was.
        update(new int[][]{{4, 900, 900, 1}, {5, 0, 0, 1}});
        SnakeGameTest.waitFor("new cell", () -> game.cellsById.get(5) != null);
        assertEquals(500, game.cellsById.get(4).newX);

        // This removes the head and a cell that is not own; own cell 2 is left.
        update(new int[][]{}, 1, 3);
        SnakeGameTest.waitFor("removed", () -> game.cellsById.get(1) == null && game.cellsById.get(3) == null);
        // After 3 s of simulated time there is still no dialog, so the life goes on while an own
        // cell is left.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertNull(ShadowDialog.getLatestDialog());
        // Removing the last own cell ends the life.
        update(new int[][]{}, 2);
        SnakeGameTest.waitFor("game over", () -> ShadowDialog.getLatestDialog() instanceof AppDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aimIsPushedOutTo2000PxAndCommandsSendTheirOpcodes() throws InterruptedException {
        update(new int[][]{{1, 100, 200, 0, 2 | 64}});
        // The aim checks below scale by camera.z, so they need it above 0.
        SnakeGameTest.waitFor("camera", () -> game.camera.z > 0.1f);
        InputSender sender = game.inputSender;
        Vec3 camera = game.camera;
        // The pointer is 10 px right of the centre and level with it.
        sender.setPointerPosition(game.renderer.width / 2f + 10, game.renderer.height / 2f);
        sender.sendAction(-3);
        assertEquals(10, (InputSender.rawAimX - camera.x) * camera.z, 0.01);
        // The aim is pushed along the same direction to 2000 px at the camera's zoom; y does not
        // change.
        assertEquals(2000, (InputSender.aimX - camera.x) * camera.z, 1);
        assertEquals(camera.y, InputSender.aimY, 0.01);

        // Split and double split are HUD buttons, holding the throw button boosts.
        server.received.clear();
        SnakeGameActivity activity = controller.get();
        activity.findViewById(R.id.btn_split).performClick();
        activity.findViewById(R.id.btn_split_double).performClick();
        for (int command : new int[]{0, -1, 5, -5, -6}) sender.sendAction(command);
        View boost = activity.findViewById(R.id.btn_throw);
        boost.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        boost.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        sender.sendAction(-2);
        // There is one entry per packet, in the order they are sent. The ten actions above send 13
        // packets.
        int[][] expected = {{17}, {17, 2}, {21}, {18}, {22}, {41}, {42}, {32}, {33}, {17}, {17}, {17}, {1}};
        List<byte[]> commands = new ArrayList<>();
        while (commands.size() < expected.length) {
            byte[] p = server.received.poll(5, TimeUnit.SECONDS);
            assertTrue("command packets", p != null);
            // 13-byte packets with opcode 16 are aim updates sent in between, so they are skipped.
            if (!(p.length == 13 && p[0] == 16)) commands.add(p);
        }
        for (int i = 0; i < expected.length; i++) {
            byte[] want = new byte[expected[i].length];
            for (int j = 0; j < want.length; j++) want[j] = (byte) expected[i][j];
            assertArrayEquals("command " + i, want, commands.get(i));
        }

        // In joystick mode a touch steers by its offset from where it went down, 10 px at first,
        // scaled by 1.3 around the centre.
        GameSettings.showJoystick = true;
        View touch = activity.findViewById(R.id.touch_view);
        // The joystick is set up by hand, for the current renderer size.
        activity.hud.initJoystick(game, game.renderer.width, game.renderer.height, (SnakeTouchView) touch);
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, game.renderer.width / 2 + 200, game.renderer.height / 2, 0));
        // The first offset is 10 px, and 10 * 1.3 = 13 px right of the centre.
        assertEquals(game.renderer.width / 2 + 13, sender.pointerX, 0.01);
        assertEquals(game.renderer.height / 2, sender.pointerY, 0.01);
    }
}
