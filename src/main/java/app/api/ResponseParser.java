/*
 * Turns server JSON replies into the app's model objects and, for user data, also refreshes shared
 * state held on AppController. parseUser is the hub: besides building a UserProfile, it replaces
 * the global booster list and, through updateQuests, the quest list, so calling it has side
 * effects even when its result is discarded. applyUserData wraps parseUser with level-up and
 * booster-expiry handling. parseItem is shared by the catalog and booster paths, and parseRoom
 * feeds parseRooms. All dates go through one shared formatter with a fixed pattern, and most list
 * parsers catch JSONException and return whatever they parsed before the failure.
 */
package app.api;

import com.renmenex.sneak.AppController;

import app.catalog.RewardHelper;
import app.model.Attribution;
import app.model.CatalogItem;
import app.model.Challenge;
import app.model.DateRange;
import app.model.GamePhase;
import app.model.GameMode;
import app.model.IconItem;
import app.model.Location;
import app.model.LoginProvider;
import app.model.Platform;
import app.model.Region;
import app.model.RewardType;
import app.model.ServerInfo;
import app.model.Sex;
import app.model.UserProfile;
import app.model.UserRole;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    /**
     * The pattern is year-month-day with 24-hour time, in Locale.ROOT so parsing does not depend
     * on the device language. Every date parse in this class uses this one instance.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT) {
    };

    public static Date parseDate(String stringDate) throws ParseException {
        return dateFormat.parse(stringDate);
    }

    /**
     * Returns null when there is no info object or when either date is missing or malformed. A
     * missing date gives optString's empty string, which fails to parse, and the broad catch turns
     * that into null.
     */
    public static DateRange parseEventInfo(JSONObject response) {
        if (response.has("info")) {
            try {
                JSONObject eventInfo = response.getJSONObject("info");
                int eventId = eventInfo.optInt("id", -1);
                Date current = parseDate(eventInfo.optString("cur_date"));
                Date endDate = parseDate(eventInfo.optString("end_date"));
                return new DateRange(eventId, current, endDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Items are keyed by id, so a repeated id keeps the later entry. A missing result array or a
     * bad element stops parsing and returns the items collected so far.
     */
    public static Map<Integer, CatalogItem> parseItems(JSONObject response) {
        Map<Integer, CatalogItem> itemsMap = new HashMap<>();
        try {
            JSONArray itemsArray = response.getJSONArray("result");
            for (int i = 0; i < itemsArray.length(); i++) {
                CatalogItem item = parseItem(itemsArray.getJSONObject(i));
                itemsMap.put(item.id, item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemsMap;
    }

    public static void applyUserData(JSONObject response) {
        try {
            // The old level and a copy of the booster list are captured before parseUser runs,
            // because parseUser overwrites AppController.playerList when the reply has bstrs. The
            // reward helpers then receive these earlier values.
            int level = AppController.userData.progress.getLevel();
            ArrayList<CatalogItem> playerList = new ArrayList<>(AppController.playerList);
            UserProfile profile = parseUser(response);
            // A profile with id -1 is not stored, but by this point parseUser has already
            // refreshed the global booster and quest lists.
            if (profile.getId() == -1) {
                return;
            }
            AppController.userData = profile;
            RewardHelper.checkExpiredBoosters(playerList);
            RewardHelper.handleLevelCoinReward(response);
            RewardHelper.handleLevelUp(level);
            // Each date is replaced only when its key is present. A malformed date throws
            // ParseException, which skips the remaining steps, so a bad cur_date also leaves
            // secondDate unchanged.
            if (response.has("cur_date")) {
                AppController.firstDate = parseDate(response.optString("cur_date"));
            }
            if (response.has("qrdate")) {
                AppController.secondDate = parseDate(response.optString("qrdate"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The id is required and throws if absent. Other fields take defaults, with price -1 and the
     * type looked up from value 0.
     */
    public static CatalogItem parseItem(JSONObject booster) throws JSONException {
        int id = booster.getInt("id");
        RewardType type = RewardType.fromValue(booster.optInt("type_id", 0));
        String name = booster.optString("name", "");
        String description = booster.optString("desc", "");
        int price = booster.optInt("price", -1);
        CatalogItem item = new CatalogItem(id, type, name, description, price);
        // Only these three types carry an end date and duration. A malformed end_date leaves
        // hasEndDate false and also skips reading dur, so duration keeps whatever CatalogItem set.
        if (type == RewardType.BOOSTER || type == RewardType.FREECOINS || type == RewardType.SKIN) {
            try {
                if (booster.has("end_date")) {
                    item.endDate = parseDate(booster.optString("end_date"));
                    item.hasEndDate = true;
                }
                item.duration = booster.optInt("dur", 0);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    public static ServerInfo parseRoom(JSONObject jsonRoom) throws JSONException {
        // An entry containing total_players yields no room, and parseRooms drops the null.
        if (jsonRoom.has("total_players")) {
            return null;
        }
        ServerInfo roomInfo = new ServerInfo();
        roomInfo.name = jsonRoom.optString("name", "");
        roomInfo.host = jsonRoom.optString("host", "");
        roomInfo.gamePort = String.valueOf(jsonRoom.optInt("gamePort", 0));
        roomInfo.statsPort = String.valueOf(jsonRoom.optInt("statsPort", 0));
        roomInfo.isPublic = jsonRoom.optBoolean("public", false);
        roomInfo.gameMode = GameMode.fromId(jsonRoom.optInt("gamemode_api_id", GameMode.UNKNOWN.getId()));
        roomInfo.gameModeName = jsonRoom.optString("gamemode", "");
        // The ip also serves as the room's key in parseRooms. For host h and gamePort 7000 it is
        // h:7000, and a missing port gives h:0.
        roomInfo.ip = roomInfo.host + ":" + roomInfo.gamePort;
        roomInfo.coinsBattle = jsonRoom.optBoolean("coins_battle", false);
        roomInfo.gamePhase = GamePhase.fromValue(jsonRoom.optInt("game_phase", -1));
        roomInfo.betValue = jsonRoom.optInt("bet_value", 0);
        roomInfo.currentPlayers = jsonRoom.optInt("current_players", 0);
        roomInfo.spectators = jsonRoom.optInt("spectators", 0);
        roomInfo.maxPlayers = jsonRoom.optInt("max_players", 0);

        // Hoster data is applied only when the mode id did not map to a known mode. Such rooms are
        // marked hidden and relabelled as unofficial, with the hoster's id and name attached.
        if (jsonRoom.has("hoster")) {
            if (roomInfo.gameMode == GameMode.UNKNOWN) {
                roomInfo.hidden = true;
                roomInfo.gameMode = GameMode.UNOFFICIAL;
                JSONObject hoster = jsonRoom.getJSONObject("hoster");
                roomInfo.bonus = new Attribution(hoster.optInt("user_id"), hoster.optString("name"));
            }
        }

        roomInfo.customName = jsonRoom.optString("server_note", null);
        roomInfo.ping = jsonRoom.optInt("admin_user_id", 0);
        roomInfo.setMap(new Location(
                Region.fromId(jsonRoom.optInt("cont", 0)),
                jsonRoom.optString("cntry", "")));

        return roomInfo;
    }

    /**
     * Each key except 0 holds an array of rooms. Rooms are keyed by ip, so the same host and port
     * seen twice keeps the last one, and a JSONException ends only the current key's array.
     */
    public static HashMap<String, ServerInfo> parseRooms(JSONObject jsonObject) {
        Iterator<String> keys = jsonObject.keys();

        HashMap<String, ServerInfo> roomList = new HashMap<>();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.equals("0")) {
                continue;
            }

            try {
                JSONArray valueArray = (JSONArray) jsonObject.get(key);

                for (int i = 0; i < valueArray.length(); i++) {
                    ServerInfo roomInfo = parseRoom((JSONObject) valueArray.get(i));
                    if (roomInfo != null) {
                        roomList.put(roomInfo.ip, roomInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return roomList;
    }

    /**
     * Stops at the first malformed element and returns the users parsed before it. Each parseUser
     * call also updates the global boosters and quests when those keys are present.
     */
    public static ArrayList<UserProfile> parseUsers(JSONObject response) {
        ArrayList<UserProfile> playerList = new ArrayList<>();
        try {
            JSONArray itemsArray = response.getJSONArray("result");
            for (int i = 0; i < itemsArray.length(); i++) {
                playerList.add(parseUser((JSONObject) itemsArray.get(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return playerList;
    }

    public static ArrayList<IconItem> parseImages(JSONObject response) {
        ArrayList<IconItem> iconItems = new ArrayList<>();
        try {
            JSONArray imageArray = response.getJSONArray("result");
            for (int i = 0; i < imageArray.length(); i++) {
                IconItem icon = new IconItem();
                JSONObject iconObject = imageArray.getJSONObject(i);
                // id and image_url are required, so a missing one ends the loop and the icons read
                // so far are returned.
                icon.key = iconObject.getString("id");
                icon.title = iconObject.getString("image_url");
                icon.name = iconObject.optString("name", "");
                icon.order = iconObject.optInt("u_id", -1);
                iconItems.add(icon);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return iconItems;
    }

    public static UserProfile parseUser(JSONObject user) throws JSONException {
        UserProfile userProfile = new UserProfile();
        // The id is set only when the key exists, so a profile without it keeps UserProfile's own
        // default id.
        if (user.has("id")) {
            userProfile.setId(user.optInt("id", -1));
        }

        userProfile.setSocialId(user.optString("sid"));
        userProfile.name = user.optString("name");
        userProfile.surname = user.optString("surname");
        userProfile.sex = Sex.fromString(user.optString("sex"));
        userProfile.email = user.optString("email");
        userProfile.setPhotoUrl(user.optString("photo_url"));
        userProfile.lastSeen = user.optString("last_seen", "");
        userProfile.regTime = user.optString("reg_time", "");
        userProfile.gameTime = user.optInt("game_time", 0);

        // progress block
        userProfile.progress.setLevel(user.optInt("lvl"));
        userProfile.progress.currentExp = user.optInt("cur_exp");
        userProfile.progress.expAdded = user.optInt("exp_added", 0);
        userProfile.progress.nextLevelExp = user.optInt("next_lvl_exp", -1);
        userProfile.progress.setWithFbBoost(user.optInt("with_fb_boost", 1));
        //end progress block

        if (user.has("s_ip")) {
            // The server, nick, mode, platform and bet fields are read only when the user object
            // includes s_ip.
            userProfile.serverIp = user.optString("s_ip", "");
            userProfile.nick = user.optString("nick", "");
            userProfile.gameMode = GameMode.fromId(user.optInt("gm"));
            userProfile.platform = Platform.fromValue(user.optInt("pl"));
            userProfile.betValue = user.optInt("bv");
        }

        int acumExp = user.optInt("acum_exp");


        // Every GameMode gets a record string, which is "0" when the records object has no entry
        // under its id. The current-week mode instead takes acum_exp when that is non-zero, so
        // acum_exp 350 stores "350" whatever records holds.
        if (user.has("records")) {
            userProfile.modeRecords.clear();
            JSONObject records = user.getJSONObject("records");
            for (GameMode mode : GameMode.values()) {
                if (mode == GameMode.CUR_WEEK_EXP && acumExp != 0) {
                    userProfile.modeRecords.put(mode, String.valueOf(acumExp));
                    continue;
                }
                userProfile.modeRecords.put(mode, records.optString(String.valueOf(mode.getId()), "0"));

            }
        }

        // Keys are mode ids written as strings, and ids that map to UNKNOWN are dropped. The map
        // is cleared first so stale positions do not survive.
        if (user.has("pos")) {
            userProfile.modeScores.clear();
            JSONObject info = user.getJSONObject("pos");
            Iterator<?> keys = info.keys();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                GameMode mode = GameMode.fromId(Integer.parseInt(key));
                if (mode != GameMode.UNKNOWN) {
                    userProfile.modeScores.put(mode, info.optInt(key, 0));
                }
            }
        }

        // Rebuilds the shared booster list from this user's bstrs, which is why applyUserData
        // copies that list beforehand.
        if (user.has("bstrs")) {
            AppController.playerList.clear();
            JSONArray boostersArray = user.getJSONArray("bstrs");

            for (int i = 0; i < boostersArray.length(); i++) {
                AppController.playerList.add(parseItem(boostersArray.getJSONObject(i)));
            }
        }

        if (user.has("qsts")) {
            updateQuests(user.getJSONArray("qsts"));
        }

        userProfile.weekResult = user.optInt("week_result", 0);
        userProfile.recordValue = user.optString("value", "-1");
        userProfile.initCoins(user.optInt("coins", 0));
        userProfile.role = UserRole.fromValue(user.optInt("role", 0));
        // vip is true only for the exact value 1, and a missing prv defaults to provider value 1.
        userProfile.isVip = user.optInt("vip", 0) == 1;
        userProfile.provider = LoginProvider.fromValue(user.optInt("prv", 1));
        userProfile.rewardValue = user.optInt("reward_value", 0);
        return userProfile;
    }

    /**
     * Holds the quests lock for the whole rebuild. When no quest texts are loaded yet, the list is
     * left empty and this data is dropped while the names are requested. Otherwise the quests are
     * rebuilt and sorted by Challenge's natural order.
     */
    public static void updateQuests(JSONArray data) throws JSONException {
        synchronized (AppController.quests) {
            AppController.quests.clear();

            if (AppController.questTexts.size() == 0) {
                ApiService.loadQuestNames(null);
            } else {
                for (int i = 0; i < data.length(); i++) {
                    AppController.quests.add(Challenge.fromJson(data.getJSONObject(i)));
                }
                Collections.sort(AppController.quests);
            }
        }
    }
}
