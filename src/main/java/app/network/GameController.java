/*
 * Holds the client-side state of one game session: cell tables, own cells, labels, timed effects,
 * names, the camera, and the score and alive-time counters. The constructor opens the websocket
 * unless offline, starts the input-sender thread, publishes itself as the shared instance and as
 * SnakeGameObject.gameState, and starts a one-second alive timer plus an optional presence timer.
 * sortAndTrack, updateCamera and updateStats each read and update this state when called. dispose,
 * restart and updateCells take the lock on cells. notifyHandler posts the end-of-life message once
 * per life. restart clears the tables and sends the nickname. dispose stops the timers and the
 * thread, closes the connection and clears the shared instance.
 */
package app.network;

import app.hud.TouchJoystick;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.IntSet;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.Snake.SnakeGameActivity;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import app.api.ApiService;
import app.catalog.GameSettings;
import app.model.CellType;
import app.model.TimedEffect;
import app.game.GameSession;
import app.model.CountLabel;
import app.model.FloatRect;
import app.model.HatType;
import app.model.MiniMapUser;
import app.model.TamperProofValue;
import app.model.Vec3;
import app.ui.BigMapPopup;

import snake.view.SnakeRenderer;

import org.java_websocket.drafts.Draft_6455;

public class GameController {

    /**
     * Cells by id. cells keeps them in list order, and sortedCells is sorted by the cells' natural
     * order in sortAndTrack.
     */
    public final IntMap<SnakeGameObject> cellsById = new IntMap<>(1000);
    public final ArrayList<SnakeGameObject> cells = new ArrayList<>(1000);
    public final ArrayList<SnakeGameObject> removedCells = new ArrayList<>(1000);
    public final ArrayList<SnakeGameObject> sortedCells = new ArrayList<>(1000);
    public final ArrayList<SnakeGameObject> myCells = new ArrayList<>(512);
    /**
     * Ids of the own cells. scorePair uses it to tell whether the killer or the victim is the
     * player.
     */
    public final IntSet myCellIds = new IntSet(512);
    private static GameController instance;
    public final CountLabel[] countLabels = new CountLabel[10];
    public final ArrayList<MiniMapUser> miniMapUsers = new ArrayList<>();
    /**
     * Timed effects. StatsOverlay.drawBoosters stops at the first null slot, so filled entries
     * must start at index 0.
     */
    public final TimedEffect[] activeEffects = new TimedEffect[10];
    public final HashMap<Integer, String> namesById = new HashMap<>();
    public final IntSet trackedIds = new IntSet(70);
    // The names the connection, the update parser, the cells and the renderer use for the lists,
    // tables and sets above.
    public final ArrayList<SnakeGameObject> allCells = cells, playerCells = sortedCells, ownCells = myCells, ownedCells = myCells, focusCells = myCells;
    public final ArrayList<SnakeGameObject> feedCells = new ArrayList<>(), foodCells = new ArrayList<>(), ejectedCells = new ArrayList<>();
    public final CountLabel[] entries = countLabels, trackerState = countLabels;
    public final TimedEffect[] states = activeEffects, teamEntries = activeEffects, boosters = activeEffects;
    public final HashMap<Integer, String> formats = namesById;
    public final ArrayList<MiniMapUser> minimapCells = miniMapUsers;
    public final IntSet tracker = myCellIds, ownedPlayers = trackedIds;
    /** Set when an own cell is removed; with no own cell left the update ends the life. */
    public boolean pendingEnd;
    public final AtomicInteger reviveCount = new AtomicInteger(), ping = new AtomicInteger();
    public int playerCount;
    public final Color background = new Color();
    public final Rectangle screenSize = new Rectangle(0, 0, 0, 0);
    public boolean paused = false;
    /**
     * Starts true so that no death message is sent before the first own cell or restart() clears it.
     */
    public boolean deathReported = true;
    public SnakeRenderer renderer;
    public final Vibrator vibrator;

    public GameConnection connection;
    /** The connection, under the name the chat code uses. */
    public GameConnection source;
    public InputSender inputSender;
    public StringBuilder nameBuilder;
    public int averageSize;

    public AtomicInteger score = new AtomicInteger();
    public volatile int connectionState = 0;

    /**
     * Set to the wall-clock second when the controller is built.
     */
    private volatile AtomicLong startTimeSeconds = new AtomicLong(0);
    /**
     * Seconds lived in the current life. The alive timer adds to it, and it is reset by restart
     * and after the death report.
     */
    private volatile AtomicInteger aliveSeconds = new AtomicInteger(0);
    /**
     * Highest score seen so far, raised only in updateStats.
     */
    private TamperProofValue<Integer> maxScore = new TamperProofValue<>(0);
    public int displayedScore = maxScore.getValue().intValue();
    public IntMap<String> labelsById = new IntMap<>();
    public IntMap<String> tagsById = new IntMap<>();
    public IntMap<String> playerNames = labelsById, playerSkins = tagsById;
    private final Timer aliveTimer;
    public int playerHatId = HatType.NO_HAT.hatId;
    /**
     * Static table shared by all controllers, cleared before each eat-animation pass.
     */
    private static final IntIntMap pool = new IntIntMap();
    private final Timer presenceTimer;

