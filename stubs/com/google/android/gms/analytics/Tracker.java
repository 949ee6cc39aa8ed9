// Stand-in for Google Analytics (com.google.android.gms.analytics, not served): Tracker (keeps the hits it is sent; there is no collection server)
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private final HashMap<String, String> params = new HashMap<>();
    private final ArrayList<Map<String, String>> sent = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /** A null value removes the parameter. */
    public synchronized void set(String key, String value) {
        if (value == null) params.remove(key);
        else params.put(key, value);
    }

    public synchronized void send(Map<String, String> hit) {
        HashMap<String, String> h = new HashMap<>(params);
        h.putAll(hit);
        h.put("&tid", trackingId);
        sent.add(h);
    }
}
