package com.onesignal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.onesignal.notifications.INotification;
import com.onesignal.notifications.INotificationClickEvent;
import com.onesignal.notifications.INotificationClickListener;
import com.onesignal.notifications.INotificationReceivedEvent;
import com.onesignal.notifications.INotificationServiceExtension;
import com.onesignal.notifications.INotificationsManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the OneSignal push SDK (v5): there is no push service here. initWithContext loads
 * the app's notification service extension named in the manifest meta-data
 * "com.onesignal.NotificationServiceExtension". receive() stands in for a push arriving: the
 * extension sees it first and it is shown as a system notification unless the extension prevents
 * that; click() stands in for the user tapping it and tells the click listeners.
 */
public class OneSignal {
    private static final String EXTENSION_KEY = "com.onesignal.NotificationServiceExtension";
    private static final String CHANNEL_ID = "onesignal";

    private static Context context;
    private static String appId;
    private static INotificationServiceExtension extension;
    private static int lastId;
    private static final List<INotificationClickListener> clickListeners = new ArrayList<>();

    private static final INotificationsManager notifications = new INotificationsManager() {
        @Override
        public void addClickListener(INotificationClickListener listener) {
            // No listener is ever removed here, although the real manager also offers
            // removeClickListener.
            clickListeners.add(listener);
        }
    };

    public static void initWithContext(Context ctx, String id) {
        context = ctx.getApplicationContext();
        appId = id;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String name = meta != null ? meta.getString(EXTENSION_KEY) : null;
            if (name != null) {
                extension = (INotificationServiceExtension) Class.forName(name).getDeclaredConstructor().newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static INotificationsManager getNotifications() {
        return notifications;
    }

    /**
     * A push arrives with this title, body and additional data.
     */
    public static INotification receive(String title, String body, JSONObject additionalData) {
        final PushNotification notification = new PushNotification(++lastId, title, body, additionalData);
        final boolean[] prevented = {false};
        INotificationReceivedEvent event = new INotificationReceivedEvent() {
            @Override
            public INotification getNotification() {
                return notification;
            }

            @Override
            public void preventDefault() {
                prevented[0] = true;
            }
        };
        if (extension != null) {
            extension.onNotificationReceived(event);
        }
        if (!prevented[0]) {
            notification.display();
        }
        return notification;
    }

    /**
     * The user taps a notification.
     */
    public static void click(final INotification notification) {
        INotificationClickEvent event = new INotificationClickEvent() {
            @Override
            public INotification getNotification() {
                return notification;
            }
        };
        for (INotificationClickListener listener : new ArrayList<>(clickListeners)) {
            listener.onClick(event);
        }
    }

    private static class PushNotification implements INotification {
        private final int id;
        private final String title;
        private final String body;
        private final JSONObject additionalData;
        private boolean displayed;

        PushNotification(int id, String title, String body, JSONObject additionalData) {
            this.id = id;
            this.title = title;
            this.body = body;
            this.additionalData = additionalData;
        }

        @Override
        public JSONObject getAdditionalData() {
            return additionalData;
        }

        @Override
        public void display() {
            if (displayed || context == null) return;
            displayed = true;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true);
            manager.notify(id, builder.build());
        }
    }
}
