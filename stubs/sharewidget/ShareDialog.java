package sharewidget;

import android.app.Activity;

import sharemodel.ShareResult;
import social.CallbackManager;
import social.ShareCallback;

/**
 * Stand-in for the Facebook SDK's ShareDialog: there is no Facebook app or service here. It
 * registers its callback with the CallbackManager under the share request code.
 */
public class ShareDialog {
    /** The Facebook SDK's share request code. */
    private static final int REQUEST_CODE = 0xface + 2;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, ShareCallback<ShareResult> callback) {
        callbackManager.register(REQUEST_CODE, callback);
    }
}
