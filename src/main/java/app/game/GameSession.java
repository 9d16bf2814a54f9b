/*
 * Holds the client-side state of one game connection. The constructor opens a websocket to the
 * room address and starts the input-sending worker. It also schedules a once-per-second alive
 * counter and optional presence pings. Incoming cells pass through trackCell, which builds
 * ownCells and visibleIds. Per frame, updateCamera eases the camera toward the player's cells, and
 * updateStats turns their sizes into a score for the listener. updateLeader sorts cells and keeps
 * one visible cell per owner; shutdown and resetSession clear the shared cell collections under
 * the cells lock, and the static current points at the latest session until shutdown.
 */
package app.game;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import app.api.ApiService;
import app.catalog.GameSettings;
import app.model.CellType;
import app.model.CountLabel;
import app.model.FloatRect;
import app.model.MiniMapUser;
import app.model.Region;
import app.model.TamperProofValue;
import app.model.TimedEffect;
import app.model.Vec3;
import app.ui.BigMapPopup;
import app.ui.Joystick;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.IntSet;
import com.renmenex.sneak.Activities.GameActivity;
import com.renmenex.sneak.AppController;

import game.Board;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.java_websocket.drafts.Draft_6455;

public class GameSession {

    /**
     * updateStats calls exactly one of these on each call: onZoomChanged while zoomEnabled is set,
     * otherwise onScoreChanged.
     */
    public interface GameListener {
        void onZoomChanged(float zoom, int zoomTicks);

        void onScoreChanged(int peakScore);
    }

    public final Vibrator vibrator;
    private GameListener listener;

    /**
     * reported starts true, so reportScore does nothing until resetSession clears it; after that
     * it sends once.
     */
    public boolean started, zoomEnabled = false, reported = true;
    public float zoom;
    public int eatCount, averageSize, zoomTicks;
    /**
     * The player's own cells; an empty set means the player is not in play, which the tick timer,
     * camera, stats and renderers all test.
     */
    public final HashSet<Cell> ownCells = new HashSet<Cell>();

    public StringBuilder nameBuilder;
    public GameSocketClient socket;
    public InputSendThread worker;
    /**
     * cellPool maps cell id to cell, and cells is the list that updateLeader sorts and tickCells
     * walks; shutdown and resetSession clear both while holding the cells lock.
     */
    public final IntMap<Cell> cellPool = new IntMap<>(600);
    public final ArrayList<Cell> cells = new ArrayList<Cell>(600);
    /**
     * visibleIds holds the ids counted as the player's; trackCell adopts a cell whose id is
     * already here, and PointerRenderer uses its size as the player's cell count.
     */
    public final IntSet visibleIds = new IntSet(256), colorIds = new IntSet(70);
    public final CountLabel[] slots = new CountLabel[10];
    public final TimedEffect[] slotBounds = new TimedEffect[10];
    public final HashMap<Integer, String> formats = new HashMap<Integer, String>();
    public final List<MiniMapUser> miniMapUsers = Collections.synchronizedList(new ArrayList<MiniMapUser>());
    public final IntMap<String> labels = new IntMap<>();
    public Joystick joystick;
    private int leaderMass = 0;
    private TamperProofValue<Integer> peakScoreBox = new TamperProofValue(0);
    public int peakScore = peakScoreBox.getValue();
    private TamperProofValue<Integer> totalMass = new TamperProofValue(0);
    public FloatRect spawnArea = new FloatRect();
    public Board board;
    /**
     * Seconds spent with at least one own cell; reportScore sends it as arg2 and then zeroes it.
     */
    private volatile AtomicInteger tickCount = new AtomicInteger(0);
    private volatile AtomicLong startSeconds = new AtomicLong(0);

