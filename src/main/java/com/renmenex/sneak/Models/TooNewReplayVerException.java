/*
 * Unchecked exception whose message is the localized too-new-replay error text, read through the
 * application context.
 */
package com.renmenex.sneak.Models;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

public class TooNewReplayVerException extends RuntimeException {
    public TooNewReplayVerException() {
        super(AppController.getAppContext().getString(R.string.too_new_replay_error));
    }
}
