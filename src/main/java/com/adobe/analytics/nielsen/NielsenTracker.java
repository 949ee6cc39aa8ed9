package com.adobe.analytics.nielsen;

import android.content.Context;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.torvetia.app.sdk.AppSdk;
import com.torvetia.app.sdk.IAppNotifier;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracker for Nielsen integration <br>
 * <br> Use this class to initialize and interact with the Nielsen SDK or to provide basic metadata for Nielsen integration
 */
public class NielsenTracker implements IAppNotifier {

    /**
     * instance, listener, playerMetadata and nielsenSdk are static, so each init call replaces the
     * state of the previous one.
     */
    private static NielsenTracker instance;
    private static IAppNotifier listener;
    private static Map<String, Object> playerMetadata;
    private static AppSdk nielsenSdk;
    private static Context appContext;

    /**
     * Initializes the Nielsen SDK with the given metadata serialized as JSON.
     *
     * @param context  the context passed to the Nielsen SDK
     * @param metadata the player metadata, must not be null
     */
    public static void init(final Context context, final Map<String, Object> metadata) {
        if (metadata == null) {
            throw new IllegalArgumentException("Player reference cannot be null.");
        }
        // This is stored before the JSON conversion, so getPlayerMetadata returns the raw map even
        // when toJson yields null.
        playerMetadata = metadata;
        appContext = context.getApplicationContext();
        // This is null for an empty map, or when no entry could be put, and it is passed on as is.
        String appnfo = toJson(metadata);
        // The singleton goes in as the callback, so later setListener calls still receive
        // forwarded events.
        nielsenSdk = new AppSdk(context, appnfo, getInstance());
    }

    /**
     * getNielsenId
     *
     * @return the Nielsen ID, or null if the SDK is not initialized
     */
    public static String getNielsenId() {
        if (nielsenSdk != null) {
            return nielsenSdk.getNielsenId();
        }
        return null;
    }

    /**
     * Passes data to the Nielsen SDK.
     *
     * @param data the data to pass
     * @return true if the SDK was initialized and accepted the call, false otherwise
     */
    public static Boolean sendData(String data) {
        // nielsenSdk must both exist and pass its isValid() check; otherwise nothing is sent.
        if (nielsenSdk != null && nielsenSdk.isValid()) {
            nielsenSdk.sendData(data);
            return true;
        }
        return false;
    }

    /**
     * The server-URL setting (default preference "server_url", else the string resource).
     */
    public static String getServerUrl() {
        String url = android.preference.PreferenceManager.getDefaultSharedPreferences(appContext).getString("server_url", null);
        return url != null ? url : appContext.getString(com.dalvolia.client.R.string.server_url);
    }

    static AppSdk getSdk() {
        return nielsenSdk;
    }

    static Map<String, Object> getPlayerMetadata() {
        return playerMetadata;
    }

    private static NielsenTracker getInstance() {
        if (instance == null) {
            instance = new NielsenTracker();
        }

        return instance;
    }

    static void setListener(IAppNotifier listener) {
        NielsenTracker.listener = listener;
    }

    /**
     * Returns null for a null map and for an empty result, never "{}".
     */
    static String toJson(Map<String, Object> data) {
        if (data == null) return null;
        Set<String> keys = data.keySet();
        JSONObject root = new JSONObject();
        for (String key : keys) {
            try {
                // A key whose put throws is skipped and logged, and the remaining keys are still
                // added.
                root.put(key, data.get(key));
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
        return root.length() > 0 ? JSONObjectInstrumentation.toString(root) : null;
    }

    @Override
    public void onAppSdkEvent(long timestamp, int code, String message) {
        // Events arriving before setListener are dropped.
        if (listener != null) {
            listener.onAppSdkEvent(timestamp, code, message);
        }
    }
}
