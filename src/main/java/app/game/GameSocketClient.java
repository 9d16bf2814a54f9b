/*
 * Runs one game connection over a WebSocket, or replays a recorded one, and turns what arrives
 * into changes to the shared GameSession, the static AppController and GameSettings fields, and
 * the UI. JSON text frames carry account, quest, record and room notices. Little-endian binary
 * frames are sent to a handler chosen by their first byte. When auto-saving is on, or in replay
 * mode, a ReplayManager records the live frames or plays recorded ones back. On open the client
 * resets per-room flags and sends its opening packets and handshake; packet 101 then sets the
 * protocol flags and triggers sendName, and on close the session state is cleared and
 * AppController.handler is notified.
 */
package app.game;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntMap;
import com.renmenex.sneak.Activities.GameActivity;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

import app.api.ApiService;
import app.api.JsonApiRequest;
import app.api.ResponseParser;
import app.catalog.GameSettings;
import app.catalog.MonsterCatalog;
import app.catalog.SkinCache;
import app.model.BlobRender;
import app.model.CatalogItem;
import app.model.GameMode;
import app.model.GuestSession;
import app.model.Platform;
import app.model.SkinCategory;
import app.support.AppHelper;
import app.support.SoundPlayer;
import app.support.Toaster;

import chat.BasicSegmentReader;
import chat.CalcDataSender;
import chat.ChatManager;
import chat.ExtendedSegmentReader;
import chat.MessageReader;
import chat.PlayerListManager;
import chat.PlayerListReader;
import chat.MiniMapReader;
import chat.SegmentReader;

import game.BoardPackets;
import game.EventParser;
import game.HatParser;

import app.events.AccountBusyEvent;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ClientHandshakeBuilder;
import org.java_websocket.handshake.HandshakeBuilder;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import replay.ReplayManager;

import w9.PingProbe;

/**
 * Binary handlers hold the gameState.cells lock while a segment reader rewrites cells, so any
 * other code that touches that list must take the same lock.
 */
public class GameSocketClient extends GameSocket {

    GameSession gameState;
    public ReplayManager replayManager;
    private boolean isReplay;
    private PingProbe pingProbe;

    /**
     * In replay mode the given URI is replaced by a fixed placeholder and the replay thread is
     * started at once, so replayManager must exist by then; that is why the condition below also
     * accepts replay.
     */
    public GameSocketClient(URI serverUri, Draft draft, GameSession gameState, boolean replay) throws URISyntaxException {
        super(replay ? new URI("ws://stub") : serverUri, draft, null, 1000);
        this.gameState = gameState;
        isReplay = replay;
        // replayManager is created only for auto-saving or replay; the recordPacket and
        // writeChatMessage calls further down check it for null.
        if (GameSettings.autoSave || replay) {
            replayManager = new ReplayManager(gameState);
        }
        if (!replay) {
            System.out.println("Connection: " + serverUri.toString());
        } else {
            System.out.println("Repalying");
            replayManager.startThread(this);
        }
    }

    /**
     * Read only in onClose: while it is false, a remote close posts a message to
     * AppController.handler.
     */
    boolean closeNotified = false;
    /**
     * Counts cell-update packets (opcode 16) and wraps to 0 when it reaches 25, so it stays within
     * 0..24.
     */
    int packetCounter = 0;

    @Override
    public void onError(Exception ex) {

    }

    /**
     * Stops any replay first, then closes the socket through GameSocket.
     */
    @Override
    public void close() {
        if (replayManager != null) {
            replayManager.stop();
        }
        super.close();
    }

    /**
     * Shows the server text on the game UI's stop button; the caller posts this to the UI thread.
     */
    private static void showChatMessage(GameActivity gameActivity, String message) {
        gameActivity.uiController.showStopButton(true, message);
    }

