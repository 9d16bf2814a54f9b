/*
 * Wraps each backend call as a static method that checks login state, builds sorted form
 * parameters or a query string, and hands the request to ApiClient with a lambda that routes the
 * JSON reply to a matching private handler. Handlers treat any reply holding an "error" key as
 * failure, usually returning silently or showing a warning toast. On success they write into
 * AppController or MonsterCatalog maps, caller-supplied lists or maps, or user data through
 * ResponseParser. Completion is signalled through an optional Handler.Callback, usually with a
 * null Message, and some handlers also post EventBus events. onAuthResponse stores the session
 * token in JsonApiRequest.token and sets loggedIn, so the guarded calls that append the token only
 * proceed once that has happened.
 */
package app.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;
import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

import app.support.AppHelper;
import app.support.SoundPlayer;
import app.support.Toaster;
import app.support.Toasteroid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import app.events.RelationChangedEvent;
import app.events.ProfileUpdatedEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import billing.PurchaseData;

import org.greenrobot.eventbus.EventBus;

import app.model.Challenge;
import app.model.ServerInfo;
import app.model.RewardType;
import app.model.ServerError;
import app.model.Region;
import app.model.GameMode;
import app.model.UserProfile;
import app.model.LoginProvider;
import app.model.StoreType;
import app.model.IconItem;
import app.model.FriendActionType;
import app.model.SkinCategory;
import app.model.DateRange;
import app.model.CatalogItem;

import app.catalog.MonsterCatalog;
import app.catalog.AnalyticsHelper;
import app.catalog.GameSettings;

public class ApiService {
  /**
   * Returns without sending anything when no user is logged in or user data has not loaded, so the
   * callback is never called in that case; most calls below share this guard.
   */
  public static void changeQuest(final Challenge quest, final Handler.Callback callback) {
    if (!AppController.loggedIn || AppController.userData == null) return;

    // A TreeMap keeps the parameters in key order, so the same values always produce the same
    // parameter sequence.
    final TreeMap<String, String> postParams = new TreeMap<>();
    postParams.put("qid", String.valueOf(quest.id));

    ApiClient.request(Request.Method.POST, "https://rest.backend.example/api/quests/changeOne", postParams,
        responseJson -> onChangeQuestResponse(callback, responseJson));
  }

  /**
   * paydata must match the store from AppHelper.getStore: a PurchaseData for GP, or a String array
   * holding the user id and then the receipt id for AMAZON. A mismatched type throws
   * ClassCastException, and any other store throws RuntimeException before a request is sent.
   */
  public static void consumePurchase(final Object paydata, final Handler.Callback callback) {
    if (!AppController.loggedIn || AppController.userData == null) return;

    final StoreType market = AppHelper.getStore();
    final TreeMap<String, String> postParams = new TreeMap<>();
    postParams.put("market", String.valueOf(market.value));

    switch (market) {
      case GP:
        final PurchaseData purchase = (PurchaseData) paydata;
        postParams.put("purchase", purchase.getPurchase());
        postParams.put("signature", purchase.getSignature());
        break;

      case AMAZON:
        String[] amazonData = (String[]) paydata;
        postParams.put("userId", amazonData[0]);
        postParams.put("receiptId", amazonData[1]);
        break;

      default:
        throw new RuntimeException("consumePurchase: unknown market");
    }

    // Method code 1 is Volley's POST, the same value as Request.Method.POST used elsewhere in this
    // class.
    ApiClient.request(1, "https://rest.backend.example/api/purchase/consume", postParams,
        responseJson -> onConsumeResponse(callback, responseJson));
  }

  /**
   * The reply's result strings replace the contents of target. Both target and callback are used
   * unconditionally by the handler, so both must be non-null.
   */
  public static void loadBackgrounds(final ArrayList<String> target,
                                     final Handler.Callback callback) {
    ApiClient.get("https://rest.backend.example/api/custom/backgrounds",
        responseJson -> onBackgroundsResponse(target, callback, responseJson));
  }

