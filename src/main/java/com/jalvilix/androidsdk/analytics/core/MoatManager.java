/*
 * Reports ad playback to Moat through a ReactiveVideoTracker, turning SDK video and ad events into
 * Moat ad events. The event callbacks only compute positions and post messages to a Handler on the
 * main looper. That Handler creates the tracker, starts and stops tracking and dispatches the
 * events, so every tracker call runs on the main thread in posting order. Ad position is the
 * latest playhead minus the first playhead seen after an ad start. Completion is judged against
 * the ad duration with a 200 ms tolerance.
 */
package com.jalvilix.androidsdk.analytics.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvilix.androidsdk.analytics.AdEvents;
import com.jalvilix.androidsdk.api.v2.MacroManager;
import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.integration.JalvilixEvents;
import com.jalvilix.androidsdk.player.JalvilixPlayerUI;
import com.jalvilix.androidsdk.player.JalvilixSurfaceView;
import com.jalvilix.androidsdk.util.Logger;
import com.moat.analytics.mobile.nbz.MoatAdEvent;
import com.moat.analytics.mobile.nbz.MoatAdEventType;
import com.moat.analytics.mobile.nbz.MoatFactory;
import com.moat.analytics.mobile.nbz.ReactiveVideoTracker;
import com.moat.analytics.mobile.nbz.ReactiveVideoTrackerPlugin;

import java.util.HashMap;

/**
 * MoatManager interacts with Moat to track played ads.
 */
public class MoatManager extends AnalyticsBase {
    /**
     * Replaced by the InitializeTracker message on each ad start; each use in the handler checks
     * it for null.
     */
    private ReactiveVideoTracker videoTracker;
    /**
     * Runs messages on the main looper; each message's what value is an AdTrackingMessage ordinal.
     */
    private Handler eventHandler;
    private MoatManager.AdTrackingData adData = new MoatManager.AdTrackingData();

    /**
     * True from an ad start until content starts; it gates the playhead anchoring and the pause,
     * resume and end reports.
     */
    private boolean isAdPlaying = false;
    private boolean startPositionSet = false;

    /**
     * Playhead in ms at the first update after an ad start; currentAdPosition is the latest
     * playhead minus this anchor.
     */
    private long startPosition = 0;
    private long currentAdPosition = 0;
    /**
     * Set to the "dur" argument times 1000; for example, 15 gives 15000 ms.
     */
    private int adDurationMs = 0;
    /**
     * Read from config once, when the instance is created, and passed to every new tracker plugin.
     */
    private String partnerCode = JalvilixConfig.getInstance().moatConfig
      .getValue(JalvilixConfig.MoatParam.partnerCode.toString());

    private final MacroManager metadataProvider;
    /**
     * Set by onAttach and passed to trackVideoAd; it stays null if onAttach was not called before
     * the ad starts.
     */
    private JalvilixSurfaceView surfaceView;

    public MoatManager() {
        this.metadataProvider = MacroManager.getInstance();
        setupHandler();
    }

    /**
     * Leaves adDurationMs and the tracker as they are; the next ad start overwrites the duration.
     */
    private void resetAdState() {
        isAdPlaying = false;
        startPosition = 0;
        currentAdPosition = 0;
        startPositionSet = false;
    }

    @Override
    public void onAttach(JalvilixPlayerUI playerUI) {
        // TODO: nullcheck player or videoController?
        this.surfaceView = playerUI.videoController.getSurfaceView();
    }


    /**
     * Senders put ordinal() in Message.what, and matches compares against it, so both ends always
     * use the same numbering.
     */
    private enum AdTrackingMessage {
        InitializeTracker, StartAdTracking, AdVideoFirstQuartile, AdVideoMidpoint, AdVideoThirdQuartile, AdVideoComplete, AdPaused, AdPlaying, AdVideoStart, AdStopped, StopAdTracking, MuteVolume, UnmuteVolume, SetVolume;

        public boolean matches(int what) {
            return this.ordinal() == what;
        }
    }

