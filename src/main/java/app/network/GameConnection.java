/*
 * Runs one WebSocket game session and feeds what the server sends into the shared GameController.
 * On open it resets the per-session flags, then sends the handshake, status and nickname packets.
 * Binary frames are dispatched on their first byte to parsers that change game state, and JSON
 * text frames update account data, quests, records and HUD prompts. On close it posts a what-code
 * to AppController.handler, chosen by who closed and whether a reason came, then disposes the game
 * and resets the server address and protocol version.
 */
package app.network;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;
import com.renmenex.sneak.Snake.SnakeGameActivity;

import app.ads.AdManager;
import app.api.ApiService;
import app.api.JsonApiRequest;
import app.api.ResponseParser;
import app.catalog.GameSettings;
import app.events.AccountBusyEvent;
import app.legacy.LegacyCellParser;
import app.model.GameMode;
import app.model.Platform;
import app.protocol.GameStateParser;
import app.protocol.HatAssigner;
import app.protocol.PlayerListUpdater;
import app.protocol.ScoreUpdater;
import app.model.BlobRender;
import app.support.AppHelper;
import app.support.SoundPlayer;
import app.support.Toaster;

import chat.CalcDataSender;
import chat.ChatManager;
import chat.PlayerListReader;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ClientHandshakeBuilder;
import org.java_websocket.handshake.HandshakeBuilder;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONObject;

import w9.PingProbe;

public class GameConnection extends app.game.GameSocket {

    /**
     * Target of every parsed packet; it is disposed and its cell list cleared on close.
     */
    public GameController game;
    /**
     * When true, onClose treats a remote close like a local one, so no reason or error message is
     * posted to the handler.
     */
    boolean suppressClose;

    public GameConnection(URI serverUri, Draft protocolDraft, GameController game, boolean mock) throws URISyntaxException {
        // With mock set, the socket connects to a stub URI, but the log line below still prints
        // the URI that was passed in.
        super(mock ? new URI("ws://stub") : serverUri, protocolDraft, null, 1000);
        this.suppressClose = false;
        System.out.println("Connection: " + serverUri.toString());
        this.game = game;
    }


    /**
     * Despite its name, this shows the HUD minion button labelled with the message; callers run it
     * through runOnUiThread because it touches views.
     */
    private static void showToastOnUi(SnakeGameActivity activity, String message) {
        activity.hud.showMinionButton(true, message);
    }

    private static void hideToastOnUi(SnakeGameActivity activity) {
        activity.hud.showMinionButton(false, null);
    }
    private static void refreshUiOnUi(SnakeGameActivity activity) {
        activity.hud.layoutButtons();
    }

    /**
     * Hook run after each packet-16 update, outside the cells lock.
     */
    private void onDrawn() {
    }

    @Override
    public void close() {
        // The session is marked inactive before the base close runs.
        GameSettings.sessionActive = false;
        super.close();
    }

    @Override
    public void onClose(int code, String message, boolean remote) {
        Log.d("mylog", "code: " + code);
        Log.d("mylog", "Connection closed by " + (remote ? "remote peer" : "us"));
        System.out.println("Connection closed by " + (remote ? "remote peer" : "us"));
        System.out.println("Reason: " + message);
        // Local or suppressed closes notify only when code is -1 (what 8). A remote close with a
        // reason posts what 9 with the reason under "message", and one without a reason posts what
        // 1. Each branch checks the static handler for null first.
        if (!remote || suppressClose) {
            if (code == -1) {
                if (AppController.handler != null) {
                    AppController.handler.sendEmptyMessage(8);
                }
            }
        } else if (!message.isEmpty()) {
            Message msg = new Message();
            msg.what = 9;
            Bundle bundle = new Bundle();
            bundle.putString("message", message);
            msg.setData(bundle);
            if (AppController.handler != null) {
                AppController.handler.sendMessage(msg);
            }
        } else {
            if (AppController.handler != null) {
                AppController.handler.sendEmptyMessage(1);
            }
        }
        // This cleanup runs after every branch, so the next connection starts with empty cells and
        // parser state, no server address and protocol version 1.
        game.dispose();
        game.allCells.clear();
        GameStateParser.clear();
        ApiService.sendPresence(true);
        AppController.serverAddress = "";
        AppController.protocolVersion = 1;
    }

