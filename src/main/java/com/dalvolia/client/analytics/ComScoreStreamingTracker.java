/*
 * Forwards video content and ad playback events, with their metadata map and media type, to one
 * ReducedRequirementsStreamingAnalytics instance, and logs each call. Every forwarding method
 * catches and prints any exception, so a tracking failure does not reach the caller. After release
 * clears the instance, later calls still log but forward nothing.
 */
package com.dalvolia.client.analytics;

import android.util.Log;

import com.comscore.streaming.ReducedRequirementsStreamingAnalytics;

import java.util.HashMap;

public class ComScoreStreamingTracker {
    /**
     * Package-private and non-final. release sets it to null, and the null checks in the other
     * methods depend on that.
     */
    ReducedRequirementsStreamingAnalytics analytics = new ReducedRequirementsStreamingAnalytics();

    public void playVideoContentPart(
            final HashMap<String, String> metadata,
            final int mediaType) {
        try {
            Log.v("ComScoreStreamingTag", "playVideoContentPart var1=" + metadata.toString());
            if (analytics != null) {
                analytics.playVideoContentPart(metadata, mediaType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playVideoAdvertisement(
            final HashMap<String, String> metadata,
            final int mediaType) {
        try {
            Log.v("ComScoreStreamingTag", "playVideoAdvertisement var1=" + metadata.toString());
            if (analytics != null) {
                analytics.playVideoAdvertisement(metadata, mediaType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopTracking() {
        try {
            Log.v("ComScoreStreamingTag", "stop");
            if (analytics != null) {
                analytics.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This does not call stop. A caller that wants a final stop event calls stopTracking before
     * this.
     */
    public void release() {
        Log.v("ComScoreStreamingTag", "close");
        analytics = null;
    }
}
