// Stand-in for ExoPlayer 2's CacheEvictor.
package com.google.android.exoplayer2.upstream.cache;

public interface CacheEvictor {
}
