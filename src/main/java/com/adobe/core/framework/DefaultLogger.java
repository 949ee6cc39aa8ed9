package com.adobe.core.framework;

import android.util.Log;

/**
 * Writes to the Android log while enabled (off until enable()); errors are always written.
 */
public class DefaultLogger implements ILogger {
    private volatile boolean enabled = false;

    @Override
    public void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    @Override
    public void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    @Override
    public void warn(String tag, String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }

    @Override
    public void error(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void enable() {
        enabled = true;
    }

    @Override
    public void disable() {
        enabled = false;
    }
}
