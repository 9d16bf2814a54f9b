package com.onesignal.notifications;

/**
 * Stand-in for OneSignal's notification-received event (v5), see com.onesignal.OneSignal.
 */
public interface INotificationReceivedEvent {
    INotification getNotification();

    /** Keeps the notification from being shown once the extension returns. */
    void preventDefault();
}
