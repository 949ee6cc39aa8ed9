/*
 * Handles the broadcast for an in-app message tap while an activity is attached. It reads the
 * message from the intent and records a session event for it. It then launches either the app's
 * configured launch intent or the SDK's message screen. The target component's class decides
 * whether the intent is started as a service, started as an activity or sent as a broadcast.
 */
package com.belmenia.sdk;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

class InAppMessageReceiver2 extends BroadcastReceiver {
	private static final String TAG = InAppMessageReceiver2.class.getSimpleName();

	/**
	 * A weak reference, so the receiver does not keep a finished activity alive. If the activity
	 * is gone or was never set, onReceive does nothing.
	 */
	private WeakReference<Activity> activityRef = new WeakReference<Activity>(null);

	public InAppMessageReceiver2 withActivity(Activity activity) {
		this.activityRef = new WeakReference<Activity>(activity);
		return this;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Activity callingActivity = activityRef.get();
		if (callingActivity != null) {
			Message message = intent.getParcelableExtra("com.belmenia.sdk.PARCELABLE_MESSAGE");
			// Broadcasts without the parcelable message extra are ignored, and no event is
			// recorded.
			if (message != null) {
				trackInteraction(message);
				launchInteraction(callingActivity, intent.getExtras(), Carnival.getInstance().getNotificationSettings(), message);
			}
		}
	}

	private void trackInteraction(Message message) {
		// session event for an in-app message interaction
		SessionEvent event = new SessionEvent("2003");
		event.setMessageId(message.getMessageID());
		Carnival.getInstance().recordEvent(event);
	}

	private void launchInteraction(Context context, Bundle extras, NotificationSettings settings, Message message) {

		// Create an Intent manually.
		Intent intent;
		if (settings.launchIntent != null) {
			// The configured intent is copied before the extras are added, so the intent kept in
			// the settings is left unchanged.
			intent = new Intent(settings.launchIntent);
			intent.putExtras(extras);
		} else {
			intent = MessageActivity.createIntent(context, extras, message);
		}

		// Get the target class of the intent and determine if it's a Service, Activity, or BroadcastReceiver.
		Class target = null;
		// Only intents that name a component can be sent. An implicit intent, or a class name that
		// cannot be loaded, leaves target null, and nothing is launched.
		if (intent.getComponent() != null) {
			String targetName = intent.getComponent().getClassName();
			try {
				target = Class.forName(targetName);
			} catch (ClassNotFoundException e) {
				Carnival.getLogger().log("Carnival", "Failed to find class \"" + targetName + "\" while building Intent from In-App Notification interaction.");
			}
		}

		// Launch the intent based on the target type.
		if (target != null) {
			if (Service.class.isAssignableFrom(target)) {
				context.startService(intent);
			} else if (Activity.class.isAssignableFrom(target)) {
				context.startActivity(intent);
			} else if (BroadcastReceiver.class.isAssignableFrom(target)) {
				context.sendBroadcast(intent);
			} else {
				// Reached when the named class is none of the three launchable kinds.
				throw new IllegalArgumentException("All Intents used in notification actions should be explicitly defined with a Service, Activity, or BroadcastReceiver class");
			}
		}
	}
}
