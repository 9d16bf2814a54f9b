package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import app.network.ResponseListener;

import toolbox.JsonRequestBase;

import transport.RawResponse;

public class JsonApiRequest extends JsonRequestBase {

  private static Response.ErrorListener errorListener = new Response.ErrorListener() {
    @Override
    public void onErrorResponse(final VolleyError error) {
      VolleyError errorToSend = error;
      final RawResponse response = error.networkResponse;

      // Prefer the body sent by the server as the error message
      if (response != null && response.data != null) {
        final String message = new String(error.networkResponse.data);
        errorToSend = new VolleyError(message);
      }

      try {
        responseListener.onError(errorToSend);
      } catch (final Exception e) {
        e.printStackTrace();
      }
    }
  };

  private static Response.Listener<JSONObject> responseHandler =
      new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(final JSONObject response) {
          deliverResponse(response);
        }
      };

  // Shared by all requests; the most recently created request sets it
  private static ResponseListener responseListener;

  public static String token;

  public JsonApiRequest(final int method, final String url, final JSONObject jsonRequest,
                        final ResponseListener listener) {
    super(method, url, jsonRequest, responseHandler, errorListener);
    responseListener = listener;
  }

  private static void deliverResponse(final JSONObject response) {
    if (responseListener != null) {
      responseListener.onResponse(response);
    }
  }

  @Override
  protected Response<JSONObject> parseNetworkResponse(final RawResponse response) {
    return super.parseNetworkResponse(response);
  }
}
