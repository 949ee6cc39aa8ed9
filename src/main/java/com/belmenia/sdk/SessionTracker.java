/*
 * Follows the app's sessions through activity lifecycle callbacks, keeping a count of started
 * activities. When the first activity starts after no session, it registers the device if needed,
 * records a start event and may fetch an unread message. When the count falls to zero while the
 * app is backgrounded, or the last activity is destroyed while finishing, it records an end event
 * holding the duration in seconds. Each event goes into a preferences-backed store, and at most
 * one delayed SendEventsTask is kept pending to flush the store. The tag of the latest dispatched
 * push is attached to both session events, and an optional listener is told which activity is in
 * front.
 */
package com.belmenia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * This class represents a session for an instance of Application. It uses Activity
 * lifecycle callbacks to determine when a session should end and begin.
 *
 * @sdk Not Public API
 */
class SessionTracker implements Application.ActivityLifecycleCallbacks, MessageDispatchListener {
    private static final String TAG = SessionTracker.class.getSimpleName();
    /**
     * Seconds between recording an event and flushing the store; read through getFlushDelay.
     */
    private static long timeoutSeconds = 10L;
    /**
     * Static, so shared by all trackers. syncNotificationSettings submits its check only while
     * this is true.
     */
    private static boolean firstSession = true;

    /**
     * Set when an activity stops for a configuration change, so the recreated activity's start is
     * neither counted nor treated as a new session.
     */
    private boolean changingConfig = false;
    /**
     * True until the next start begins a session, and set back to true whenever a session ends.
     */
    private boolean newSession = true;
    /**
     * Number of started activities not yet stopped, with configuration-change restarts left out.
     */
    private int activityCount = 0;
    private String notificationTag;
    private EventStore eventStore;
    private TaskScheduler scheduler;
    private String sessionId;
    private Date sessionStart;
    /**
     * Held weakly so that tracking the front activity does not keep it in memory after it is
     * destroyed.
     */
    private WeakReference<Activity> activityRef;
    private ActivityListener listener;
    /**
     * Future of the flush already scheduled; recordEvent checks it before scheduling another.
     */
    private ScheduledFuture pendingFlush;

    /**
     * Interface to listen for Activity lifecycle events.
     */
    protected interface ActivityListener {
        /**
         * Called when an Activity has started, or resumed without a start after a pause.
         *
         * @param activity The Activity that has started.
         */
        void onStarted(Activity activity);

        /**
         * Called when an Activity has been paused.
         *
         * @param activity The Activity that was paused.
         */
        void onPaused(Activity activity);
    }

    /**
     * Creates the event store; the scheduler is set only by the public constructor, and
     * recordEvent needs it.
     */
    private SessionTracker(Context context) {
       this.eventStore = new PrefsEventStore(context);
    }

    public SessionTracker(Context context, TaskScheduler scheduler) {
        this(context);
        this.scheduler = scheduler;
    }

