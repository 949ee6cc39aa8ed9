package com.belmenia.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for api requests, each run as a RequestTask.
 *
 * @param <T> the ResultType. Must be a valid Generic.
 */
abstract class RequestTask<T> implements Runnable {
    /**
     * Retry delays are spread by ±50% of the current delay so many tasks retrying at once do not
     * fire together.
     */
    private static final double JITTER_FACTOR = 0.5d;
    private static final double GROWTH_RATE = 1.5;
    private static final int MAX_DELAY_MS = 40000;
    /**
     * Measured from when the task was constructed, not from the first retry, so all retries of one
     * task share a two-minute budget.
     */
    private static final long MAX_TIMEOUT_MS = 120000; // 2 min

    private static ApiClient apiClient;

    private ResultCallback2<T> callback;

    private int retryDelayMs = 500;

    /**
     * Taken from System.nanoTime() because it only moves forward and is unaffected by wall-clock
     * changes.
     */
    private long startNanos;

    /**
     * Construct a new RequestTask with an optional callback
     * @param callback the callback delegate
     */
    public RequestTask(ResultCallback2<T> callback) {
        this.callback = callback;
        startNanos = System.nanoTime();
    }

    /**
     * Runs this operation.
     */
    @Override
    public void run() {
        // Only ApiException, IOException and JSONException are turned into onError; other
        // exceptions propagate to the executor. With a null callback these errors are dropped.
        try {
            execute(callback);
        } catch (ApiException ae) {
            if (callback != null) {
                //@TODO map error object to a Carnival error
                callback.onError(ae.getStatusCode(), new Error(ae));
            }
        } catch (IOException ie) {
            if (callback != null) {
                // Status 0 marks a failure that produced no HTTP status.
                callback.onError(0, new Error(ie));
            }
        } catch (JSONException je) {
            if (callback != null) {
                callback.onError(0, new Error(je));
            }
        }
    }

    /**
     * Returns the delegate for this RequestTask.
     *
     * @return the delegate
     */
    ResultCallback2<T> getCallback() {
        return callback;
    }

    /**
     * Returns the jittered delay for the next retry of this task.
     *
     * @return the next delay in millis, -1 if no further retries
     */
    public long nextRetryDelay() {
        // Once more than two minutes have passed since construction, no further retry is offered.
        if (elapsedMillis() > MAX_TIMEOUT_MS) {
            return -1;
        }
        // The delay returned is jittered around the current value, and the base then grows for the
        // next call. With 500 ms this returns 250 to 750 ms.
        int nextDelay = computeJitteredDelay(JITTER_FACTOR, Math.random(), retryDelayMs);
        growRetryDelay();
        return nextDelay;
    }

