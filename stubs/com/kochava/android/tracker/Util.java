// Stand-in for the Kochava tracker (not served by any registry): small helpers and the tracker's log output.
package com.kochava.android.tracker;

import android.util.Log;

import org.json.JSONObject;

final class Util {
    private static final String TAG = "KochavaTracker";

    static long clamp(long min, long max, long value) {
        return Math.max(min, Math.min(max, value));
    }

    static double clamp(double min, double max, double value) {
        return Math.max(min, Math.min(max, value));
    }

    static boolean isEqual(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.toString().equals(b.toString());
    }

    static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    static JSONObject toJsonObject(Object value) {
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        try {
            return value == null ? null : new JSONObject(value.toString());
        } catch (Exception e) {
            return null;
        }
    }

    static void logTrace(String where, String what, String message) {
        Log.v(TAG, where + "/" + what + ": " + message);
    }

    static void logDebug(String where, String what, String message) {
        Log.d(TAG, where + "/" + what + ": " + message);
    }

    static void logDebug(String where, String what, String message, Throwable error) {
        Log.d(TAG, where + "/" + what + ": " + message, error);
    }

    static void logInfo(String where, String what, String message) {
        Log.i(TAG, where + "/" + what + ": " + message);
    }

    static void logWarning(String where, String what, String message, Throwable error) {
        Log.w(TAG, where + "/" + what + ": " + message, error);
    }
}
