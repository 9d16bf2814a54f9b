package privacy;

import com.google.android.ump.FormError;

/**
 * Stands for the User Messaging Platform's FormError under another name (see PrivacyHelper).
 */
public class PrivacyResult extends FormError {
    public PrivacyResult(int errorCode, String message) {
        super(errorCode, message);
    }
}
