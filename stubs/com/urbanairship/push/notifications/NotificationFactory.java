// Stand-in for Urban Airship's notification factory: turns a push message into a notification and its id.
package com.urbanairship.push.notifications;

import android.app.Notification;
import android.content.Context;

import com.urbanairship.push.PushMessage;

public abstract class NotificationFactory {
    private final Context context;

    public NotificationFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public abstract Notification createNotification(PushMessage message, int notificationId);

    public int getNextId(PushMessage message) {
        return (int) (System.currentTimeMillis() & 0x7fffffff);
    }
}
