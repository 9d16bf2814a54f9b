package com.onesignal.notifications;

import org.json.JSONObject;

/**
 * Stand-in for a OneSignal notification (v5), see com.onesignal.OneSignal.
 */
public interface INotification {
    JSONObject getAdditionalData();

    /** Shows the notification. */
    void display();
}
