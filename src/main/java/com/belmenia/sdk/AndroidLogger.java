/*
 * Implements Logger by passing each debug, error and warn call straight to android.util.Log and
 * returning the int that the Log call returns.
 */
package com.belmenia.sdk;

import android.util.Log;

/**
 * Logger that writes to the Android log.
 */
class AndroidLogger implements Logger {

    AndroidLogger() {
    }

    @Override
    public int debug(String tag, String message) {
        return Log.d(tag, message);
    }

    @Override
    public int error(String tag, String message) {
        return Log.e(tag, message);
    }

    @Override
    public int warn(String tag, String message) {
        return Log.w(tag, message);
    }
}
