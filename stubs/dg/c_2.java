package dg;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ClientHandshakeBuilder;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Stands for Java-WebSocket's WebSocketClient under its obfuscated name and members: it is a
 * WebSocketClient whose callbacks are handed on to the one-letter methods the game clients
 * override.
 */
public abstract class c_2 extends WebSocketClient {

    public c_2(URI serverUri, eg.a_2 draft, Map<String, String> httpHeaders, int connectTimeout) {
        super(serverUri, draft.draft, httpHeaders, connectTimeout);
    }

    /** connect */
    public void I() {
        connect();
    }

    /** getConnection */
    public cg.b_2 J() {
        return new cg.b_2(getConnection());
    }

    /** getReadyState */
    public fg.d_2 L() {
        return fg.d_2.valueOf(getReadyState().name());
    }

    /** getURI */
    public URI M() {
        return getURI();
    }

    /** send */
    public void X(byte[] data) {
        send(data);
    }

    /** close */
    public void H() {
        close();
    }

    /** onClose */
    public abstract void P(int code, String reason, boolean remote);

    /** onError */
    public abstract void S(Exception ex);

    /** onMessage(String) */
    public abstract void T(String message);

    /** onMessage(ByteBuffer) */
    public void U(ByteBuffer bytes) {
    }

    /** onOpen */
    public abstract void V(ig.h_2 handshake);

    /** onWebsocketHandshakeSentAsClient */
    public void o(cg.b_2 conn, ig.a_2 request) throws InvalidDataException {
        super.onWebsocketHandshakeSentAsClient(conn.socket, request.handshake);
    }

    @Override
    public void onWebsocketHandshakeSentAsClient(WebSocket conn, ClientHandshake request) throws InvalidDataException {
        o(new cg.b_2(conn), request instanceof ClientHandshakeBuilder
                ? new ig.d_2((ClientHandshakeBuilder) request) : new ig.a_2(request));
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        V(new ig.h_2(handshake));
    }

    @Override
    public void onMessage(String message) {
        T(message);
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        U(bytes);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        P(code, reason, remote);
    }

    @Override
    public void onError(Exception ex) {
        S(ex);
    }
}