    @Override
    public void onError(Exception ex) {
        // Errors are only printed frame by frame; the connection is neither closed nor reported
        // here.
        for (StackTraceElement element : ex.getStackTrace()) {
            System.out.println(element);
        }
    }

    @Override
    public void onMessage(String msg) {
        try {
            // A missing msg_type gives 0, which matches no case. Types 1, 2 and 11 are handled
            // only while logged in; types 21 to 24 are handled regardless. Bad JSON or a missing
            // required key such as "result" throws and is caught below, so the frame is just
            // dropped.
            JSONObject json = new JSONObject(msg);
            int type = json.optInt("msg_type", 0);
            if (AppController.loggedIn) {
                switch (type) {

                    case 1:
                        ResponseParser.applyUserData(json);
                        // EventBus's postSticky both stores and delivers the event, so subscribers
                        // registered now receive it from each of the two calls, while later
                        // subscribers still get the stored one.
                        EventBus.getDefault().postSticky(new AccountBusyEvent());
                        EventBus.getDefault().post(new AccountBusyEvent());
                        break;
                    case 2:
                        ResponseParser.updateQuests(json.getJSONArray("result"));
                        if (json.optBoolean("completed_new", false)) {
                            SoundPlayer.playResource(AppController.getAppContext(), R.raw.q_completed);
                            // A missing id gives -1; if questTexts has no entry for it, the sound
                            // plays but no banner is shown. Element 0 of the stored array is used
                            // as the quest name.
                            int newCompletedId = json.optInt("completed_new_id", -1);
                            String[] name = AppController.questTexts.get(newCompletedId);
                            if (name != null) {
                                AppHelper.forwardToGame(R.drawable.ic_quests, name[0] + " - " + AppController.getAppContext().getString(R.string.completed), -1, 3000, true);
                            }
                        }
                        EventBus.getDefault().postSticky(new AccountBusyEvent());
                        EventBus.getDefault().post(new AccountBusyEvent());
                        break;
                    case 11:
                        // A missing gm_id maps to UNKNOWN's id. The score is stored as text, so
                        // value 1520 is kept as "1520" and the toast ends in "(1520)".
                        GameMode mode = GameMode.fromId(json.optInt("gm_id", GameMode.UNKNOWN.getId()));
                        String score = String.valueOf(json.optInt("value", 0));
                        AppController.userData.modeRecords.put(mode, score);
                        Toaster.showLongText(AppController.getAppContext().getString(R.string.you_set_new_record) + " (" + score + ")");

                        break;
                }
            }
            switch (type) {
                case 21:
                    // The text defaults to "_". The activity is read once into a local so that the
                    // null check and the deferred UI lambda use the same object.
                    final String customMessage = json.optString("value", "_");
                    SnakeGameActivity activity = SnakeGameActivity.instance;
                    if (activity != null) {
                        activity.runOnUiThread(() -> showToastOnUi(activity, customMessage));
                    }
                    break;
                case 22:
                    AppController.rewardReady = true;
                    break;
                case 23:
                    JSONArray entries = json.optJSONArray("value");
                    if(entries != null){
                        for(int i = 0; i < entries.length(); i++){
                            JSONObject entry = entries.getJSONObject(i);
                            // Each entry becomes a format string keyed by id: title "Kills: ",
                            // prefix "x" and postfix "!" give "Kills: x%s!". Entries without an id
                            // all land on key -1, and later ones overwrite earlier ones.
                            Integer id = entry.optInt("id", -1);
                            String title = entry.optString("title", "title");
                            String left = entry.optString("prefix", "");
                            String right = entry.optString("postfix", "");
                            game.formats.put(id, title + left + "%s" + right);
                        }
                    }
                    break;
                case 24:
                    SnakeGameActivity gameActivity = SnakeGameActivity.instance;
                    if (gameActivity != null) {
                        gameActivity.runOnUiThread(() -> hideToastOnUi(gameActivity));
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(ByteBuffer message) {
        // Every read uses an absolute index, so the buffer position is never moved. The mask maps
        // the signed byte to 0..255, so byte -3 becomes type 253. Types with no case are ignored.
        message.order(ByteOrder.LITTLE_ENDIAN);
        final int type = message.get(0) & 255;
        switch (type) {
            case 9:
                // Only bit 0 of byte 1 is used.
                GameSettings.DebugSettings.flagEnabled = (message.get(1) & 1) != 0;
                break;
            case 11:
                try {
                    if (GameSettings.DebugSettings.logCapacity) {
                        System.out.println("capacity " + message.capacity());
                    }
                    // Parsing from offset 1, past the opcode, and sorting both happen under the
                    // game.cells monitor; updateStats runs after the lock is released. Types 11
                    // and 16 differ only in which parser reads the body.
                    synchronized (game.cells) {
                        LegacyCellParser.parseUpdate(message, 1, game);
                        game.sortAndTrack();
                    }

                    game.updateStats();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 16:
                try {
                    synchronized (game.cells){
                        CellUpdateParser.parseUpdate(message, 1, game);
                        game.sortAndTrack();
                    }
                    onDrawn();
                    game.updateStats();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 17:
                // Three little-endian floats at offsets 1, 5 and 9; the frame must hold at least
                // 13 bytes.
                game.playerPos.x = message.getFloat(1);
                game.playerPos.y = message.getFloat(5);
                game.playerPos.z = message.getFloat(9);
                break;
            case 18:
                // Type 18 clears every cell collection and the tracker under the cells lock. Type
                // 20 clears only owned cells and the tracker, without the lock. Type 21 only logs.
                synchronized (game.cells) {
                    game.playerCells.clear();
                    game.cells.clear();
                    game.ownedCells.clear();
                    game.foodCells.clear();
                    game.ejectedCells.clear();
                    game.tracker.clear();
                }
                break;
            case 20:
                System.out.println("Packet 20 ClearOwned");
                game.ownedCells.clear();
                game.tracker.clear();
                break;
            case 21:
                System.out.println("Packet 21 ClearALL");
                break;
            case 49:
                // When showLeaders is off, the tracker packet is dropped unread.
                if (GameSettings.showLeaders) {
                    GameStateParser.readTracker(message, game.trackerState, game.tracker);
                }
                break;
            case 50:
                GameStateParser.readValues(message);
                break;
            case 53:
                GameStateParser.readEffects(message, game.states);
                break;
            case 64:
                // Four doubles at offsets 1, 9, 17 and 25 are narrowed to float before the HUD is
                // resynced.
                game.minimap.left = (float) message.getDouble(1);
                game.minimap.top = (float) message.getDouble(9);
                game.minimap.right = (float) message.getDouble(17);
                game.minimap.bottom = (float) message.getDouble(25);
                game.renderer.syncHud();
                break;
            case 67:
                PlayerListUpdater.update(message, game);
                break;
            case 72:
                HatAssigner.assignHats(message, game);
                break;
            case 80:
                ScoreUpdater.parseScore(message, game);
                break;
            case 81:
                // Only the low 24 bits are kept, so 0xFF336699 becomes 0x336699; the zoom float
                // follows at offset 5.
                int rgb = message.getInt(1) & 0xFFFFFF;
                game.background.set(rgb);
                game.cameraZoom = message.getFloat(5);
                break;
            case 99:
                // Chat is dropped while disabled or muted; otherwise the body is read from offset
                // 1.
                if (GameSettings.chatEnabled && !ChatManager.isMuted()) {
                    ChatManager.receiveMessage(message, 1);
                }
                break;
            case 101:
                try {
                    // From version 3 on, an int of flags at offset 5 turns on features: 1
                    // omitNumbering, 2 debug, 4 HUD, 8 reward mode plus a UI relayout. For
                    // example, flags 5 set omitNumbering and HUD. The flags only switch features
                    // on; onOpen switches them off. Any read past the end resets the version to 1,
                    // but flags already set stay on.
                    AppController.protocolVersion = message.getInt(1);

                    if (AppController.protocolVersion >= 3) {
                        int flags = message.getInt(5);
                        if ((flags & 1) != 0) {
                            GameStateParser.omitNumbering = true;
                        }
                        if ((flags & 2) != 0) {
                            GameSettings.DebugSettings.showDebug = true;
                        }
                        if ((flags & 4) != 0) {
                            GameSettings.hudEnabled = true;
                        }
                        if ((flags & 8) != 0) {
                            GameSettings.rewardMode = true;
                            SnakeGameActivity activity = SnakeGameActivity.instance;
                            if (activity != null) {
                                activity.runOnUiThread(() -> refreshUiOnUi(activity));
                            }
                        }
                        if (GameSettings.hudEnabled)
                            GameSettings.serverFlags = message.get(9);
                    }
                } catch (Exception e) {
                    AppController.protocolVersion = 1;
                }
                break;
            case 122:
                // The reader is not stored; any effect comes from constructing it with the buffer.
                new PlayerListReader(message);
                break;
            case 123:
                // Six ints at offsets 1 to 21 need a 25-byte frame. The last one is narrowed to
                // short, so values outside -32768..32767 wrap.
                int left = message.getInt(1);
                int top = message.getInt(5);
                int right = message.getInt(9);
                int bottom = message.getInt(13);
                int zoom = message.getInt(17);
                int inputX = message.getInt(21);
                BlobRender viewport = this.game.renderer.screenShake;
                viewport.keepTexture = true;
                viewport.setCurPos(left, top);
                viewport.setNextPos(right, bottom);
                viewport.setRadius(zoom);
                viewport.setNextRadius((short) inputX);
                break;
            case 253:
                // The connection itself is passed on so CalcDataSender can reply on it.
                CalcDataSender.sendCalcData(message, this);
                break;
        }
    }


    @Override
    public void onOpen(ServerHandshake handshake) {
        System.out.println(handshake.getHttpStatus());
        AppController.serverAddress = getURI().toString().replace("ws://", "");
        AppController.protocolVersion = 1;
        AppController.reconnecting = false;

        GameStateParser.omitNumbering = false;
        GameSettings.DebugSettings.showDebug = false;
        GameSettings.sendStatusFlag = true;
        GameSettings.DebugSettings.flagEnabled = false;
        GameSettings.hudEnabled = false;
        GameSettings.rewardMode = false;
        sendHandshake();
    }

    @Override
    public void sendChatLine(String nick) {
        // An empty nick sends nothing. Layout: opcode 99, a zero byte, then each char as a
        // little-endian 16-bit unit at 2 + 2i, so "ab" gives 99,0,'a',0,'b',0. The frame is
        // dropped silently if the socket is not open.
        if (nick.isEmpty())
            return;
        ByteBuffer bb = ByteBuffer.allocate((nick.length() * 2) + 2);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb.put(0, (byte) 99);
        bb.put(1, (byte) 0);
        for (int i = 0; i < nick.length(); i++)
            bb.putShort((i * 2) + 2, (short) nick.charAt(i));
        if (this.getReadyState() == ReadyState.OPEN)
            this.send(bb.array());
    }

    void sendChat(String message) {
        // Every "<word>" tag, including "<>", is stripped before the selected skin tag is put in
        // front. The buffer is sized after the prefix, so the tag's chars are counted.
        message = message.replaceAll("<\\w*>", "");
        boolean modChat = false;
        if (GameSettings.selectedSkin != null) {
            message = "<" + GameSettings.selectedSkin + ">" + message;
        }
        ByteBuffer bb = ByteBuffer.allocate((message.length() * 2) + 2);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        // The pending mod flag is used once: it is cleared here, so only this message carries flag
        // byte 1.
        if (GameSettings.modChatPending) {
            modChat = true;
            GameSettings.modChatPending = false;
        }
        bb.put(0, (byte) 0);
        bb.put(1, (byte) (modChat ? 1 : 0));
        for (int i = 0; i < message.length(); i++)
            bb.putShort((i * 2) + 2, (short) message.charAt(i));
        if (this.getReadyState() == ReadyState.OPEN)
            this.send(bb.array());
    }

    public void sendStatus() {
        // Bits 4, 8 and 16 are always set, so control is 28 with both options off and 31 with both
        // on.
        int control = 0;
        if (GameSettings.optimizeNames) {
            control = control | 1;
        }
        if (GameSettings.ControlSettings.eatAnim) {
            control = control | 2;
        }
        control |= 4;
        control |= 8;
        control |= 16;
        // A 26-byte layout that is filled exactly: opcode 5, version short at 1, level short at 3,
        // control int at 5, coins double at 9, experience plus 40 at 17, level byte at 21, and the
        // hash of the Android id at 22. When logged out, coins, experience and level are 0.
        ByteBuffer buffer = ByteBuffer.allocate(26);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(0, (byte) 5);
        buffer.putShort(1, AppHelper.getVersionCode());
        buffer.putShort(3, AppHelper.getDefaultLevel());
        buffer.putInt(5, control);
        buffer.putDouble(9, AppController.loggedIn ? AppController.userData.getCoins() : 0);
        buffer.putInt(17, AppController.loggedIn ? (40 + AppController.userData.progress.currentExp) : 0);
        buffer.put(21, (byte) (AppController.loggedIn ? AppController.userData.progress.getLevel() : 0));
        buffer.putInt(22, AppHelper.getAndroidId().hashCode());
        // This locks the connection itself, the same monitor InputSender.sendBytes uses, so status
        // and input packets never interleave. The nickname chat packet follows, outside the lock.
        synchronized (this) {
            if (this.getReadyState() == ReadyState.OPEN) {
                this.send(buffer.array());
            }
        }
        sendChat(GameSettings.nickname);
    }

    public void sendHandshake() {
        // Relative puts fill each 5-byte buffer: opcode 254 with int 5, then opcode 255 with a
        // fixed int. Neither send checks the ready state first.
        ByteBuffer buf = ByteBuffer.allocate(5);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.put((byte) 254);
        buf.putInt(5);
        this.send(buf.array());
        buf.clear();
        ByteBuffer keyBuf = ByteBuffer.allocate(5);
        keyBuf.order(ByteOrder.LITTLE_ENDIAN);
        keyBuf.put((byte) 255);
        keyBuf.putInt(154669603);
        this.send(keyBuf.array());
        // Status and nickname go out next; in spectator mode a single-byte packet 1 follows.
        sendStatus();
        if (GameSettings.specMode) {
            send(new byte[]{1});
        }
        try {
            // This blocks the calling thread for one second before the optional probe; called from
            // onOpen, it holds up that callback.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (GameSettings.ZoomSettings.enabled) {
            // The probe's integer result, named players, is stored into game.ping.
            new PingProbe(AppController.serverAddress, new PingProbe.ResultListener() {
                @Override
                public void onResult(int players) {
                    game.ping.set(players);
                }
            });
        }
    }

    @Override
    public void onWebsocketHandshakeSentAsClient(WebSocket conn, final ClientHandshake request) throws InvalidDataException {
        // Extra headers are added before the handshake is sent. party_code is added only when
        // non-empty, and the super call keeps the base handling.
        final HandshakeBuilder handshake = (ClientHandshakeBuilder) request;
        handshake.put("v", String.valueOf(AppHelper.getVersionCode()));
        handshake.put("s", "CLIENT_SECRET");
        handshake.put("pl", String.valueOf(Platform.ANDROID.getValue()));
        handshake.put("lc", AppController.getAppContext().getString(R.string.locale));
        handshake.put("g_time", String.valueOf(AdManager.getGameTime()));

        if (!AppController.partyCode.isEmpty()) {
            handshake.put("party_code", AppController.partyCode);
        }
        // Tokens are sent only when roomIp, not this socket's URI, passes the check. A logged-in
        // token goes under "t"; otherwise the guest token goes under "gt".
        if (AppHelper.isLocalOrKnownServer(AppController.roomIp)) {
            String token = JsonApiRequest.token;
            if (token == null) {
                handshake.put("gt", GameSettings.guestToken);
            } else {
                handshake.put("t", token);
            }
        }
        super.onWebsocketHandshakeSentAsClient(conn, request);
    }
}
