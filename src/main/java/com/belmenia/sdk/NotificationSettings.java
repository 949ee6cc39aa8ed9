package com.belmenia.sdk;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Declares various settings when handling push
 */
public final class NotificationSettings {

    /**
     * All int settings default to 0 and the vibration pattern to an empty array, so unset values
     * are zero or empty rather than null.
     */
    protected MessageInterceptor interceptor;
    @Deprecated
    protected PendingIntent pendingIntent;
    protected NotificationIntentFactory intentProvider;
    protected int visibility = 0;
    protected NotificationChannel channel;
    protected int importance = 0;
    protected Uri soundUri;
    protected int lightColor = 0;
    protected int defaultFlags = 0;
    protected Intent launchIntent;
    protected int iconResId = 0;
    protected int colorRes = 0;
    protected int largeIcon = 0;
    protected int lightOnMs = 0;
    protected int lightOffMs = 0;
    protected int badgeCount = 0;
    protected long[] vibrationPattern = new long[0];
    /**
     * Each key maps to its own list of action buttons.
     */
    protected HashMap<String, List<ActionButton>> actionsByMessage = new HashMap<>();
    /**
     * A HashSet gives no iteration order, so extenders are applied in an unspecified order and an
     * extender added twice is kept once.
     */
    protected Set<NotificationCompat.Extender> extenders = new HashSet<>();

    /**
     * @return true if we're running on Android SDK 26 or higher
     */
    private static Boolean supportsChannels() {
        // NotificationChannel only exists from API 26, so every channel call is gated on this.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * @return true if we have at least one Notification Extender set
     */
    protected boolean hasExtenders() {
        return this.extenders.size() > 0;
    }

    /**
     * @return The default NotificationChannel, used for sending the message on Android 8+
     */
    protected NotificationChannel getChannel() {
        // Below API 26 nothing is created, so this returns whatever was assigned, null by default.
        // From API 26 the default is built once and then cached.
        if (supportsChannels() && this.channel == null) {
            // This is a fixed id, so every call that falls back to the default shares one channel.
            String id = "channel_default";
            String title = "Notifications";
            this.channel = new NotificationChannel(id, title, NotificationManager.IMPORTANCE_DEFAULT);
        }

        return this.channel;
    }

    /**
     * Helper class for storing action data for an Android Notification
     */
    protected class ActionButton {
        public Intent intent;
        public int requestFlags;
        public CharSequence label;
        public int iconResId;
        public RemoteInput remoteInput;

        /**
         * Turn these settings into an AndroidX Action
         * @param code request code for the PendingIntent
         * @param data extras added to the intent
         * @return Notification Action
         * @throws ClassNotFoundException if the intent's component class can't be found
         * @throws IllegalArgumentException if the component is not a Service, Activity or BroadcastReceiver
         */
        public NotificationCompat.Action toAction(Context context, int code, Bundle data) throws ClassNotFoundException, IllegalArgumentException {
            // If the intent is null or has no component, the action is built with a null
            // PendingIntent and no type check is made.
            Class intentClass = null;
            Intent intent = this.intent == null ? null : new Intent(this.intent);
            if (intent != null && intent.getComponent() != null) {
                // The extras go into a copy, so one push's extras don't ride along on the next.
                intent.putExtras(data);
                String componentName = intent.getComponent().getClassName();
                // A component class that can't be loaded raises ClassNotFoundException to the
                // caller.
                intentClass = Class.forName(componentName);
            }

            PendingIntent pendingIntent = null;
            if (intentClass != null) {
                if (Service.class.isAssignableFrom(intentClass)) {
                    pendingIntent = PendingIntent.getService(context, code, intent, this.requestFlags);
                } else if (Activity.class.isAssignableFrom(intentClass)) {
                    pendingIntent = PendingIntent.getActivity(context, code, intent, this.requestFlags);
                } else if (BroadcastReceiver.class.isAssignableFrom(intentClass)) {
                    pendingIntent = PendingIntent.getBroadcast(context, code, intent, this.requestFlags);
                } else {
                    throw new IllegalArgumentException("All Intents used in notification actions should be " +
                        "explicitly defined with a Service, Activity, or BroadcastReceiver class");
                }
            }

            NotificationCompat.Action.Builder builder = new NotificationCompat.Action.Builder(
                this.iconResId,
                this.label,
                pendingIntent
            );
            if (this.remoteInput != null) {
                builder.addRemoteInput(this.remoteInput);
            }

            return builder.build();
        }
    }
}
