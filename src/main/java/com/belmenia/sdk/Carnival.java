/*
 * Holds the SDK's shared state in one lazily created instance and exposes it through static entry
 * points. startEngine checks the app key and runs initialize, which builds or reuses storage, the
 * session tracker, the notification handler and the intent dispatcher, and then registers the
 * tracker for activity lifecycle callbacks. Request-making methods wrap their work in a
 * RequestTask and pass it to submitTask, which queues it on storage or, inside
 * Application.onCreate, fails it at once. Tracker callbacks attach the two local broadcast
 * receivers when an activity starts and detach them when it pauses. startEngine must run before
 * handleNotification and before any task reaches storage.
 */
package com.belmenia.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class Carnival {
    /**
     * Single shared instance, created on the first getInstance call and kept from then on.
     */
    private static Carnival instance;

    private RemoteMessageHandler notificationHandler;
    private IntentDispatcher eventDispatcher;
    private BundleHandler bundleHandler;

    private NotificationSettings notificationSettings;
    private Class<? extends NotificationReceiver> notificationActivityClass;

    private InAppMessageReceiver inAppMessageReceiver;
    private InAppMessageReceiver2 inAppInteractionReceiver;

    private SessionTracker lifecycleTracker;
    private Context appContext;
    private String appKey;
    private Logger logger;
    private Storage storage;
    /**
     * Messages kept in memory by their ID; storing a second message with the same ID replaces the
     * first.
     */
    private HashMap<String, Message> messagesById = new HashMap<>();
    private MessageFilter messageFilter;
    private boolean enabled = true;

    private Carnival() {
        this.logger = new AndroidLogger();
    }

    /**
     * Every static method goes through here, so state set by startEngine is visible to all of
     * them.
     */
    protected static Carnival getInstance() {
        if (instance == null) {
            instance = new Carnival();
        }
        return instance;
    }

    /**
     * Storage, lifecycle tracker, notification handler and dispatcher survive repeated calls. The
     * two in-app receivers and the bundle handler are replaced on every call, and both listeners
     * are added again each time.
     */
    protected static Carnival initialize(Context context, String appKey) {
        Carnival carnival = getInstance();
        carnival.appKey = appKey;
        // Only the application context is kept, not the context the caller passed in.
        carnival.appContext = context.getApplicationContext();

        // A repeated call keeps the existing storage, so the tracker and the handlers below keep
        // sharing one storage object.
        carnival.storage = carnival.storage == null ? new Storage() : carnival.storage;
        carnival.lifecycleTracker = carnival.lifecycleTracker == null ?
                new SessionTracker(context, carnival.storage) : carnival.lifecycleTracker;
        carnival.inAppMessageReceiver = new InAppMessageReceiver();
        carnival.inAppInteractionReceiver = new InAppMessageReceiver2();
        carnival.bundleHandler = new BundleHandler();

        // handleNotification checks this field to tell whether startEngine has run.
        if (carnival.notificationHandler == null) {
            carnival.notificationHandler = new RemoteMessageHandler(new ResourceHelper(),
                    carnival.storage);
        }

        if (carnival.eventDispatcher == null) {
            carnival.eventDispatcher = new IntentDispatcher(new ResourceHelper(), carnival.storage);
        }

        // The session tracker and the bundle handler both receive the dispatcher's events.
        carnival.eventDispatcher.addListener(carnival.lifecycleTracker);
        carnival.eventDispatcher.addListener(carnival.bundleHandler);
        // Local receivers are registered when an activity starts (or resumes after a pause without
        // a stop) and removed when it pauses.
        carnival.lifecycleTracker.setListener(new SessionTracker.ActivityListener() {
            @Override
            public void onPaused(Activity activity) {
                // Goes through getInstance rather than a captured variable, so the receivers used
                // are whatever the instance holds at that moment, including ones replaced by a
                // later initialize call.
                Carnival.getInstance().unregisterReceivers(activity);
            }

            @Override
            public void onStarted(Activity activity) {
                Carnival.getInstance().registerReceivers(activity);
            }
        });
        return carnival;
    }

    protected static Logger getLogger() {
        return getInstance().logger;
    }

    @Deprecated
    public static void setNotificationActivity(Class<? extends NotificationReceiver> activityClass) {
        Carnival carnival = getInstance();
        carnival.notificationActivityClass = activityClass;
    }

    /**
     * Call from Application.onCreate. Throws IllegalArgumentException for a null context, a null
     * key, or a key whose length is not exactly 40, for example a 39-character key.
     */
    public static void startEngine(Context context, String appKey) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        if (appKey == null) {
            throw new IllegalArgumentException("app key cannot be null");
        }
        if (appKey.length() != 40) {
            throw new IllegalArgumentException("app key has to be 40 characters long");
        }

        Carnival carnival = Carnival.initialize(context.getApplicationContext(), appKey);
        // Throws ClassCastException if the application context is not an Application.
        Application app = (Application) context.getApplicationContext();
        // These lifecycle callbacks drive the receiver registration set up in initialize. Calling
        // startEngine again registers the same tracker again.
        app.registerActivityLifecycleCallbacks(carnival.lifecycleTracker);
    }

    /**
     * Passing null clears the filter, and getMessageFilter then returns null.
     */
    public static void setMessageFilter(MessageFilter filter) {
        getInstance().messageFilter = filter;
    }

    public static void trackMessageEvent(MessageType type, Message message) {
        if (message == null) {
            return;
        }
        // The event name is the type's numeric value as text, so a value of 3 becomes "3".
        // recordEvent drops the event if the tracker does not exist yet.
        SessionEvent event = new SessionEvent(String.valueOf(type.getValue()));
        event.setMessageId(message.getMessageID());
        Carnival.getInstance().recordEvent(event);
    }

    public static void markMessageRead(Message message, final BatchCallback callback) {
        markMessagesRead(Collections.singletonList(message), callback);
    }

    public static void markMessagesRead(List<Message> messages, final BatchCallback callback) {

        // A null or empty list returns without sending a request and without calling the callback.
        if (messages == null || messages.isEmpty()) {
            return;
        }

        // Read flags are set locally before the request runs and stay set if the request later
        // fails. Null entries are skipped here but remain in the list given to the task.
        for (Message message : messages) {
            if (message != null) {
                message.setRead(true);
            }
        }

        RequestTask task = new RequestTask.MarkMessagesReadTask(messages,
                new RequestTask.ResultCallback2<Void>() {
                    @Override
                    public void onSuccess(int status, Void result) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int status, Error error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });

        // During Application.onCreate the callback's onError runs synchronously. Outside it,
        // getStorage throws if startEngine has not run.
        submitTask(task);
    }

    public static void updateDevice(MergeConfig mergeConfig, final ConfigCallback callback) {

        // The Device returned by the server is ignored; only success or failure reaches the
        // callback.
        RequestTask task = new RequestTask.MessageStateTask(mergeConfig,
                new RequestTask.ResultCallback2<Device>() {
                    @Override
                    public void onSuccess(int status, Device device) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int status, Error error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }
                });

        submitTask(task);
    }

    public static void registerFcmToken(String token) {
        // Final so that the error callback can ask this same task for its next delay.
        final RequestTask.PushTokenTask task = new RequestTask.PushTokenTask(token);
        task.setCallback(new RequestTask.ResultCallback2<Device>() {
            @Override
            public void onSuccess(int status, Device device) {
                Carnival.getLogger().log("Carnival", "FCM Token Refreshed");
            }

            @Override
            public void onError(int status, Error error) {
                Carnival.getLogger().error("Carnival", "FCM Token Refresh Error " + error.getMessage());
                // A delay of -1 stops retrying. Any other value reschedules the same task through
                // storage after that many milliseconds, bypassing submitTask and its onCreate
                // check. A rejection by submitTask inside onCreate also arrives here, so storage
                // must already exist by then.
                long retry = task.nextRetryDelay();
                if (retry != -1) {
                    Carnival.getInstance().getStorage().schedule(task, retry, TimeUnit.MILLISECONDS);
                }
            }
        });
        submitTask(task);
    }

    public static void handleNotification(RemoteMessage remoteMessage) {
        // notificationHandler is set only by initialize, so null means startEngine never ran.
        if (getInstance().notificationHandler == null) {
            throw new IllegalStateException("Carnival.handleNotification() was called before " +
                    "Carnival.startEngine(). Make sure you're calling Carnival.startEngine() from " +
                    "your Application's onCreate method.");
        }
        getInstance().getNotificationHandler().handleMessage(getInstance().getAppContext(),
                remoteMessage);
    }

    protected SessionTracker getLifecycleTracker() {
        return this.lifecycleTracker;
    }

    protected RemoteMessageHandler getNotificationHandler() {
        return this.notificationHandler;
    }

    protected IntentDispatcher getEventDispatcher() {
        return this.eventDispatcher;
    }

    /**
     * Created on first access and not touched by initialize, so settings changed before
     * startEngine are kept.
     */
    protected NotificationSettings getNotificationSettings() {
        if (notificationSettings == null) {
            notificationSettings = new NotificationSettings();
        }
        return notificationSettings;
    }

    /**
     * Every task submission and retry schedule goes through this method, so it fails fast with
     * IllegalStateException before startEngine.
     */
    Storage getStorage() {
        if (this.storage == null) {
            throw new IllegalStateException("Carnival.startEngine() must be called first. Make " +
                    "sure you're calling Carnival.startEngine() from your Application's onCreate method.");
        }
        return storage;
    }

    protected Class<? extends NotificationReceiver> getNotificationActivity() {
        return notificationActivityClass;
    }

    protected String getAppKey() {
        return appKey;
    }

    protected Context getAppContext() {
        return appContext;
    }

    protected Message getMessage(String id) {
        return messagesById.get(id);
    }

    protected void storeMessage(Message message) {
        messagesById.put(message.getMessageID(), message);
    }

    /**
     * Returns a boxed Boolean; it is false until initialize stores the context.
     */
    protected Boolean hasAppContext() {
        return getAppContext() != null;
    }

    /**
     * Drops the event without notice when it is null or when startEngine has not yet created the
     * tracker.
     */
    protected void recordEvent(Event2 event) {
        SessionTracker tracker = this.lifecycleTracker;
        if (tracker != null && event != null) {
            tracker.recordEvent(event);
        }
    }

    protected boolean isEnabled() {
        return this.enabled;
    }

    protected MessageFilter getMessageFilter() {
        return this.messageFilter;
    }

    /**
     * Both receivers are registered with the application-wide LocalBroadcastManager. Each listens
     * for one action and is bound to the activity being shown.
     */
    private void registerReceivers(Activity activity) {
        if (activity != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(
                    getAppContext());

            IntentFilter eventFilter = new IntentFilter("com.belmenia.MessageIntent");
            localBroadcastManager.registerReceiver(inAppMessageReceiver.withActivity(activity), eventFilter);

            IntentFilter streamFilter = new IntentFilter("com.carnivalmobile.DISPLAY_STREAM");
            localBroadcastManager.registerReceiver(inAppInteractionReceiver.withActivity(activity), streamFilter);
        }
    }

    /**
     * Any IllegalArgumentException raised while unregistering is ignored, so the pause handler
     * always completes.
     */
    private void unregisterReceivers(Activity activity) {
        if (activity != null) {
            try {
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(
                        getAppContext());

                localBroadcastManager.unregisterReceiver(inAppMessageReceiver);
                localBroadcastManager.unregisterReceiver(inAppInteractionReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    /**
     * Returns whether an Application subclass's onCreate is in the stack trace
     */
    private static boolean isInsideApplicationOnCreate() {
        // A new Throwable captures the current call stack without being thrown.
        StackTraceElement[] stackTrace = (new Throwable()).getStackTrace();
        // Starts at index 2, skipping this method and submitTask, and examines at most ten frames
        // (indexes 2 to 11). For markMessageRead, index 2 is markMessagesRead, 3 is
        // markMessageRead and 4 is its caller. An onCreate deeper in the stack than that counts as
        // outside.
        for (int i = 2; i < 12 && i < stackTrace.length; ++i) {
            StackTraceElement element = stackTrace[i];
            Class candidate;
            try {
                candidate = Class.forName(element.getClassName());
                boolean isApplication = Application.class.isAssignableFrom(candidate);
                String methodName = element.getMethodName();
                if (isApplication && "onCreate".equals(methodName)) {
                    return true;
                }
            } catch (ClassNotFoundException ignored) {
                // A class that cannot be loaded ends the scan, and the method then returns false.
                break;
            }
        }

        return false;
    }

    /**
     * During Application.onCreate the task is never queued. Its callback, if any, gets a failure
     * with status -1 synchronously on the calling thread.
     */
    private static void submitTask(RequestTask task) {
        // Fetched before the check so the task can be failed without ever being queued.
        RequestTask.ResultCallback2 callback = task.getCallback();

        if (!Carnival.isInsideApplicationOnCreate()) {
            Carnival.getInstance().getStorage().submit(task);
        }
        else {
            if (callback != null) {
                callback.onError(-1, new Error("Carnival Device updates cannot be made during " +
                        "Application#onCreate()."));
            }
        }
    }

    /**
     * Returns true for messages to keep. The filter is only stored here and read back through
     * getMessageFilter.
     */
    public interface MessageFilter {
        boolean accepts(Message message);
    }

    public interface BatchCallback {
        void onSuccess();
        void onError(Error error);
    }

    public interface ConfigCallback {
        void onSuccess();
        void onError(Error error);
    }
}
