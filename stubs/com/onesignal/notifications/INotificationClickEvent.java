package com.onesignal.notifications;

/**
 * Stand-in for OneSignal's notification click event (v5), see com.onesignal.OneSignal.
 */
public interface INotificationClickEvent {
    INotification getNotification();
}
