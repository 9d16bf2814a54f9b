/*
 * Names three friend actions with numeric codes. toString gives the code as text, and getMessage
 * looks up a localized confirmation string through the application context.
 */
package app.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

public enum FriendActionType {
	REQUEST(0),
	FRIEND(1),
	FOLLOWER(2),
	;

	int value;

	FriendActionType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String getMessage() {
		Context context = AppController.getAppContext();
		String addMessage = "";

		switch (this) {
			case FRIEND:
				addMessage = context.getString(R.string.added_new_friend);
				break;
			case FOLLOWER:
				addMessage = context.getString(R.string.moved_to_declined);
				break;
			case REQUEST:
				addMessage = context.getString(R.string.friend_request_successful);
				break;
		}
		return addMessage;
	}

	@NonNull
	@Override
	public String toString() {
		// toString returns the numeric code, so "1" for FRIEND, and string concatenation therefore
		// carries the code rather than the constant name.
		return String.valueOf(value);
	}
}