  /**
   * The item type's toString forms the last path segment. SKIN replies are also cached in
   * AppController.playersById, and target may be null.
   */
  public static void loadItems(final HashMap<Integer, CatalogItem> target,
                               final RewardType itemType,
                               final Handler.Callback callback) {
    ApiClient.get("https://rest.backend.example/api/items/" + itemType.toString(),
        responseJson -> onItemsResponse(itemType, target, callback, responseJson));
  }

  public static void loadMyItems(final Handler.Callback callback) {
    if (!AppController.loggedIn || AppController.userData == null) return;

    ApiClient.get("https://rest.backend.example/api/users/myItems?&api_ver=4.7&pl=1&token="
            + JsonApiRequest.token,
        responseJson -> onMyItemsResponse(callback, responseJson));
  }

  /**
   * Gated on the stored token rather than loggedIn; a null or empty token skips the call, which
   * happens when the auth reply carried no token.
   */
  public static void loadMyInfo(final Handler.Callback callback) {
    if (AppController.userData == null) return;
    final String token = JsonApiRequest.token;
    if (token == null || token.isEmpty()) return;

    ApiClient.get("https://rest.backend.example/api/users/myInfo/?api_ver=4.7&pl=1&token="
            + JsonApiRequest.token,
        responseJson -> onMyInfoResponse(callback, responseJson));
  }

  /**
   * Same flow as loadBackgrounds: the result strings replace target's contents, and target and
   * callback must both be non-null.
   */
  public static void loadPointers(final ArrayList<String> target,
                                  final Handler.Callback callback) {
    ApiClient.get("https://rest.backend.example/api/custom/pointers",
        responseJson -> onPointersResponse(target, callback, responseJson));
  }

  public static void claimQuestReward(final Challenge quest, final Handler.Callback callback) {
    if (!AppController.loggedIn || AppController.userData == null) return;

    final TreeMap<String, String> postParams = new TreeMap<>();
    postParams.put("qid", String.valueOf(quest.id));

    ApiClient.request(Request.Method.POST, "https://rest.backend.example/api/quests/getReward", postParams,
        responseJson -> onClaimQuestResponse(callback, responseJson));
  }

  public static void loadQuests(final Handler.Callback callback) {
    if (!AppController.loggedIn || AppController.userData == null) return;

    ApiClient.get("https://rest.backend.example/api/quests/list?api_ver=4.7&pl=1&token="
            + JsonApiRequest.token,
        responseJson -> onQuestsResponse(callback, responseJson));
  }

  /**
   * The language segment comes from the locale string resource, so the quest names follow the
   * app's resource locale.
   */
  public static void loadQuestNames(final Handler.Callback callback) {
    if (!AppController.loggedIn || AppController.userData == null) return;

    final String lang = AppController.getAppContext().getString(R.string.locale);
    ApiClient.get("https://rest.backend.example/api/quests/getNames/" + lang,
        responseJson -> onQuestNamesResponse(callback, responseJson));
  }

  /**
   * Unlike the other guarded calls, a logged-out user gets a warning toast. target may be null;
   * for FRIEND the friendsById map is rebuilt either way.
   */
  public static void loadRelations(final ArrayList<UserProfile> target,
                                   final FriendActionType relation,
                                   final Handler.Callback callback) {
    if (!AppController.loggedIn || AppController.userData == null) {
      Toaster.showLongResArg(R.string.you_must_log_in, Toasteroid.WARNING);
      return;
    }

    // The status parameter uses relation's toString form, whereas setRelation sends its numeric
    // getValue.
    ApiClient.get("https://rest.backend.example/api/users/getRelations?" + "&status=" + relation +
            "&api_ver=4.7&pl=1&token=" + JsonApiRequest.token,
        responseJson -> onRelationsResponse(target, relation, callback, responseJson));
  }

  /**
   * Server lists come from a separate lobby host, and the reply replaces all of
   * AppController.serversByIp.
   */
  public static void loadServers(final Handler.Callback callback) {
    ApiClient.get("http://servers.lobby.example:281/",
        responseJson -> onServersResponse(callback, responseJson));
  }

  /**
   * Same as loadServers but filtered by region; the reply still replaces the whole map, so servers
   * from other regions are dropped.
   */
  public static void loadRegionServers(final Region region, final Handler.Callback callback) {
    ApiClient.get("http://servers.lobby.example:281/?region=" + region.toString(),
        responseJson -> onRegionServersResponse(callback, responseJson));
  }

