/*
 * Translates SDK load, playback, program-metadata and user-data events into Google Analytics event
 * hits through one Tracker, and sets custom dimensions on that tracker from configured macros
 * merged with user data. VIDEO_LOAD_SUCCESS resets per-video state and, for VOD, applies
 * dimensions at once. Otherwise hits are queued in pendingEvents until dimensions are applied,
 * either by NEW_PROGRAM_METADATA or by the first playhead update after the configured threshold
 * since load. Queued hits are released carrying the title known at flush time. Playhead updates
 * also count contiguous watched seconds and fire the 10-second and quarter checkpoints for VOD
 * content.
 */
package com.jalvilix.androidsdk.analytics.core;

import android.content.Context;
import android.os.Bundle;

import com.jalvilix.androidsdk.analytics.AdEvents;
import com.jalvilix.androidsdk.api.v2.MacroManager;
import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.integration.JalvilixEvents;
import com.jalvilix.androidsdk.util.Logger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A GoogleAnalyticsManager controls the data being sent to Google Analytics.
 */
public class GoogleAnalyticsManager extends AnalyticsBase {
    /**
     * Static, so all instances share it; each constructor call replaces it with a new tracker
     * built from the configured tracker id.
     */
    private static Tracker tracker;
    /**
     * Taken from the "googleanalytics" object of an EVENT_USER_DATA payload and merged into the
     * dimensions on every load; resetState leaves it in place, so it carries over to later videos.
     */
    private JSONObject userData;
    private CustomDimensions customDimensions = new CustomDimensions();
    /**
     * Holds hits built while dimensionsSent was false, in arrival order; resetState drops them
     * without sending.
     */
    private List<HitBuilders.EventBuilder> pendingEvents = new ArrayList<>();
    /**
     * Each checkpoint flag lets its event fire at most once per video; resetState clears all four.
     */
    private boolean tenSecondsViewed = false;
    private boolean quarterViewed = false;
    private boolean halfViewed = false;
    private boolean threeQuartersViewed = false;
    /**
     * resetState does not touch this, so if the video JSON fails to parse, the previous video's
     * value is kept.
     */
    private boolean isVod = false;
    private boolean isVideoPlaying = false;
    /**
     * True from an ad start until the next content start; playhead updates during it neither count
     * watched seconds nor hit checkpoints.
     */
    private boolean isInAd = false;
    /**
     * Label for every hit; overwritten from def_title in the video JSON or in program metadata,
     * and not reset between videos.
     */
    private String videoTitle = "videoTitle";
    /**
     * Last accepted playhead second; watchedSeconds counts only one-second steps from it and is
     * attached as a dimension on every hit.
     */
    private long lastPlayheadSeconds = 0;
    private long watchedSeconds = 0;
    /**
     * Passed as the send flag by every caller of sendEvent, so hits are queued while it is false.
     */
    private boolean dimensionsSent = false;
    private long loadTimeMillis; // used to determine if the programMetadata callback was missed

    private final MacroManager macroManager;

    public GoogleAnalyticsManager(Context context) {
        tracker = GoogleAnalytics.getInstance(context)
          .newTracker(JalvilixConfig.getInstance().googleConfig
            .getValue(JalvilixConfig.GoogleAnalyticsParam.tracker_id.toString()));
        macroManager = MacroManager.getInstance();
    }

    /**
     * Runs on each VIDEO_LOAD_SUCCESS before the new JSON is read, so flags, counters and queued
     * hits from the previous video never reach the new one. The previous dimension keys are also
     * unset on the tracker before new ones are loaded.
     */
    private void resetState() {
        this.tenSecondsViewed = false;
        this.quarterViewed = false;
        this.halfViewed = false;
        this.threeQuartersViewed = false;
        this.isVideoPlaying = false;
        this.isInAd = false;
        this.watchedSeconds = 0;
        this.lastPlayheadSeconds = 0;
        this.dimensionsSent = false;
        this.pendingEvents.clear();
        clearCustomDimensions();
    }

    /**
     * Unsets each held key on the tracker by setting it to null; a key is used as the suffix of
     * the "&cd" parameter, so key "5" becomes "&cd5".
     */
    private void clearCustomDimensions() {
        if (customDimensions.dimensions != null) {
            for (String key : customDimensions.dimensions.keySet()) {
                tracker.set("&cd" + key, null);
            }
        }
    }

