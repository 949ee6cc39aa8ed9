package com.dalvolia.client.Utilities;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.dalvolia.client.Home.HomeActivity;
import com.dalvolia.client.R;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.NotificationFactory;

/**
 * Builds the notification shown for an Urban Airship push: its title (or the app name) and alert,
 * opening the home screen when tapped. A push without alert text shows nothing.
 */
public class PushEventHandler extends NotificationFactory {

    public PushEventHandler(Context context) {
        super(context);
    }

    @Override
    public Notification createNotification(PushMessage message, int notificationId) {
        if (message == null || message.getAlert() == null || message.getAlert().isEmpty()) {
            return null;
        }
        Context context = getContext();
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtras(message.getPushBundle());
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String title = message.getTitle() != null ? message.getTitle() : context.getString(R.string.app_name);
        return new NotificationCompat.Builder(context, "breakingNewsGlobal")
                .setSmallIcon(R.drawable.ic_menu)
                .setContentTitle(title)
                .setContentText(message.getAlert())
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
    }
}
