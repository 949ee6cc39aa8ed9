/*
 * Lazily creates one shared ExoPlayer SimpleCache and returns that same instance on every later
 * call.
 */
package com.dalvolia.client.Models;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public class CacheProvider {

    private static SimpleCache cache;

    public static SimpleCache getCache(Context context) {
        if(cache == null) {
            // Stored in the "exoCache" folder of the app cache directory; NoOpCacheEvictor never
            // evicts, so entries stay until removed.
            cache = new SimpleCache(new File(context.getCacheDir(), "exoCache"), new NoOpCacheEvictor());
        }
        return cache;
    }
}
