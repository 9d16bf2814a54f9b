/*
 * Stand-in for the game servers of both games, which cannot be had here: one plain WebSocket
 * server (served Java-WebSocket) on 127.0.0.1 that speaks enough of the cell game's protocol
 * (app.game.GameSocketClient) and of the snake game's (app.network.GameConnection) for each game
 * to run: handshake, world updates that follow the player's aim, leaderboard, the players' places
 * (67), chat, death.
 */
package standin.gameserver;

import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import standin.backend.BackendServer;
import standin.backend.Store;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

/**
 * Both clients send the same preamble (0xFE, 0xFF) and then a 26-byte status packet (opcode 5).
 * The int at offset 5 of that packet tells the games apart: the cell client always sets bit 32 of
 * its flags there, the snake client never sets it in its control bits. All state is guarded by
 * this object's lock; the world steps every 40 ms.
 */
public class GameServer {

    /** Announced in 101: from 9 the cell client reads ownership from the type byte, from 10 sprint is 32/33. */
    static final int VERSION = 10;
    /** 101 flag 16: the cell client reads the short update format. */
    static final int CELL_FLAGS = 16;
    static final int TICK_MS = 40;
    /** 67 every 2 s: the clients move a player's map dot over 2000 ms to the next list's place. */
    static final int PLAYER_LIST_TICKS = 2000 / TICK_MS;

    private static final class Client {
        final WebSocket conn;
        World world;
        World.Player player;
        /** The back end's account for the token sent at the handshake ("t"), 0 for a guest. */
        int account;
        boolean started;
        boolean challenged;
        int expected;
        final Set<Integer> known = new HashSet<>();

        Client(WebSocket conn) {
            this.conn = conn;
        }

        boolean snake() {
            return world != null && world.snake;
        }
    }

    private final World cellWorld = new World(false);
    private final World snakeWorld = new World(true);
    private final List<Client> clients = new ArrayList<>();
    private final Random random = new Random();
    private final Timer timer = new Timer("game-server-tick", true);
    private final Server server;
    private int ticks;

    private GameServer(int port) {
        server = new Server(new InetSocketAddress("127.0.0.1", port));
    }

