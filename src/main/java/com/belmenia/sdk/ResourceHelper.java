package com.belmenia.sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Builds the intents of a push notification: the tap goes through PendingIntentFactory, whose
 * default target is the app's notification activity (or its launcher activity).
 */
class ResourceHelper {

    Intent createIntent() {
        return new Intent();
    }

    Intent getLauncherIntent(Context context) {
        Class<? extends NotificationReceiver> activity = Carnival.getInstance().getNotificationActivity();
        if (activity != null) {
            return new Intent(context, activity);
        }
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    Intent getMessageIntent(Context context, Bundle data, String messageId) {
        return MessageActivity.createIntent(context, data, Carnival.getInstance().getMessage(messageId));
    }

    PendingIntent getNotificationPendingIntent(Context context, Bundle data) {
        NotificationSettings settings = Carnival.getInstance().getNotificationSettings();
        return new PendingIntentFactory(context, this, settings).getPendingIntent(data);
    }

    PendingIntent createContentIntent(Context context, Bundle data, Message message) {
        if (message != null) {
            data.putString("com.belmenia.sdk.MESSAGE_ID", message.getMessageID());
        }
        return getNotificationPendingIntent(context, data);
    }

    PendingIntent getContentPendingIntent(Context context, Bundle data, Message message) {
        return createContentIntent(context, data, message);
    }
}
