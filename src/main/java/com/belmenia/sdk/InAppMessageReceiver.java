/*
 * Shows an in-app notification for each broadcast it receives while the SDK reports itself
 * enabled. onReceive takes a Message carried in the intent, or else submits a fetch by message ID
 * to the SDK's storage and continues in the success callback. Either way, showInAppMessage posts
 * InAppNotificationRunnable to the UI thread of the activity set through withActivity. The
 * runnable rechecks that activity, applies any message filter, cancels the app's system
 * notifications, then builds and shows the notification, which tracks an in-app view impression
 * when shown and sends a local display-stream broadcast when tapped.
 */
package com.belmenia.sdk;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

/**
 * Receives in-app message broadcasts, resolves the Message to be displayed in-app,
 * and displays the message via an InAppNotificationBuilder.
 */
class InAppMessageReceiver extends BroadcastReceiver {
    private static final String TAG = InAppMessageReceiver.class.getSimpleName();
    /**
     * Held weakly so this receiver does not keep a finished activity in memory; it starts empty,
     * so messages received before withActivity is called are dropped by showInAppMessage.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    /**
     * Chainable function to set the in-app notification display activity.
     * @param activity Top-level activity on which to display the in-app notification.
     * @return {@link InAppMessageReceiver} with updated activity.
     */
    public InAppMessageReceiver withActivity(Activity activity) {
        // Replaces the reference object rather than updating it, so runnables already posted keep
        // the reference to the earlier activity.
        this.activityRef = new WeakReference<>(activity);
        return this;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the SDK is disabled, the broadcast is ignored, with no fetch and no log.
        if (Carnival.getInstance().isEnabled()) {
            Message message = intent.getParcelableExtra("com.belmenia.sdk.PARCELABLE_MESSAGE");
            String messageID = intent.getStringExtra("com.belmenia.sdk.MESSAGE_ID");

            if (message != null) {
                // If we received a Message directly, just show it.
                showInAppMessage(message);
            } else {
                // Otherwise, fetch the message and get a Message object from it.
                final RequestTask.FetchMessageTask fetchMessageTask = new RequestTask.FetchMessageTask(messageID,
                        new RequestTask.ResultCallback2<Message>() {

                            @Override
                            public void onSuccess(int status, Message result) {
                                showInAppMessage(result);
                            }

                            @Override
                            public void onError(int status, Error error) {
                                // A failed fetch only logs a warning; nothing is shown.
                                Carnival.getLogger().warn("Carnival", "Failed to load Message for In-App " +
                                        "Notification: " + status + ", " + error.getLocalizedMessage());
                            }
                        });

                // The fetch runs through the storage's submit; its callback then reaches
                // showInAppMessage, which moves to the UI thread itself.
                Carnival.getInstance().getStorage().submit(fetchMessageTask);
            }

        }
    }

    private void showInAppMessage(Message message) {
        Activity activity = activityRef.get();
        if (activity != null) {
            // The activity may be gone by the time the UI thread runs this, so the runnable reads
            // its copy of the reference again.
            activity.runOnUiThread(new InAppNotificationRunnable(message, activityRef));
        }
    }

    private class InAppNotificationRunnable implements Runnable {
        private Message message;
        private WeakReference<Activity> activityRef;

        public InAppNotificationRunnable(Message message, WeakReference<Activity> activityRef) {
            this.message = message;
            this.activityRef = activityRef;
        }

        @Override
        public void run() {
            // Check whether this message should be displayed.
            Activity activity = activityRef.get();
            if (activity != null) {
                boolean acceptedInApp = true;
                // With no filter set, every message is accepted; with one, only messages it
                // accepts are shown.
                Carnival.MessageFilter messageFilter = Carnival.getInstance().getMessageFilter();
                if (messageFilter != null) {
                    acceptedInApp = messageFilter.accepts(message);
                }

                if (acceptedInApp) {
                    InAppNotificationBuilder inAppNotification = buildNotification(activity.getApplicationContext(), activity, message);
                    inAppNotification.show();
                }
            }
        }

        private InAppNotificationBuilder buildNotification(final Context context, Activity activity, final Message message){
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears all notifications this app has posted before the in-app one is built.
            notificationManager.cancelAll();
            InAppNotificationBuilder.Builder builder = new InAppNotificationBuilder.Builder(activity);

            builder.setTitle(message.getTitle())
                    .setText(message.getText())
                    .setImageUrl(message.getImageURL())
                    .setOnShown(new InAppNotificationBuilder.OnShownListener() {
                        @Override
                        public void onShown(InAppNotificationBuilder inAppNotificationBuilder) {
                            Carnival.trackMessageEvent(MessageType.IMPRESSION_TYPE_IN_APP_VIEW, message);
                        }
                    })
                    .setOnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Carries both the parcelled message and its ID, the same two extras
                            // onReceive reads, so a receiver can use either.
                            Intent displayIntent = new Intent("com.carnivalmobile.DISPLAY_STREAM");
                            displayIntent.putExtra("com.belmenia.sdk.PARCELABLE_MESSAGE", message);

                            displayIntent.putExtra("com.belmenia.sdk.MESSAGE_ID", message.getMessageID());
                            // LocalBroadcastManager delivers only to receivers registered within
                            // this app's process.
                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                            localBroadcastManager.sendBroadcast(displayIntent);
                        }
                    });
            return builder.build();
        }

    }
}
