package app.retry;

import com.android.volley.DefaultRetryPolicy;

/**
 * Stands for Volley's DefaultRetryPolicy under another name.
 */
public class TimeoutPolicy extends DefaultRetryPolicy {
    public TimeoutPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