    public GameController(SnakeRenderer view) throws URISyntaxException {
        renderer = view;
        // The connection object is built even offline; only the connect call is skipped.
        connection = new GameConnection(new URI("ws://" + AppController.roomIp), new Draft_6455(), this, GameSettings.offline);
        source = connection;
        if (!GameSettings.offline)
            connection.connect();
        inputSender = new InputSender(this);
        inputSender.start();
        inputSender.setScreenSize(view.width, view.height);
        nameBuilder = new StringBuilder(20);
        Arrays.fill(countLabels, null);
        vibrator = (Vibrator) AppController.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Published before the timers start. getInstance returns this controller until dispose
        // sets the field back to null.
        SnakeGameObject.gameState = this;
        GameController.instance = this;
        startTimeSeconds.set(System.currentTimeMillis() / 1000);
        aliveTimer = new Timer();
        // Runs on the timer's own thread every second, starting now. It counts only seconds in
        // which at least one own cell exists, so time with no cells is not added.
        aliveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (myCells.size() > 0)
                    aliveSeconds.addAndGet(1);
            }
        }, 0, 1000);
        presenceTimer = new Timer();
        if (AppController.presenceEnabled)
            presenceTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (connection.getConnection().isOpen())
                        ApiService.sendPresence(false);
                }
            }, 3000, 60000);
    }

    public static GameController getInstance() {
        return GameController.instance;
    }

    public Vec3 camera = new Vec3();
    public Vec3 cameraTarget = new Vec3();
    public Vec3 cameraPos = camera, playerPos = cameraTarget;
    public FloatRect minimap = new FloatRect();

    public float cameraZoom;
    public long lastUpdate;
    public TouchJoystick joystick;
    public RectF joystickBounds;

    private GameSession.GameListener listener;

    private BigMapPopup mapPopup;
    private int referenceMass;

    /**
     * Returns a vibration strength for a kill or death involving an own cell, scaled by the square
     * root of the victim's mass over referenceMass. It returns 0 when vibration is off, either
     * cell is null, referenceMass is 1 or less, or an own cell eats food, ejected mass or feed.
     * Example: victim mass 400, reference 100 and killVibration 50 give (20 / 10) × 50 = 100.
     */
    public int scorePair(SnakeGameObject killer, SnakeGameObject victim) {
        if (!GameSettings.vibration || killer == null || victim == null || referenceMass <= 1)
            return 0;
        int karma = 0;
        if (GameSettings.controls.killVibration > 0 && myCellIds.contains(killer.cellId)) {
            if (victim.cellTypeId == CellType.FOOD.id || victim.cellTypeId == CellType.EJECT.id ||
                victim.cellTypeId == CellType.FEED.id)
                return 0;
            karma = (int) ((Math.sqrt(victim.getMass()) / Math.sqrt(referenceMass)) * GameSettings.controls.killVibration);
        } else if (GameSettings.controls.deathVibration > 0 && myCellIds.contains(victim.cellId))
            karma = (int) ((Math.sqrt(victim.getMass()) / Math.sqrt(referenceMass)) * GameSettings.controls.deathVibration);
        return karma;
    }

    /**
     * Interrupts the input thread and waits up to one second for it. The connection is closed with
     * suppressClose set, and only inside the inputSender null check.
     */
    public void dispose() {
        aliveTimer.cancel();
        presenceTimer.cancel();
        if (inputSender != null) {
            inputSender.interrupt();
            try {
                inputSender.join(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            if (connection != null) {
                connection.suppressClose = true;
                connection.close();
            }
        }
        // Clearing under the cells lock keeps updateCells and restart from seeing half-cleared
        // lists.
        synchronized (cells) {
            cellsById.clear();
            cells.clear();
            myCells.clear();
            removedCells.clear();
            sortedCells.clear();
            myCellIds.clear();
        }
        GameController.instance = null;
    }

    public void updateCamera() {
        // With the default camera zoom 0 the divisor is 26.5 against a weight of 25, so each step
        // moves the zoom about 1/26.5 toward the target.
        float zoomDivisor = GameSettings.controls.cameraZoom + 26.5f;
        int screenWidth = renderer.width;
        int screenHeight = renderer.height;
        int count = myCells.size();
        if (count != 0) {
            // The target is scaled by the larger of height/1080 and width/1920. A 1080×1920 view
            // gives factor 1, and a 2160×3840 view gives 2.
            float targetZoom = cameraZoom * Math.max((float)screenHeight / 1080.0f, (float)screenWidth / 1920.0f);
            camera.z = (targetZoom + camera.z * 25.0F) / zoomDivisor;
        }
        lastUpdate = System.currentTimeMillis();
        if (count > 0) {
            float avgX = 0.0f;
            float avgY = 0.0f;

            // Every own cell is animated, but only cells flagged premium add their position to the
            // sums.
            for (int i = 0; i < myCells.size(); i++) {
                SnakeGameObject cell = myCells.get(i);
                cell.animate();
                if (cell.premium) {
                    avgX += cell.x;
                    avgY += cell.y;
                }
            }

            // Each call moves the camera halfway toward the summed position.
            camera.x = (avgX + camera.x) / 2.0F;
            camera.y = (avgY + camera.y) / 2.0F;
        } else if (GameSettings.specMode) {
            // When spectating with no own cells, the camera moves 1/30 of the way toward
            // cameraTarget per call. The zoom weights the old value 15 over zoomDivisor − 10,
            // which is 16.5 at zoom setting 0.
            camera.x = (camera.x * 29.0F + cameraTarget.x) / 30.0F;
            camera.y = (camera.y * 29.0F + cameraTarget.y) / 30.0F;

            float targetZoom = cameraTarget.z * Math.max((float)screenHeight / 1080.0f, (float)screenWidth / 1920.0f);

            camera.z = (camera.z * 15.0F + targetZoom) / (zoomDivisor - 10.0F);
        }
    }

    /**
     * Sums the targetSize of the own cells, raises maxScore to the current score when that is
     * higher, and shows either the live score or the best score depending on the liveScore
     * setting.
     */
    public void updateStats() {
        int count = myCells.size();
        int mass = 0;

        for (int i = 0; i < count; i++) {
            int value = myCells.get(i).targetSize;
            int other = myCells.get(i).targetSize;
            mass += myCells.get(i).targetSize;
        }

        maxScore.setValue(Math.max(score.get(), maxScore.getValue().intValue()));

        displayedScore = GameSettings.controls.liveScore ? score.get() : maxScore.getValue().intValue();

        // averageSize changes only with two or more own cells; with one or none it keeps its last
        // value.
        if (count > 1)
            averageSize = mass / count;

        // Reads listener once into a local, so a concurrent setListener cannot null it between the
        // check and the call.
        GameSession.GameListener gl = listener;
        if (gl != null)
            gl.onScoreChanged(displayedScore);
    }

    public boolean isEmpty() {
        return myCells.size() == 0;
    }
    
    public void restart() {
        // Skips the restart while the player still has cells and the connection is not closed.
        if (!connection.getConnection().isClosed() && myCells.size() > 0)
            return;
        synchronized (cells) {
            cellsById.clear();
            cells.clear();
            myCells.clear();
            removedCells.clear();
            sortedCells.clear();
            myCellIds.clear();
        }
        // Sends the nickname over the connection and re-arms the one-time death report for the new
        // life.
        connection.sendChat(GameSettings.nickname);
        deathReported = false;
        aliveSeconds.set(0);
    }

    public void setListener(GameSession.GameListener listener) {
        this.listener = listener;
    }

    /**
     * The popup's width comes from the minimap rectangle, so minimap must be set before this call.
     */
    public void initMinimap() {
        mapPopup = new BigMapPopup(SnakeGameActivity.instance, (int)(minimap.right - minimap.left), miniMapUsers, AppController.friendsById);
    }

    public void notifyHandler() {
        // The deathReported flag makes the death report go out once per life. A new own cell or
        // restart() re-arms it.
        if (deathReported)
            return;
        deathReported = true;
        // Message what 0 carries the best score in arg1 and the seconds alive in arg2. The alive
        // counter is reset even when no handler is registered.
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = maxScore.getValue().intValue();
        msg.arg2 = aliveSeconds.get();
        Handler handler = AppController.handler;
        if (handler != null)
            handler.sendMessage(msg);
        aliveSeconds.set(0);
        if (GameSettings.specMode)
            inputSender.sendAction(-2);
    }

    /**
     * Sorts sortedCells by their natural order. When the eat animation is on and the protocol
     * version is at least 2, it clears pool and ticks every cell's eat animation from last to
     * first. With vibration on, it refreshes referenceMass from the first own cell, or sets 0 when
     * there is none, which makes scorePair return 0.
     */
    public void sortAndTrack() {
        Collections.sort(sortedCells);
        if (GameSettings.controls.eatAnim && AppController.protocolVersion >= 2) {
            pool.clear();
            for (int i = cells.size() - 1; i >= 0; i--)
                cells.get(i).tickEaten();
        }
        if (GameSettings.vibration) {
            if (myCells.size() > 0) {
                SnakeGameObject firstCell = myCells.get(0);
                referenceMass = firstCell != null ? firstCell.getMass() : 0;
            } else
                referenceMass = 0;
        }
    }

    /**
     * Holds the cells lock so dispose or restart cannot clear the list during the loop.
     */
    public void updateCells() {
        synchronized (cells) {
            for (int i = 0; i < cells.size(); i++)
                cells.get(i).refreshSkin();
        }
    }
}
