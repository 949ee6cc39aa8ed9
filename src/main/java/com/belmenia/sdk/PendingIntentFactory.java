package com.belmenia.sdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.TaskStackBuilder;

/**
 * Chooses a push's content PendingIntent in this priority order: URL, custom provider, configured
 * launch or pending intent, message detail, app launcher.
 */
class PendingIntentFactory {
    private Context context;
    private ResourceHelper intentHelper;
    private TaskStackBuilder taskStackBuilder;
    private NotificationSettings settings;

    PendingIntentFactory(Context context, ResourceHelper intentHelper, NotificationSettings settings) {
        this.context = context;
        this.intentHelper = intentHelper;
        this.taskStackBuilder = TaskStackBuilder.create(context);
        this.settings = settings;
    }

    /**
     * Determine the correct PendingIntent to return based on the push message's data
     * @return Return the appropriate Pending Intent, if we have a way of determining it
     */
    public PendingIntent getPendingIntent(Bundle data) {
        // The data bundle must be non-null, because it is read directly below.
        PushPayload payload = new PushPayload(data);
        String messageId = data.getString("com.belmenia.sdk.MESSAGE_ID");

        // A URL takes precedence even over a custom intentProvider.
        if (payload.hasUrl()) {
            return this.buildUrlIntent(payload);
        }

        // A provider that returns null falls through to the remaining options.
        PendingIntent customIntent = this.resolveCustomIntent(this.settings, data);
        if (customIntent != null) {
            return customIntent;
        } else if (this.settings.launchIntent != null || this.settings.pendingIntent != null) {
            return this.buildLaunchIntent(this.settings, data, messageId);
        } else if (!TextUtils.isEmpty(messageId)) {
            return this.buildMessageIntent(data, messageId);
        } else {
            return this.buildDefaultIntent(data);
        }
    }

    /**
     * @return Pending Intent override if found, null if not
     */
    private PendingIntent resolveCustomIntent(NotificationSettings settings, Bundle data) {
        NotificationIntentFactory provider = settings.intentProvider;
        if (provider == null) {
            return null;
        }

        return provider.createPendingIntent(this.context, data);
    }

    /**
     * Open with a URL scheme message
     * @return Pending intent opening the URL
     */
    private PendingIntent buildUrlIntent(PushPayload payload) {
        String url = payload.getUrl();
        Intent intent = this.intentHelper.createIntent();
        intent.putExtras(payload.getBundle());
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_FROM_BACKGROUND);

        return this.createActivityPendingIntent(this.context, intent, 0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Build an intent for opening the message detail screen
     * @return Pending Intent built for opening Message Detail
     */
    private PendingIntent buildMessageIntent(Bundle data, String messageId) {
        // This writes into the caller's bundle.
        data.putString("com.belmenia.sdk.MESSAGE_ID", messageId);
        Intent intent = this.intentHelper.getMessageIntent(this.context, data, messageId);

        return this.createActivityPendingIntent(this.context, intent, 0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Build an intent with the extras from the message
     * @return Pending intent from the configured launch intent or pending intent
     */
    private PendingIntent buildLaunchIntent(NotificationSettings settings, Bundle data, String messageId) {
        if (!TextUtils.isEmpty(messageId)) {
            // Add the message ID to the payload manually
            data.putString("com.belmenia.sdk.MESSAGE_ID", messageId);
        }

        // Build a PendingIntent to the launch activity
        PendingIntent pendingIntent = settings.pendingIntent;
        // launchIntent wins over pendingIntent. The pendingIntent is returned as is, so the
        // message extras added above never reach it.
        if (settings.launchIntent != null) {
            // A copy of the launchIntent held in settings picks up flags and extras on each
            // call.
            return this.createPendingIntent(this.context, new Intent(settings.launchIntent), data);
        } else if (pendingIntent != null) {
            return pendingIntent;
        }

        return null;
    }

    /**
     * Build an intent for opening the application manually
     * @return Pending intent for opening the app
     */
    private PendingIntent buildDefaultIntent(Bundle data) {
        Intent intent = this.intentHelper.getLauncherIntent(this.context);

        // Returns null when no launcher intent is available.
        if (intent != null) {
            intent.putExtras(data);
            return this.createPendingIntent(this.context, intent, data);
        }

        return null;
    }

    /**
     * Create a pending intent to open an Activity, with the launcher activity on the back stack
     * @return Pending intent for launching the given Activity
     */
    private PendingIntent createActivityPendingIntent(Context context, Intent intent, int requestCode, int flags) {
        // Without a launcher intent, the target is added with no parent on the back stack.
        this.taskStackBuilder = TaskStackBuilder.create(context);
        Intent parent = this.intentHelper.getLauncherIntent(context);
        if (parent != null) {
            this.taskStackBuilder.addNextIntent(parent);
        }

        return this.taskStackBuilder.addNextIntent(intent).getPendingIntent(requestCode, flags);
    }

    /**
     * Create a pending intent matching the type of the intent's component class
     * @throws IllegalArgumentException if the component is not a Service, Activity or BroadcastReceiver
     */
    private PendingIntent createPendingIntent(Context context, Intent intent, Bundle data) throws IllegalArgumentException {
        intent.addFlags(Intent.FLAG_FROM_BACKGROUND);

        PendingIntent result = null;
        // This keeps the low 28 bits of the time in milliseconds, so the code is never negative.
        // For example, 0x123456789 & 0xFFFFFFF = 0x3456789. Differing codes stop PendingIntents
        // for the same intent from replacing one another.
        int requestCode = (int) (System.currentTimeMillis() & 0xFFFFFFFL);
        int flags = intent.getIntExtra("com.belmenia.sdk.EXTRA_KEY_FLAGS", PendingIntent.FLAG_UPDATE_CURRENT);
        // Flags and request code are read before the payload is merged in, so only extras already
        // on the intent can override them.
        requestCode = intent.getIntExtra("com.belmenia.sdk.EXTRA_KEY_REQUEST_CODE", requestCode);
        intent.putExtras(data);

        Class intentClass = null;
        if (intent.getComponent() != null) {
            try {
                intentClass = Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException ex) {
                String className = intent.getComponent().getClassName();
                // The fallback keeps the computed flags and request code. intentClass stays null,
                // so the type checks below are skipped.
                intent = this.intentHelper.getLauncherIntent(context);
                if (intent != null) {
                    result = PendingIntent.getActivity(context, requestCode, intent, flags);
                }

                String origin = "Failed to find class \"" + className + "\" while building Notification PendingIntent";
                String reversion = "reverting to Application's Launcher Activity: " + intent;
                Carnival.getLogger().error("Carnival", origin + ", " + reversion);
            }
        }

        if (intentClass != null) {
            // This stays ahead of the Activity branch so MessageActivity classes take the
            // back-stack path even if they extend Activity.
            if (MessageActivity.class.isAssignableFrom(intentClass)) {
                result = createActivityPendingIntent(context, intent, requestCode, flags);
            } else if (Service.class.isAssignableFrom(intentClass)) {
                result = PendingIntent.getService(context, requestCode, intent, flags);
            } else if (Activity.class.isAssignableFrom(intentClass)) {
                result = PendingIntent.getActivity(context, requestCode, intent, flags);
            } else if (BroadcastReceiver.class.isAssignableFrom(intentClass)) {
                result = PendingIntent.getBroadcast(context, requestCode, intent, flags);
            } else {
                throw new IllegalArgumentException("All Intents used in notification actions should be " +
                    "explicitly defined with a Service, Activity, or BroadcastReceiver class");
            }
        }

        // The result is null when the intent has no component.
        return result;
    }
}