    /**
     * Replay tears nothing down. Otherwise code 4001 drops the stored guest token. If
     * closeNotified is false, a remote close posts message 9 carrying the reason, or an empty
     * message 1 when the reason is empty; a close that is not remote with code -1 posts 8. Nothing
     * is posted when the handler is null. After that the session collections are emptied, presence
     * is sent again, and the server address and protocol version go back to their defaults.
     */
    @Override
    public void onClose(int code, String reason, boolean remote) {
        if (isReplay) {
            return;
        }
        Log.d("mylog", "code: " + code);
        Log.d("mylog", "Connection closed by " + (remote ? "remote peer" : "us"));
        System.out.println("Connection closed by " + (remote ? "remote peer" : "us"));
        if (code == 4001) {
            GuestSession.clearGuestToken();
        }
        if (remote && !closeNotified) {
            if (!reason.isEmpty()) {
                Message msg = new Message();
                msg.what = 9;
                Bundle bundle = new Bundle();
                bundle.putString("message", reason);
                msg.setData(bundle);
                Handler handler = AppController.handler;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            } else {
                Handler handler = AppController.handler;
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }
        } else if (code == -1) {
            Handler handler = AppController.handler;
            if (handler != null) {
                handler.sendEmptyMessage(8);
            }
        }
        gameState.shutdown();

        gameState.miniMapUsers.clear();
        PlayerListManager.clearAll();

        ApiService.sendPresence(true);

        // Reset here so the next onOpen and packet 101 set them again; 1 is the base level the
        // packet handlers compare against.
        AppController.serverAddress = "";
        AppController.protocolVersion = 1;

        // In TS2v2 mode account info is reloaded 1.5 s later on a Timer thread, off the socket
        // callback.
        if (AppController.gameMode == GameMode.TS2v2) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    ApiService.loadMyInfo(null);
                }
            }, 1500);
        }
        // pingProbe exists only when autoPlay was set in sendInitialPackets.
        if (pingProbe != null) {
            pingProbe.stop();
        }

    }


    /**
     * Handles JSON frames keyed by msg_type, which is 0 when missing. Types 1, 2 and 11 update
     * account data and are applied only when logged in. Every other type is written to the
     * recording while recording, and 15, 16, 21, 22 and 23 set room flags, show chat or load
     * display formats. A parse error is printed and the frame is dropped.
     */
    @Override
    public void onMessage(String textMessage) {
        try {
            JSONObject json = new JSONObject(textMessage);
            int messageId = json.optInt("msg_type", 0);
            if (AppController.loggedIn) {
                if (messageId == 1) {
                    ResponseParser.applyUserData(json);
                    // Posted both as sticky and as normal events, so subscribers that register
                    // later still receive the latest one.
                    EventBus.getDefault().postSticky(new AccountBusyEvent());
                    EventBus.getDefault().post(new AccountBusyEvent());
                } else if (messageId == 2) {
                    ResponseParser.updateQuests(json.getJSONArray("result"));
                    if (json.optBoolean("completed_new", false)) {
                        SoundPlayer.playResource(AppController.getAppContext(), R.raw.q_completed);
                        // The id is -1 when it is absent; if no quest text exists for it, no
                        // in-game notice is shown.
                        int id = json.optInt("completed_new_id", -1);
                        String[] questText = AppController.questTexts.get(id);
                        if (questText != null) {
                            AppHelper.forwardToGame(R.drawable.ic_quests, questText[0] + " - " + AppController.getAppContext().getString(R.string.completed), -1, 3000, true);
                        }
                    }
                    EventBus.getDefault().postSticky(new AccountBusyEvent());
                    EventBus.getDefault().post(new AccountBusyEvent());
                } else if (messageId == 11) {
                    GameMode gameMode = GameMode.fromId(json.optInt("gm_id", GameMode.UNKNOWN.getId()));
                    // The record is stored as text: a value of 1234 gives modeRecords[mode] =
                    // "1234", and a missing gm_id maps through UNKNOWN's id.
                    String newRecord = String.valueOf(json.optInt("value", 0));
                    AppController.userData.modeRecords.put(gameMode, newRecord);
                    Toaster.showLongText(AppController.getAppContext().getString(R.string.you_set_new_record) + " (" + newRecord + ")");
                }
            }
            // Account frames 1, 2 and 11 are kept out of recordings, and nothing is recorded again
            // during replay.
            if (messageId != 1 && messageId != 2 && messageId != 11 && !isReplay && replayManager != null) {
                replayManager.writeChatMessage(textMessage);
            }
            if (messageId == 15) {
                AppController.pendingReset = true;
            } else if (messageId == 16) {
                AppController.serverCursor = true;
            } else if (messageId == 21) {
                String message = json.optString("value", "_");
                GameActivity gameActivity = GameActivity.instance;
                if (gameActivity != null) {
                    // The flag is set even in replay, before the return below skips showing the
                    // message.
                    GameSettings.JoystickSettings.messageReceived = true;
                    if (isReplay) {
                        return;
                    }
                    // The stop button is a view, so it is changed on the UI thread.
                    gameActivity.runOnUiThread(
                            () -> showChatMessage(gameActivity, message)
                    );
                }
            } else if (messageId == 22) {
                AppController.roomStarted = true;
            } else if (messageId == 23) {
                // Each entry becomes a format string keyed by its id: title "Score", prefix ": "
                // and postfix " pts" give "Score: %s pts". A missing id becomes key -1, and a
                // later duplicate id overwrites the earlier entry.
                JSONArray entries = json.optJSONArray("value");
                if (entries != null) {
                    for (int i = 0; i < entries.length(); i++) {
                        JSONObject item = entries.getJSONObject(i);
                        Integer formatId = item.optInt("id", -1);
                        String title = item.optString("title", "title");
                        String prefix = item.optString("prefix", "");
                        String suffix = item.optString("postfix", "");
                        gameState.formats.put(formatId, title + prefix + "%s" + suffix);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Callback given to PingProbe: each reported value is stored both as gameState.eatCount and as
     * PingProbe's last ping.
     */
    private void applyMode(int mode) {
        gameState.eatCount = mode;
        PingProbe.setLastPing(mode);
    }


    /**
     * Every binary frame is little-endian with an opcode in byte 0. This method's own reads use
     * absolute offsets, and the frame is recorded before it is dispatched. An unknown opcode is
     * only logged.
     */
    @Override
    public void onMessage(ByteBuffer incomingPacket) {
        // The byte order must be set before any multi-byte read, including the reads made by the
        // readers called below.
        incomingPacket.order(ByteOrder.LITTLE_ENDIAN);
        if (!isReplay && replayManager != null) {
            replayManager.recordPacket(incomingPacket);
        }
        ArrayList<Cell> cells;
        switch (incomingPacket.get(0) & 0xFF) {
            // Opcode 1 only ends the loading state of the game screen.
            case 1:
                GameActivity gameActivity = GameActivity.instance;
                if (gameActivity != null) {
                    gameActivity.uiController.setLoading(false);
                }
                break;
            // Cell data starts at offset 1. The reader and updateLeader run under the cells lock,
            // so another holder of that lock never sees a half-applied update; stats and the HUD
            // refresh after the lock is released. Any error is printed and the frame is skipped.
            case 16:
                try {
                    cells = gameState.cells;
                    synchronized (cells) {
                        if (GameSettings.showDebugOverlay) {
                            // The reader is chosen by the flags from packet 101. In replay, an
                            // extra basic pass runs first when replayClientVersion is below 245.
                            if (isReplay && GameSettings.replayClientVersion < 245) {
                                BasicSegmentReader.readBasic(incomingPacket, 1, gameState);
                            }
                            ExtendedSegmentReader.readExtended(incomingPacket, 1, gameState);
                        } else {
                            SegmentReader.readUpdate(incomingPacket, 1, gameState);
                        }
                        gameState.updateLeader();
                    }
                    gameState.updateStats();
                    gameState.refreshHud();
                    packetCounter++;
                    if (packetCounter >= 25) {
                        packetCounter = 0;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 17:
                // Three floats at offsets 1, 5 and 9, so the frame needs 13 bytes.
                gameState.cameraTarget.x = incomingPacket.getFloat(1);
                gameState.cameraTarget.y = incomingPacket.getFloat(5);
                gameState.cameraTarget.z = incomingPacket.getFloat(9);
                break;
            case 21:
                System.out.println("Packet 21 ClearALL");
                // falls through: clearing everything also clears the owned cells
            case 20:
                System.out.println("Packet 20 ClearOwned");
                // Both 20 and 21 end here, emptying the owned cells and the visible ids.
                gameState.ownCells.clear();
                gameState.visibleIds.clear();
                break;
            case 32:
                // Up to protocol 7 the frame carries the id of a new owned cell at offset 1; newer
                // protocols only reset the reported flag.
                if (AppController.protocolVersion <= 7) {
                    int cellId = incomingPacket.getInt(1);
                    gameState.visibleIds.add(cellId);
                }
                gameState.reported = false;
                break;
            case 49:
                // Leaderboard frames are ignored while leaders are hidden.
                if (GameSettings.showLeaders) {
                    PlayerListManager.updatePlayers(incomingPacket, gameState.slots, gameState.visibleIds);
                }
                break;
            case 50:
                PlayerListManager.updateTeamShares(incomingPacket);
                break;
            case 53:
                PlayerListManager.updateEntries(incomingPacket, gameState.slotBounds);
                break;
            case 64:
                // The spawn-area bounds are four doubles at offsets 1, 9, 17 and 25, narrowed to
                // floats.
                gameState.spawnArea.left = (float) incomingPacket.getDouble(1);
                gameState.spawnArea.top = (float) incomingPacket.getDouble(9);
                gameState.spawnArea.right = (float) incomingPacket.getDouble(17);
                gameState.spawnArea.bottom = (float) incomingPacket.getDouble(25);
                // Needs 4 bytes after offset 33, at least 37 in total, before the mode is read.
                if (incomingPacket.capacity() - 33 >= 4) {
                    int mode = incomingPacket.getInt(33);
                    // For HEXA, the board size follows as two unsigned shorts at offsets 37 and
                    // 39; for example, the bytes 0x20 0x00 0x18 0x00 give 32 columns and 24 rows.
                    if (mode == GameMode.HEXA.getId()) {
                        int cols = incomingPacket.getShort(37) & 0xFFFF;
                        int rows = incomingPacket.getShort(39) & 0xFFFF;
                        BoardPackets.createBoard(gameState, cols, rows);
                    }
                    gameState.renderer.enableHexaMode(GameMode.fromId(mode));
                }
                // The overlay is refreshed whether or not the mode field was present.
                gameState.renderer.refreshOverlay();
                break;
            case 67:
                MiniMapReader.read(incomingPacket, gameState);
                break;
            case 70:
                BoardPackets.handlePacket(incomingPacket, gameState);
                break;
            case 71:
                // Zoom is an unsigned byte followed by a 16-bit tick count; opcode 74 carries the
                // same pair with a float zoom.
                gameState.zoom = incomingPacket.get(1) & 0xFF;
                gameState.zoomTicks = incomingPacket.getShort(2) & 0xFFFF;
                break;
            case 72:
                HatParser.applyHats(incomingPacket, gameState);
                break;
            case 73:
                EventParser.parseEvent(incomingPacket, gameState);
                break;
            case 74:
                float zoom = incomingPacket.getFloat(1);
                int zoomTicks = incomingPacket.getShort(5) & 0xFFFF;
                gameState.zoom = zoom;
                gameState.zoomTicks = zoomTicks;
                break;
            case 75:
                // Trail frame: the cell id and the point count as unsigned shorts, then count
                // pairs of signed shorts from offset 5. A count of 3 reads offsets 5..16. The
                // points are appended only if the id is in cellPool; for an unknown id they are
                // discarded.
                int cellId = incomingPacket.getShort(1) & 0xFFFF;
                int count = incomingPacket.getShort(3) & 0xFFFF;
                int offset = 5;
                ArrayList<Vector2> trail = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    Vector2 point = new Vector2(incomingPacket.getShort(offset), incomingPacket.getShort(offset + 2));
                    offset += 4;
                    trail.add(point);
                }
                Cell cell = gameState.cellPool.get(cellId);
                if (cell != null) {
                    cell.trail.addAll(trail);
                }
                break;
            case 80:
                // While chat is muted, the frame is dropped without being read.
                if (!ChatManager.isMuted()) {
                    ChatManager.receiveMessage(incomingPacket, 1);
                }
                break;
            case 99:
                MessageReader.readMessage(incomingPacket, gameState);
                break;
            case 101:
                try {
                    // Protocol version at offset 1 and, from version 3, a flag word at offset 5.
                    // Flags 19 (16+2+1) hide numbers, enable voice and select the extended reader
                    // for opcode 16. Bit 32 switches InputSendThread to 5-byte cursor packets. If
                    // a read throws, the version falls back to 1 and no name is sent.
                    AppController.protocolVersion = incomingPacket.getInt(1);
                    if (AppController.protocolVersion >= 3) {
                        int flags = incomingPacket.getInt(5);
                        PlayerListManager.hideNumbers = (flags & 1) != 0;
                        GameSettings.VoiceSettings.enabled = (flags & 2) != 0;
                        if (AppController.protocolVersion < 5) {
                            GameSettings.vibration = false;
                        }
                        GameSettings.showDebugOverlay = (flags & 16) != 0;
                        if (GameSettings.showDebugOverlay) {
                            System.out.println("Using shortPackets");
                        }
                        GameSettings.isSpectating = (flags & 32) != 0;
                        if (GameSettings.isSpectating) {
                            System.out.println("Using shortMousePackets");
                        }
                        GameSettings.isWatchingAd = (flags & 64) != 0;
                        // Replays recorded by client versions below 245 force the bit-64 flag off.
                        if (isReplay && GameSettings.replayClientVersion < 245) {
                            GameSettings.isWatchingAd = false;
                        }
                        if (GameSettings.isWatchingAd) {
                            System.out.println("Using shortNamesPackets");
                        }
                    }
                    // The nickname is sent only after the flags are applied; sendInitialPackets
                    // may have cleared it beforehand.
                    sendName(GameSettings.nickname);
                } catch (Exception ex) {
                    AppController.protocolVersion = 1;
                }
                break;
            case 122:
                // The instance is not kept; only its constructor runs here.
                new PlayerListReader(incomingPacket);
                break;
            case 123:
                // Fade overlay movement: the current and next x and y and the current and next
                // radius are signed shorts at offsets 1 through 11. A change in radius sets
                // keepTexture before the new values are applied.
                BlobRender overlay = gameState.renderer.fadeOverlay;
                short oldX = incomingPacket.getShort(1);
                short oldY = incomingPacket.getShort(3);
                short nextX = incomingPacket.getShort(5);
                short nextY = incomingPacket.getShort(7);
                short oldRadius = incomingPacket.getShort(9);
                short nextRadius = incomingPacket.getShort(11);
                if (oldRadius != nextRadius) {
                    overlay.keepTexture = true;
                }
                overlay.setCurPos(oldX, oldY);
                overlay.setNextPos(nextX, nextY);
                overlay.setRadius(oldRadius);
                overlay.setNextRadius(nextRadius);
                break;
            case 253:
                // The frame and this client are handed to CalcDataSender together.
                CalcDataSender.sendCalcData(incomingPacket, this);
                break;
            default:
                System.out.println("Unknown packet opCode: " + (incomingPacket.get(0) & 0xFF));
        }
    }

    /**
     * Records the host part of the URI and shows it to guests. Every per-room flag is reset to off
     * so nothing carries over from the previous room until packet 101 arrives. sendInitialPackets
     * then runs inside this callback, including its one-second sleep.
     */
    @Override
    public void onOpen(ServerHandshake serverHandshake) {
        System.out.println(serverHandshake.getHttpStatus());
        AppController.serverAddress = getURI().toString().replace("ws://", "");
        if (GameSettings.isGuest) {
            Toaster.showShortText(AppController.getAppContext().getString(R.string.room_ip) + " " + AppController.serverAddress);
        }
        AppController.protocolVersion = 1;
        AppController.serverCursor = false;
        AppController.roomStarted = false;
        AppController.quests.clear();
        ChatManager.clearBlacklists();
        PlayerListManager.hideNumbers = false;
        GameSettings.VoiceSettings.enabled = false;
        GameSettings.showDebugOverlay = false;
        GameSettings.isSpectating = false;
        GameSettings.isWatchingAd = false;
        sendInitialPackets();
    }

    /**
     * Frame layout: opcode 99, a zero byte, then each char as a 16-bit little-endian code unit, so
     * "hi" becomes 6 bytes. Empty text is never sent, and the frame is dropped when the socket is
     * not open.
     */
    @Override
    public void sendChatLine(String chatMessage) {
        if (chatMessage.isEmpty()) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.allocate(chatMessage.length() * 2 + 2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(0, (byte) 99);
        buffer.put(1, (byte) 0);
        for (int i = 0; i < chatMessage.length(); i++) {
            buffer.putShort(i * 2 + 2, (short) chatMessage.charAt(i));
        }
        if (getReadyState() == ReadyState.OPEN) {
            send(buffer.array());
        }
    }

    /**
     * Opcode 75 with the cell id as a 16-bit value, 3 bytes in all; the short cast cuts ids above
     * 65535. Sent only when zoom is enabled and the socket is open, under this object's lock, the
     * same lock sendBytes in InputSendThread takes.
     */
    public void register(Cell cell) {
        if (!gameState.zoomEnabled) {
            return;
        }
        synchronized (this) {
            if (getReadyState() == ReadyState.OPEN) {
                ByteBuffer buffer = ByteBuffer.allocate(3);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.put((byte) 75);
                buffer.putShort((short) cell.id);
                send(buffer.array());
            }
        }
    }

    /**
     * Acts only in replay. Under the cells lock it removes all but the first child of the message
     * container, empties every cell, slot, minimap and color collection, and then starts playback
     * again.
     */
    public void resetGame() {
        ArrayList<Cell> cells;
        if (GameSettings.isReplay) {
            cells = gameState.cells;
            synchronized (cells) {
                GameActivity gameActivity = GameActivity.instance;
                if (gameActivity != null) {
                    ViewGroup adsLayout = gameActivity.getRewardController().getMessageContainer();
                    adsLayout.removeViews(1, adsLayout.getChildCount() - 1);
                }
                gameState.cellPool.clear();
                gameState.cells.clear();
                gameState.ownCells.clear();
                gameState.visibleIds.clear();
                Arrays.fill(gameState.slotBounds, null);
                Arrays.fill(gameState.slots, null);
                gameState.miniMapUsers.clear();
                gameState.colorIds.clear();
                replayManager.play(this);
            }
        }
    }


    /**
     * The greedy pattern removes everything from the first '<' to the last '>', so "<5>Bob"
     * becomes "Bob". For paid skin categories the skin is then put in front of the name. With
     * showFriends that is the skin's id found by name, where a pet-map match wins and "<>" results
     * when neither map has the name, so id 12 gives "<12>Bob". Otherwise it is the skin name
     * itself. valueOf throws IllegalArgumentException if skinType names no category.
     */
    void sendName(String scoreName) {
        String newName = scoreName;
        newName = newName.replaceAll("<.*>", "");
        SkinCategory category = SkinCategory.valueOf(GameSettings.skinType);
        boolean isFree = category.isFree();
        if (GameSettings.showFriends) {
            String numberString = "";
            for (IntMap.Entry<CatalogItem> entry : MonsterCatalog.monsterEntries.entries()) {
                if (entry.value.name.equals(GameSettings.selectedSkin)) {
                    numberString = String.valueOf(entry.value.id);
                }
            }
            for (Map.Entry<Integer, String> entry : MonsterCatalog.petNamesById.entrySet()) {
                if (entry.getValue().equals(GameSettings.selectedSkin)) {
                    numberString = String.valueOf(entry.getKey());
                }
            }
            if (GameSettings.selectedSkin != null && !isFree) {
                newName = "<" + numberString + ">" + newName;
            }
        } else if (GameSettings.selectedSkin != null && !isFree) {
            newName = "<" + GameSettings.selectedSkin + ">" + newName;
        }
        // One byte for opcode 0 plus two bytes per char, the same UTF-16LE layout as sendChatLine
        // but without the second zero byte.
        ByteBuffer buffer = ByteBuffer.allocate(newName.length() * 2 + 1);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(0, (byte) 0);
        for (int i = 0; i < newName.length(); i++) {
            buffer.putShort(1 + i * 2, (short) newName.charAt(i));
        }
        if (getReadyState() == ReadyState.OPEN) {
            send(buffer.array());
        }
    }

    public void sendHandshake() {
        // Flag bits: 1 is optimizeNames, 2 is eatAnim, 4 is always set, VIP adds 8, and 16|32 are
        // always set. A plain account gives 52, and a VIP with both options gives 63.
        int accountFlags = 0;
        if (GameSettings.optimizeNames) {
            accountFlags |= 1;
        }
        if (GameSettings.ControlSettings.eatAnim) {
            accountFlags |= 2;
        }
        accountFlags |= 4;
        if (AppController.userData.isVip) {
            accountFlags |= 12;
        }
        accountFlags |= 48;
        // 26 bytes: opcode, version, flags, balance as a double, experience plus 40, level as
        // one byte, and the Android id hash.
        ByteBuffer buffer = ByteBuffer.allocate(26);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(0, (byte) 5);
        buffer.putInt(1, AppHelper.getVersionCode());
        buffer.putInt(5, accountFlags);
        // Guests send zeros for balance, experience and level.
        buffer.putDouble(9, AppController.loggedIn ? AppController.userData.getCoins() : 0);
        buffer.putInt(17, AppController.loggedIn ? AppController.userData.progress.currentExp + 40 : 0);
        buffer.put(21, (byte) (AppController.loggedIn ? AppController.userData.progress.getLevel() : 0));
        // Only a 4-byte hash of the Android id is sent, and it fills the buffer exactly.
        buffer.putInt(22, AppHelper.getAndroidId().hashCode());
        synchronized (this) {
            if (getReadyState() == ReadyState.OPEN) {
                send(buffer.array());
            }
        }
    }

    /**
     * Order of sends: opcode 254 with 5, then opcode 255 with a fixed int, unlike the later sends
     * without an open-state check. Then the handshake, and in spectate mode command -2. Then comes
     * a one-second sleep on the calling thread, the skin check and the nickname check, and last
     * the ping probe when autoPlay is set.
     */
    public void sendInitialPackets() {
        ByteBuffer buffer = ByteBuffer.allocate(5);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put((byte) -2);
        buffer.putInt(5);
        send(buffer.array());
        ((Buffer) buffer).clear();
        ByteBuffer infoBuffer = ByteBuffer.allocate(5);
        infoBuffer.order(ByteOrder.LITTLE_ENDIAN);
        infoBuffer.put((byte) -1);
        infoBuffer.putInt(154669603);
        send(infoBuffer.array());
        sendHandshake();
        if (GameSettings.specMode) {
            gameState.worker.sendCommand(-2);
        }
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        AppHelper.isServerAllowed(GameSettings.selectedSkin);
        if (!SkinCache.getInstance().isUnlocked(GameSettings.nickname)) {
            // A locked nickname is cleared. sendName is called with it later, when packet 101
            // arrives.
            GameSettings.nickname = "";
        }
        if (GameSettings.ControlSettings.autoPlay) {
            // The probe reports through applyMode, and onClose stops it.
            pingProbe = new PingProbe(AppController.serverAddress, this::applyMode);
        }
    }

    /**
     * Adds version, a fixed client tag, platform and locale headers to the upgrade request. Only
     * for a local or known roomIp is a credential added: the login token as t, or the guest token
     * as gt when no login token is held.
     */
    @Override
    public void onWebsocketHandshakeSentAsClient(WebSocket conn, ClientHandshake handshakedata) throws InvalidDataException {
        HandshakeBuilder httpHeaders = (ClientHandshakeBuilder) handshakedata;
        httpHeaders.put("v", String.valueOf(AppHelper.getVersionCode()));
        httpHeaders.put("s", "aRegs");
        httpHeaders.put("pl", String.valueOf(Platform.ANDROID.getValue()));
        httpHeaders.put("lc", AppController.getAppContext().getString(R.string.locale));
        if (AppHelper.isLocalOrKnownServer(AppController.roomIp)) {
            String token = JsonApiRequest.token;
            if (token == null) {
                httpHeaders.put("gt", GameSettings.guestToken);
            } else {
                httpHeaders.put("t", token);
            }
        }
        // The superclass call comes after the headers are in place.
        super.onWebsocketHandshakeSentAsClient(conn, handshakedata);
    }
}
