package toolbox;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Stands for Volley's JsonObjectRequest under another name.
 */
public class JsonRequestBase extends JsonObjectRequest {
    public JsonRequestBase(int method, String url, JSONObject jsonRequest,
                           Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
}
