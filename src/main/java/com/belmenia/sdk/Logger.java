package com.belmenia.sdk;

/**
 * Log output of the SDK. Plain log and info lines go to the debug level unless overridden.
 */
interface Logger {
    int debug(String tag, String message);

    int error(String tag, String message);

    int warn(String tag, String message);

    default int log(String tag, String message) {
        return debug(tag, message);
    }

    default int info(String tag, String message) {
        return debug(tag, message);
    }
}
