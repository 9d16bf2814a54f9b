/*
 * Adapts a Volley JsonObjectRequest to a single RequestCallback: successful JSON goes to
 * onSuccess, and failures go to onError, with the server's response body, when present, used as
 * the error message. The static token holds the session token that ApiService sets after login and
 * appends to request URLs.
 */
package app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import app.core.RequestCallback;

import com.android.volley.toolbox.JsonObjectRequest;

import com.android.volley.NetworkResponse;

public class JsonApiRequest extends JsonObjectRequest {

  private final Response.ErrorListener errorListener = new Response.ErrorListener() {
    @Override
    public void onErrorResponse(final VolleyError error) {
      VolleyError errorToSend = error;
      final NetworkResponse response = error.networkResponse;

      // Prefer the body sent by the server as the error message
      if (response != null && response.data != null) {
        // The body is decoded with the platform default charset; the new error does not carry the
        // original status details.
        final String message = new String(error.networkResponse.data);
        errorToSend = new VolleyError(message);
      }

      try {
        // Any exception thrown by the callback is caught and logged here, so it does not propagate
        // back through Volley's error delivery.
        responseListener.onError(errorToSend);
      } catch (final Exception e) {
        e.printStackTrace();
      }
    }
  };

  private final Response.Listener<JSONObject> responseHandler =
      new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(final JSONObject response) {
          deliverResult(response);
        }
      };

  // Each request's own callback
  private RequestCallback responseListener;

  public static String token;

  public JsonApiRequest(final int method, final String url, final JSONObject jsonRequest,
                        final RequestCallback listener) {
    // Volley's own listeners are passed as null; delivery runs through the overrides below
    // instead.
    super(method, url, jsonRequest, null, null);
    responseListener = listener;
  }

  private void deliverResult(final JSONObject response) {
    // With no callback the successful result is simply dropped.
    if (responseListener != null) {
      responseListener.onSuccess(response);
    }
  }

  @Override
  protected void deliverResponse(final JSONObject response) {
    responseHandler.onResponse(response);
  }

  @Override
  public void deliverError(final VolleyError error) {
    errorListener.onErrorResponse(error);
  }

  @Override
  protected Response<JSONObject> parseNetworkResponse(final NetworkResponse response) {
    return super.parseNetworkResponse(response);
  }
}