    /**
     * Branches that read arguments expect a Bundle in msg.obj; every sender of those messages
     * attaches one.
     */
    private void setupHandler() {
        this.eventHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                final int MSG = msg.what;

                Bundle args = null;
                if (msg.obj != null) {
                    args = (Bundle)msg.obj;
                }

                if (AdTrackingMessage.InitializeTracker.matches(MSG)) {
                    MoatFactory moatFactory = MoatFactory.create();
                    // A new tracker is created for each ad; later messages for the same ad reach
                    // the new instance because the handler processes messages in order.
                    videoTracker = moatFactory.createCustomTracker(new ReactiveVideoTrackerPlugin(partnerCode));

                } else if (AdTrackingMessage.StartAdTracking.matches(MSG)) {
                    // Uses the duration captured when the message was posted, not the field's
                    // current value.
                    int adDurationMs = args.getInt("adDurationInMS");
                    if(videoTracker != null) {
                        videoTracker.trackVideoAd(adData.adTags, adDurationMs, surfaceView);
                    }
                } else if (AdTrackingMessage.StopAdTracking.matches(MSG)) {
                    if(videoTracker != null) {
                        videoTracker.stopTracking();
                    }
                } else if (AdTrackingMessage.AdVideoFirstQuartile.matches(MSG)) {
                    int adPositionMS = args.getInt("adPositionMS");
                    dispatchAdEvent(adPositionMS, MoatAdEventType.AD_EVT_FIRST_QUARTILE);
                } else if (AdTrackingMessage.AdVideoMidpoint.matches(MSG)) {
                    int adPositionMS = args.getInt("adPositionMS");
                    dispatchAdEvent(adPositionMS, MoatAdEventType.AD_EVT_MID_POINT);
                } else if (AdTrackingMessage.AdVideoThirdQuartile.matches(MSG)) {
                    int adPositionMS = args.getInt("adPositionMS");
                    dispatchAdEvent(adPositionMS, MoatAdEventType.AD_EVT_THIRD_QUARTILE);
                } else if (AdTrackingMessage.AdVideoComplete.matches(MSG)) {
                    int adPositionMS = args.getInt("adPositionMS");
                    dispatchAdEvent(adPositionMS, MoatAdEventType.AD_EVT_COMPLETE);
                } else if (AdTrackingMessage.AdPaused.matches(MSG)) {
                    int adPositionMS = args.getInt("adPositionMS");
                    dispatchAdEvent(adPositionMS, MoatAdEventType.AD_EVT_PAUSED);
                } else if (AdTrackingMessage.AdPlaying.matches(MSG)) {
                    int adPositionMS = args.getInt("adPositionMS");
                    dispatchAdEvent(adPositionMS, MoatAdEventType.AD_EVT_PLAYING);
                } else if (AdTrackingMessage.AdVideoStart.matches(MSG)) {
                    // Start is always dispatched at position 0, whatever the playhead is.
                    dispatchAdEvent(0, MoatAdEventType.AD_EVT_START);
                } else if (AdTrackingMessage.AdStopped.matches(MSG)) {
                    int adPositionMS = args.getInt("adPositionMS");
                    dispatchAdEvent(adPositionMS, MoatAdEventType.AD_EVT_STOPPED);
                } else if (AdTrackingMessage.MuteVolume.matches(MSG)) {
                    if(videoTracker != null){ videoTracker.setPlayerVolume(MoatAdEvent.VOLUME_MUTED); }
                } else if (AdTrackingMessage.UnmuteVolume.matches(MSG)) {
                    if(videoTracker != null) { videoTracker.setPlayerVolume(MoatAdEvent.VOLUME_UNMUTED); }
                } else if (AdTrackingMessage.SetVolume.matches(MSG)) {
                    if(videoTracker != null) {
                        videoTracker.setPlayerVolume((double) args.getFloat("volume"));
                    }
                }

            }
        };
    }

    /**
     * A timestamp of -1 builds the event without a position. Events are dropped when no tracker
     * exists yet.
     */
    private void dispatchAdEvent(int timestamp, MoatAdEventType type) {
        Logger.debug("MoatManager", "Tracking MoatAdEvent: " + type.toString() + " at " + timestamp + "ms");

        MoatAdEvent adEvent = (timestamp == -1) ? new MoatAdEvent(type) : new MoatAdEvent(type, timestamp);

        if (videoTracker != null) {
            videoTracker.dispatchEvent(adEvent);
        }
    }

    @Override
    public boolean onVideoEvent(final JalvilixEvents.VideoEvent eventId, final Bundle args) {
        // Initialize, start-tracking and start messages are posted in that order and run in that
        // order, so tracking begins on the fresh tracker. Ad tags are loaded right away, before
        // the handler reads them in StartAdTracking.
        if (eventId == JalvilixEvents.VideoEvent.STREAMINFO_AD_STARTED) {
            currentAdPosition = 0;
            adDurationMs = args.getInt("dur") * 1000;
            startPositionSet = false;
            eventHandler.obtainMessage(AdTrackingMessage.InitializeTracker.ordinal()).sendToTarget();
            adData.loadAdTags();
            Bundle configCache = new Bundle();
            configCache.putInt("adDurationInMS", adDurationMs);
            eventHandler.obtainMessage(AdTrackingMessage.StartAdTracking.ordinal(), configCache).sendToTarget();
            eventHandler.obtainMessage(AdTrackingMessage.AdVideoStart.ordinal()).sendToTarget();
            isAdPlaying = true;
        } else if (eventId == JalvilixEvents.VideoEvent.STREAMINFO_CONTENT_STARTED) {
            isAdPlaying = false;
        }
        // Get data necessary to compute ad position.
        // Check if the ad has just started.
        else if (eventId == JalvilixEvents.VideoEvent.VIDEO_PLAYHEAD) {
            // ots is used instead of ts when present; either value is taken as milliseconds.
            String key = (!args.containsKey("ots")) ? "ts" : "ots";
            long adPositionMS = args.getLong(key);
            if (isAdPlaying) {
                // The first playhead after an ad start becomes the anchor. For example, an anchor
                // of 60000 and a playhead of 67500 give a position of 7500 ms.
                if (!startPositionSet) {
                    startPosition = adPositionMS;
                    startPositionSet = true;
                }
            }
            // Updated on every playhead, including outside ads, relative to the last anchor.
            currentAdPosition = adPositionMS - startPosition;
        }
        else if (eventId == JalvilixEvents.VideoEvent.VIDEO_PAUSED) {
            if (isAdPlaying) {
                Bundle configCache = new Bundle();
                configCache.putInt("adPositionMS", (int)currentAdPosition);
                eventHandler.obtainMessage(AdTrackingMessage.AdPaused.ordinal(), configCache).sendToTarget();
            }
        }
        else if (eventId == JalvilixEvents.VideoEvent.VIDEO_RESUMED) {
            if (isAdPlaying) {
                Bundle configCache = new Bundle();
                configCache.putInt("adPositionMS", (int)currentAdPosition);
                eventHandler.obtainMessage(AdTrackingMessage.AdPlaying.ordinal(), configCache).sendToTarget();
            }
        }
        else if (eventId == JalvilixEvents.VideoEvent.VIDEO_ENDED) {
            if(isAdPlaying) {
                Bundle configCache = new Bundle();
                configCache.putInt("adPositionMS", (int)currentAdPosition);
                // This is necessary because currentAdPosition isn't always exactly equal to adDurationMs
                if (Math.abs(currentAdPosition - adDurationMs) <= 200) {
                    // For example, with a 15000 ms duration, a position of 14850 is 150 off and
                    // counts as complete, while 12000 is 3000 off and is reported as stopped.
                    eventHandler.obtainMessage(AdTrackingMessage.AdVideoComplete.ordinal(), configCache).sendToTarget();
                } else {
                    eventHandler.obtainMessage(AdTrackingMessage.AdStopped.ordinal(), configCache).sendToTarget();
                }
                // Posted after the final event, so that event is dispatched before tracking stops.
                eventHandler.obtainMessage(AdTrackingMessage.StopAdTracking.ordinal()).sendToTarget();
            }
        }
        else if (eventId == JalvilixEvents.VideoEvent.VIDEO_MUTED) {
            // Volume messages are posted whether or not an ad is playing; the handler ignores them
            // when no tracker exists.
            eventHandler.obtainMessage(AdTrackingMessage.MuteVolume.ordinal()).sendToTarget();
        }
        else if (eventId == JalvilixEvents.VideoEvent.VIDEO_UNMUTED) {
            eventHandler.obtainMessage(AdTrackingMessage.UnmuteVolume.ordinal()).sendToTarget();
        }
        else if (eventId == JalvilixEvents.VideoEvent.VIDEO_VOLUME_CHANGED) {
            // A volume change without a value is ignored; the float is widened to double for the
            // tracker.
            if (args.containsKey("volume")) {
                Bundle configCache = new Bundle();
                configCache.putFloat("volume", args.getFloat("volume"));
                eventHandler.obtainMessage(AdTrackingMessage.SetVolume.ordinal(), configCache).sendToTarget();
            }
        }
        return false;
    }

    /**
     * Handle data event from SDK
     * @param eventId - the event id which occurred
     * @param message - a message attributed to this event
     * @param args - a bundle of data for this event
     * @return - always false
     */
    @Override
    public boolean onDataEvent(final JalvilixEvents.SdkEvent eventId, String message, Bundle args) {
        // A newly loaded video resets the ad state
        if (eventId == JalvilixEvents.SdkEvent.VIDEO_LOAD_SUCCESS) {
            // Clears the play flag and the position anchor so the next ad starts measuring from
            // zero.
            resetAdState();
        }

        return false;
    }

    @Override
    public boolean onEvent(final AdEvents.AdEvent eventId, final Bundle args) {
        // Quartile events report the current computed position and are not gated by isAdPlaying.
        if (eventId == AdEvents.AdEvent.EVENT_AD_25_PERCENT) {
            Bundle configCache = new Bundle();
            configCache.putInt("adPositionMS", (int)currentAdPosition);
            eventHandler.obtainMessage(AdTrackingMessage.AdVideoFirstQuartile.ordinal(), configCache).sendToTarget();
        } else if (eventId == AdEvents.AdEvent.EVENT_AD_50_PERCENT) {
            Bundle configCache = new Bundle();
            configCache.putInt("adPositionMS", (int)currentAdPosition);
            eventHandler.obtainMessage(AdTrackingMessage.AdVideoMidpoint.ordinal(), configCache).sendToTarget();
        } else if (eventId == AdEvents.AdEvent.EVENT_AD_75_PERCENT) {
            Bundle configCache = new Bundle();
            configCache.putInt("adPositionMS", (int)currentAdPosition);
            eventHandler.obtainMessage(AdTrackingMessage.AdVideoThirdQuartile.ordinal(), configCache).sendToTarget();
        } else if (eventId == AdEvents.AdEvent.EVENT_AD_COMPLETE) {
            Bundle configCache = new Bundle();

            // Sometimes currentAdPosition is not exactly equal to the adDurationMs, so we need to take this tolerance in place
            if (Math.abs(currentAdPosition - adDurationMs) <= 200) {
                configCache.putInt("adPositionMS", (int)currentAdPosition);
            } else {
                // -1 makes dispatchAdEvent build the complete event without a timestamp, so
                // completion is still reported even though the position is off.
                configCache.putInt("adPositionMS", -1);
            }
            Logger.debug("MoatManager", "AdVideoComplete is reached, currentAdPosition is " + currentAdPosition);
            eventHandler.obtainMessage(AdTrackingMessage.AdVideoComplete.ordinal(), configCache).sendToTarget();
            // Posted after complete, so the complete event is dispatched on the live tracker
            // before tracking stops.
            eventHandler.obtainMessage(AdTrackingMessage.StopAdTracking.ordinal()).sendToTarget();

        }

        return false;
    }

    /**
     * Holds the macro-expanded tags that StartAdTracking passes to trackVideoAd.
     */
    private class AdTrackingData {
        private HashMap<String, String> adTags;

        /**
         * Runs on each ad start. With no macros configured, it keeps the previous map, or creates
         * an empty one if none existed, so trackVideoAd never gets null.
         */
        public void loadAdTags() {
            if (JalvilixConfig.getInstance().moatConfig.macros != null) {
                adTags = metadataProvider.expandMacros(JalvilixConfig.getInstance().moatConfig.macros);
            }
            if (adTags == null) {
                adTags = new HashMap<>();
            }
        }
    }
}
