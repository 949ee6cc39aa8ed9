package com.jalvilix.androidsdk.util;

import java.util.HashMap;

/**
 * Times named sections and logs how long each took.
 */
public class Tracer {
    private static final String TAG = Tracer.class.getSimpleName();
    private static final HashMap<String, Long> started = new HashMap<>();

    public static synchronized void begin(String name) {
        started.put(name, System.currentTimeMillis());
    }

    public static synchronized void end(String name) {
        Long start = started.remove(name);
        if (start != null) {
            Logger.debug(TAG, name + " took " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