    @Override
    public void onMessageDispatched(Context context, Bundle extras) {
        // Each dispatched message replaces the tag, which then labels the next start and end
        // events until endSession clears it.
        notificationTag = PushPayload.fromBundle(extras).getNotificationTag();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Handles the last activity finishing, a case onActivityStopped skips because it ends
        // sessions only for activities that are not finishing. The null check avoids recording a
        // second end event.
        if (activityCount == 0 && activity.isFinishing()) {
            if (sessionId != null) {
                endSession();
            }
            newSession = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only a pause of the tracked activity reaches the listener. Clearing the reference lets
        // the next resume report a start again.
        if (activityRef != null && activityRef.get() == activity) {
            if (listener != null) {
                listener.onPaused(activity);
            }
            activityRef = null;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A resume without a start since the tracked activity paused (e.g. after a dialog on top)
        // tells the listener as a start does.
        if (activityRef == null || activity != activityRef.get()) {
            activityRef = new WeakReference<Activity>(activity);
            if (listener != null) {
                listener.onStarted(activity);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Unlike a resume, every start notifies the listener, even for the activity already
        // tracked.
        if (activityRef == null || activity != activityRef.get()) {
            activityRef = new WeakReference<Activity>(activity);
        }

        if (listener != null) {
            listener.onStarted(activity);
        }

        // Resets a count that went below zero, so the increment below starts again from 0.
        if (activityCount < 0) {
            activityCount = 0;
        }

        // Together with onActivityStopped, a rotation leaves the count and the session unchanged:
        // the stop skips its decrement and this start skips its increment and session logic.
        if (changingConfig) {
            changingConfig = false;
        } else {
            if (newSession) {
                newSession = false;
                // Registration runs only when an app context exists and no device is cached. It is
                // submitted asynchronously, and its result is only logged.
                if (Carnival.getInstance().hasAppContext()
                        && Device.getInstance() == null) {
                    RequestTask.RegisterDeviceTask registerRequest =
                    new RequestTask.RegisterDeviceTask(new RequestTask.ResultCallback2<Device>() {
                        @Override
                        public void onSuccess(int status, Device result) {
                            Carnival.getLogger().info("Carnival", "Device Registered with Carnival: " + result.getDeviceId());
                        }

                        @Override
                        public void onError(int status, Error error) {
                            Carnival.getLogger().error("Carnival", "Carnival Registration Error " + error.getMessage());
                        }
                    });
                    Carnival.getInstance().getStorage().submit(registerRequest);
                }
                startSession();
                // An unread message is fetched only when no dispatched push tag is present for
                // this session.
                if (notificationTag == null) {
                    broadcastLatestMessage(activity.getApplicationContext());
                }
            }
            activityCount += 1;
            // The count reaches 1 when the first activity comes to the foreground, so the settings
            // check runs once per foreground period rather than once per activity.
            if (activityCount == 1) {
                syncNotificationSettings(activity.getApplicationContext());
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity.isChangingConfigurations()) {
            changingConfig = true;
        } else {
            activityCount = activityCount - 1;
            // A count of zero on a non-finishing activity means the app went to the background.
            // Finishing activities are handled in onActivityDestroyed.
            if (activityCount == 0 && !activity.isFinishing()) {
                // Activity stopped while backgrounded
                if (sessionId != null) {
                    endSession();
                }
                newSession = true;
            }
        }
    }

    private void startSession() {
        // A random UUID becomes the session hash shared by this session's start and end events. It
        // is set together with sessionStart, which endSession relies on.
        sessionId = UUID.randomUUID().toString();
        sessionStart = new Date();
        SessionEvent event = new SessionEvent("1100");
        event.setNotificationId(notificationTag);
        event.setSessionHash(this.sessionId);
        recordEvent(event);
    }

    private void endSession() {
        Date end = new Date();
        SessionEvent event = new SessionEvent("1000");
        event.setNotificationId(notificationTag);
        // Duration in whole seconds, truncated: a start at 10000 ms and an end at 72500 ms give
        // 62.
        event.setValue((end.getTime() - this.sessionStart.getTime()) / 1000L);
        event.setSessionHash(this.sessionId);
        recordEvent(event);
        // Clearing both values means a later destroy or stop does not end the session again, and
        // the next session gets only a newly dispatched tag.
        this.sessionId = null;
        notificationTag = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Unused here
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Unused here
    }

    protected final String getSessionId() {
        return sessionId;
    }

    /**
     * Record an Event
     * @param event The instance of a Event
     */
    protected void recordEvent(Event2 event) {
        if (event instanceof SessionEvent) {
            SessionEvent sEvent = (SessionEvent) event;
            // Events recorded without a hash take the current session's id, which is null between
            // sessions.
            if (sEvent.getSessionHash() == null) {
                sEvent.setSessionHash(sessionId);
            }
        }
        eventStore.addEvent(event);

        // Only one flush is pending at a time. Events recorded at 0 s and 3 s both go out with the
        // flush scheduled at 0 s, due at 10 s.
        if (pendingFlush == null || pendingFlush.isDone()) {
            pendingFlush = scheduler.schedule(new RequestTask.SendEventsTask(eventStore),
                    getFlushDelay(), TimeUnit.SECONDS);
        }
    }

    protected void broadcastLatestMessage(final Context context) {
        // Runs only while the SDK is enabled, and sends the fetched message as a local broadcast
        // carrying its id and the parcelable message.
        if (Carnival.getInstance().isEnabled()) {
            RequestTask<Message> messageTask = new RequestTask.FetchUnreadTask(
                    new RequestTask.ResultCallback2<Message>() {
                @Override
                public void onSuccess(int status, Message result) {
                    // A null result means the API reported no unread message, so nothing is
                    // broadcast.
                    if (result != null) {
                        Intent messageIntent = new Intent("com.belmenia.MessageIntent");
                        messageIntent.putExtra("com.belmenia.sdk.MESSAGE_ID", result.getMessageID());
                        messageIntent.putExtra("com.belmenia.sdk.PARCELABLE_MESSAGE", result);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(messageIntent);
                    }
                }

                // Fetch errors are ignored, so a failed fetch sends no broadcast.
                @Override
                public void onError(int status, Error error) {
                    //Don't care.
                }
            });
            scheduler.submit(messageTask);
        }
    }

    protected SessionTracker setListener(ActivityListener listener) {
        this.listener = listener;
        return this;
    }

    protected static long getFlushDelay() {
        return timeoutSeconds;
    }

    protected void syncNotificationSettings(Context context) {
        RequestTask.ResultCallback2<Void> noopVoid = new RequestTask.ResultCallback2<Void>() {
            @Override
            public void onError(int status, Error error) {
                // Absorb errors
            }

            @Override
            public void onSuccess(int status, Void result) {
                // This is a settings check only
            }
        };

        RequestTask.NotificationSettingsTask settingsTask =
                new RequestTask.NotificationSettingsTask(context, noopVoid);

        // The task is built on every call but submitted only while firstSession is true.
        if (firstSession) {
            scheduler.submit(settingsTask);
        }
    }
}
