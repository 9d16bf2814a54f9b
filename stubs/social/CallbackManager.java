package social;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import sharemodel.ShareResult;

/**
 * Stand-in for the Facebook SDK's CallbackManager: hands a share screen's activity result to the
 * callback registered for its request code. No share screen is opened here (see
 * sharewidget.ShareDialog), so nothing arrives for it in practice.
 */
public class CallbackManager {
    private final Map<Integer, ShareCallback<ShareResult>> callbacks = new HashMap<>();

    private CallbackManager() {
    }

    public static class CallbackManagerFactory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void register(int requestCode, ShareCallback<ShareResult> callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareCallback<ShareResult> callback = callbacks.get(requestCode);
        if (callback == null) return false;
        // This never calls onError, which the real manager uses for failed shares.
        if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess(new ShareResult());
        } else {
            callback.onCancel();
        }
        return true;
    }
}
