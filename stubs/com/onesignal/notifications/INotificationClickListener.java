package com.onesignal.notifications;

/**
 * Stand-in for OneSignal's notification click listener (v5), see com.onesignal.OneSignal.
 */
public interface INotificationClickListener {
    void onClick(INotificationClickEvent event);
}
