package com.facebook;

/**
 * Stand-in for the Facebook SDK's error type (see social.ShareCallback and h2.n_2).
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
