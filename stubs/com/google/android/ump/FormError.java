package com.google.android.ump;

/**
 * Stand-in for the User Messaging Platform's error (see UserMessagingPlatform).
 */
public class FormError {
    public static final class ErrorCode {
        public static final int INTERNET_ERROR = 2;
    }

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