    /** Starts a server on 127.0.0.1 and the port given (0 for a free one) and waits until it listens. */
    public static GameServer start(int port) {
        GameServer gameServer = new GameServer(port);
        gameServer.server.setReuseAddr(true);
        gameServer.server.setDaemon(true);
        gameServer.server.start();
        try {
            gameServer.server.started.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (gameServer.server.failure != null) {
            gameServer.timer.cancel();
            throw new IllegalStateException("game server did not start", gameServer.server.failure);
        }
        gameServer.timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                gameServer.tick();
            }
        }, TICK_MS, TICK_MS);
        return gameServer;
    }

    public int port() {
        return server.getPort();
    }

    /** "127.0.0.1:port", the form the clients put after ws://. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        timer.cancel();
        try {
            server.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private synchronized void open(WebSocket conn, String token) {
        Client client = new Client(conn);
        Store store = BackendServer.store();
        client.account = store == null ? 0 : store.accountId(token);
        conn.setAttachment(client);
        clients.add(client);
    }

    private synchronized void close(WebSocket conn) {
        Client client = conn.getAttachment();
        if (client != null) {
            clients.remove(client);
            if (client.world != null) {
                client.world.leave(client.player);
            }
        }
    }

    private synchronized void receive(WebSocket conn, ByteBuffer packet) {
        Client client = conn.getAttachment();
        packet = packet.slice().order(ByteOrder.LITTLE_ENDIAN);
        int length = packet.limit();
        if (client == null || length == 0) {
            return;
        }
        int op = packet.get(0) & 0xFF;
        if (client.world == null) {
            // Before the status packet only the preamble comes: 0xFE int 5 and 0xFF int 154669603.
            if (op == 5 && length >= 26) {
                client.world = (packet.getInt(5) & 32) != 0 ? cellWorld : snakeWorld;
                client.player = client.world.join();
                client.player.account = client.account;
                send(client, Packets.version(VERSION, client.snake() ? 0 : CELL_FLAGS));
                if (client.snake()) {
                    send(client, Packets.background(0xF2FBFF, 1f));
                }
            }
            return;
        }
        // The aim is the only 13-byte packet of either client: op, int x, int y, int 0. The snake
        // client sends it as 16; the cell client's opcode is PacketOpcode.MOUSE.
        if (length == 13 && op != 0) {
            client.player.mouseX = packet.getInt(1);
            client.player.mouseY = packet.getInt(5);
            return;
        }
        switch (op) {
            case 0:
                // Name: cell game u8 0 then UTF-16LE; snake game u8 0, u8 mod-chat flag, UTF-16LE.
                // A leading <skin> tag is not part of the name.
                client.player.name = text(packet, client.snake() ? 2 : 1).replaceFirst("^<[^>]*>", "");
                begin(client);
                break;
            case 99:
                chat(client, text(packet, 2));
                break;
            case 17:
                client.world.split(client.player, length > 1 ? packet.get(1) : 1);
                break;
            case 21:
                client.world.eject(client.player);
                break;
            case 32:
            case 33:
                client.player.sprint = op == 32;
                break;
            case 0xFD:
                if (length >= 5 && packet.getInt(1) != client.expected) {
                    System.out.println("game server: wrong challenge answer from " + client.player.name);
                    conn.close(1008, "Wrong client");
                }
                break;
            default:
                break;
        }
    }

    /** On the first name: hide loading (cell game), border, the challenge; every name (re)spawns. */
    private void begin(Client client) {
        if (!client.started) {
            client.started = true;
            if (!client.snake()) {
                send(client, Packets.hideLoading());
            }
            send(client, Packets.border(World.BORDER));
        }
        client.world.spawn(client.player);
        if (!client.challenged) {
            client.challenged = true;
            int a = 1 + random.nextInt(1 << 30);
            int b = random.nextInt(31);
            // The answer of clients on protocol 7 and later (chat.CalcDataSender).
            client.expected = ((a >> b) ^ (a & b)) | a;
            send(client, Packets.challenge(a, b));
        }
        sendLeaderboard(client.world);
    }

    /** "/kill" ends the sender's life; other commands are not relayed; the rest goes to everyone. */
    private void chat(Client sender, String text) {
        if (text.trim().equals("/kill")) {
            sender.world.kill(sender.player);
            return;
        }
        if (text.startsWith("/")) {
            return;
        }
        for (Client client : clients) {
            if (client.world != null) {
                // The cell client shows chat lines from opcode 80, the snake client from 99.
                send(client, Packets.chat(client.snake() ? 99 : 80, sender.player.id, sender.player.name, text));
            }
        }
    }

    private synchronized void tick() {
        cellWorld.tick();
        snakeWorld.tick();
        for (Client client : clients) {
            if (client.started) {
                send(client, client.snake()
                        ? Packets.snakeUpdate(client.world, client.player, client.known)
                        : Packets.cellUpdate(client.world, client.player, client.known));
                if (client.snake() && client.player.alive()) {
                    send(client, Packets.score(client.player.score(true)));
                }
            }
        }
        if (++ticks % 25 == 0) {
            sendLeaderboard(cellWorld);
            sendLeaderboard(snakeWorld);
        }
        if (ticks % PLAYER_LIST_TICKS == 0) {
            for (World world : new World[]{cellWorld, snakeWorld}) {
                byte[] list = Packets.playerList(world);
                for (Client client : clients) {
                    if (client.world == world && client.started) {
                        send(client, list);
                    }
                }
            }
        }
    }

    /** The ten best living players of a world, to each of its clients with its own rank. */
    private void sendLeaderboard(World world) {
        List<World.Player> ranked = new ArrayList<>();
        for (World.Player p : world.players) {
            if (p.alive()) {
                ranked.add(p);
            }
        }
        ranked.sort((a, b) -> b.score(world.snake) - a.score(world.snake));
        List<World.Player> top = ranked.subList(0, Math.min(10, ranked.size()));
        for (Client client : clients) {
            if (client.world == world && client.started) {
                send(client, Packets.leaderboard(top, ranked.indexOf(client.player) + 1));
            }
        }
    }

    private static void send(Client client, byte[] packet) {
        try {
            client.conn.send(packet);
        } catch (WebsocketNotConnectedException e) {
            // Closed meanwhile; onClose drops the client.
        }
    }

    private static String text(ByteBuffer packet, int offset) {
        StringBuilder s = new StringBuilder();
        for (int i = offset; i + 1 < packet.limit(); i += 2) {
            s.append(packet.getChar(i));
        }
        return s.toString();
    }

    private final class Server extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception failure;

        Server(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            open(conn, handshake.getFieldValue("t"));
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            close(conn);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
        }

        @Override
        public void onMessage(WebSocket conn, ByteBuffer message) {
            receive(conn, message);
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                // The server itself failed, for instance the port is taken.
                failure = ex;
                started.countDown();
            }
        }
    }

    /** Runs the server alone: java standin.gameserver.GameServer [port], default 8050. */
    public static void main(String[] args) throws InterruptedException {
        GameServer gameServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8050);
        System.out.println("game server on " + gameServer.address());
        Thread.currentThread().join();
    }
}