    /**
     * Elapsed time in millis since starting the task.
     *
     * @return elapsed millis
     */
    private long elapsedMillis() {
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos);
    }

    /**
     * Increase the next delay
     */
    private void growRetryDelay() {
        if (retryDelayMs < MAX_DELAY_MS) {
            // The compound assignment truncates back to int: 500, 750, 1125, 1687, 2530 and so on.
            retryDelayMs *= GROWTH_RATE;
        } else {
            // Once the delay has reached MAX_DELAY_MS it is set to 40000 / 2 * 3 = 60000 ms.
            retryDelayMs = MAX_DELAY_MS / 2 * 3;
        }
    }

    /**
     * Load the registration information for this device.
     *
     * @return Device instance
     * @throws IOException
     * @throws JSONException
     */
    Device loadRegistration() throws IOException, JSONException {
        // Reuses the cached Device so most tasks avoid a network round trip; fetchRegistration
        // always goes to the API.
        if (Device.getInstance() != null) {
            return Device.getInstance();
        }
        return fetchRegistration();
    }

    Device fetchRegistration() throws IOException, JSONException {
        // With a stored device id the registration is refreshed, otherwise a new one is created.
        Device device = new Device().activate();
        if (device.hasDeviceId()) {
            device = refreshRegistration(device);
        } else {
            device = registerDevice(device);
        }

        // A registration with no push token triggers a background FCM token lookup; this method
        // does not wait for it.
        if (device.getToken() == null) {
            reportFcmToken(device);
        }
        return device;
    }

    /**
     * Refresh the Device registration from the Carnival API.
     *
     * @param device the Device shell that has an id
     * @return the populated Device Registration
     * @throws IOException
     * @throws JSONException
     */
    private Device refreshRegistration(Device device) throws IOException, JSONException {
        try {
            JSONObject response = getApiClient().get(device.getDeviceUrl());
            return DevicePayload.applyResponse(device, response).activate();
        } catch (ApiException ae) {
            // A 404 means the server no longer knows this device id, so a new registration is
            // created in its place. Other API errors are rethrown.
            if (ae.getStatusCode() == 404) {
                return registerDevice(device);
            }
            throw ae;
        }
    }

    /**
     * POST a payload to the update url of a Device.
     *
     * @param device  a valid Device with a device id
     * @return the Device populated from the response
     * @throws IOException
     */
    Device postUpdate(Device device, JSONObject payload) throws IOException {
        // Sends with POST, unlike sendUpdate, which uses PUT.
        JSONObject response = getApiClient().post(device.getDeviceUpdateUrl(), payload);
        return DevicePayload.applyResponse(device, response).activate();
    }

    /**
     * Register a new Device with Carnival to retrieve a device id.
     *
     * @param device the Device shell that does not have an id
     * @return  the registered Device
     * @throws IOException
     * @throws JSONException
     */
    Device registerDevice(Device device) throws IOException, JSONException {
        DevicePayload payload = new DevicePayload(device).withAllFields();
        JSONObject deviceJson = payload.build();

        // Registration is sent as a PATCH to the devices URL with every field included.
        JSONObject json = getApiClient().patch(device.getDevicesUrl(), deviceJson);
        return DevicePayload.applyResponse(device, json).activate();
    }

    /**
     * Update the stored Device values on Carnival
     *
     * @param fullUpdateDevice the device to be updated with all values
     * @return the deserialized response
     */
    Device updateDevice(Device fullUpdateDevice) throws IOException, JSONException {
        return sendUpdate(fullUpdateDevice, new DevicePayload(fullUpdateDevice).withAllFields().build());
    }

    /**
     * Send the Carnival API update with custom payload.
     *
     * @param device  the device in context
     * @param payload  the payload to send in update
     * @return  the fully populated Registration
     * @throws IOException
     */
    Device sendUpdate(Device device, JSONObject payload) throws IOException {
        // The response replaces the device's fields, so callers should use the returned Device.
        JSONObject json = getApiClient().put(device.getDeviceUpdateUrl(), payload);
        return DevicePayload.applyResponse(device, json).activate();
    }

    /**
     * Will make a best effort to get the FCM token when none is reported to Carnival.
     *
     * @param device the device in context
     */
    void reportFcmToken(final Device device) {
        // The same task object is resubmitted on every retry, so the callback must be set before
        // the first submit; run() passes the callback field to execute.
        final FcmTokenTask task = new FcmTokenTask();

        task.setCallback(new ResultCallback2<InstanceIdResult>() {
            @Override
            public void onSuccess(int status, InstanceIdResult result) {
                if (result != null) {
                    String token = result.getToken();
                    // The token is checked again because one may have been registered while the
                    // lookup was running.
                    if (!TextUtils.isEmpty(token) && device.getToken() == null) {
                        Carnival.registerFcmToken(token);
                    }
                }
            }

            @Override
            public void onError(int status, Error error) {
                // This calls the enclosing task's nextRetryDelay, so that task's two-minute budget
                // and growing delay decide how long the FCM lookup keeps being retried.
                long delay = nextRetryDelay();
                if (delay != -1) {
                    Carnival.getInstance().getStorage().schedule(task, delay, TimeUnit.MILLISECONDS);
                }
            }
        });
        Carnival.getInstance().getStorage().submit(task);
    }

    /**
     * Sets the delegate for this RequestTask.
     */
    public void setCallback(ResultCallback2<T> callback) {
        this.callback = callback;
    }

    abstract void execute(ResultCallback2<T> callback) throws IOException, JSONException;

    private static ApiClient getApiClient() {
        if (apiClient == null) {
            // Created on first use from the current app key and shared by every task afterwards.
            apiClient = new CarnivalApiClient(Carnival.getInstance().getAppKey());
        }
        return apiClient;
    }

    // Random delay between currentDelay - currentDelay * jitterFactor and currentDelay + currentDelay * jitterFactor + 1
    static int computeJitteredDelay(final double jitterFactor, final double rand, final int currentDelay) {
        // Example with currentDelay 500 and jitterFactor 0.5: min 250, max 750, and rand in [0, 1)
        // gives 250 + rand * 501, truncated to a value from 250 to 750.
        double min = currentDelay - (currentDelay * jitterFactor);
        double max = currentDelay + (currentDelay * jitterFactor);
        return (int)(min + (rand * (max - min + 1)));
    }

    /**
     * The Generic result type of this RequestTask.
     */
    protected interface ResultCallback2<T> {
        /**
         * The task was completed successfully with a result.
         *
         * @param result the result of the request
         */
        void onSuccess(int status, T result);

        /**
         * The task ran into an issue and could not complete.
         *
         * @param error the error that occurred
         */
        void onError(int status, Error error);
    }

    /**
     * Concrete Task to retrieve FCM token.
     *
     * @sdk Not for Public API
     */
    static class FcmTokenTask extends RequestTask<InstanceIdResult> {

        public FcmTokenTask() {
            super(null);
        }

        @Override
        void execute(final ResultCallback2<InstanceIdResult> callback) throws IOException {
            FirebaseInstanceId firebaseInstance = FirebaseInstanceId.getInstance();
            // The result arrives later on the Tasks listener, so run() has already returned and
            // its catch blocks do not cover failures reported here.
            firebaseInstance.getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            if (task.isSuccessful()) {
                                if (callback != null) {
                                    callback.onSuccess(200, task.getResult());
                                }
                            } else {
                                Exception exception = task.getException();
                                Carnival.getLogger().error("Carnival", "FCM Registration Error: " +
                                        exception.getMessage());
                                if (callback != null) {
                                    callback.onError(0, new Error(exception));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Concrete Task to sync changes in Notification Settings.
     *
     * @sdk Not for Public API
     */
    static class NotificationSettingsTask extends RequestTask<Void> {

        private Context context;

        public NotificationSettingsTask(Context context, ResultCallback2<Void> callback) {
            super(callback);
            this.context = context;
        }

        @Override
        void execute(ResultCallback2<Void> callback) throws IOException, JSONException {
            Device device = loadRegistration();
            int notificationStatus = device.getNotificationStatus();
            SharedPreferences prefs = context.getSharedPreferences("CorePushPrefs", Context.MODE_PRIVATE);
            // Reads -1 when nothing has been stored yet, so the first run sends an update unless
            // the status itself is -1.
            int savedStatus = prefs.getInt("com.belmenia.sdk.PREFS_KEY_NOTIFICATION_SETTINGS", -1);

            if (savedStatus != notificationStatus) {
                DevicePayload payload = new DevicePayload(device).addNotificationsAllowed();
                sendUpdate(device, payload.build());

                // Stored only after sendUpdate returns. A failed request throws before this line,
                // so the change is sent again on the next run.
                prefs.edit().putInt("com.belmenia.sdk.PREFS_KEY_NOTIFICATION_SETTINGS", notificationStatus).commit();
            }
            if (callback != null) {
                callback.onSuccess(200, null);
            }
        }
    }

    /**
     * Task that fetches the text response of an arbitrary url
     *
     * @sdk Not for Public API
     */
    static class RawRequestTask extends RequestTask<String> {
        private String url;

        public RawRequestTask(String url, ResultCallback2<String> callback) {
            super(callback);
            this.url = url;
        }

        @Override
        void execute(ResultCallback2<String> callback) throws IOException {
            // The stored string is used as the URL of the text request.
            String text = getApiClient().getText(url);
            if (callback != null) {
                callback.onSuccess(200, text);
            }
        }
    }

    /**
     * Task to sync Push Tokens to Carnival
     *
     * @sdk Not for Public API
     */
    static class PushTokenTask extends RequestTask<Device> {
        private String token;

        public PushTokenTask(String token) {
            this(token, null);
        }

        public PushTokenTask(String token, ResultCallback2<Device> callback) {
            super(callback);
            this.token = token;
        }

        @Override
        void execute(ResultCallback2<Device> callback) throws IOException, JSONException {
            // The registration is loaded before the token is checked, so an empty token still
            // causes a registration lookup or request.
            Device device = loadRegistration();

            Device updateFromToken;

            if (TextUtils.isEmpty(token)) {
                if (callback != null) {
                    callback.onError(200, new Error("No FCM token received"));
                }
                return;
            }

            // An unchanged token sends no request and returns the loaded Device as it is.
            if (TextUtils.equals(device.getToken(), token)) {
                updateFromToken = device;
            } else {
                // The token is set first so that the push-token payload built next carries it.
                device.setToken(token);
                DevicePayload payload = new DevicePayload(device).addToken();
                updateFromToken = sendUpdate(device, payload.build());
            }

            if (callback != null) {
                callback.onSuccess(200, updateFromToken);
            }
        }
    }

    /**
     * Task to register a Device in order to receive a new Device id.
     *
     * @sdk Not Public API
     */
    static class RegisterDeviceTask extends RequestTask<Device> {

        public RegisterDeviceTask(ResultCallback2<Device> callback) {
            super(callback);
        }

        @Override
        void execute(ResultCallback2<Device> callback) throws IOException, JSONException {
            // This always fetches from the API even when a Device is cached, then sends a full
            // update with every field.
            Device device = fetchRegistration();
            device = updateDevice(device);

            if (callback != null) {
                callback.onSuccess(200, device);
            }
        }
    }

    /**
     * Task to mark all Messages in a collection as Read and update the unread Message count.
     *
     * @sdk Not Public API
     */
    static class MarkMessagesReadTask extends RequestTask<Void> {
        private List<Message> messages;

        public MarkMessagesReadTask(List<Message> messages, ResultCallback2<Void> callback) {
            super(callback);
            this.messages = messages;
        }

        @Override
        void execute(ResultCallback2<Void> callback) throws IOException, JSONException {
            JSONObject payload = new JSONObject();
            try {
                JSONArray array = new JSONArray();
                // The array is attached before it is filled; later puts still appear because the
                // payload holds the same array object. An empty list sends an empty array.
                payload.put("message_ids", array);
                for (Message message : messages) {
                    array.put(message.getMessageID());
                }
            } catch (JSONException je) {
                // Legitimately avoiding throw no-op
            }

            Device device = loadRegistration();
            JSONObject response = getApiClient().patch(device.getMarkAsReadUrl(), payload);
            // A null response ends the task without calling the callback.
            if (!(response == null)) {
                if (callback != null) {
                    callback.onSuccess(200, null);
                }
                try {
                    // A missing unread_count only logs a warning; the callback has already been
                    // told of success.
                    Message.setUnreadCount(response.getInt("unread_count"));
                } catch (JSONException je) {
                    Carnival.getLogger().warn("Carnival", "Unable to update unread Message count.");
                }
            }
        }
    }

    /**
     * Task to flush events store to Carnival's ingestion layer
     *
     * @sdk Not Public API
     */
    static class SendEventsTask extends RequestTask<Void> {
        private static final String TAG = SendEventsTask.class.getSimpleName();
        private EventStore store;

        public SendEventsTask(EventStore eventStore) {
            super(null);
            store = eventStore;
        }

        @Override
        void execute(ResultCallback2<Void> callback) throws IOException, JSONException {
            // On any failure the loaded events are saved back to the store so a later flush can
            // send them again.
            List<Event2> eventList = store.loadEvents();
            try {
                JSONObject payload = buildPayload(eventList);
                Device device = loadRegistration();

                getApiClient().patch(device.getSessionsUrl(), payload);
            } catch (Exception e) {
                // Put events back in the pool
                store.saveEvents(eventList);
                // Java's precise rethrow keeps this within the declared IOException and
                // JSONException.
                throw e;
            }
        }

        public JSONObject buildPayload(List<Event2> eventList) {
            JSONObject session = new JSONObject();

            // Insert into payload
            JSONObject payload = new JSONObject();
            JSONArray events = new JSONArray();
            JSONArray customEvents = new JSONArray();

            try {
                Iterator<Event2> eventIterator = eventList.iterator();
                while (eventIterator.hasNext()) {
                    Event2 event = eventIterator.next();
                    // Only session and custom events are sent; events of any other type are left
                    // out of the payload.
                    if (event.getType() == EventType.TYPE_SESSION) {
                        events.put(event.toJson());
                    } else if (event.getType() == EventType.TYPE_CUSTOM) {
                        customEvents.put(event.toJson());
                    }
                }
                // The session object is attached before it is filled; the later puts still show
                // because the same object is shared. An empty list gives a session with two empty
                // arrays.
                payload.put("session", session);
                session.put("events", events);
                session.put("custom_events", customEvents);
            } catch (JSONException e) {
                // Legitimately avoiding throw no-op
            }
            return payload;
        }
    }

    /**
     * Task to retrieve a Message by Message Id.
     *
     * @sdk Not Public API
     */
    static class FetchMessageTask extends RequestTask<Message> {
        private String messageId;

        FetchMessageTask(String messageId, ResultCallback2<Message> callback) {
            super(callback);
            this.messageId = messageId;
        }

        @Override
        void execute(ResultCallback2<Message> callback) throws IOException, JSONException {
            Device device = loadRegistration();
            JSONObject response = getApiClient().get(device.getMessageUrl(messageId));
            try {
                JSONObject messageJson = response.getJSONObject("message");
                Message message = new Message(messageJson);
                if (callback != null) {
                    callback.onSuccess(200, message);
                }
            } catch (JSONException e) {
                if (callback != null) {
                    // A malformed message body is reported through onError rather than thrown to
                    // run().
                    callback.onError(200, new Error(e));
                }
            }
        }
    }

    /**
     * Task to find any unread Messages on the API to be delivered.
     *
     * @sdk Not Public API
     */
    static class FetchUnreadTask extends RequestTask<Message> {

        FetchUnreadTask(ResultCallback2<Message> callback) {
            super(callback);
        }

        @Override
        void execute(ResultCallback2<Message> callback) throws IOException, JSONException {
            Device device = loadRegistration();
            JSONObject response = getApiClient().get(device.getInAppMessageUrl());
            try {
                if (response.has("unread_count")) {
                    Integer count = response.getInt("unread_count");
                    Message.setUnreadCount(count.intValue());
                }
                // isNull is true both for a missing key and for JSON null, and in both cases the
                // callback receives a null Message.
                if (!response.isNull("message")) {
                    JSONObject messageJson = response.getJSONObject("message");
                    Message message = new Message(messageJson);
                    if (callback != null) {
                        callback.onSuccess(200, message);
                    }
                } else if (callback != null) {
                    callback.onSuccess(200, null);
                }
            } catch (JSONException e) {
                if (callback != null) {
                    callback.onError(200, new Error(e));
                }
            }
        }
    }

    /**
     * Changes in read state for Message IDs.
     * Merge type 1 sends the update with PUT, merge type 2 with POST.
     *
     * @sdk Not Public API
     */
    static class MessageStateTask extends RequestTask<Device> {

        private MergeConfig mergeConfig;

        MessageStateTask(MergeConfig mergeConfig, ResultCallback2<Device> callback) {
            super(callback);
            this.mergeConfig = mergeConfig;
        }

        @Override
        void execute(ResultCallback2<Device> callback) throws IOException, JSONException {
            Device device = loadRegistration();
            // Merge types other than 1 and 2 send nothing, and the callback receives the loaded
            // Device unchanged.
            switch (mergeConfig.getMergeRule()) {
                case 1: {
                    device.setAttributes(mergeConfig);
                    DevicePayload payload = new DevicePayload(device).addCustomAttributes();
                    device = sendUpdate(device, payload.build());
                    break;
                }
                case 2: {
                    device.addAttributes(mergeConfig);
                    DevicePayload payload = new DevicePayload(device).addCustomAttributes();
                    device = postUpdate(device, payload.build());
                    break;
                }
            }
            if (callback != null) {
                callback.onSuccess(200, device);
            }

        }
    }
}
