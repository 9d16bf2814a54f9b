/*
 * Decides whether an incoming OneSignal push is displayed, based on an integer "type" in its
 * additional data. Known types have the default display blocked. They are then shown only if their
 * own setting and the global notification switch allow it. SMART_PUSH is the exception: its
 * "push_token" goes to the API, and display waits for that request's callback.
 */
package com.renmenex.sneak.Notifications;

import android.os.Message;

import com.onesignal.notifications.INotificationReceivedEvent;
import com.onesignal.notifications.INotificationServiceExtension;

import org.json.JSONObject;

import app.api.ApiService;
import app.catalog.GameSettings;
import app.model.NotificationType;

public class NotificationServiceExtension implements INotificationServiceExtension {
    /**
     * Callback for the token request: it displays the held notification whatever the message
     * holds, and returns false.
     */
    private static boolean displayNotification(INotificationReceivedEvent event, Message msg) {
        event.getNotification().display();
        return false;
    }

    @Override
    public void onNotificationReceived(INotificationReceivedEvent event) {
        JSONObject data = event.getNotification().getAdditionalData();
        // Missing additional data and a missing "type" key both fall back to 0.
        NotificationType type = NotificationType.fromValue(data != null ? data.optInt("type", 0) : 0);
        if (type != NotificationType.UNKNOWN) {
            // From here on, a known type is shown only by this method's own display calls. UNKNOWN
            // keeps the library's default handling.
            event.preventDefault();
        }

        boolean showNotification = true;
        switch (type) {
            case JOIN_SERVER:
                showNotification = GameSettings.NotificationSettings.joinServer;
                break;
            case FRIEND_REQUEST:
                showNotification = GameSettings.NotificationSettings.friendRequest;
                break;
            case FRIEND_ACCEPTED:
                showNotification = GameSettings.NotificationSettings.friendAccepted;
                break;
            case SMART_PUSH:
                // A SMART_PUSH without data sends nothing and is never displayed.
                if (data != null)
                    ApiService.sendPushToken(data.optString("push_token", ""), msg -> displayNotification(event, msg));
                break;
            default:
                break;
        }

        // The global switch silences every known notification type
        if (!GameSettings.NotificationSettings.enabled && type != NotificationType.UNKNOWN)
            showNotification = false;

        // SMART_PUSH is left out because its display is already tied to the token request's
        // callback.
        if (type != NotificationType.SMART_PUSH && showNotification)
            event.getNotification().display();
    }
}
