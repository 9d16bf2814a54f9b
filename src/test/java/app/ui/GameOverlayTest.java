package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renmenex.sneak.Activities.GameActivity;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.game.GameSession;
import standin.gameserver.GameServer;

/** The cell game's chat overlay against the game-server stand-in, with a second player beside. */
@RunWith(RobolectricTestRunner.class)
public class GameOverlayTest {
    /**
     * Port 0 lets the system pick a free port, and the tests read the real one back through
     * server.address(), so runs never clash on a fixed port.
     */
    private final GameServer server = GameServer.start(0);

    @After
    public void stop() {
        server.stop();
    }

    /** Advances frames on the main looper while the socket threads run, until done holds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after eight seconds, and the assert below then fails with the condition still
        // false, so a lost packet fails the test instead of hanging it.
        for (long end = System.currentTimeMillis() + 8000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            // Each pass advances about one 60 fps frame of main-looper time, and the sleep lets
            // the socket threads deliver packets in the meantime.
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            Thread.sleep(16);
        }
        assertTrue(done.getAsBoolean());
    }

    private static TextView row(GameActivity game, String text) {
        ViewGroup rows = (ViewGroup) ((ViewGroup) game.findViewById(R.id.chat_container)).getChildAt(0);
        // The loop starts at index 1, so the first child of the rows group is never matched.
        for (int i = 1; i < rows.getChildCount(); i++) {
            // Matching on the end of the text finds a line whatever name prefix it carries. The
            // method returns that row's name tap target, or null if no row ends with text.
            if (((TextView) rows.getChildAt(i).findViewById(R.id.message)).getText().toString().endsWith(text)) {
                return rows.getChildAt(i).findViewById(R.id.nick_click_view);
            }
        }
        return null;
    }

    /** Opens the chat menu from its icon and picks the visible item at position. */
    private static View chatMenu(GameActivity game, int position) {
        game.findViewById(R.id.chat_menu_icon).performClick();
        // The chat menu opens as a popup whose content is a ListView. Picking an item can replace
        // that popup, so its content is read again after idling.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        items.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A chat line or name packet of the plain second client: header bytes, then UTF-16LE text. */
    private static void send(WebSocketClient bob, String text, int... head) {
        // Each char takes two bytes, so "Bob" with head {0} is 1 + 2 × 3 = 7 bytes.
        ByteBuffer b = ByteBuffer.allocate(head.length + 2 * text.length()).order(ByteOrder.LITTLE_ENDIAN);
        for (int h : head) b.put((byte) h);
        for (char c : text.toCharArray()) b.putChar(c);
        bob.send(b.array());
    }

    /** A plain second client that joins the cell game or the snake game as "Bob", signed in with the token if one is given. */
    public static WebSocketClient joinAsBob(GameServer server, boolean cellGame, String token) throws Exception {
        // The token travels in header "t" only when given. A null token connects without one.
        WebSocketClient bob = new WebSocketClient(new URI("ws://" + server.address()), token == null ? Map.of() : Map.of("t", token)) {
            @Override public void onOpen(ServerHandshake handshake) { }
            @Override public void onMessage(String message) { }
            @Override public void onClose(int code, String reason, boolean remote) { }
            @Override public void onError(Exception ex) { }
        };
        bob.connectBlocking(5, TimeUnit.SECONDS);
        // 26 bytes, all zero except opcode 5 at byte 0 and the flag at byte 5.
        byte[] status = new byte[26];
        status[0] = 5;
        status[5] = (byte) (cellGame ? 32 : 0); // the cell game's status flag
        bob.send(status);
        // The name: the cell game's u8 0, the snake game's u8 0 and u8 mod-chat flag, then the text.
        send(bob, "Bob", cellGame ? new int[]{0} : new int[]{0, 0});
        return bob;
    }

    @Test
    public void chatTravelsBetweenPlayersMuteHidesOneAndTheMenuActs() throws Exception {
        // The status packet sends the device id's hash.
        Settings.Secure.putString(AppController.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        AppController.roomIp = server.address();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitFor(() -> GameSession.getCurrent() != null && !GameSession.getCurrent().ownCells.isEmpty());

        EditText input = (EditText) game.findViewById(R.id.chat_input_et);
        input.setText("hello all");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> row(game, "hello all") != null);

        WebSocketClient bob = joinAsBob(server, true, null);
        // Header bytes 99 and 0 come before the text.
        send(bob, "hi from bob", 99, 0);
        waitFor(() -> row(game, "Bob: hi from bob") != null);
        // The name shows once, in the message; its tap target lies unseen over it.
        TextView nick = row(game, "Bob: hi from bob");
        // The tap target starts where the message starts and its text is fully transparent, so the
        // name is drawn only once.
        assertEquals(((View) nick.getParent()).findViewById(R.id.message).getLeft(), nick.getLeft());
        assertEquals(0, Color.alpha(nick.getCurrentTextColor()));

        // A guest taps the name of a player without an account: the mute dialog.
        row(game, "Bob: hi from bob").performClick();
        // Item 0 of the mute dialog mutes the sender.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        send(bob, "muted now", 99, 0);
        // A line that must not appear gives nothing to wait on. This pause gives it time to
        // arrive, and the own line sent next arrives after it, so its absence below means it was
        // dropped.
        Thread.sleep(300);
        input.setText("after mute");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> row(game, "after mute") != null);
        assertNull(row(game, "muted now"));

        // Menu items 7 "Big map" and 4 "Suicide" (/kill, which the server carries out).
        assertNotNull(chatMenu(game, 7).findViewById(R.id.bigmap_canvas));
        // A BigMapPopup built directly, with empty lists, must still report showing.
        assertTrue(new BigMapPopup(game, 1000, new ArrayList<>(), new HashMap<>()).showing);
        chatMenu(game, 4);
        // ownCells empties only once the server has carried out the kill.
        waitFor(() -> GameSession.getCurrent().ownCells.isEmpty());
        bob.closeBlocking();
    }
}
