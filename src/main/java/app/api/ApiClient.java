/*
 * Sends JSON requests to the game server through the shared Volley queue and passes every
 * successful reply through one error handler before the caller's listener sees it. request adds
 * version, platform, token and a checksum to the parameters and then posts them, while get issues
 * a plain GET. On success, both paths first run processError, which maps the server error code to
 * an account event, a warning toast, a relations reload, a social re-login or the coin purchase
 * screen. Only after that do they hand the full response to the listener. Network failures never
 * reach the listener: get only prints them and request shows a short toast.
 */
package app.api;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renmenex.sneak.Activities.BuyCoinsActivity;
import com.renmenex.sneak.AppController;

import app.core.RequestCallback;
import app.events.AccountErrorEvent;
import app.model.FriendActionType;
import app.model.Platform;
import app.model.ServerError;
import app.net.Hosts;
import app.support.AppHelper;
import app.support.Toaster;
import app.support.Toasteroid;

import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    public interface ResponseListener {
        void onResult(JSONObject result);
    }

    /**
     * Package-visible wrapper around processError, used by request's success callback so both
     * request paths share the same error handling.
     */
    static void handleErrors(JSONObject response) {
        processError(response);
    }

    /**
     * Does nothing when the response has no error object. A missing or non-numeric code falls back
     * to -1 before ServerError.fromCode maps it.
     */
    private static void processError(JSONObject response) {
        if (response.has("error")) {
            try {
                JSONObject error = response.getJSONObject("error");
                int code = response.getJSONObject("error").optInt("code", -1);
                switch (ServerError.fromCode(code)) {
                    case ACCOUNT_BUSY_ERROR:
                    case DEVICE_BLOCKED_ERROR:
                        EventBus.getDefault().postSticky(new AccountErrorEvent(error.optString("message", "")));
                        break;
                    // There is no break here, so after reloading friend relations this case falls
                    // through and also shows the warning toast.
                    case ALREADY_FRIEND_ERROR:
                        ApiService.loadRelations(null, FriendActionType.FRIEND, null);
                    case USER_NOT_FOUND:
                    case REQUEST_ALREADY_SENT_ERROR:
                    case ALREADY_OWN_ITEM:
                        Toaster.showLongTextArg(ServerError.fromCode(code).getMessage(), Toasteroid.WARNING);
                        break;
                    case TOKEN_EXPIRED_ERROR:
                        if (AppController.getGameSession() != null) {
                            AppController.getGameSession().initSocialLogin();
                        }
                        break;
                    // Codes without a dedicated branch prefer the client-side message for the code
                    // and fall back to the server's message text when that is empty.
                    default:
                        String msg = ServerError.fromCode(code).getMessage();
                        if (!msg.isEmpty()) {
                            Toaster.showLongTextArg(msg, Toasteroid.WARNING);
                        } else {
                            Toaster.showLongTextArg(error.optString("message", ""), Toasteroid.WARNING);
                        }
                }

                // Checked after the switch, so an out-of-coins reply gets whatever the switch
                // showed and also opens the coin purchase screen, provided a game session exists
                // to start it from.
                if (code == ServerError.NOT_ENOUGH_COINS.getCode()) {
                    if (AppController.getGameSession() != null) {
                        AppController.getGameSession().startActivity(new Intent((Context) AppController.getGameSession(), BuyCoinsActivity.class));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The url is resolved through Hosts and sent with an empty JSON body. On failure the listener
     * is never called and the error is only printed.
     */
    public static void get(String url, final ResponseListener listener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Hosts.url(url), new JSONObject(),
                response -> handleResponse(listener, response),
                error -> logError(error));
        AppController.getVolleyQueue().add(request);
    }

    private static void handleResponse(final ResponseListener listener, JSONObject response) {
        processError(response);
        if (listener != null) {
            listener.onResult(response);
        }
    }

    private static void logError(VolleyError error) {
        if (error != null && error.getMessage() != null) {
            System.out.println(error.getMessage());
        }
    }

    /**
     * Mutates the caller's params map. The fixed fields are added before the checksum so it covers
     * them, and crc is added last so it is not part of its own input. The token is included only
     * once one has been set.
     */
    protected static void request(final int method, final String url, final TreeMap<String, String> params, final ResponseListener listener) {
        System.gc();
        params.put("api_ver", "4.7");
        params.put("pl", String.valueOf(Platform.ANDROID.getValue()));

        if (JsonApiRequest.token != null) {
            params.put("token", JsonApiRequest.token);
        }
        // checksum over the JSON form of all parameters, with escaped slashes undone
        params.put("crc", AppHelper.requestChecksum(new JSONObject(params).toString().replace("\\/", "/")));

        Request<JSONObject> jsonApiRequest = new JsonApiRequest(method, Hosts.url(url), new JSONObject(params), new RequestCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                System.out.println("onResponse");
                ApiClient.handleErrors(response);
                if (listener != null) {
                    listener.onResult(response);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // Errors show a short toast but do not call the listener, so a caller waiting on a
                // result receives nothing.
                System.out.println("onError:" + volleyError.getMessage());
                Toaster.showShortTextArg(volleyError.getMessage(), Toasteroid.WARNING);
            }
        });
        // A 4500 ms timeout, one retry and a backoff multiplier of 1.0 give each request at most
        // two attempts of 4.5 seconds each.
        jsonApiRequest.setRetryPolicy(new DefaultRetryPolicy(4500, 1, 1.0f));
        AppController.getVolleyQueue().add(jsonApiRequest);
    }
}
