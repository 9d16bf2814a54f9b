/*
 * Decides, for each incoming OneSignal push, whether it is shown. The payload's type code selects
 * a PushType, per-type user settings and a global switch decide display, and the event is
 * completed with the notification or with null. Smart pushes instead wait for an ApiClient request
 * and are completed from its callback.
 */
package com.renmenex.sneak.Notifications;

import android.content.Context;
import android.os.Message;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import model.PushType;

import network.ApiClient;

import settings.Settings;

import org.json.JSONObject;

public class OSNotificationExtender implements OneSignal.OSRemoteNotificationReceivedHandler {

    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent) {
        OSNotification notification = notificationReceivedEvent.getNotification();
        JSONObject data = notification.d();
        // A missing payload or a missing type key both fall back to code 0.
        int code = data != null ? data.optInt("type", 0) : 0;
        PushType type = PushType.fromCode(code);
        System.out.println("data = " + data);
        // Starts as shown, so a type with no case here stays shown unless the global switch below
        // turns it off.
        boolean useful = true;

        switch (type) {
            case JOIN_SERVER:
                useful = Settings.NotificationSettings.joinServer;
                break;

            case FRIEND_REQUEST:
                useful = Settings.NotificationSettings.friendRequest;
                break;

            case FRIEND_ACCEPTED:
                useful = Settings.NotificationSettings.friendAccepted;
                break;

            case SMART_PUSH:
                // Smart push carries a token; the notification is completed once the request for it returns.
                if (data != null) {
                    ApiClient.requestSmartPush(data.optString("push_token", ""),
                            (msg) -> completeNotification(notificationReceivedEvent, notification, msg));
                }
                break;
        }

        // Known types are suppressed when notifications are switched off.
        if (!Settings.NotificationSettings.enabled && type != PushType.UNKNOWN) {
            useful = false;
        }

        // Smart pushes are completed in the callback above.
        if (type != PushType.SMART_PUSH)
            notificationReceivedEvent.complete(!useful ? null : notification);

    }

    /**
     * Always completes with the notification, whatever the settings, since the useful flag is not
     * consulted here; the reply message is ignored.
     */
    private static boolean completeNotification(OSNotificationReceivedEvent receivedEvent, OSNotification notification, Message msg) {
        // This call displays the notification to the user
        receivedEvent.complete(notification);
        return false;
    }
}
