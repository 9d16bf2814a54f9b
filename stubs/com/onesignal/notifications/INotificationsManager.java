package com.onesignal.notifications;

/**
 * Stand-in for OneSignal's notifications manager (v5), see com.onesignal.OneSignal.
 */
public interface INotificationsManager {
    void addClickListener(INotificationClickListener listener);
}
