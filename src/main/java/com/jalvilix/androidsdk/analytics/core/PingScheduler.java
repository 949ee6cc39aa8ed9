/*
 * Turns playhead updates of non-ad content into video-view ping requests once a smart XML event
 * has supplied a videoView URL. onEvent stores that URL. onVideoEvent adds up played time from
 * each pair of close playhead positions and publishes EVENT_PING_REQUEST whenever the next
 * threshold in pingIntervals is reached. A VIDEO_LOAD_SUCCESS data event calls reset, so each
 * loaded video starts again from the first threshold and needs a fresh URL.
 */
package com.jalvilix.androidsdk.analytics.core;

import android.os.Bundle;

import com.jalvilix.androidsdk.analytics.AdEvents;
import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.integration.JalvilixEvents;
import com.jalvilix.androidsdk.integration.JalvilixSdk;
import com.jalvilix.androidsdk.util.Logger;

/**
 * Publishes video view ping requests at growing intervals of played content,
 * using the video view URL received from the smart XML.
 */
public class PingScheduler extends AnalyticsBase {
    private static final String logTag = PingScheduler.class.getSimpleName();

    private String videoViewUrl;
    /**
     * Seconds of played content required before each ping, in order. Once pingCount passes the
     * last index, every later ping waits 300 seconds.
     */
    private int[] pingIntervals = new int[]{0, 5, 10, 15, 30, 60, 120, 180, 300};
    private long lastPlayheadMs;
    private long accumulatedMs;
    private int pingCount;

    @Override
    public boolean onVideoEvent(JalvilixEvents.VideoEvent event, Bundle b) {
        if (event == JalvilixEvents.VideoEvent.VIDEO_PLAYHEAD &&
                JalvilixConfig.getInstance().pingConfig.enabled &&
                !b.getBoolean("curIsAd") && videoViewUrl != null) {

            long playheadMs = b.getLong("ts");

            // A jump of more than 500 ms (a seek, the first update after reset, or a long gap)
            // only resyncs lastPlayheadMs and adds no time. For example, going from 1000 to 1250
            // adds 250 ms, but going from 1000 to 9000 adds nothing.
            if (Math.abs(playheadMs - lastPlayheadMs) > 500) {
                lastPlayheadMs = playheadMs;
                return false;
            }

            accumulatedMs += (playheadMs - lastPlayheadMs);

            // Clamps to the last threshold so indexing never runs past the array.
            int index = Math.min(pingCount, pingIntervals.length - 1);

            // Integer division of milliseconds. The first threshold is 0, so the first counted
            // update pings at once with init=1. ct carries the threshold, not the exact time
            // played.
            if (accumulatedMs / 1000 >= pingIntervals[index]) {
                int init = (pingCount == 0) ? 1 : 0;
                int ct = pingIntervals[index];
                String pingUrl = videoViewUrl + "&init=" + init + "&ct=" + ct;
                // Time is measured again from this ping, so each threshold counts the play since
                // the previous ping.
                accumulatedMs = 0;
                pingCount++;
                // The incoming bundle itself gets the reason and url keys and is published as-is.
                b.putString("reason", "videoView");
                b.putString("url", pingUrl);
                JalvilixSdk.publish(AdEvents.AdEvent.EVENT_PING_REQUEST, b);
            }
            lastPlayheadMs = playheadMs;
        }

        return false;
    }

    @Override
    public boolean onEvent(AdEvents.AdEvent event, Bundle b) {
        if (event == AdEvents.AdEvent.EVENT_SMART_XML) {
            String type = b.getString("type", "");
            if (type.equalsIgnoreCase("videoView")) {
                // Other types are only logged and leave the stored URL unchanged.
                videoViewUrl = b.getString("url", null);
            }
            Logger.debug(logTag, "SS Param " + type + "\turl" + b.getString("url", null));
        }
        return false;
    }

    @Override
    public boolean onDataEvent(JalvilixEvents.SdkEvent sdkEvent, String message, Bundle dataExtras) {
        if (sdkEvent == JalvilixEvents.SdkEvent.VIDEO_LOAD_SUCCESS) {
            reset();
        }
        return super.onDataEvent(sdkEvent, message, dataExtras);
    }

    public void reset() {
        lastPlayheadMs = 0;
        videoViewUrl = null;
        accumulatedMs = 0;
        pingCount = 0;
    }

}
