package social;

import com.facebook.FacebookException;

/**
 * Stand-in for the Facebook SDK's FacebookCallback, as share callbacks use it (see
 * CallbackManager).
 */
public interface ShareCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
