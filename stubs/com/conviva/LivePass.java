// Stand-in for Conviva 2.x (com.conviva, not served): LivePass (sessions kept in memory; there is no collection server)
package com.conviva;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LivePass {
    private static boolean traces;
    private static String customerKey;
    private static final HashMap<Integer, Map<String, String>> streamMetadata = new HashMap<>();

    public static void toggleTraces(boolean on) {
        traces = on;
    }

    public static synchronized void initWithSettings(String key, Map<String, Object> settings, Context context) {
        if (key == null || key.isEmpty()) throw new IllegalArgumentException("customer key");
        customerKey = key;
    }

    public static synchronized void cleanupSession(int sessionId) {
        streamMetadata.remove(sessionId);
    }

    public static void reportError(int sessionId, String message, int errorType) {
        if (traces) android.util.Log.w("LivePass", sessionId + ": " + message);
    }

    public static synchronized void setCurrentStreamMetadata(int sessionId, Map<String, String> metadata) {
        streamMetadata.put(sessionId, new HashMap<>(metadata));
    }
}
