/*
 * Turns joystick, touch and server-cursor input into binary control packets and streams them over
 * the game socket. run loops while the socket is open, sending the cursor about every 10 ms, plus
 * eighteen one-byte 21 packets when repeatAttack is set. Meanwhile other threads set the mouse
 * fields or call sendCommand. sendCursor maps the pointer from view to world coordinates through
 * the camera, and every packet passes through sendBytes, which locks the socket and drops data
 * unless it is open.
 */
package app.game;

import com.badlogic.gdx.math.Vector2;
import com.renmenex.sneak.AppController;

import app.catalog.GameSettings;
import app.model.Vec3;
import app.ui.Joystick;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class InputSendThread extends Thread implements Joystick.OnMoveListener {
    /**
     * Static: all instances share one world cursor position.
     */
    public static volatile float screenX;
    public static volatile float screenY;
    public volatile float mouseX;
    public volatile float mouseY;
    private int viewWidth;
    private int viewHeight;
    /**
     * Used only below protocol 10, where setSprint cannot send opcodes 32 and 33.
     */
    private boolean repeatAttack = false;
    /**
     * True while a server cursor position applies; sendCursor then leaves screenX and screenY
     * alone until the next onMove or setTargetPosition.
     */
    private boolean overridePosition = false;
    private final GameSocketClient socket;
    /**
     * Holds the most recently constructed thread.
     */
    private static InputSendThread instance;
    private GameSession game;
    private ByteBuffer buffer;

    public InputSendThread(GameSession game) {
        this.socket = game.socket;
        this.game = game;
        this.setName("GdxSendInputThread");
        buffer = ByteBuffer.allocate(13);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        instance = this;
    }


    /**
     * Most actions send the current cursor before their own opcode. Actions 2 to 4 send opcode 17
     * followed by the action number. 8 and 9 (sprint on and off) are sent without a cursor, and
     * unlisted values send nothing.
     */
    private void sendAction(int action) {
        switch (action) {
            case -3:
                sendCursor();
                break;
            case -2:
                sendCursor();
                sendBytes(new byte[]{PacketOpcode.ACTION});
                break;
            case -1:
                sendCursor();
                sendBytes(new byte[]{18});
                break;
            case 1:
                sendCursor();
                sendBytes(new byte[]{17});
                break;
            case 2:
            case 3:
            case 4:
                sendCursor();
                sendBytes(new byte[]{17, (byte) action});
                break;
            case 5:
                sendCursor();
                sendBytes(new byte[]{22});
                break;
            case 6:
                sendCursor();
                sendBytes(new byte[]{23});
                break;
            case 7:
                sendCursor();
                sendBytes(new byte[]{24});
                break;
            case 8:
                sendBytes(new byte[]{32});
                break;
            case 9:
                sendBytes(new byte[]{33});
        }
    }


    public static InputSendThread getInstance() {
        return instance;
    }

    // Synchronized: this thread and UI callers of sendCommand share the buffer.
    private synchronized void sendCursor() {
        Vec3 camera = game.cameraCenter;
        float centerX = camera.x;
        float centerY = camera.y;
        float scale = camera.z;
        if (!overridePosition) {
            // View 1080x720, pointer at (740, 360), camera at (500, 300) with scale 2: screenX =
            // (740-540)/2+500 = 600 and screenY = (360-360)/2+300 = 300.
            screenX = (mouseX - (float) viewWidth / 2) / scale + centerX;
            screenY = (mouseY - (float) viewHeight / 2) / scale + centerY;
        }
        if (GameSettings.isSpectating) {
            // 5-byte packet: opcode and 16-bit world coordinates
            if (buffer.capacity() == 13) {
                buffer = ByteBuffer.allocate(5);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
            }
            ((Buffer) buffer).clear();
            buffer.put(0, PacketOpcode.MOUSE_SHORT);
            // The short cast wraps coordinates outside -32768..32767.
            buffer.putShort(1, (short) screenX);
            buffer.putShort(3, (short) screenY);
            sendBytes(buffer.array());
        } else {
            // 13-byte packet: opcode, 32-bit world coordinates and a zero field
            if (buffer.capacity() != 13) {
                buffer = ByteBuffer.allocate(13);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
            } else {
                ((Buffer) buffer).clear();
                buffer.put(0, PacketOpcode.MOUSE);
                buffer.putInt(1, (int) screenX);
                buffer.putInt(5, (int) screenY);
                buffer.putInt(9, 0);
                sendBytes(buffer.array());
            }
        }
    }

    /**
     * Takes the socket object's lock, the same lock register and sendHandshake take in
     * GameSocketClient, and prints send failures instead of throwing them.
     */
    private void sendBytes(byte[] bytes) {
        synchronized (socket) {
            try {
                if (socket.getReadyState() == ReadyState.OPEN) {
                    socket.send(bytes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onMove(float x, float y) {
        mouseX = x;
        mouseY = y;
        overridePosition = false;
    }

    /**
     * In server-cursor mode the point is used as a world position. Otherwise the pointer goes to
     * the view centre, which sendCursor maps to the camera centre.
     */
    public void handleMouseMove(Vector2 point) {
        if (AppController.serverCursor) {
            applyServerCursor(point);
        } else {
            GameRenderer renderer = game.renderer;
            onMove(renderer.viewWidth / 2.0f, renderer.viewHeight / 2.0f);
        }
    }

    /**
     * Command -2 is preceded by three action-1 sends, each with its own cursor packet, so it
     * produces 8 packets in all.
     */
    public void sendCommand(int command) {
        if (command == -2) {
            sendAction(1);
            sendAction(1);
            sendAction(1);
        }
        sendAction(command);
    }

    public void setTargetPosition(float x, float y) {
        mouseX = x;
        mouseY = y;
        overridePosition = false;
    }

    /**
     * Protocol 10 and later gets explicit opcodes 32 and 33; older servers get opcode 21 repeated
     * from run.
     */
    public void setSprint(boolean enable) {
        if (AppController.protocolVersion >= 10) {
            sendAction(enable ? 8 : 9);
        } else {
            repeatAttack = enable;
        }
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public void applyServerCursor(Vector2 pos) {
        overridePosition = true;
        screenX = pos.x;
        screenY = pos.y;
    }

    /**
     * Each pass reads the socket field again. The 10 ms sleep runs only while the socket is open,
     * and an interrupt during the sleep is restored so the loop condition ends the thread.
     */
    @Override
    public void run() {
        while (!isInterrupted()) {
            WebSocketClient ws = socket;
            if (ws != null && ws.getReadyState() == ReadyState.OPEN) {
                sendCursor();
                if (repeatAttack) {
                    for (int i = 0; i < 18; i++) {
                        sendBytes(new byte[]{21});
                    }
                }
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
