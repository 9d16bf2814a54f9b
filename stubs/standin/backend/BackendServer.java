package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the servers the app talks to over HTTP: the REST back end (rest.backend.example),
 * the lobby server list (servers.lobby.example:281), the region game-server lookup
 * (servers.example:280/gp/...), the update check (version.example:280/cl_ver), the images their
 * answers link to, and, on a second port, the room list a game server answers on its stats port
 * less one. It listens on 127.0.0.1 and answers from an in-memory Store, in the form the app's
 * ApiClient sends (GET with the token in the query, POST with a JSON body of strings holding
 * api_ver, pl, token and crc) and its ResponseParser reads; errors are {"error":{"code","message"}}.
 */
public final class BackendServer {

    private static HttpServer server;
    private static HttpServer roomsServer;
    private static ExecutorService executor;
    private static Store store;

    private BackendServer() {
    }

    /** Starts on the given port (0 for a free one) with a fresh store; returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        store = new Store();
        executor = Executors.newCachedThreadPool();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        server.createContext("/", BackendServer::handle);
        server.setExecutor(executor);
        roomsServer = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        roomsServer.createContext("/", exchange -> reply(exchange, 200, json(store.gameServerRooms())));
        roomsServer.setExecutor(executor);
        store.origin = origin();
        store.roomsPort = roomsServer.getAddress().getPort();
        server.start();
        roomsServer.start();
        return port();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            roomsServer.stop(0);
            executor.shutdownNow();
            server = null;
            roomsServer = null;
        }
    }

    public static int port() {
        return server.getAddress().getPort();
    }

    public static Store store() {
        return store;
    }

    public static String origin() {
        return "http://127.0.0.1:" + port();
    }

    /** The origins and hosts the app names for the servers this stands for, mapped to it (for app.net.Hosts). */
    public static Map<String, String> hostOverrides() {
        Map<String, String> map = new LinkedHashMap<>();
        for (String given : new String[]{"https://rest.backend.example", "http://servers.lobby.example:281",
                "http://servers.example:280", "http://version.example:280", "https://graph.facebook.com"}) {
            map.put(given, origin());
        }
        for (String region : new String[]{"eu", "na", "as", "sa", "me"}) {
            map.put(region + ".game-server.example", "127.0.0.1");
        }
        for (int i = 1; i <= 7; i++) {
            map.put("203.0.113." + i, "127.0.0.1");
        }
        return map;
    }

    /** Runs on its own: {@code java standin.backend.BackendServer [port]}. */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend on " + origin() + ", game server rooms on port " + store.roomsPort);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Map<String, String> params = params(exchange);

            // Facebook Graph picture requests get a plain coloured square here, not the account's
            // photo.
            if (path.startsWith("/img/") || path.endsWith("/picture")) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                reply(exchange, 200, image(path));
            } else if (path.startsWith("/gp/")) {
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
                reply(exchange, 200, store.gameServer(path.substring(4), params.get("region"))
                        .getBytes(StandardCharsets.UTF_8));
            } else {
                JSONObject answer;
                try {
                    answer = route(path, params);
                } catch (Store.ApiError e) {
                    answer = Store.obj("error", Store.obj("code", e.code, "message", e.getMessage()));
                }
                if (answer == null) {
                    reply(exchange, 404, json(Store.obj("error", Store.obj("code", Store.UNKNOWN_ERROR,
                            "message", "No such endpoint " + path))));
                } else {
                    reply(exchange, 200, json(answer));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject route(String path, Map<String, String> p) throws Store.ApiError {
        String token = p.get("token");
        String last = path.substring(path.lastIndexOf('/') + 1);
        switch (path) {
            case "/":
                return store.lobby(p.get("region"));
            case "/cl_ver":
                return store.version();
            case "/api/auth":
                return store.authenticate(p.get("auth_token"), p.get("login_type"));
            case "/api/users/myInfo":
                return store.myInfo(token);
            case "/api/users/myItems":
                return store.myItems(token);
            case "/api/users/buyItem":
                return store.buyItem(token, p.get("item_id"));
            case "/api/custom/backgrounds":
            case "/api/custom/pointers":
                return store.images(last);
            case "/api/users/getRelations":
                return store.relations(token, p.get("status"));
            case "/api/users/setRelation":
                return store.setRelation(token, p.get("target_id"), p.get("status"));
            case "/api/users/inviteToServer":
                return store.invite(token, p.get("target_id"), p.get("ip"));
            case "/api/users/IgotNotif":
                return store.pushReceived(token, p.get("push_token"));
            case "/api/users/IamHere":
                return store.presence(token, p);
            case "/api/users/getWeekQuestReward":
                return store.claimWeekReward(token);
            case "/api/quests/list":
                return store.quests(token);
            case "/api/quests/changeOne":
                return store.changeQuest(token, p.get("qid"));
            case "/api/quests/getReward":
                return store.claimQuest(token, p.get("qid"));
            case "/api/purchase/prepare":
                return store.preparePurchase(token);
            case "/api/purchase/consume":
                return store.consumePurchase(token, p);
        }
        if (path.startsWith("/api/items/")) return store.items(last);
        if (path.startsWith("/api/skins/")) return store.skins(last);
        if (path.startsWith("/api/users/info/")) return store.userInfo(last);
        if (path.startsWith("/api/quests/getNames/")) return store.questNames(last);
        return null;
    }

    /** The query's parameters, then those of a JSON body. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        String body = read(exchange.getRequestBody()).trim();
        if (body.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(body);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.optString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /** A small square whose colour follows from the image's name. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        int rgb = new Color(path.hashCode() | 0xff000000, true).getRGB();
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] json(JSONObject json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
