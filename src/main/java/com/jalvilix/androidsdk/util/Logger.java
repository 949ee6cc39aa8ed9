package com.jalvilix.androidsdk.util;

import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * SDK log: every line goes to android.util.Log under the SDK prefix. register keeps the latest
 * player component that logs through it.
 */
public class Logger {
    private static final String PREFIX = "Jalvilix.";
    private static WeakReference<Object> registered = new WeakReference<>(null);

    public static synchronized void register(Object component) {
        registered = new WeakReference<>(component);
    }

    private static String tag(String tag) {
        return PREFIX + tag;
    }

    public static void debug(String tag, String msg) {
        Log.d(tag(tag), String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void warning(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }
}
