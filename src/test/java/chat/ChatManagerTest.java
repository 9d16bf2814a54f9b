package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.renmenex.sneak.Activities.RelationsActivity;
import com.renmenex.sneak.AppController;

import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Before;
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
import java.util.Arrays;
import java.util.List;

import app.catalog.MuteDialog;
import app.game.GameSocket;
import app.ui.ChatDisplay;

/** Chat lines (opcode 80 of the cell game, 99 of the snake game) and the chat commands. */
@RunWith(RobolectricTestRunner.class)
public class ChatManagerTest {
    private final List<Object[]> rows = new ArrayList<>();

    @Before
    public void listen() {
        // Version 10 is at least 4, so line() writes the sender id as an int. One test lowers the
        // version, and the mute flag is also reset here, so neither leaks between tests.
        AppController.protocolVersion = 10;
        ChatManager.setMuted(false);
        // Each row is kept as senderId, userId, nameLength, message. receive() reads index 3.
        ChatManager.setChatListener(new ChatDisplay() {
            @Override
            public void addMessage(int senderId, int userId, int nameLength, Spannable message) {
                rows.add(new Object[]{senderId, userId, nameLength, message});
            }

            @Override
            public void clearMessages() {
                rows.clear();
            }
        });
    }

    /** Opcode, flags, colour 10/20/30, the ids the flags name, name and text zero-terminated. */
    private static ByteBuffer line(int flags, int senderId, int userId, String name, String text) {
        // The 24 spare bytes cover opcode, flags and colour (5), a sender id of up to 8, a user id
        // of 4, and two 2-byte terminators: 5 + 8 + 4 + 4 = 21.
        ByteBuffer b = ByteBuffer.allocate(24 + 2 * (name.length() + text.length())).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 80).put((byte) flags).put((byte) 10).put((byte) 20).put((byte) 30);
        // Only flag 16 (sender id) and flag 4 (user id) add bytes. The other flags change only how
        // the line is shown.
        if ((flags & 16) != 0) {
            // Below version 4 the sender id is an 8-byte double.
            if (AppController.protocolVersion >= 4) b.putInt(senderId); else b.putDouble(senderId);
        }
        if ((flags & 4) != 0) b.putInt(userId);
        for (char c : (name + '\0' + text + '\0').toCharArray()) b.putChar(c);
        return b;
    }

    private Spannable receive(int flags, int senderId, int userId, String name, String text) {
        int before = rows.size();
        ChatManager.receiveMessage(line(flags, senderId, userId, name, text), 1);
        // Null means no row was added, i.e. the line was hidden.
        return rows.size() > before ? (Spannable) rows.get(rows.size() - 1)[3] : null;
    }

    private static List<Integer> colours(Spannable s) {
        List<Integer> out = new ArrayList<>();
        for (ForegroundColorSpan span : s.getSpans(0, s.length(), ForegroundColorSpan.class)) out.add(span.getForegroundColor());
        return out;
    }

    private static boolean styled(Spannable s, int style) {
        for (StyleSpan span : s.getSpans(0, s.length(), StyleSpan.class)) if (span.getStyle() == style) return true;
        return false;
    }

    @Test
    public void adminVipLineCarriesIdsColourAndStyles() {
        // 64 | 16 | 4 | 1 = 85. The expected nameLength of 3 is the length of "Ann", without the
        // tag.
        Spannable s = receive(64 | 16 | 4 | 1, 77, 5, "Ann", "hi");
        assertEquals("Ann [VIP]: hi", s.toString());
        assertEquals(Arrays.asList(77, 5, 3), Arrays.asList(rows.get(0)[0], rows.get(0)[1], rows.get(0)[2]));
        assertTrue(colours(s).containsAll(Arrays.asList(Color.rgb(10, 20, 30), Color.GREEN, Color.YELLOW)));
        assertTrue(styled(s, Typeface.BOLD_ITALIC));
    }

    @Test
    public void rolesFollowTheFlagsTheHighBitAndTheDevName() {
        assertEquals("Mo [MD]: x", receive(32 | 2, 0, 0, "Mo", "x").toString());
        // With bit 128 set, role flags 32 and 2 add neither the "[MD]" tag nor the bold-italic
        // style.
        Spannable plain = receive(128 | 32 | 2 | 16, 50, 0, "Bob", "x");
        assertEquals("Bob: x", plain.toString());
        assertFalse(styled(plain, Typeface.BOLD_ITALIC));
        // The name "dev" is styled with sender id 3 but not with sender id 30.
        assertTrue(styled(receive(16, 3, 0, "dev", "x"), Typeface.BOLD_ITALIC));
        assertFalse(styled(receive(16, 30, 0, "dev", "x"), Typeface.BOLD_ITALIC));
        // At version 3 the sender id goes as a double, yet it must still read back as 12.
        AppController.protocolVersion = 3;
        receive(16 | 4, 12, 8, "Old", "x");
        assertEquals(Arrays.asList(12, 8), Arrays.asList(rows.get(rows.size() - 1)[0], rows.get(rows.size() - 1)[1]));
    }

    @Test
    public void mutedPlayersAndBlockedSendersAreHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new MuteDialog(activity, "Ann", 21).show();
        // Item 0 mutes user id 21 only. A line from user id 22 still shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(null, receive(4, 0, 21, "Ann", "hidden"));
        assertEquals("Bo: shown", receive(4, 0, 22, "Bo", "shown").toString());
        // The ids given to blockIds are matched against the sender id, not the user id.
        ChatManager.blockIds(31, 23);
        assertEquals(null, receive(16, 31, 0, "Cy", "hidden"));
    }

    @Test
    public void commandsRunHereOrGoToTheServer() throws Exception {
        List<String> sent = new ArrayList<>();
        GameSocket socket = new GameSocket(new URI("ws://127.0.0.1:1"), new Draft_6455(), null, 0) {
            @Override public void sendChatLine(String text) { sent.add(text); }
            @Override public void onClose(int code, String reason, boolean remote) { }
            @Override public void onError(Exception ex) { }
            @Override public void onMessage(String message) { }
            @Override public void onOpen(ServerHandshake handshake) { }
        };
        // "/kill", "/help" and plain text go to the server. "/Skin  x" and "/mute" are handled
        // here and send nothing, and "/mute" sets the muted flag.
        for (String command : new String[]{"/kill", "/help", "hello", "/Skin  x", "/mute"}) ChatManager.handleCommand(socket, command);
        assertEquals(Arrays.asList("/kill", "/help", "hello"), sent);
        assertTrue(ChatManager.isMuted());
        // A local command must run without a socket.
        ChatManager.handleCommand(null, "/info");

        ChatManager.handleCommand(socket, "/invite");
        Intent invite = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RelationsActivity.class.getName(), invite.getComponent().getClassName());
        // The invite opens the relations screen with action 10.
        assertEquals(10, invite.getIntExtra("action", 0));

        receive(0, 0, 0, "Al", "x");
        ChatManager.handleCommand(socket, "/clear");
        assertTrue(rows.isEmpty());
    }
}
