package com.onesignal.notifications;

/**
 * Stand-in for OneSignal's notification service extension (v5), see com.onesignal.OneSignal.
 */
public interface INotificationServiceExtension {
    void onNotificationReceived(INotificationReceivedEvent event);
}
