package standin.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the data behind the app's back end: an in-memory store of users (made on sign-in,
 * found by session token), coins, the item catalogue and owned items, quests, the weekly reward,
 * relations between users, presence, and the game rooms of each region. Each request method of
 * BackendServer calls one method here, which changes the store and answers in the JSON the app reads.
 */
public class Store {

    /** Error codes as the app numbers them (its ServerError). */
    public static final int UNKNOWN_ERROR = 0, NO_PARAMETER = 1, USER_NOT_FOUND = 2,
            REQUEST_ALREADY_SENT = 8, ALREADY_FRIEND = 9, TOKEN_EXPIRED = 11,
            NOT_ENOUGH_COINS = 12, ALREADY_OWN_ITEM = 13, ALREADY_PROCESSED = 15;

    /** Relation statuses (the app's FriendActionType) and item types (its RewardType). */
    static final int REQUEST = 0, FRIEND = 1, FOLLOWER = 2;
    static final int SKIN = 1, BOOSTER = 2, FREECOINS = 3;
    static final String[] ITEM_TYPES = {"UNKNOWN", "SKIN", "BOOSTER", "FREECOINS"};

    /** Region codes as the app sends them, by id (its Region). */
    static final String[] REGIONS = {"UN", "AF", "AN", "AS", "EU", "NA", "OC", "SA", "ME"};

    public static final int START_COINS = 100;

    /** The VIP subscription the app sells, and each coin pack's bonus percentage as its coins screen shows it. */
    static final String VIP_SUBSCRIPTION = "vip_acc_sub_monthly";
    static final JSONObject COIN_PACK_BONUS = obj("coins_1000", 0, "coins_2500", 5, "coins_6000", 10,
            "coins_15000", 15, "coins_40000", 20);

    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class User {
        int id;
        String sid;
        String name;
        int loginType;
        long regTime;
        long lastSeen;
        int lvl = 1;
        int coins = START_COINS;
        int role;
        boolean vip;
        String channel;
        /** owned item id to the time it ends (ms), 0 when it does not end */
        final Map<Integer, Long> owned = new LinkedHashMap<>();
        final List<Quest> quests = new ArrayList<>();
        int weekDays;
        String lastClaimDay = "";
        String serverIp;
        String nick;
        int gameMode, platform, bet;
        final List<String> invites = new ArrayList<>();
        final List<String> pushTokens = new ArrayList<>();
        /** best result and top position per game mode id; position 0 is unranked */
        final JSONObject records = new JSONObject(), pos = new JSONObject();
    }

    static class Item {
        final int id, type, price, minutes;
        final String name, desc;