    /**
     * The socket gets this session before connecting and the worker is started before it gets the
     * view size; Cell.world and current are set before the timers begin. A roomIp that does not
     * form a valid URI throws URISyntaxException here.
     */
    public GameSession(GameRenderer renderer) throws URISyntaxException {

        this.renderer = renderer;

        Region.regionOfServer(AppController.roomIp).warnIfOtherRegion();

        System.out.println("Connecting: " + AppController.roomIp);
        this.socket = new GameSocketClient(new URI("ws://" + AppController.roomIp), new Draft_6455(), this, GameSettings.isReplay);
        this.socket.connect();

        this.worker = new InputSendThread(this);
        this.worker.start();
        this.worker.setViewSize(renderer.viewWidth, renderer.viewHeight);
        this.nameBuilder = new StringBuilder(20);
        Arrays.fill(slots, null);

        vibrator = (Vibrator) AppController.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        Cell.world = this;
        current = this;
        startSeconds.set(System.currentTimeMillis() / 1000L);

        tickTimer = new Timer();
        // Runs on the timer thread right away and then every 1000 ms, counting only while ownCells
        // is non-empty.
        tickTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (ownCells.size() > 0)
                    tickCount.addAndGet(1);
            }
        }, 0, 1000);

        pingTimer = new Timer();
        // pingTimer exists even when presence is off, so shutdown can cancel it unconditionally;
        // when on, the first ping comes after 3 s and then every PING_INTERVAL, only while the
        // connection is open.
        if (AppController.presenceEnabled) {
            pingTimer.schedule(new TimerTask() {
                public void run() {
                    if (socket.getConnection().isOpen())
                        ApiService.sendPresence(false);
                }
            }, 3000, PING_INTERVAL);
        }
    }

    private final Timer tickTimer;
    private final Timer pingTimer;

    /**
     * 60e3 ms is 60 seconds.
     */
    private static final int PING_INTERVAL = (int) 60e3;
    public GameRenderer renderer;
    private static GameSession current;
    /**
     * Owner id to the id of the cell chosen for that owner by updateLeader; the vibration branch
     * there reads it to find leaderMass.
     */
    private static final IntIntMap cellIndex = new IntIntMap();

    public static GameSession getCurrent() {
        return current;
    }

    public Vec3 cameraCenter = new Vec3(), cameraTarget = new Vec3();
    public RectF viewBounds;

    public long lastUpdateTime;
    public Vector2 smoothedPoint = new Vector2(0, 0);

    /**
     * Stamps lastSeen, then adds the cell to ownCells in one of two ways. From protocol 8 on, a
     * highlighted cell joins (bit 0x40 of flags before protocol 9, isHighlighted from 9), and its
     * id joins visibleIds. Otherwise a cell whose id is already in visibleIds joins. While there
     * is exactly one own cell, the camera snaps to its draw position. From protocol 9, a non-empty
     * name is stored per owner in labels.
     */
    public void trackCell(Cell cell) {
        cell.lastSeen = lastUpdateTime;
        boolean byFlag = AppController.protocolVersion < 9 ? (cell.flags & 0x40) != 0 : cell.isHighlighted;
        if (AppController.protocolVersion > 7 && byFlag && !ownCells.contains(cell)) {
            ownCells.add(cell);
            visibleIds.add(cell.id);
        } else if (visibleIds.contains(cell.id) && !ownCells.contains(cell)) {
            ownCells.add(cell);
            if (ownCells.size() == 1) {
                cameraCenter.x = cell.drawX;
                cameraCenter.y = cell.drawY;
            }
        }
        if (ownCells.size() == 1) {
            cameraCenter.x = cell.drawX;
            cameraCenter.y = cell.drawY;
        }
        if (AppController.protocolVersion >= 9) {
            if (cell.name.length() > 0) {
                labels.put(cell.ownerId, cell.name);
            }
        }
    }

    /**
     * Vibration strength is sqrt(other mass) / sqrt(leaderMass) times a setting, cut to int. It
     * uses killVibration when myCell is the player's (food and eject give 0), otherwise
     * deathVibration when otherCell is. Example: mass 400, leaderMass 1600, setting 50 gives 20 /
     * 40 * 50 = 25. The leaderMass <= 1 guard keeps the divisor above 1.
     */
    public int computeThreat(Cell myCell, Cell otherCell) {
        if (!GameSettings.vibration || myCell == null || otherCell == null || leaderMass <= 1)
            return 0;

        final double baseMass = leaderMass;
        double scale = 0;
        if (GameSettings.controls.killVibration > 0 && visibleIds.contains(myCell.id)) {
            if (otherCell.typeId == CellType.FOOD.typeId || otherCell.typeId == CellType.EJECT.typeId) {
                return 0;
            }
            scale = GameSettings.controls.killVibration;
            return (int) ((Math.sqrt((double) otherCell.massValue()) / Math.sqrt(baseMass)) * scale);
        }
        if (GameSettings.controls.deathVibration > 0 && visibleIds.contains(otherCell.id)) {
            scale = GameSettings.controls.deathVibration;
            return (int) ((Math.sqrt((double) otherCell.massValue()) / Math.sqrt(baseMass)) * scale);
        }
        return 0;
    }

    /**
     * The timers are cancelled first so no tick or ping runs afterward. The worker is interrupted
     * and joined for at most 1 s, and the socket is closed only when a worker exists, with
     * closeNotified set before close.
     */
    public void shutdown() {
        tickTimer.cancel();
        pingTimer.cancel();

        if (worker != null) {
            worker.interrupt();
            try {
                worker.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (this.socket != null) {
                socket.closeNotified = true;
                socket.close();
            }
        }

        synchronized (cells) {
            cellPool.clear();
            cells.clear();
            ownCells.clear();
            visibleIds.clear();
        }

        current = null;
    }

    public void updateCamera() {

        // frameFactor is 0.016 s over the frame time, with the frame time floored at 3 ms: 1 at 60
        // fps, 0.5 at 30 fps. Each smoothing step below is (old * weight + target) / divisor, so
        // lower frame rates shrink the weights and the camera closes more of the gap per frame.
        float frameFactor = 0.016f / Math.max(Gdx.graphics.getDeltaTime(), 0.003f);
        float zoomWeight = frameFactor * 15;
        float zoomDivisor = 1.5f + zoomWeight + GameSettings.controls.cameraZoom;
        float moveWeight = frameFactor * 4;
        float moveDivisor = 1 + moveWeight;
        float idleWeight = frameFactor * 29;
        float idleDivisor = 1 + idleWeight;

        int myCells = ownCells.size();
        // Scales zoom to the screen relative to 1920x1080; for example, 1280x720 gives max(0.667,
        // 0.667) = 0.667.
        float viewportError = Math.max(renderer.viewHeight / 1080.0f, renderer.viewWidth / 1920.0f);

        if (myCells != 0) {
            float inverseZoomF = 0;
            for (Cell ownCell : ownCells) {
                if (ownCell == null) continue;
                inverseZoomF += ownCell.size;
            }
            // 64 over the summed own-cell sizes, capped at 1 and raised to 0.4. Sizes summing to
            // 256 give 0.25^0.4 ≈ 0.574 before the viewport factor; a sum of 0 gives infinity,
            // which the cap turns into 1.
            inverseZoomF = 64 / inverseZoomF;
            float zoomF = (float) Math.pow(Math.min(inverseZoomF, 1), 0.4) * viewportError;
            float newZoom = (cameraCenter.z * zoomWeight + zoomF) / zoomDivisor;
            cameraCenter.z = newZoom;
        }

        lastUpdateTime = System.currentTimeMillis();
        if (myCells > 0) {
            float totalWeight = 0.0f;
            float weightedX = 0.0f;
            float weightedY = 0.0f;

            float opaqueX = 0.0f;
            float opaqueY = 0.0f;
            int opaqueCount = 0;

            // Sizes are interpolated first, so startSize is current when it is used as the weight
            // for the size-weighted centroid the camera eases toward.
            for (Cell ownCell : ownCells) {
                ownCell.interpolateSize();
                float weight = ownCell.startSize;
                totalWeight += weight;
                weightedX += ownCell.drawX * weight;
                weightedY += ownCell.drawY * weight;

                if (AppController.useOpaqueCentroid && ownCell.isOpaque()) {
                    ++opaqueCount;
                    opaqueX += ownCell.drawX;
                    opaqueY += ownCell.drawY;
                }
            }
            cameraCenter.x = (cameraCenter.x * moveWeight + weightedX / totalWeight) / moveDivisor;
            cameraCenter.y = (cameraCenter.y * moveWeight + weightedY / totalWeight) / moveDivisor;
            // Without opaque own cells the smoothed point keeps its last value.
            if (opaqueCount > 0) {
                // Moves one fifth of the way toward the plain mean of opaque own cells each frame,
                // regardless of frame rate.
                smoothedPoint.x = ((smoothedPoint.x * 4) + (opaqueX / opaqueCount)) / 5;
                smoothedPoint.y = ((smoothedPoint.y * 4) + (opaqueY / opaqueCount)) / 5;
            }
        } else if (GameSettings.specMode) {
            cameraCenter.x = (cameraCenter.x * idleWeight + cameraTarget.x) / idleDivisor;
            cameraCenter.y = (cameraCenter.y * idleWeight + cameraTarget.y) / idleDivisor;
            cameraCenter.z = (cameraCenter.z * zoomWeight + cameraTarget.z * viewportError) / zoomDivisor;
            cameraCenter.z = Math.max(cameraCenter.z, 0.03f);
        }
    }

    /**
     * Mass is the sum of squared targetSize and the score is mass / 100; sizes 100 and 50 give
     * 12500, so the score is 125. peakScoreBox only grows until a reset. averageSize changes only
     * with more than one cell, otherwise it keeps its last value.
     */
    public void updateStats() {
        int totalCells = ownCells.size();
        int sumSizes = 0, sumSquares = 0;

        for (Cell ownCell : ownCells) {
            sumSquares += ownCell.targetSize * ownCell.targetSize;
            sumSizes += ownCell.targetSize;
        }

        totalMass.setValue(sumSquares);
        peakScoreBox.setValue(Math.max(peakScoreBox.getValue(), sumSquares / 100));

        // liveScore shows the current score; otherwise the highest since the last reset.
        peakScore = GameSettings.controls.liveScore ? (sumSquares / 100) : peakScoreBox.getValue();

        if (listener != null) {
            if (zoomEnabled) {
                listener.onZoomChanged(zoom, zoomTicks);
            } else {
                listener.onScoreChanged(peakScore);
            }
        }
        if (totalCells > 1)
            averageSize = sumSizes / totalCells;
    }

    public boolean hasNoCells() {
        return ownCells.size() == 0;
    }

    /**
     * The socket reset is sent first. If own cells remain, the method returns under the lock
     * without sending the name or resetting score and timers. Otherwise it clears the collections,
     * sends the nickname, and re-arms reportScore.
     */
    public void resetSession() {
        socket.resetGame();

        synchronized (this.cells) {
            if (ownCells.size() > 0) return;

            this.cellPool.clear();
            this.cells.clear();
            this.ownCells.clear();
            this.visibleIds.clear();
            SkinManager.getInstance().scheduleResetAnims();
        }
        socket.sendName(GameSettings.nickname);
        reported = false;

        peakScoreBox.setValue(0);
        peakScore = 0;
        tickCount.set(0);
        startSeconds.set(System.currentTimeMillis() / 1000L);
    }

    public void setListener(GameListener listener) {
        this.listener = listener;
    }

    public void showBigMap() {
        // The map size passed is the spawn area's width, right minus left.
        new BigMapPopup(GameActivity.instance, (int) (-spawnArea.left + spawnArea.right), miniMapUsers, AppController.friendsById);
    }

    /**
     * Sends at most once per resetSession and never in replays. The message carries what 0, the
     * peak score as arg1 and the seconds alive as arg2. When no handler exists the message is
     * dropped, but reported is still set and the counters reset. Copying the camera center into
     * cameraTarget makes the spectator camera start from where play ended.
     */
    public void reportScore() {
        if (GameSettings.isReplay) return;
        if (reported) return;
        reported = true;
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = this.peakScoreBox.getValue();
        msg.arg2 = this.tickCount.get();
        Handler handler = AppController.handler;
        if (handler != null) {
            handler.sendMessage(msg);
        }
        startSeconds.set(System.currentTimeMillis() / 1000);
        tickCount.set(0);
        if (GameSettings.specMode) {
            this.worker.sendCommand(-2);
        }

        this.cameraTarget.x = this.cameraCenter.x;
        this.cameraTarget.y = this.cameraCenter.y;
    }

    public void updateLeader() {

        // Sorts by Cell's own ordering; the condition below reads as (showNames and optimizeNames
        // and protocol >= 2) or sortCells.
        Collections.sort(cells);

        if (GameSettings.showNames &&
                GameSettings.optimizeNames &&
                AppController.protocolVersion >= 2
                || GameSettings.controls.sortCells) {
            final int MASS_OFFSET = 0;

            cellIndex.clear();
            // Scanning from the end, the first cell met for each non-zero owner id is recorded in
            // cellIndex and, unless it is a bot, is the only one of that owner marked visible.
            // tickMerge runs on every scanned cell.
            for (int i = cells.size() - 1; i >= 0; i--) {
                Cell cell = cells.get(i);
                cell.visible = (false);

                if (cell.ownerId != MASS_OFFSET &&
                        cellIndex.get(cell.ownerId, MASS_OFFSET)
                                == MASS_OFFSET) {
                    if (!cell.isBot) {
                        cell.visible = (true);
                    }
                    cellIndex.put(cell.ownerId, cell.id);
                }
                cell.tickMerge();
            }
        }
        if (GameSettings.vibration) {
            if (ownCells.size() > 0) {
                // Looks up the cell recorded for the owner of one own cell; leaderMass is 0 when
                // that id is not in cellIndex or cellPool.
                Cell nextLeader = cellPool.get(cellIndex.get(ownCells.iterator().next().ownerId, 0));
                this.leaderMass = nextLeader != null ? nextLeader.massValue() : 0;
            } else {
                this.leaderMass = 0;
            }
        }
    }

    public void tickCells() {
        // The lock keeps shutdown and resetSession from clearing the list mid-loop.
        synchronized (this.cells) {
            for (int i = 0; i < this.cells.size(); i++) {
                this.cells.get(i).updateFriendState();
            }
        }
    }

    public void refreshHud() {
        if (this.board != null) {
            this.board.updateFromGame();
        }
    }

}
