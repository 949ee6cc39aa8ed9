/*
 * Static wrappers that log each state or action at verbose level, then forward the same arguments
 * to Adobe Mobile Analytics.
 */
package com.dalvolia.client.analytics;

import android.util.Log;

import com.adobe.mobile.Analytics;

import java.util.Map;

public class OmnitureTracker {
    private static final String TAG = "OmnitureAnalytics";
    public static void trackState(String state, Map<String, Object> data) {
        // A null map is logged as empty text but still passed on as null.
        Log.v(TAG, "trackState state=" + state + ", data=" + (data != null ? data.toString() : ""));
        Analytics.trackState(state, data);
    }

    public static void trackAction(String action, Map<String, Object> data) {
        Log.v(TAG, "trackAction action=" + action + ", data=" + (data != null ? data.toString() : ""));
        Analytics.trackAction(action, data);
    }
}