        Item(int id, int type, String name, String desc, int price, int minutes) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.desc = desc;
            this.price = price;
            this.minutes = minutes;
        }
    }

    static class Quest {
        final int id, cost, target, reward;
        final String title, desc;
        int progress;
        boolean claimed;

        Quest(int id, String title, String desc, int target, int reward, int cost) {
            this.id = id;
            this.title = title;
            this.desc = desc;
            this.target = target;
            this.reward = reward;
            this.cost = cost;
        }
    }

    static class Room {
        final String name, modeName, host;
        final int region, modeId, gamePort, maxPlayers;

        Room(String name, int region, int modeId, String modeName, String host, int gamePort,
             int maxPlayers) {
            this.name = name;
            this.region = region;
            this.modeId = modeId;
            this.modeName = modeName;
            this.host = host;
            this.gamePort = gamePort;
            this.maxPlayers = maxPlayers;
        }

        String address() {
            return host + ":" + gamePort;
        }
    }

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
    private final Random random = new Random();

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> usersBySignIn = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    /** (from, to) to REQUEST, FRIEND or FOLLOWER: "from asked to", "friends", "from follows to" */
    private final Map<Long, Integer> links = new HashMap<>();
    private final Map<Integer, Item> items = new LinkedHashMap<>();
    private final List<Quest> questCatalogue = new ArrayList<>();
    private final List<Room> rooms = new ArrayList<>();
    private final List<String> backgrounds = new ArrayList<>();
    private final List<String> pointers = new ArrayList<>();
    private final List<String> consumedPurchases = new ArrayList<>();
    private int nextUserId = 1;

    /** Where this store's images are served, e.g. "http://127.0.0.1:port". */
    String origin = "";
    /** The room list port of the game servers; rooms give it + 1 as their stats port. */
    int roomsPort;

    /** The version the update check publishes, its link and optional config. */
    public int latestVersionCode;
    public String updateLink = "";
    public final JSONObject updateConfig = new JSONObject();

    public Store() {
        items.put(209, new Item(209, SKIN, "frenchfries", "", 300, 0));
        items.put(212, new Item(212, SKIN, "monster", "", 500, 0));
        items.put(215, new Item(215, SKIN, "mummy", "", 250, 0));
        items.put(216, new Item(216, SKIN, "badger", "", 400, 0));
        items.put(4001, new Item(4001, SKIN, "dancing_pixels", "", 300, 0));
        items.put(100, new Item(100, BOOSTER, "Mass x1.5", "", 50, 60));
        items.put(101, new Item(101, BOOSTER, "Mass x2", "", 100, 60));
        items.put(105, new Item(105, BOOSTER, "Exp x1.5", "", 50, 60));
        items.put(106, new Item(106, BOOSTER, "Exp x2", "", 100, 60));

        questCatalogue.add(new Quest(1, "Warm up", "Play 3 games", 3, 30, 10));
        questCatalogue.add(new Quest(2, "Hunter", "Eat 50 players", 50, 60, 10));
        questCatalogue.add(new Quest(3, "Survivor", "Stay alive for 10 minutes", 10, 40, 10));
        questCatalogue.add(new Quest(4, "Top ten", "Finish in the top 10 five times", 5, 80, 20));
        questCatalogue.add(new Quest(5, "Grower", "Reach a mass of 5000", 5000, 50, 10));
        questCatalogue.add(new Quest(6, "Team player", "Win 2 team games", 2, 70, 20));

        for (int i = 1; i <= 3; i++) {
            backgrounds.add("bg_" + i);
            pointers.add("pointer_" + i);
        }

        addUser(0, "Guest 1");
        addUser(0, "Guest 2");
        User creator = addUser(0, "Creator 1");
        creator.role = 1;
        creator.channel = "channel-" + creator.id;
    }

    // ---- set up by the launcher and tests

    public synchronized void addRoom(String name, int region, int modeId, String modeName,
                                     String host, int gamePort, int maxPlayers) {
        rooms.add(new Room(name, region, modeId, modeName, host, gamePort, maxPlayers));
    }

    /** Puts the free-coins item on sale; the store starts without it, so no offer pops up unasked. */
    public synchronized void offerFreeCoins() {
        items.put(110, new Item(110, FREECOINS, "Free coins", "10-20", 0, 240));
    }

    public synchronized void setCoins(int userId, int coins) {
        users.get(userId).coins = coins;
    }

    /** A null position leaves the mode out of the positions, as for a mode without one. */
    public synchronized void setRecord(int userId, int modeId, String record, Integer position) {
        put(users.get(userId).records, String.valueOf(modeId), record);
        put(users.get(userId).pos, String.valueOf(modeId), position);
    }

    /** As if a day had passed since the player last took the weekly reward. */
    public synchronized void passDay(int userId) {
        users.get(userId).lastClaimDay = "";
    }

    public synchronized void setQuestProgress(int userId, int questId, int progress) {
        for (Quest quest : users.get(userId).quests) {
            if (quest.id == questId) quest.progress = progress;
        }
    }

    // ---- sign-in and users

    private User addUser(int loginType, String name) {
        User user = new User();
        user.id = nextUserId++;
        user.name = name;
        user.loginType = loginType;
        user.regTime = user.lastSeen = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) {
            Quest q = questCatalogue.get(i);
            user.quests.add(new Quest(q.id, q.title, q.desc, q.target, q.reward, q.cost));
        }
        for (int mode = 1; mode <= 11; mode++) {
            put(user.pos, String.valueOf(mode), 0);
        }
        users.put(user.id, user);
        return user;
    }

    synchronized JSONObject authenticate(String authToken, String loginType) throws ApiError {
        if (authToken == null || authToken.isEmpty() || loginType == null) {
            throw new ApiError(NO_PARAMETER, "auth_token and login_type are required");
        }
        User user = usersBySignIn.get(loginType + ":" + authToken);
        if (user == null) {
            user = addUser(parseInt(loginType), null);
            user.name = "Player " + user.id;
            user.sid = String.valueOf(Math.abs(authToken.hashCode()));
            usersBySignIn.put(loginType + ":" + authToken, user);
        }
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, user);
        user.lastSeen = System.currentTimeMillis();
        return obj("success", "true", "token", token);
    }

    /** The id of the account that the token signs in, 0 for none (the game stand-in's players). */
    public synchronized int accountId(String token) {
        User user = usersByToken.get(token);
        return user == null ? 0 : user.id;
    }

    private User byToken(String token) throws ApiError {
        User user = token == null ? null : usersByToken.get(token);
        if (user == null) throw new ApiError(TOKEN_EXPIRED, "Token expired");
        return user;
    }

    private User byId(String id) throws ApiError {
        User user = null;
        try {
            user = users.get(Integer.valueOf(id));
        } catch (NumberFormatException ignored) {
        }
        if (user == null) throw new ApiError(USER_NOT_FOUND, "User not found");
        return user;
    }

    synchronized JSONObject myInfo(String token) throws ApiError {
        User user = byToken(token);
        user.lastSeen = System.currentTimeMillis();
        return myInfo(user);
    }

    private JSONObject myInfo(User user) {
        JSONObject json = userJson(user, true);
        put(json, "cur_date", dateFormat.format(new Date()));
        put(json, "qrdate", dayFormat.format(new Date(System.currentTimeMillis() + 86400000L)) + " 00:00:00");
        return json;
    }

    synchronized JSONObject userInfo(String id) throws ApiError {
        return userJson(byId(id), false);
    }

    private JSONObject userJson(User user, boolean self) {
        JSONObject json = obj("id", user.id, "sid", user.sid == null ? "" : user.sid,
                "name", user.name, "surname", "", "sex", "", "email", "",
                "photo_url", origin + "/img/user_" + user.id + ".png",
                "last_seen", dateFormat.format(new Date(user.lastSeen)),
                "reg_time", dateFormat.format(new Date(user.regTime)), "game_time", 0,
                "lvl", user.lvl, "cur_exp", 0, "exp_added", 0, "next_lvl_exp", user.lvl * 1000,
                "records", user.records, "pos", user.pos,
                "coins", user.coins, "role", user.role, "vip", user.vip ? 1 : 0,
                "prv", user.loginType, "week_result", weekResult(user));
        if (user.serverIp != null) {
            put(json, "s_ip", user.serverIp);
            put(json, "nick", user.nick);
            put(json, "gm", user.gameMode);
            put(json, "pl", user.platform);
            put(json, "bv", user.bet);
        }
        JSONArray boosters = new JSONArray();
        for (JSONObject item : ownedItems(user)) {
            if (item.optInt("type_id") == BOOSTER) boosters.put(item);
        }
        put(json, "bstrs", boosters);
        if (self) put(json, "qsts", questsJson(user));
        return json;
    }

    // ---- items

    synchronized JSONObject items(String typeName) throws ApiError {
        int type = Arrays.asList(ITEM_TYPES).indexOf(typeName);
        if (type <= 0) throw new ApiError(NO_PARAMETER, "Unknown item type " + typeName);
        JSONArray result = new JSONArray();
        for (Item item : items.values()) {
            if (item.type == type) result.put(itemJson(item, 0));
        }
        return obj("result", result);
    }

    synchronized JSONObject myItems(String token) throws ApiError {
        return obj("result", new JSONArray(ownedItems(byToken(token))));
    }

    private List<JSONObject> ownedItems(User user) {
        long now = System.currentTimeMillis();
        List<JSONObject> result = new ArrayList<>();
        for (Iterator<Map.Entry<Integer, Long>> it = user.owned.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Long> owned = it.next();
            Item item = items.get(owned.getKey());
            if (item.type == BOOSTER && owned.getValue() <= now) {
                it.remove();
            } else {
                result.add(itemJson(item, owned.getValue()));
            }
        }
        return result;
    }

    private JSONObject itemJson(Item item, long endTime) {
        JSONObject json = obj("id", item.id, "type_id", item.type, "name", item.name,
                "desc", item.desc, "price", item.price, "dur", item.minutes);
        if (endTime > 0) put(json, "end_date", dateFormat.format(new Date(endTime)));
        return json;
    }

    synchronized JSONObject buyItem(String token, String itemId) throws ApiError {
        User user = byToken(token);
        Item item = null;
        try {
            item = items.get(Integer.valueOf(itemId));
        } catch (NumberFormatException ignored) {
        }
        if (item == null) throw new ApiError(NO_PARAMETER, "No such item");

        long now = System.currentTimeMillis();
        Long end = user.owned.get(item.id);
        if (end != null && (item.type == SKIN || item.type == FREECOINS && end > now)) {
            throw new ApiError(ALREADY_OWN_ITEM, "Item already owned");
        }
        if (user.coins < item.price) throw new ApiError(NOT_ENOUGH_COINS, "Not enough coins");
        user.coins -= item.price;

        JSONObject answer = obj("message", "OK");
        switch (item.type) {
            case SKIN:
                user.owned.put(item.id, 0L);
                break;
            case BOOSTER:
                user.owned.put(item.id, Math.max(now, end == null ? 0 : end) + item.minutes * 60000L);
                break;
            case FREECOINS:
                String[] range = item.desc.split("-");
                int low = Integer.parseInt(range[0]), high = Integer.parseInt(range[1]);
                int reward = (low + random.nextInt(high - low + 1)) * (user.vip ? 2 : 1);
                user.coins += reward;
                user.owned.put(item.id, now + item.minutes * 60000L);
                put(answer, "reward_value", reward);
                break;
        }
        return answer;
    }

    // ---- quests and the weekly reward

    private JSONArray questsJson(User user) {
        JSONArray result = new JSONArray();
        for (Quest q : user.quests) {
            result.put(obj("id", q.id, "c", q.cost, "p", q.progress, "l", q.target, "rt", 0,
                    "rv", q.reward, "ic", q.claimed, "ch", false));
        }
        return result;
    }

    synchronized JSONObject quests(String token) throws ApiError {
        return obj("result", questsJson(byToken(token)));
    }

    synchronized JSONObject questNames(String locale) {
        JSONObject result = new JSONObject();
        for (Quest q : questCatalogue) {
            put(result, String.valueOf(q.id), obj("n", q.title, "d", q.desc));
        }
        return obj("result", result);
    }

    private Quest heldQuest(User user, String qid) throws ApiError {
        for (Quest q : user.quests) {
            if (String.valueOf(q.id).equals(qid)) return q;
        }
        throw new ApiError(NO_PARAMETER, "No such quest");
    }

    synchronized JSONObject changeQuest(String token, String qid) throws ApiError {
        User user = byToken(token);
        Quest old = heldQuest(user, qid);
        if (user.coins < old.cost) throw new ApiError(NOT_ENOUGH_COINS, "Not enough coins");
        for (Quest q : questCatalogue) {
            boolean held = false;
            for (Quest h : user.quests) held |= h.id == q.id;
            if (!held) {
                user.coins -= old.cost;
                user.quests.set(user.quests.indexOf(old),
                        new Quest(q.id, q.title, q.desc, q.target, q.reward, q.cost));
                return myInfo(user);
            }
        }
        throw new ApiError(UNKNOWN_ERROR, "No other quest to change to");
    }

    synchronized JSONObject claimQuest(String token, String qid) throws ApiError {
        User user = byToken(token);
        Quest q = heldQuest(user, qid);
        if (q.claimed) throw new ApiError(UNKNOWN_ERROR, "Reward already taken");
        if (q.progress < q.target) throw new ApiError(UNKNOWN_ERROR, "Quest not completed");
        q.claimed = true;
        user.coins += q.reward;
        JSONObject json = myInfo(user);
        put(json, "reward_value", q.reward);
        return json;
    }

    /** Bits 0 to 6: days claimed this week and today's day when it can be claimed; bit 7: it can be. */
    private int weekResult(User user) {
        String today = dayFormat.format(new Date());
        if (user.weekDays == 7 && !today.equals(user.lastClaimDay)) user.weekDays = 0;
        boolean claimable = user.weekDays < 7 && !today.equals(user.lastClaimDay);
        return ((1 << (user.weekDays + (claimable ? 1 : 0))) - 1) | (claimable ? 0x80 : 0);
    }

    synchronized JSONObject claimWeekReward(String token) throws ApiError {
        User user = byToken(token);
        if ((weekResult(user) & 0x80) == 0) {
            throw new ApiError(UNKNOWN_ERROR, "Today's reward is already taken");
        }
        user.weekDays++;
        user.lastClaimDay = dayFormat.format(new Date());
        int reward = user.weekDays < 7 ? user.weekDays * 20 : 140 + random.nextInt(861);
        user.coins += reward;
        JSONObject json = myInfo(user);
        put(json, "reward_value", reward);
        return json;
    }

    // ---- relations, invitations, presence, pushes

    private static long key(int from, int to) {
        return ((long) from << 32) | (to & 0xffffffffL);
    }

    private Integer link(User from, User to) {
        return links.get(key(from.id, to.id));
    }

    synchronized JSONObject relations(String token, String status) throws ApiError {
        User me = byToken(token);
        JSONArray result = new JSONArray();
        for (User other : users.values()) {
            if (other == me) continue;
            boolean listed;
            if (String.valueOf(FRIEND).equals(status)) {
                listed = Integer.valueOf(FRIEND).equals(link(me, other));
            } else if (String.valueOf(REQUEST).equals(status) || String.valueOf(FOLLOWER).equals(status)) {
                listed = Integer.valueOf(status).equals(link(other, me));
            } else {
                throw new ApiError(NO_PARAMETER, "Unknown status " + status);
            }
            if (listed) result.put(userJson(other, false));
        }
        return obj("result", result);
    }

    synchronized JSONObject setRelation(String token, String targetId, String status) throws ApiError {
        User me = byToken(token);
        User other = byId(targetId);
        Integer mine = link(me, other), theirs = link(other, me);
        boolean accepted = false;

        if (String.valueOf(REQUEST).equals(status) || String.valueOf(FRIEND).equals(status)) {
            if (Integer.valueOf(FRIEND).equals(mine)) {
                throw new ApiError(ALREADY_FRIEND, "Already friends");
            }
            if (theirs != null) {
                links.put(key(me.id, other.id), FRIEND);
                links.put(key(other.id, me.id), FRIEND);
                accepted = true;
            } else if (Integer.valueOf(REQUEST).equals(mine)) {
                throw new ApiError(REQUEST_ALREADY_SENT, "Request already sent");
            } else {
                links.put(key(me.id, other.id), REQUEST);
            }
        } else if (String.valueOf(FOLLOWER).equals(status)) {
            // a friend or a request to me is turned into a follower; my own request is withdrawn
            if (Integer.valueOf(FRIEND).equals(mine) || theirs != null) {
                links.put(key(other.id, me.id), FOLLOWER);
                links.remove(key(me.id, other.id));
            } else {
                links.remove(key(me.id, other.id));
            }
        } else {
            throw new ApiError(NO_PARAMETER, "Unknown status " + status);
        }
        return obj("message", "OK", "accepted", accepted);
    }

    synchronized JSONObject invite(String token, String targetId, String ip) throws ApiError {
        User me = byToken(token);
        User other = byId(targetId);
        if (!Integer.valueOf(FRIEND).equals(link(me, other))) {
            throw new ApiError(USER_NOT_FOUND, "Not in your friends");
        }
        other.invites.add(me.id + "@" + ip);
        return obj("message", "OK");
    }

    synchronized JSONObject presence(String token, Map<String, String> params) throws ApiError {
        User me = byToken(token);
        me.lastSeen = System.currentTimeMillis();
        if ("1".equals(params.get("del"))) {
            me.serverIp = null;
        } else {
            me.serverIp = params.get("s_ip");
            me.nick = params.get("nick");
            me.gameMode = parseInt(params.get("gm"));
            me.platform = parseInt(params.get("pl"));
            me.bet = parseInt(params.get("bv"));
        }
        return obj("message", "OK");
    }

    synchronized JSONObject pushReceived(String token, String pushToken) throws ApiError {
        User me = byToken(token);
        if (pushToken == null || pushToken.isEmpty()) throw new ApiError(NO_PARAMETER, "No push_token");
        me.pushTokens.add(pushToken);
        return obj("message", "OK");
    }

    // ---- purchases

    synchronized JSONObject preparePurchase(String token) throws ApiError {
        byToken(token);
        return obj("message", "OK");
    }

    synchronized JSONObject consumePurchase(String token, Map<String, String> params) throws ApiError {
        User me = byToken(token);
        String receipt, product;
        if ("2".equals(params.get("market"))) {
            receipt = params.get("receiptId");
            product = params.get("receiptId");
        } else {
            try {
                JSONObject purchase = new JSONObject(params.get("purchase"));
                receipt = purchase.optString("purchaseToken", purchase.optString("orderId"));
                product = purchase.optString("productId");
            } catch (JSONException | NullPointerException e) {
                throw new ApiError(NO_PARAMETER, "No purchase");
            }
        }
        if (receipt == null || receipt.isEmpty()) throw new ApiError(NO_PARAMETER, "No receipt");
        if (consumedPurchases.contains(receipt)) throw new ApiError(ALREADY_PROCESSED, "Already processed");
        int coins = parseInt(product == null ? "" : product.replaceAll("\\D", ""));
        boolean vip = VIP_SUBSCRIPTION.equals(product);
        if (coins <= 0 && !vip) throw new ApiError(UNKNOWN_ERROR, "Unknown product " + product);
        consumedPurchases.add(receipt);
        me.vip |= vip;
        me.coins += coins + coins * COIN_PACK_BONUS.optInt(product) / 100;
        return myInfo(me);
    }

    // ---- custom images and youtube skins

    synchronized JSONObject images(String kind) throws ApiError {
        List<String> names = "backgrounds".equals(kind) ? backgrounds : "pointers".equals(kind) ? pointers : null;
        if (names == null) throw new ApiError(NO_PARAMETER, "Unknown kind " + kind);
        JSONArray result = new JSONArray();
        for (String name : names) result.put(origin + "/img/" + name + ".png");
        return obj("result", result);
    }

    /** YOUTUBE lists the creators' skins (users of role 1); other categories hold none here. */
    synchronized JSONObject skins(String category) {
        JSONArray result = new JSONArray();
        for (User user : users.values()) {
            if ("YOUTUBE".equals(category) && user.role == 1 && user.channel != null) {
                result.put(obj("id", user.channel, "image_url", origin + "/img/skin_" + user.id + ".png",
                        "name", user.name, "u_id", user.id));
            }
        }
        return obj("result", result);
    }

    // ---- rooms: the lobby list, the region lookup, a game server's room list

    private JSONObject roomJson(Room room) {
        int players = 0;
        for (User user : users.values()) {
            if (room.address().equals(user.serverIp)) players++;
        }
        return obj("name", room.name, "host", room.host, "gamePort", room.gamePort,
                "statsPort", roomsPort + 1, "public", false, "gamemode_api_id", room.modeId,
                "gamemode", room.modeName, "coins_battle", false, "game_phase", -1, "bet_value", 0,
                "current_players", players, "spectators", 0, "max_players", room.maxPlayers,
                "cont", room.region, "cntry", "");
    }

    /** Rooms keyed by region id, of one region when given ("UN": all). */
    synchronized JSONObject lobby(String region) {
        JSONObject json = new JSONObject();
        for (Room room : rooms) {
            if (region != null && !REGIONS[0].equals(region) && !REGIONS[room.region].equals(region)) continue;
            JSONArray list = json.optJSONArray(String.valueOf(room.region));
            if (list == null) put(json, String.valueOf(room.region), list = new JSONArray());
            list.put(roomJson(room));
        }
        return json;
    }

    /** "host:port" and the mode of the emptiest room of that mode, preferring the region; "" if none. */
    synchronized String gameServer(String mode, String region) {
        Room best = null;
        int bestPlayers = 0;
        boolean bestInRegion = false;
        for (Room room : rooms) {
            if (!room.modeName.equalsIgnoreCase(mode)) continue;
            int players = roomJson(room).optInt("current_players");
            if (players >= room.maxPlayers) continue;
            boolean inRegion = REGIONS[room.region].equals(region);
            if (best == null || inRegion && !bestInRegion
                    || inRegion == bestInRegion && players < bestPlayers) {
                best = room;
                bestPlayers = players;
                bestInRegion = inRegion;
            }
        }
        return best == null ? "" : best.address() + "\n" + best.modeName;
    }

    synchronized JSONObject gameServerRooms() {
        JSONArray list = new JSONArray();
        for (Room room : rooms) list.put(roomJson(room));
        return obj("rooms", list);
    }

    synchronized JSONObject version() {
        JSONObject info = obj("versionCode", latestVersionCode, "link", updateLink);
        if (updateConfig.length() > 0) put(info, "config", updateConfig);
        return obj("versions", obj("gp", info, "testVersion", info));
    }

    // ---- JSON helpers

    static JSONObject obj(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(json, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json;
    }

    static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
