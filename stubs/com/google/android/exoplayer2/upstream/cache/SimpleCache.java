// Stand-in for ExoPlayer 2's SimpleCache: holds its folder (the stand-in player streams without caching).
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class SimpleCache implements Cache {

    private final File cacheDir;

    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    public File getCacheDir() {
        return cacheDir;
    }
}
