/*
 * Streams the player's aim to the server about every 10 ms on its own thread, and turns action ids
 * into short opcode packets. Pointer positions arrive from the UI as screen coordinates and are
 * converted to world coordinates with the GameController camera. Before protocol 10 boost is a
 * flag the loop turns into bursts of opcode 21; from 10 on it becomes start and stop commands.
 * Each send takes the connection's monitor and checks that the socket is OPEN.
 */
package app.network;

import com.renmenex.sneak.AppController;

import app.game.PacketOpcode;

import app.model.Vec3;

import app.ui.Joystick;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.enums.ReadyState;

public class InputSender extends Thread implements Joystick.OnMoveListener {
    private GameController state;
    /**
     * Taken from state once, so a later replacement of state.connection is not seen.
     */
    public final GameConnection connection;

    public volatile float pointerX;
    public volatile float pointerY;

    /**
     * Raw aim is the pointer in world units; aim is the same point after the minimum-distance
     * push. Both are static so other code can read the latest values.
     */
    public static volatile float rawAimX, rawAimY;
    public static volatile float aimX, aimY;

    private float scale;
    private float offsetX;
    private float offsetY;

    private boolean boosting = false;
    private boolean pointerStale = false;

    /**
     * Both are zero until setScreenSize, which puts the screen centre at (0,0).
     */
    private int screenWidth, screenHeight;
    private ByteBuffer buffer;
    private static InputSender instance;

    public InputSender(GameController state) {
        this.connection = state.connection;
        this.state = state;
        setName("GdxSendInputThread");
        // One 13-byte buffer is reused for every aim packet; bytes 9 to 12 are never written and
        // stay zero.
        this.buffer = ByteBuffer.allocate(13);
        this.buffer.order(ByteOrder.LITTLE_ENDIAN);
        instance = this;
    }

    public void sendAction(int id) {
        // Action -2 first sends three command-1 packets, each with a fresh aim.
        if (id == -2) {
            sendCommand(1);
            sendCommand(1);
            sendCommand(1);
        }
        sendCommand(id);
    }

    private void sendCommand(int id) {
        // Most commands send a fresh aim before their opcode; -5, -6, 8 and 9 send only the
        // opcode. Ids 2 to 4 append the id, so 3 sends {17,3}. Unknown ids send nothing.
        switch (id) {
            case -1:
                sendAim();
                sendBytes(new byte[]{18});
                break;
            case -2:
                sendAim();
                sendBytes(new byte[]{PacketOpcode.ACTION});
                break;
            case -3:
                sendAim();
                break;
            case -5:
                sendBytes(new byte[]{41});
                break;
            case -6:
                sendBytes(new byte[]{42});
                break;
            case 0:
                sendAim();
                sendBytes(new byte[]{21});
                break;
            case 1:
                sendAim();
                sendBytes(new byte[]{17});
                break;
            case 2:
            case 3:
            case 4:
                sendAim();
                sendBytes(new byte[]{17, (byte) id});
                break;
            case 5:
                sendAim();
                sendBytes(new byte[]{22});
                break;
            case 6:
                sendAim();
                sendBytes(new byte[]{23});
                break;
            case 7:
                sendAim();
                sendBytes(new byte[]{24});
                break;
            case 8:
                sendBytes(new byte[]{32});
                break;
            case 9:
                sendBytes(new byte[]{33});
                break;
        }
    }

    private synchronized void sendAim() {
        Vec3 camera = this.state.cameraPos;
        this.offsetX = camera.x;
        this.offsetY = camera.y;
        this.scale = camera.z;

        // Example: a 1080x1920 screen with the pointer at (640,960) gives rel (100,0). Then 10000
        // < 4000000, the factor is 20 and rel becomes (2000,0). With camera (500,300,1), raw aim
        // is (600,300) and aim is (2500,300).
        float relX = pointerX - screenWidth / 2f;
        float relY = pointerY - screenHeight / 2f;

        rawAimX = relX / scale + offsetX;
        rawAimY = relY / scale + offsetY;

        float distSq = relX * relX + relY * relY;
        int maxDist = 2000 * 2000;

        // pointers closer than 2000 units to the center are pushed out to that distance
        if (distSq < maxDist) {
            float factor = (float) Math.sqrt(maxDist / distSq);
            relX *= factor;
            relY *= factor;
        }

        aimX = (relX / scale + offsetX);
        aimY = (relY / scale + offsetY);

        // Writes use absolute indexes, so clear() does not affect the encoding. The shared buffer
        // is why sendAim is synchronized: this thread and command callers both run it.
        buffer.clear();
        buffer.put(0, PacketOpcode.MOUSE);
        buffer.putInt(1, (int) aimX);
        buffer.putInt(5, (int) aimY);

        byte[] data = buffer.array();
        sendBytes(data);
    }

    private void sendBytes(byte[] data) {
        // Exceptions are printed, and nothing is sent unless the socket is OPEN.
        synchronized (connection) {
            try {
                if (connection.getReadyState() == ReadyState.OPEN) {
                    connection.send(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMove(float x, float y) {
        pointerX = x;
        pointerY = y;
        pointerStale = false;
    }

    public void setPointerPosition(float x, float y) {
        pointerX = x;
        pointerY = y;
        pointerStale = false;
    }

    public void setBoost(boolean on) {
        // From protocol 10, boost sends opcode 32 on and opcode 33 off.
        if (AppController.protocolVersion >= 10) {
            sendCommand(on ? 8 : 9);
        } else {
            boosting = on;
        }
    }

    public void setScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    @Override
    public void run() {
        // Each pass sends the aim, plus 18 opcode-21 packets while boosting. Catching the
        // interrupt clears the flag, so it is set again to end the loop.
        while (!isInterrupted()) {
            WebSocketClient socket = this.connection;
            if (socket != null && socket.getReadyState() == ReadyState.OPEN) {
                sendAim();

                if (boosting) {
                    final int burstCount = 18;
                    for (int i = 0; i < burstCount; i++) {
                        sendBytes(new byte[]{21});
                    }
                }

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Returns the last sender constructed, or null before any.
     */
    public static InputSender getInstance() {
        return instance;
    }
}