  /**
   * Skipped entirely while GameSettings.showSkins is false; the callback is then never called.
   */
  public static void loadSkins(final ArrayList<IconItem> target, final SkinCategory category,
                               final Handler.Callback callback) {
    if (!GameSettings.showSkins) return;

    ApiClient.get("https://rest.backend.example/api/skins/" + category.toString(),
        responseJson -> onSkinsResponse(target, callback, responseJson));
  }

  /**
   * On success target is refilled and sorted, and callback is called without a null check, so both
   * must be non-null.
   */
  public static void loadLevelTops(final ArrayList<UserProfile> target,
                                   final Handler.Callback callback) {
    final String url = "https://rest.backend.example/api/tops/lvl/?api_ver=4.7&pl=1";
    ApiClient.get(url, responseJson -> onLevelTopsResponse(target, callback, responseJson));
  }

  /**
   * The mode's API name is the path segment. The reply may also carry an event date range, which
   * is passed on in the Message bundle.
   */
  public static void loadTops(final ArrayList<UserProfile> target, final GameMode mode,
                              final Handler.Callback callback) {
    final String url = "https://rest.backend.example/api/tops/" + mode.getApiName()
        + "/?api_ver=4.7&pl=1";
    ApiClient.get(url, responseJson -> onTopsResponse(target, callback, responseJson));
  }

  /**
   * Has no login guard. On success the callback gets the parsed user; if the server reports
   * USER_NOT_FOUND, it gets that code instead.
   */
  public static void loadUserInfo(final int userId, final Handler.Callback callback) {
    ApiClient.get("https://rest.backend.example/api/users/info/" + userId,
        responseJson -> onUserInfoResponse(callback, responseJson));
  }

  /**
   * Sends an empty parameter map and, unlike claimQuestReward, has no login guard.
   */
  public static void collectDailyReward(final Handler.Callback callback) {
    ApiClient.request(Request.Method.POST, "https://rest.backend.example/api/users/getWeekQuestReward",
        new TreeMap<>(), responseJson -> onClaimWeekResponse(callback, responseJson));
  }

  /**
   * The callback fires only when the reply has no error and its message is OK.
   */
  public static void preparePurchase(final Handler.Callback callback) {
    if (!AppController.loggedIn || AppController.userData == null) return;

    ApiClient.request(1, "https://rest.backend.example/api/purchase/prepare",
        new TreeMap<>(), responseJson -> onPrepareResponse(callback, responseJson));
  }

  /**
   * Sends the target id together with the current server address as ip. There is no callback; the
   * outcome is shown only as a toast.
   */
  public static void inviteToServer(final int userId) {
    if (!AppController.loggedIn) return;

    final TreeMap<String, String> postParams = new TreeMap<>();
    postParams.put("target_id", String.valueOf(userId));
    postParams.put("ip", AppController.serverAddress);

    ApiClient.request(Request.Method.POST, "https://rest.backend.example/api/users/inviteToServer", postParams,
        responseJson -> onInviteResponse(responseJson));
  }

  /**
   * An empty token is ignored. On success the profile is reloaded, and the callback, which must
   * then be non-null, is called.
   */
  public static void sendPushToken(final String regid, final Handler.Callback callback) {
    if (regid.isEmpty()) return;

    final TreeMap<String, String> postParams = new TreeMap<>();
    postParams.put("push_token", regid);

    ApiClient.request(Request.Method.POST, "https://rest.backend.example/api/users/IgotNotif", postParams,
        responseJson -> onNotifResponse(callback, responseJson));
  }

