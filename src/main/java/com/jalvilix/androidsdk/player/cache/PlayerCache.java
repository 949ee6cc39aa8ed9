package com.jalvilix.androidsdk.player.cache;

import com.jalvilix.androidsdk.util.HttpClient;
import com.jalvilix.androidsdk.util.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fetches the next VOD block ahead of playback and keeps the last few in memory.
 */
public class PlayerCache {
    private static final String TAG = PlayerCache.class.getSimpleName();
    private static final int MAX_ENTRIES = 4;
    private static final Map<String, String> cache = new LinkedHashMap<String, String>(MAX_ENTRIES, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    /** Starts the fetch in the background; a null or cached URL is left alone. */
    public static void cacheUrl(final String url) {
        if (url == null) return;
        synchronized (cache) {
            if (cache.containsKey(url)) return;
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                String body = HttpClient.fetch(url, 1);
                if (body == null) {
                    Logger.warn(TAG, "Unable to cache " + url);
                    return;
                }
                synchronized (cache) {
                    cache.put(url, body);
                }
            }
        });
        t.setName("PlayerCache");
        t.setDaemon(true);
        t.start();
    }
}