    /**
     * Builds a hit with the given category, action and label, the current watchedSeconds as a
     * custom dimension and metric index set to value. It then sends the hit, or queues the builder
     * when send is false.
     */
    private void sendEvent(final String category, final String action, final String label, int index, int value,
                           boolean send) {
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
          .setCategory(category)
          .setAction(action)
          .setLabel(label)
          .setCustomDimension(JalvilixConfig.getInstance().googleConfig.getParam(JalvilixConfig.VideoMetric.videoSecondsViewed, 37), String.valueOf(watchedSeconds))
          .setCustomMetric(index, value);

        if (send) {
            tracker.send(eventBuilder.build());
            Logger.debug("GoogleAnalyticsManager", "GA: " + action + " is firing");
        } else {
            // The builder is stored unbuilt so flushPendingEvents can still change its label; its
            // watchedSeconds value is already fixed at this point.
            pendingEvents.add(eventBuilder);
            Logger.debug("GoogleAnalyticsManager", "GA: adding " + action + " to the queue");
        }
    }

    /**
     * Tracker values persist for all later hits, so this must run after loadDimensions to send
     * fresh values.
     */
    private void applyCustomDimensions() {
        if (customDimensions.dimensions != null) {
            for (String key : customDimensions.dimensions.keySet()) {
                tracker.set("&cd" + key, customDimensions.dimensions.get(key));
            }
        }
    }

    /**
     * Each queued hit is relabelled with the current videoTitle before sending, so hits queued
     * under the load-time title report the title parsed from program metadata; clearing afterwards
     * keeps them from being sent twice.
     */
    private void flushPendingEvents() {
        if (!pendingEvents.isEmpty()) {
            for (HitBuilders.EventBuilder event : pendingEvents) {
                event.setLabel(this.videoTitle);
                tracker.send(event.build());
            }
            pendingEvents.clear();
            Logger.debug("GoogleAnalyticsManager", "GA: release event builds");
        }
    }

    /**
     * Reads the outer macroManager and userData; dimensions maps a key used as the "&cd" suffix to
     * its value.
     */
    private class CustomDimensions {
        private Map<String, String> dimensions;

        /**
         * Replaces dimensions with the macro-expanded configured map and overlays user data; when
         * no map is configured, it leaves dimensions unchanged and skips the merge.
         */
        private void loadDimensions() {
            if (JalvilixConfig.getInstance().googleConfig.dimensionMap != null) {
                dimensions = macroManager.expandMacros(JalvilixConfig.getInstance().googleConfig.dimensionMap);
                mergeUserData();
            }
        }

        /**
         * Because put replaces existing entries, a user-data key overrides a configured key of the
         * same name; optString stores each value in string form.
         */
        private void mergeUserData() {
            if (dimensions == null) {
                dimensions = new HashMap<>();
            }

            if (GoogleAnalyticsManager.this.userData != null) {
                Iterator<String> iter = GoogleAnalyticsManager.this.userData.keys();
                String key;
                while (iter.hasNext()) {
                    key = iter.next();
                    dimensions.put(key, GoogleAnalyticsManager.this.userData.optString(key));
                }
            }
        }
    }

    /**
     * Reads only event.def_title and falls back to "videotitle" when the event object lacks it;
     * without an event object the current title stays. Parse failures are logged and the title is
     * left unchanged.
     */
    private void parseMetadata(final String metadata) {
        try {
            final JSONObject json = JSONObjectInstrumentation.init(metadata);

            JSONObject event = json.optJSONObject("event");
            if (event != null) {
                this.videoTitle = event.optString("def_title", "videotitle");
            }
        } catch (JSONException|NullPointerException e) {
            Logger.error("GoogleAnalyticsManager", "Can't get metadata for Live");
            e.printStackTrace();
        }
    }