  // Reports where the player currently is, or removes the entry when autoLogout is set
  public static void sendPresence(final boolean autoLogout) {
    if (!AppController.loggedIn || AppController.userData == null) return;

    final TreeMap<String, String> postParams = new TreeMap<>();
    // Only the String hashCode of the device id is sent, a signed int, not the id itself.
    postParams.put("aid", String.valueOf(AppHelper.getAndroidId().hashCode()));

    if (autoLogout) {
      postParams.put("del", "1");
    } else {
      // An empty serverAddress counts as not in a game, so the lobby room IP is reported instead.
      final boolean offgame = AppController.serverAddress.isEmpty();
      postParams.put("s_ip", offgame ? AppController.roomIp : AppController.serverAddress);
      postParams.put("nick", GameSettings.nickname);
      postParams.put("gm", String.valueOf(AppHelper.getServerType().getId()));

      // The bet is looked up by room IP and sent only when that server is known and its bet is
      // non-zero.
      final ServerInfo server = AppController.serversByIp.get(AppController.roomIp);
      if (server != null && server.betValue != 0) {
        postParams.put("bv", String.valueOf(server.betValue));
      }
    }

    // A null handler is passed, so the reply is not processed.
    ApiClient.request(Request.Method.POST, "https://rest.backend.example/api/users/IamHere", postParams, null);
  }

  /**
   * Success is judged only by message OK. A RelationChangedEvent is then posted, and the callback
   * gets arg1 1 when the reply's accepted flag is true, else 0.
   */
  public static void setRelation(final int userId, final FriendActionType relation,
                                 final Handler.Callback callback) {
    if (!AppController.loggedIn || AppController.userData == null) return;

    final TreeMap<String, String> postParams = new TreeMap<>();
    postParams.put("target_id", String.valueOf(userId));
    postParams.put("status", String.valueOf(relation.getValue()));

    ApiClient.request(Request.Method.POST, "https://rest.backend.example/api/users/setRelation/", postParams,
        responseJson -> onRelationSetResponse(relation, callback, responseJson));
  }

  /**
   * There is no guard here, since this call is what sets loggedIn; a failed reply leaves all login
   * state unchanged.
   */
  public static void authenticate(final String token, final LoginProvider loginType) {
    final TreeMap<String, String> postParams = new TreeMap<>();
    postParams.put("auth_token", token);
    postParams.put("login_type", String.valueOf(loginType.getValue()));

    ApiClient.request(Request.Method.POST, "https://rest.backend.example/api/auth", postParams,
        responseJson -> onAuthResponse(loginType, responseJson));
  }

  /**
   * The prize argument is sent as item_id.
   */
  public static void buyItem(final int prize, final Handler.Callback callback) {
    if (!AppController.loggedIn || AppController.userData == null) return;

    final TreeMap<String, String> postParams = new TreeMap<>();
    postParams.put("item_id", String.valueOf(prize));

    ApiClient.request(1, "https://rest.backend.example/api/users/buyItem", postParams,
        responseJson -> onBuyItemResponse(callback, responseJson));
  }

  private static void onAuthResponse(final LoginProvider loginType, final JSONObject json) {
    // Success needs the string "true": a boolean true also passes through optString, but a missing
    // key yields "" and fails.
    final boolean ok = json.optString("success", "").equals("true");
    if (!ok) return;

    // A reply without a token leaves JsonApiRequest.token null, which makes the loadMyInfo call
    // below skip.
    JsonApiRequest.token = json.optString("token", null);

    AppController.loggedIn = true;
    AppController.loginType = loginType;
    AppController.saveSettings();

    // With null target and callback this only rebuilds friendsById; loadMyInfo then refreshes the
    // profile.
    loadRelations(null, FriendActionType.FRIEND, null);
    loadMyInfo(null);
  }

  private static void onBuyItemResponse(final Handler.Callback callback, final JSONObject json) {
    final boolean error = json.has("error");
    final String success = json.optString("message");

    // An error key, or any message other than OK, counts as failure and skips both the refreshes
    // and the callback.
    if (error || !success.equals("OK")) return;

    loadMyItems(null);
    loadMyInfo(null);

    if (callback != null) {
      final Message msg = new Message();
      // The raw reply is handed over in msg.obj, while most handlers pass a null Message.
      msg.obj = json;
      callback.handleMessage(msg);
    }
  }

  private static void onChangeQuestResponse(final Handler.Callback callback,
                                            final JSONObject json) {
    final boolean error = json.has("error");

    if (error) {
      // The error value is read as an object, and its message is shown as a warning toast.
      final String text = json.optJSONObject("error").optString("message");
      Toaster.showShortTextArg(text, Toasteroid.WARNING);
      return;
    }

    ResponseParser.applyUserData(json);

    if (callback != null) {
      callback.handleMessage(null);
    }
  }

