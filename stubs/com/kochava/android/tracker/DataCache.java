// Stand-in for the Kochava tracker (not served by any registry): gathered values with the time each was stored, and which ones changed.
package com.kochava.android.tracker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class DataCache {
    /** A stored value older than this is expired. */
    private static final long MAX_AGE_MS = 24 * 60 * 60 * 1000L;
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, Long> storedAt = new HashMap<>();
    private final Set<String> changed = new HashSet<>();

    synchronized Object get(String key) {
        return values.get(key);
    }

    synchronized void put(String key, Object value) {
        values.put(key, value);
        storedAt.put(key, System.currentTimeMillis());
    }

    synchronized boolean contains(String key) {
        return values.containsKey(key);
    }

    synchronized void remove(String key) {
        values.remove(key);
        storedAt.remove(key);
        changed.remove(key);
    }

    synchronized void markChanged(String key) {
        changed.add(key);
    }

    synchronized boolean isExpired(String key) {
        Long at = storedAt.get(key);
        return at != null && System.currentTimeMillis() - at > MAX_AGE_MS;
    }

    /** Present, not expired, and (when only new values are wanted) not marked changed. */
    synchronized boolean isValid(String key, long timeout, boolean onlyNew) {
        return values.containsKey(key) && !isExpired(key) && !(onlyNew && changed.contains(key));
    }
}
