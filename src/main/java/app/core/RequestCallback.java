package app.core;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Receives the answer of one JSON API request: the parsed body, or the error.
 */
public interface RequestCallback {
    void onSuccess(JSONObject response);

    void onError(VolleyError error);
}
