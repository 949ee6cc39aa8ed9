package com.belmenia.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashSet;
import java.util.Set;

/**
 * Handler class for Push Messages coming from FCM
 */
class RemoteMessageHandler {
    private ResourceHelper intentHelper;
    private NotificationSettings settings;
    private NotificationReceiver listener;
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    private Set<MessageReceiveListener> receivers = new HashSet<>();
    /**
     * Every call out to receivers, listeners, interceptors or extenders is wrapped in
     * addThread/removeThread with the current thread id. The finally blocks keep each pair
     * balanced even when the callback throws.
     */
    private Storage threadGuard;

    RemoteMessageHandler(ResourceHelper intentHelper, Storage threadGuard) {
        this.intentHelper = intentHelper;
        this.threadGuard = threadGuard;
    }

    /**
     * @return An instance of our NotificationSettings declaration class
     */
    protected NotificationSettings getSettings() {
        // Without an assigned settings object, the shared one is read again on every call rather
        // than stored.
        return this.settings == null ? Carnival.getInstance().getNotificationSettings() : this.settings;
    }

    /**
     * @return The assigned NotificationManager, or the system one if none is assigned
     */
    private NotificationManager getNotificationManager(Context context) {
        if (this.notificationManager == null) {
            return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return this.notificationManager;
    }

    /**
     * @return true if we're running on Android SDK 26 or higher
     */
    public Boolean isChannelSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Build the CarnivalNotificationExtender
     * @return Extender to extend the Notification Builder with
     */
    private CarnivalNotificationExtender createExtender(Context context) {
        return new CarnivalNotificationExtender(context);
    }

    /**
     * Handle a push dataset
     */
    public void handleMessage(final Context context, final RemoteMessage message) {
        // Empty pushes reach no receivers and send no MessageIntent broadcast.
        if (message == null || message.getData() == null || message.getData().isEmpty()) {
            // Do nothing with null or empty pushes
            return;
        }

        CarnivalNotificationExtender extender = this.createExtender(context);
        PushPayload payload = new PushPayload(message);
        Bundle data = payload.getBundle();
        // Receivers run first, even for pushes that are later suppressed or never shown.
        this.notifyReceivers(context, data);

        if (payload.hasUrl()) {
            // URL pushes skip the listener and interceptor and are always shown
            this.showNotification(context, payload, extender);
            // Returning here also skips the MessageIntent broadcast below.
            return;
        }

        String messageId = payload.getMessageId();
        // The listener and interceptor are both always called, because neither result
        // short-circuits the other. Either returning true suppresses display.
        boolean intercepted = this.notifyListener(context, payload.getBundle());
        boolean consumed = notifyInterceptor(context, payload.getBundle(), this.getSettings());
        if (!intercepted && !consumed) {
            this.showNotification(context, payload, extender);
        }

        // Also notify our internal MessageIntent
        if (messageId != null) {
            Intent intent = new Intent("com.belmenia.MessageIntent");
            intent.putExtra("com.belmenia.sdk.MESSAGE_ID", messageId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Notify the NotificationListener, if one exists, with a successful push
     * @return true if the listener handled this push
     */
    private boolean notifyListener(Context context, Bundle data) {
        // Without an assigned listener, a new instance is created for each push, and a failed
        // creation counts as no listener.
        NotificationReceiver listener = this.getListener();
        if (listener == null) {
            return false;
        }

        long id = Thread.currentThread().getId();
        try {
            this.threadGuard.addThread(id);
            boolean handled = listener.onPushReceived(context, data, null);

            return handled;
        } finally {
            this.threadGuard.removeThread(id);
        }
    }

    /**
     * Pass the new Message payload to any interceptors before handling
     * the default operations with the push payload
     * @return true if we have an interceptor and it consumed this message
     */
    private boolean notifyInterceptor(Context context, Bundle data, NotificationSettings settings) {
        if (settings.interceptor == null) {
            // No interceptor assigned, do nothing
            return false;
        }

        long id = Thread.currentThread().getId();
        try {
            this.threadGuard.addThread(id);
            boolean consumed = settings.interceptor.onIntercept(context, data);

            return consumed;
        } finally {
            this.threadGuard.removeThread(id);
        }
    }

    /**
     * Notify any Receiver delegates attached to the push handler
     */
    private void notifyReceivers(Context context, Bundle payload) {
        if (this.receivers.size() == 0) {
            return; // no listeners, do nothing
        }

        long id = Thread.currentThread().getId();
        try {
            this.threadGuard.addThread(id);
            for (MessageReceiveListener receiver : this.receivers) {
                receiver.onMessageReceived(context, payload);
            }
        } finally {
            this.threadGuard.removeThread(id);
        }
    }

    /**
     * @return null or an instance of the listener specified in our configuration
     */
    private NotificationReceiver instantiateListener() {
        Carnival instance = Carnival.getInstance();
        Class activityClass = instance.getNotificationActivity();
        if (activityClass != null) {
            try {
                // The class needs a public no-argument constructor. Any failure, including a
                // failed cast, is logged and null is returned.
                return (NotificationReceiver) activityClass.getConstructor().newInstance();
            } catch (Exception ex) {
                Carnival.getLogger().error("Carnival", "Failed to instantiate message listener " + activityClass.getCanonicalName() + ": " + ex.getLocalizedMessage());
            }
        }
        return null;
    }

    /**
     * @return Appropriate listener to notify, if found
     */
    private NotificationReceiver getListener() {
        return this.listener == null ? this.instantiateListener() : this.listener;
    }

    /**
     * @return the assigned NotificationCompat Builder, or a new one
     */
    private NotificationCompat.Builder getBuilder(Context context) {
        // An assigned builder is reused for every push, so anything set on it carries over.
        // Otherwise each push gets a fresh builder.
        return this.builder == null ? new NotificationCompat.Builder(context) : this.builder;
    }

    /**
     * Show a new notification on Android with the given push payload
     * @param extender Notification extender to extend the notification with
     */
    private void showNotification(Context context, PushPayload payload, CarnivalNotificationExtender extender) {
        String message = payload.getAlert();
        String title = payload.getTitle();
        // By this point receivers, the listener and the interceptor have already run.
        if (TextUtils.isEmpty(message) && TextUtils.isEmpty(title)) {
            // Do nothing if we have no message to show
            return;
        }

        // Android replaces an existing notification that has the same id.
        int notificationId = payload.getNotificationId();
        Bundle data = payload.getBundle();
        NotificationCompat.Builder builder = this.getBuilder(context);
        builder.setExtras(data);
        // These paths are exclusive: with extenders, the Carnival extender is not applied and the
        // content intent comes from intentHelper instead.
        if (this.getSettings().hasExtenders()) {
            builder.setContentIntent(this.intentHelper.getContentPendingIntent(context, data, (Message) null));
            this.extendBuilder(builder);
        } else {
            builder.extend(extender);
        }

        NotificationManager manager = this.getNotificationManager(context);
        if (this.isChannelSupported()) {
            NotificationChannel channel = this.getSettings().getChannel();
            // Recreating an existing channel leaves settings the user changed intact, so this runs
            // on every show.
            manager.createNotificationChannel(channel);

            // Use the default channel if the payload's channel doesn't exist
            String originalChannelId = payload.getChannelId();
            // Only an unregistered channel id is replaced with the default channel's id.
            if (manager.getNotificationChannel(originalChannelId) == null) {
                builder.setChannelId(channel.getId());
            } else {
                builder.setChannelId(originalChannelId);
            }
        }
        manager.notify(notificationId, builder.build());
    }

    /**
     * Extend our Builder with any Extenders found
     */
    private void extendBuilder(NotificationCompat.Builder builder) {
        long tid = Thread.currentThread().getId();
        try {
            this.threadGuard.addThread(tid);
            // Extenders are applied in HashSet order, which is unspecified.
            for (NotificationCompat.Extender extender : this.getSettings().extenders) {
                builder.extend(extender);
            }
        } finally {
            this.threadGuard.removeThread(tid);
        }
    }
}