    @Override
    public boolean onDataEvent(final JalvilixEvents.SdkEvent eventId, String message, Bundle args) {
        // On initial video load, send out the VideoPlayerLoad event
        if (eventId == JalvilixEvents.SdkEvent.VIDEO_LOAD_SUCCESS) {
            // Without video JSON the event is ignored, and no state is reset.
            if (args.getString("videoJson") == null) return false;

            // New video info resets lots of states
            resetState();
            try {
                final JSONObject json = JSONObjectInstrumentation.init(args.getString("videoJson"));

                // optString gives "" when video_type is absent, so such videos count as VOD; only
                // a type of "2" marks a video as not VOD.
                final String videoType = json.optString("video_type");
                if (json.has("def_title")) {
                    this.videoTitle = json.getString("def_title");
                }
                this.isVod = !videoType.equalsIgnoreCase("2");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            // For VOD the dimensions are applied first, so the load hit below is sent immediately;
            // for other videos dimensionsSent stays false and the load hit waits in the queue.
            if (isVod) {
                customDimensions.loadDimensions();
                applyCustomDimensions();
                Logger.debug("GoogleAnalyticsManager", "GA: trackCustomDimension for VOD!");
                dimensionsSent = true;
            }

            sendEvent("video", "video: player load", this.videoTitle,
                    JalvilixConfig.getInstance().googleConfig.getParam(JalvilixConfig.VideoEvent.videoPlayerLoad, 30), 1, dimensionsSent);

            // save millis to the time the event happened. This is used to determine if a live
            // program change was missed.
            loadTimeMillis = System.currentTimeMillis();

        }
        // Live videos deliver their metadata with each new program.
        else if (eventId == JalvilixEvents.SdkEvent.NEW_PROGRAM_METADATA) {
            // Unsets the previous program's keys so that keys missing from the new load do not
            // stay on the tracker.
            if (dimensionsSent) {
                clearCustomDimensions();
            }

            // The title is parsed before the flush, so queued hits get this program's title as
            // their label.
            parseMetadata(args.getString("metaDataString"));
            dimensionsSent = true;
            customDimensions.loadDimensions();
            applyCustomDimensions();
            Logger.debug("GoogleAnalyticsManager", "GA: trackCustomDimension for Live!");
            flushPendingEvents();
        }

        return false;
    }

    @Override
    public boolean onEvent(final AdEvents.AdEvent eventId, final Bundle args) {
        if (eventId == AdEvents.AdEvent.EVENT_USER_DATA) {
            final String json = args.getString("userData");

            if (json == null) return false;

            try {
                this.userData = JSONObjectInstrumentation.init(json).optJSONObject("googleanalytics");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public boolean onVideoEvent(final JalvilixEvents.VideoEvent eventId, final Bundle args) {
        if (eventId == JalvilixEvents.VideoEvent.VIDEO_STARTED) {
            // A repeated start while already playing sends no hit and is passed to the base
            // handler instead.
            if (isVideoPlaying) { return super.onVideoEvent(eventId, args); }

            sendEvent("video", "video:start", this.videoTitle,
                    JalvilixConfig.getInstance().googleConfig.getParam(JalvilixConfig.VideoEvent.videoStart, 31), 1, dimensionsSent);
            isVideoPlaying = true;
        }
        else if (eventId == JalvilixEvents.VideoEvent.STREAMINFO_CONTENT_STARTED) {
            // If there's an ad in progress, and video is playing,
            // the ad has completed
            if ((isInAd) && (isVideoPlaying)) {
                // Ad complete is reported only while playing, matching the ad-start branch, which
                // also reports only while playing.
                isInAd = false;
                sendEvent("video", "video: ad complete", this.videoTitle,
                        JalvilixConfig.getInstance().googleConfig.getParam(JalvilixConfig.VideoEvent.videoAdComplete, 41), 1, dimensionsSent);
            }

            sendEvent("video", "video: content start", this.videoTitle,
                    JalvilixConfig.getInstance().googleConfig.getParam(JalvilixConfig.VideoEvent.videoContentPlay, 32), 1, dimensionsSent);
        }
        else if (eventId == JalvilixEvents.VideoEvent.STREAMINFO_AD_STARTED) {
            if (isVideoPlaying) {
                // A new ad start while still in an ad closes the previous ad first, so
                // back-to-back ads each get a start and a complete.
                if (isInAd) {
                    sendEvent("video", "video: ad complete", this.videoTitle,
                            JalvilixConfig.getInstance().googleConfig.getParam(JalvilixConfig.VideoEvent.videoAdComplete, 41), 1, dimensionsSent);
                }
                sendEvent("video", "video: ad start", this.videoTitle,
                        JalvilixConfig.getInstance().googleConfig.getParam(JalvilixConfig.VideoEvent.videoAdStart, 40), 1, dimensionsSent);
            }
            // Set even when not playing, so playhead counting stops during an ad that begins
            // before playback starts.
            isInAd = true;
        }
        else if (eventId == JalvilixEvents.VideoEvent.VIDEO_PAUSED) {
            sendEvent("video", "video: pause", this.videoTitle,
                    JalvilixConfig.getInstance().googleConfig.getParam(JalvilixConfig.VideoEvent.videoPause, 34), 1, dimensionsSent);
            isVideoPlaying = false;
        }
        else if (eventId == JalvilixEvents.VideoEvent.VIDEO_RESUMED) {
            // Resume sends no hit; it only restores the playing flag, which the next start check
            // and the ad branches rely on.
            isVideoPlaying = true;
        }
        else if (eventId == JalvilixEvents.VideoEvent.VIDEO_ENDED) {
            isVideoPlaying = false;
            // A stopped playback is not reported as complete.
            if (!args.getBoolean("isStopped", false)) {
                sendEvent("video", "video: complete", this.videoTitle,
                        JalvilixConfig.getInstance().googleConfig.getParam(JalvilixConfig.VideoEvent.videoComplete, 33), 1, dimensionsSent);
            }
        }
        else if (eventId == JalvilixEvents.VideoEvent.VIDEO_PLAYHEAD) {
            // Covers a missed program-metadata callback: the first playhead more than
            // timing.thresholdMs after load rebuilds dimensions from config and user data and
            // flushes the queue. For example, with a threshold of 5000 ms, the first update after
            // load plus 5 s triggers it.
            if (!dimensionsSent) {
                if (System.currentTimeMillis() - loadTimeMillis > JalvilixConfig.getInstance().timing.thresholdMs) {
                    dimensionsSent = true;
                    if (customDimensions.dimensions != null) {
                        // Cleared first so that, when no map is configured, loadDimensions leaves
                        // dimensions empty rather than keeping the previous values.
                        customDimensions.dimensions.clear();
                    }
                    customDimensions.loadDimensions();
                    applyCustomDimensions();
                    flushPendingEvents();
                }
            }

            long pos = 0L;

            // ts is in milliseconds and is truncated to whole seconds; without it, pos stays 0.
            if (args.containsKey("ts")) {
                pos = args.getLong("ts") / 1000;
            }

            // check validity: we want pos to be increasing by one.
            if (!isInAd) {
                // Only a step of exactly one second counts as watched time. A jump either way
                // re-anchors without counting, and a repeat of the same second is ignored. For
                // example, with last at 10, pos 11 adds one second, while pos 30 moves last to 30
                // and counts nothing.
                long diff = pos - lastPlayheadSeconds;
                if (diff == 1) {
                    lastPlayheadSeconds = lastPlayheadSeconds+1;
                    watchedSeconds++;
                } else if (diff < 0 || diff > 1) {
                    lastPlayheadSeconds = pos;
                } // 0 -> ignore pos
            }

            // Viewing checkpoints for VOD content
            if (isVod && !isInAd) {
                // duration is also in milliseconds. For example, 120000 ms gives 120 s and a
                // quarter of 30, so the 25%, 50% and 75% checkpoints fire at pos 30, 60 and 90.
                // Each checkpoint fires only when a playhead lands on exactly that second.
                long duration = args.getLong("duration") / 1000;
                long quarterDuration = duration / 4;

                // In the else-if chain, at most one checkpoint fires per playhead update.
                if (!tenSecondsViewed && pos == 10) {
                    tenSecondsViewed = true;
                    sendEvent("video", "video: 10sec content viewed", videoTitle,
                            JalvilixConfig.getInstance().googleConfig.getParam(JalvilixConfig.VideoEvent.videoView10SecondsCheckPoint, 35), 1, dimensionsSent);
                } else if (!quarterViewed && pos == quarterDuration) {
                    quarterViewed = true;
                    sendEvent("video", "video: 25% viewed", videoTitle,
                            JalvilixConfig.getInstance().googleConfig.getParam(JalvilixConfig.VideoEvent.videoView25CheckPoint, 36), 1, dimensionsSent);
                } else if (!halfViewed && pos == 2 * quarterDuration) {
                    halfViewed = true;
                    sendEvent("video", "video: 50% viewed", videoTitle,
                            JalvilixConfig.getInstance().googleConfig.getParam(JalvilixConfig.VideoEvent.videoView50CheckPoint, 37), 1, dimensionsSent);
                } else if (!threeQuartersViewed && pos == 3 * quarterDuration) {
                    threeQuartersViewed = true;
                    sendEvent("video", "video: 75% viewed", videoTitle,
                            JalvilixConfig.getInstance().googleConfig.getParam(JalvilixConfig.VideoEvent.videoView75CheckPoint, 38), 1, dimensionsSent);
                }
            }
        }

        return false;
    }
}
