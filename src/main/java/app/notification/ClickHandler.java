package app.notification;

import android.content.Context;
import android.content.Intent;

import com.onesignal.notifications.INotificationClickEvent;
import com.onesignal.notifications.INotificationClickListener;
import com.renmenex.sneak.Activities.MenuActivity;
import com.renmenex.sneak.AppController;

import org.json.JSONObject;

/**
 * A tapped push opens the main menu. A push that carries a room "ip" (a friend's invite) hands it
 * to the menu, which then offers to join that room.
 */
public class ClickHandler implements INotificationClickListener {
    @Override
    public void onClick(INotificationClickEvent event) {
        JSONObject data = event.getNotification().getAdditionalData();
        Context context = AppController.getAppContext();
        Intent intent = new Intent(context, MenuActivity.class);
        // NEW_TASK because the start comes from the application context. CLEAR_TOP reuses a menu
        // already in the task rather than stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (data != null) {
            // A push without "ip" still puts an empty string under "ip".
            intent.putExtra("ip", data.optString("ip", ""));
        }
        context.startActivity(intent);
    }
}
