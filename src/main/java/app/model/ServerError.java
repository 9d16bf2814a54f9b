/*
 * Maps numeric error codes from the server to enum constants, returning UNKNOWN_ERROR for codes
 * with no constant, such as 3, 10 or 14. getMessage returns a localized text for five errors.
 * Every other error, including UNKNOWN_ERROR and TOKEN_EXPIRED_ERROR, gets an empty string.
 */
package app.model;

import android.content.res.Resources;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

public enum ServerError {
    UNKNOWN_ERROR(0),
    NO_PARAMETER_ERROR(1),
    USER_NOT_FOUND(2),
    ACCOUNT_BUSY_ERROR(6),
    DEVICE_BLOCKED_ERROR(7),
    REQUEST_ALREADY_SENT_ERROR(8),
    ALREADY_FRIEND_ERROR(9),
    TOKEN_EXPIRED_ERROR(11),
    NOT_ENOUGH_COINS(12),
    ALREADY_OWN_ITEM(13),
    ALREADY_PROCESSED_PURCHASED(15);



    private int code;

    ServerError(int code) {
        this.code = code;
    }

    public static ServerError fromCode(int code) {
        for (ServerError type : values()) {
            if (type.getCode() == code)
                return type;
        }
        return UNKNOWN_ERROR;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        String out = "";
        // Resources are fetched through AppController.getInstance() before the switch, even for
        // errors that end up with an empty message.
        Resources res = AppController.getInstance().getResources();

        switch (this) {
            case USER_NOT_FOUND:
                out = res.getString(R.string.user_not_found);
                break;
            case ALREADY_OWN_ITEM:
                out = res.getString(R.string.already_own_item);
                break;
            case NOT_ENOUGH_COINS:
                out = res.getString(R.string.not_enough_coins);
                break;
            case REQUEST_ALREADY_SENT_ERROR:
                out = res.getString(R.string.request_already_sent_error);
                break;
            case ALREADY_FRIEND_ERROR:
                out = res.getString(R.string.already_friend_error);
                break;
        }

        return out;
    }
}