  private static void onConsumeResponse(final Handler.Callback callback, final JSONObject json) {
    final boolean error = json.has("error");

    if (error) {
      // A purchase the server has already processed still counts as done, so the caller gets its
      // callback, but user data is not reapplied.
      final int errorCode = json.optJSONObject("error").optInt("code");
      final boolean alreadyProcessed =
          errorCode == ServerError.ALREADY_PROCESSED_PURCHASED.getCode();
      if (alreadyProcessed && callback != null) {
        callback.handleMessage(null);
      }
      return;
    }

    ResponseParser.applyUserData(json);

    if (callback != null) {
      callback.handleMessage(null);
    }
  }

  private static void onBackgroundsResponse(final ArrayList target, final Handler.Callback callback,
                                            final JSONObject json) {
    final boolean error = json.has("error");
    if (error) return;

    try {
      final JSONArray items = json.getJSONArray("result");
      // Cleared only after the result array is found, so a reply without it throws first and
      // target keeps its old contents.
      target.clear();

      for (int i = 0; i < items.length(); i++) {
        target.add(items.getString(i));
      }

      callback.handleMessage(null);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private static void onItemsResponse(final RewardType itemType, final HashMap target,
                                      final Handler.Callback callback, final JSONObject json) {
    final boolean error = json.has("error");
    if (error) return;

    final Map<Integer, CatalogItem> items = ResponseParser.parseItems(json);

    // Skin items are also cached in playersById; items of other types only reach target.
    if (itemType == RewardType.SKIN) {
      AppController.playersById.putAll(items);
    }

    if (target != null) {
      target.putAll(items);
    }

    if (callback != null) {
      callback.handleMessage(null);
    }
  }

  private static void onMyItemsResponse(final Handler.Callback callback, final JSONObject json) {
    final boolean error = json.has("error");
    if (error) return;

    // The owned items replace the map's contents in place, so anything already holding
    // playersByIdSecondary sees the update.
    final HashMap<Integer, CatalogItem> boosters = AppController.playersByIdSecondary;
    boosters.clear();
    boosters.putAll(ResponseParser.parseItems(json));

    AppHelper.checkPremiumServer();

    if (callback != null) {
      callback.handleMessage(null);
    }
  }

  private static void onMyInfoResponse(final Handler.Callback callback, final JSONObject json) {
    final boolean error = json.has("error");
    if (error) return;

    // User data is applied first, so the server check, the analytics calls and the
    // ProfileUpdatedEvent all come after the refresh.
    ResponseParser.applyUserData(json);
    AppHelper.isServerAllowed(GameSettings.selectedSkin);

    AnalyticsHelper.reportUserId();
    AnalyticsHelper.sendUserTags();

    final ProfileUpdatedEvent profileUpdatedEvent = new ProfileUpdatedEvent();
    EventBus.getDefault().post(profileUpdatedEvent);

    if (callback != null) {
      callback.handleMessage(null);
    }
  }

  private static void onPointersResponse(final ArrayList target, final Handler.Callback callback,
                                         final JSONObject json) {
    final boolean error = json.has("error");
    if (error) return;

    try {
      final JSONArray items = json.getJSONArray("result");
      target.clear();

      for (int i = 0; i < items.length(); i++) {
        target.add(items.getString(i));
      }

      callback.handleMessage(null);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private static void onClaimQuestResponse(final Handler.Callback callback,
                                           final JSONObject json) {
    final boolean error = json.has("error");
    if (error) return;

    ResponseParser.applyUserData(json);

    // The coin toast and sound happen only when reward_value is present; a non-numeric value is
    // formatted as 0.
    if (json.has("reward_value")) {
      final int coins = json.optInt("reward_value", 0);
      final String text = AppController.getAppContext().getString(R.string.quest_coins_toast);
      Toaster.showLongTextArg(String.format(text, coins), Toasteroid.SUCCESS);
      SoundPlayer.playResource(AppController.getAppContext(), R.raw.coins);
    }

    if (callback != null) {
      callback.handleMessage(null);
    }
  }

  private static void onQuestsResponse(final Handler.Callback callback, final JSONObject json) {
    final boolean error = json.has("error");

    if (error) {
      final String text = json.optJSONObject("error").optString("message");
      Toaster.showShortTextArg(text, Toasteroid.WARNING);
      return;
    }

    try {
      // A missing result array is only logged, and the callback is not called.
      final JSONArray result = json.getJSONArray("result");
      ResponseParser.updateQuests(result);
      if (callback != null) {
        callback.handleMessage(null);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private static void onQuestNamesResponse(final Handler.Callback callback,
                                           final JSONObject json) {
    final boolean error = json.has("error");

    if (error) {
      final String text = json.optJSONObject("error").optString("message");
      Toaster.showShortTextArg(text, Toasteroid.WARNING);
      return;
    }

    // Challenge.loadNames is given the whole reply, not a sub-array.
    Challenge.loadNames(json);

    if (callback != null) {
      callback.handleMessage(null);
    }
  }

  private static void onRelationsResponse(final ArrayList target, final FriendActionType relation,
                                          final Handler.Callback callback, final JSONObject json) {
    final boolean error = json.has("error");
    if (error) return;

    // With a target, the list is replaced and sorted by UserProfile's natural ordering, and for
    // FRIEND the friend map is rebuilt from the same sorted list.
    if (target != null) {
      target.clear();
      target.addAll(ResponseParser.parseUsers(json));

      Collections.sort(target);

      if (relation == FriendActionType.FRIEND) {
        AppController.friendsById.clear();
        for (Object entry : target) {
          final UserProfile user = (UserProfile) entry;
          AppController.friendsById.put(user.getId(), user);
        }
      }

    } else if (relation == FriendActionType.FRIEND) {
      AppController.friendsById.clear();
      for (UserProfile user : ResponseParser.parseUsers(json)) {
        AppController.friendsById.put(user.getId(), user);
      }
    }

    if (callback != null) {
      callback.handleMessage(null);
    }
  }

  private static void onServersResponse(final Handler.Callback callback, final JSONObject json) {
    final boolean error = json.has("error");
    if (error) return;

    final HashMap<String, ServerInfo> servers = AppController.serversByIp;

    // The map is cleared and refilled under its own lock, with the callback inside it, so readers
    // that also lock serversByIp never see it half-filled.
    synchronized (servers) {
      servers.clear();
      servers.putAll(ResponseParser.parseRooms(json));
      if (callback != null) {
        callback.handleMessage(null);
      }
    }
  }

  private static void onRegionServersResponse(final Handler.Callback callback,
                                              final JSONObject json) {
    final boolean error = json.has("error");
    if (error) return;

    final HashMap<String, ServerInfo> dstArray = AppController.serversByIp;

    synchronized (dstArray) {
      dstArray.clear();
      dstArray.putAll(ResponseParser.parseRooms(json));
      if (callback != null) {
        callback.handleMessage(null);
      }
    }
  }

  private static void onSkinsResponse(final ArrayList target, final Handler.Callback callback,
                                      final JSONObject json) {
    final boolean error = json.has("error");
    if (error) return;

    final ArrayList<IconItem> images = ResponseParser.parseImages(json);

    if (target != null) {
      target.clear();
      target.addAll(images);
    }

    // entriesByName is rebuilt from scratch, but entriesById is only overwritten per order, so ids
    // missing from this reply keep their old entries.
    MonsterCatalog.entriesByName.clear();

    for (IconItem image : images) {
      // Keys are lower-cased, so lookups in entriesByName need lower-case names.
      final String key = image.getName().toLowerCase();
      MonsterCatalog.entriesByName.put(key, image);
      MonsterCatalog.entriesById.put(image.order, image);
    }

    if (callback != null) {
      callback.handleMessage(null);
    }
  }

  private static void onLevelTopsResponse(final ArrayList target, final Handler.Callback callback,
                                          final JSONObject json) {
    final boolean error = json.has("error");

    if (!error) {
      target.clear();
      target.addAll(ResponseParser.parseUsers(json));
      // Level tops are sorted here, while onTopsResponse keeps the server's order.
      Collections.sort(target);
      callback.handleMessage(null);
    } else {
      try {
        final JSONObject errorAttr = json.getJSONObject("error");
        // On failure the message is read strictly; a reply without it is only logged, and the
        // callback is not called.
        Toaster.showLongTextArg(errorAttr.getString("message"), Toasteroid.WARNING);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  private static void onTopsResponse(final ArrayList target, final Handler.Callback callback,
                                     final JSONObject json) {
    final boolean error = json.has("error");

    if (!error) {
      target.clear();
      target.addAll(ResponseParser.parseUsers(json));

      // When event info is present, it goes to the callback as a Serializable under info_block in
      // the Message bundle; otherwise the callback gets null.
      final DateRange infoBlock = ResponseParser.parseEventInfo(json);

      if (infoBlock != null) {
        final Message message = new Message();
        final Bundle bundle = new Bundle();
        message.setData(bundle);

        bundle.putSerializable("info_block", infoBlock);
        callback.handleMessage(message);
      } else {
        callback.handleMessage(null);
      }

    } else {
      try {
        final JSONObject errorAttr = json.getJSONObject("error");
        Toaster.showLongTextArg(errorAttr.getString("message"), Toasteroid.WARNING);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  private static void onUserInfoResponse(final Handler.Callback callback, final JSONObject json) {
    try {
      final Message message = new Message();
      final boolean error = json.has("error");

      if (!error) {
        final Bundle data = new Bundle();
        data.putSerializable("user", ResponseParser.parseUser(json));
        message.setData(data);
        callback.handleMessage(message);

      } else {
        // Only USER_NOT_FOUND reaches the callback, with its code in message.what. Other error
        // codes are dropped, and a malformed error is only logged.
        final int errorCode = json.getJSONObject("error").getInt("code");
        if (errorCode == ServerError.USER_NOT_FOUND.getCode()) {
          message.what = ServerError.USER_NOT_FOUND.getCode();
          callback.handleMessage(message);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Same steps as onClaimQuestResponse: apply user data, toast and play the coin sound when
   * reward_value is present, then call back.
   */
  private static void onClaimWeekResponse(final Handler.Callback callback,
                                          final JSONObject json) {
    final boolean error = json.has("error");
    if (error) return;

    ResponseParser.applyUserData(json);

    if (json.has("reward_value")) {
      final int coins = json.optInt("reward_value", 0);
      final String text = AppController.getAppContext().getString(R.string.quest_coins_toast);
      Toaster.showLongTextArg(String.format(text, coins), Toasteroid.SUCCESS);
      SoundPlayer.playResource(AppController.getAppContext(), R.raw.coins);
    }

    if (callback != null) {
      callback.handleMessage(null);
    }
  }

  private static void onPrepareResponse(final Handler.Callback callback, final JSONObject json) {
    final boolean error = json.has("error");
    final String success = json.optString("message");

    if (!error && success.equals("OK") && callback != null) {
      callback.handleMessage(null);
    }
  }

  private static void onInviteResponse(final JSONObject json) {
    final boolean error = json.has("error");

    if (!error) {
      final String text = AppController.getAppContext().getString(R.string.invitation_sent);
      Toaster.showShortTextArg(text, Toasteroid.SUCCESS);
    } else {
      final String text = json.optJSONObject("error").optString("message");
      Toaster.showShortTextArg(text, Toasteroid.WARNING);
    }
  }

  private static void onNotifResponse(final Handler.Callback callback, final JSONObject json) {
    final boolean error = json.has("error");

    if (!error) {
      loadMyInfo(null);
      callback.handleMessage(null);
    } else {
      final String text = json.optJSONObject("error").optString("message");
      Toaster.showShortTextArg(text, Toasteroid.WARNING);
    }
  }

  private static void onRelationSetResponse(final FriendActionType relation,
                                            final Handler.Callback callback,
                                            final JSONObject json) {
    final boolean success = json.optString("message").equals("OK");

    if (success) {
      final RelationChangedEvent queryFinished = new RelationChangedEvent(relation);
      EventBus.getDefault().post(queryFinished);

      if (callback != null) {
        final Message message = new Message();
        // optBoolean yields false when accepted is missing, so arg1 is then 0.
        message.arg1 = json.optBoolean("accepted") ? 1 : 0;
        callback.handleMessage(message);
      }
    }
  }
}
