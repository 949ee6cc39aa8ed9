/*
 * Turns SDK, ad and player callbacks into heartbeat video-tracking calls, and keeps the playback,
 * ad break, chapter and QoS state that those calls report. The three on-handlers update that state
 * and then go through helpers such as fireVideoLoad, fireAdStart and fireChapterStart into
 * fireEvent. fireEvent is the one place that calls the tracking session and flips the adPlaying,
 * chapterPlaying and playing flags. The InfoProvider and MetadataProvider delegates hand the
 * current playhead, ad, chapter, QoS and metadata values to the plugins, and the handlers set
 * those values before firing the matching event. videoLoaded is true from fireVideoLoad until
 * VIDEO_UNLOAD, and program metadata arriving inside that window is held until VideoUnloadCallback
 * replays it.
 */
package com.jalvilix.androidsdk.metadata;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.adobe.mobile.Config;
import com.jalvilix.androidsdk.analytics.AdEvents.AdEvent;
import com.jalvilix.androidsdk.analytics.core.AnalyticsBase;
import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.integration.JalvilixEvents.SdkEvent;
import com.jalvilix.androidsdk.integration.JalvilixEvents.VideoEvent;
import com.jalvilix.androidsdk.integration.JalvilixSdk;
import com.jalvilix.androidsdk.player.NativePlayerManager;
import com.jalvilix.androidsdk.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each of the three event handlers returns false on every path, whichever event arrives.
 */
public class HeartBeatManager extends AnalyticsBase {

    private static final String LOG_TAG = "AdobeHeartBeatManager";

    // Wrappers around derived metadata from the platform and associated environments
    private NielsenMetadataProvider metadataStore;
    /**
     * Receives every SDK data event before this class acts on it. It supplies the default, ad and
     * video metadata pushed into videoPlugin, resolves the macro fields read by InfoProvider, and
     * is given the heartbeat object found in ad user data.
     */
    private final DefaultCustomMetadataManager videoData;

    private SessionConfig config;

    /**
     * Carries the video, ad and chapter metadata; fireAdStart and fireChapterStart return without
     * firing while it is null.
     */
    private com.adobe.analytics.aa.AdobeAnalyticsPlugin videoPlugin;
    private com.adobe.config.Controller controller;
    /**
     * Target of every track call in fireEvent; while it is null, fireEvent logs and drops the
     * event.
     */
    private com.adobe.analytics.model.VideoPlayerPlugin trackingSession;

    // Derived playback state
    private PlaybackState playback;
    private AdBreakState adBreak;
    private QoSState qos;
    private ChapterState chapter;

    // INPUTS
    private String timedMetadata;
    /**
     * Program metadata that arrived while a video was still loaded; VideoUnloadCallback consumes
     * it once and clears it.
     */
    private JSONObject pendingMetadata;
    /**
     * Set just before each VIDEO_ERROR is fired, and its lower-cased name becomes the error id
     * sent to the tracker.
     */
    private ErrorType errorType;
    private com.adobe.core.framework.Callback sessionEndCallback;

    // EVENT STATES
    private boolean videoLoaded;
    /**
     * True only between AD_START and AD_COMPLETE, and it decides whether PLAY marks playing or
     * playDuringAd.
     */
    private boolean adPlaying;
    private boolean chapterPlaying;
    private boolean playing;
    /**
     * Set instead of playing when PLAY fires during an ad, so that content playback still counts
     * as not started; VIDEO_UNLOAD and reset clear both.
     */
    private boolean playDuringAd;

    /**
     * Sets the tracking library's context first, then builds the state containers before
     * initTracking so the delegates registered there always find non-null state to read.
     */
    public HeartBeatManager() {
        Config.setContext(JalvilixConfig.getInstance().appContext.get());
        videoData = new DefaultCustomMetadataManager();
        metadataStore = new NielsenMetadataProvider();

        // make sure config values are always set for the session
        config = new SessionConfig();

        // derived metadata state containers
        playback = new PlaybackState();
        adBreak = new AdBreakState();
        qos = new QoSState();
        chapter = new ChapterState();

        // initialize tracking session
        sessionEndCallback = new VideoUnloadCallback();
        initTracking();
    }

    // HEARTBEAT INTEGRATION LOGIC
    private synchronized void clearEventStates(boolean doFullReset) {
        Logger.debug(LOG_TAG, "Heartbeat clear event states: " + String.valueOf(doFullReset));
        if (doFullReset)
            chapterPlaying = false;
    }

    /**
     * Closes whatever is open, chapter first and then ad, so a new ad, slate, chapter or the video
     * end starts from no open segment.
     */
    private void finishCurrentEvent() {

        if (!videoLoaded) {
            Logger.warn(LOG_TAG, "finishCurrentEvent before video load");
            return;
        }

        Logger.debug(LOG_TAG, "Heartbeat: IsChapter: " + chapterPlaying + "\tisAd: " + adPlaying);

        // complete additional events as required by the current content
        if (chapterPlaying) {
            fireEvent(HeartbeatEvent.CHAPTER_COMPLETE);
        }

        if (adPlaying) {
            fireEvent(HeartbeatEvent.AD_COMPLETE);
        }
    }

    /**
     * Pushes the current ad metadata and fires AD_START; callers must fill adBreak first because
     * the tracker reads it through getAdInfo.
     */
    private void fireAdStart() {
        if (!videoLoaded) {
            Logger.warn(LOG_TAG, "fireAdStart before video load");
            return;
        }

        if (videoPlugin == null) {
            Logger.debug(LOG_TAG, "Heartbeat event: AD_START is not fired because vplugin is not initialized yet");
            return;
        }

        com.adobe.analytics.aa.AdobeAnalyticsPlugin videoPlugin = this.videoPlugin;
        videoPlugin.setAdMetadata(videoData.getAdMetadata());
        fireEvent(HeartbeatEvent.AD_START);

        // AD_START has already set adPlaying, so a PLAY fired here marks playDuringAd and leaves
        // playing false for the content that follows.
        if (!playing && !playDuringAd) {
            fireEvent(HeartbeatEvent.PLAY);
        }
    }

    /**
     * Refuses to open a second chapter while one is open, fires PLAY first if content is not yet
     * marked as playing, then sets chapter metadata and fires CHAPTER_START.
     */
    private void fireChapterStart() {

        if (chapterPlaying) {
            Logger.warn(LOG_TAG, "Chapter has already started. Cannot fire chapter start");
            return;
        }

        if (videoPlugin == null) {
            Logger.debug(LOG_TAG, "Heartbeat event: CHAPTER_START is not fired because vplugin is not initialized yet");
            return;
        }

        if (!playing) {
            fireEvent(HeartbeatEvent.PLAY);
        }

        com.adobe.analytics.aa.AdobeAnalyticsPlugin videoPlugin = this.videoPlugin;
        videoPlugin.setChapterMetadata(videoData.getVideoMetadata());
        fireEvent(HeartbeatEvent.CHAPTER_START);
    }

    /**
     * Fires VIDEO_LOAD and then SESSION_START once per load; a second call before unload or reset
     * only logs.
     */
    private void fireVideoLoad() {
        if (videoLoaded) {
            Logger.warn(LOG_TAG, "fireVideoLoad() called event though video is already loaded!");
            return;
        }

        // set the video metadata before firing the load event
        videoPlugin.setVideoMetadata(videoData.getDefaultMetadata());
        videoLoaded = true;
        fireEvent(HeartbeatEvent.VIDEO_LOAD);
        fireEvent(HeartbeatEvent.SESSION_START);
    }

    /**
     * Does nothing when no video is loaded; otherwise it closes open segments and sends
     * VIDEO_COMPLETE, whose callback later unloads the video.
     */
    private void completeVideo() {
        // complete the current event and then the video
        if (videoLoaded) {
            finishCurrentEvent();
            fireEvent(HeartbeatEvent.VIDEO_COMPLETE);
        }
    }

    /**
     * Sends completion for a video that is still loaded before clearing any state, so the tracker
     * sees the end of the old session before the new one's state replaces it.
     */
    public void reset() {
        if(videoLoaded){
            finishCurrentEvent();
            fireEvent(HeartbeatEvent.VIDEO_COMPLETE);
        }

        videoLoaded = false;

        // reset all state containers and events
        adPlaying = false;
        chapterPlaying = false;
        playing = false;
        playDuringAd = false;

        playback.reset();
        adBreak.reset();
        qos.reset();
        chapter.reset();

        // Clears the plugin metadata so values from the previous video are not attached to the
        // next session.
        if (videoPlugin != null) {
            videoPlugin.setVideoMetadata(null);
            videoPlugin.setAdMetadata(null);
            videoPlugin.setChapterMetadata(null);
        }
    }

    /**
     * Chapter index starts at 1 because handleMetadata fires a chapter start right after this
     * call.
     */
    private void resetCounters() {
        adBreak.podIndex = 0L;
        chapter.chapterIndex = 1L;
    }

    @Override
    public boolean onDataEvent(SdkEvent event, String data, Bundle bundle) {
        videoData.onDataEvent(event, data, bundle);
        metadataStore.onDataEvent(event, data, bundle);

        if (event == SdkEvent.VIDEO_LOAD_SUCCESS) {

            // prepare for a new playback by resetting current state
            reset();

            // Holds the load time in epoch milliseconds until VIDEO_STARTED turns it into an
            // elapsed startup time.
            playback.startTime = new Date().getTime();
            try {
                if (bundle.getString("videoJson") == null) {
                    playback.duration = 0.0;
                    playback.isVod = true;
                } else {
                    JSONObject videoJson = new JSONObject(bundle.getString("videoJson"));
                    playback.duration = 0.0;
                    // optString returns an empty string when video_type is absent, so only a value
                    // of "2" makes the stream live; everything else is VOD with the JSON duration,
                    // which later playhead events overwrite.
                    if (videoJson.optString("video_type").equalsIgnoreCase("2"))
                        playback.isVod = false;
                    else {
                        playback.isVod = true;
                        playback.duration = videoJson.optInt("duration");
                    }
                }

                // Live streams are not loaded here; their load and first chapter start are fired
                // from handleMetadata when program metadata arrives.
                if (playback.isVod) {
                    fireVideoLoad();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (event == SdkEvent.VIDEO_LOAD_FAILURE) {
            errorType = ErrorType.LOAD_FAILURE;
            fireEvent(HeartbeatEvent.VIDEO_ERROR);

        } else if (event == SdkEvent.NEW_PROGRAM_METADATA) {
            // The metadata is handled before the pod index is zeroed, so the zero still holds if
            // handleMetadata defers the metadata.
            String metaData = bundle.getString("metaDataString");
            handleMetadata(metaData);
            adBreak.podIndex = 0L;
        }

        return false;
    }

    @Override
    public boolean onEvent(AdEvent event, Bundle bundle) {

        if (event == AdEvent.EVENT_NEW_METADATA_608
                || event == AdEvent.EVENT_STREAM_BEACON
                || event == AdEvent.EVENT_PING_REQUEST
                || event == AdEvent.REQUEST_CC_PRINT_TO_TEXTBOX) {
            // This ad event is ignored by Adobe Heartbeat
        } else if (event == AdEvent.EVENT_INCOMING_VAST_AD) {
            // Only live streams take the ad length from the VAST ad, while VOD ads get it from the
            // dur value of STREAMINFO_AD_STARTED.
            if (!playback.isVod) {
                adBreak.adDuration = bundle.getInt("dur");
            }
        } else if (event == AdEvent.EVENT_SEEK_STARTED) {
            // A full reset happens only when the seek crosses from one block index to another.
            clearEventStates(bundle.getInt("fromBlockIndex") != bundle.getInt("toBlockIndex"));
        } else if (event == AdEvent.EVENT_USER_DATA) {
            String vastData = bundle.getString("userData");
            if (vastData != null) {
                try {
                    JSONObject exData = new JSONObject(vastData);
                    // optJSONObject gives null when userData has no heartbeat object, which clears
                    // any earlier derived metadata.
                    videoData.derivedMetadataJson = exData.optJSONObject("heartbeat");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The bytes are decoded with the platform default charset and always stored, but
        // TIMED_METADATA is fired only for strings beginning with the fixed prefix below.
        if (event == AdEvent.EVENT_NEW_METADATA) {
            byte[] metadataBytes = bundle.getByteArray("metadata");
            if (metadataBytes != null) {
                timedMetadata = new String(metadataBytes);
                if(timedMetadata.startsWith("www.torvetia.com")) {
                    Logger.debug(LOG_TAG, "HB Nielsen ID3 data is " + timedMetadata);
                    fireEvent(HeartbeatEvent.TIMED_METADATA);
                }
            }
        }

        return false;
    }

    @Override
    public boolean onVideoEvent(VideoEvent event, Bundle bundle) {

        if (event == VideoEvent.VIDEO_STARTED) {
            // Replaces the load timestamp with elapsed milliseconds: for example, loaded at 10,000
            // ms and started at 12,500 ms stores 2,500.
            playback.startTime = (new Date().getTime() - playback.startTime);
        } else if (event == VideoEvent.VIDEO_PAUSED) {
            fireEvent(HeartbeatEvent.PAUSE);
        } else if (event == VideoEvent.VIDEO_RESUMED) {
            fireEvent(HeartbeatEvent.PLAY);
        } else if (event == VideoEvent.VIDEO_PLAYHEAD) {

            // Bundle values are milliseconds and are stored as seconds, e.g. a position of 15,500
            // becomes 15.5; live streams have no duration here and use the ts value.
            if (!playback.isVod) {
                playback.position = bundle.getLong("ts") / 1000.0;
            } else {
                playback.duration = bundle.getLong("duration") / 1000.0;
                playback.position = bundle.getLong("position") / 1000.0;
            }

        } else if (event == VideoEvent.VIDEO_BITRATE_CHANGED) {

            // Stored before firing so the QoS delegate reports the new bitrate with
            // BITRATE_CHANGE.
            qos.bitrate = bundle.getInt("bitrate");
            fireEvent(HeartbeatEvent.BITRATE_CHANGE);

        } else if (event == VideoEvent.STREAMINFO_AD_STARTED) {

            // Ad fields are filled only after the previous segment is closed, so its complete
            // event still reads the old ad values.
            finishCurrentEvent();

            // VOD ads use the sequence number from the stream, while live ads count up from the
            // zero set at pod or content start, so the first live ad in a pod is position 1.
            if (playback.isVod) {
                adBreak.adPosition = bundle.getInt("seq");
            } else {
                adBreak.adPosition++;
            }
            adBreak.adDuration = bundle.getInt("dur");
            fireAdStart();

        } else if (event == VideoEvent.STREAMINFO_SLATE_STARTED) {

            // A slate is reported as an ad of unknown length, -1, in its own new pod.
            finishCurrentEvent();
            adBreak.podIndex++;
            adBreak.adPosition++;
            adBreak.adDuration = -1.0;

            if (adPlaying) {
                fireEvent(HeartbeatEvent.AD_COMPLETE);
            } else if (chapterPlaying) {
                fireEvent(HeartbeatEvent.CHAPTER_COMPLETE);
            }

            fireAdStart();

        } else if (event == VideoEvent.STREAMINFO_CONTENT_STARTED) {

            // Resetting the ad position here makes the next live ad count from 1 again.
            adBreak.adPosition = 0L;
            finishCurrentEvent();

            // VOD chapters come from the block data, with block 0 becoming chapter 1; live
            // chapters count up and start at the current playhead with unknown length.
            if (playback.isVod) {
                chapter.chapterDuration = (double) bundle.getInt("blockdur");
                chapter.chapterIndex = bundle.getInt("block") + 1L;
                chapter.chapterStart = bundle.getInt("blockStartTime");
            } else {
                chapter.chapterDuration = -1.0;
                chapter.chapterIndex++;
                chapter.chapterStart = playback.position;
            }

            fireChapterStart();

        } else if (event == VideoEvent.VIDEO_ENDED) {

            // A natural end completes the video and the completion callback unloads it; a stop
            // unloads directly without sending completion.
            if (!bundle.getBoolean("isStopped", false)) {
                completeVideo();
            } else {
                Logger.debug(LOG_TAG, "HeartbeatHH unloading video.");
                fireEvent(HeartbeatEvent.VIDEO_UNLOAD);
                videoLoaded = false;
            }

        } else if (event == VideoEvent.VIDEO_BUFFERING_STARTED) {
            fireEvent(HeartbeatEvent.BUFFER_START);

        } else if (event == VideoEvent.VIDEO_BUFFERING_COMPLETED) {
            fireEvent(HeartbeatEvent.BUFFER_COMPLETE);

        } else if (event == VideoEvent.STREAMINFO_ADPOD_STARTED) {

            // A given pod index is zero-based, so 0 becomes pod 1; without one the pod index
            // simply advances.
            if (bundle.containsKey("contentTS")) {
                playback.position = bundle.getDouble("contentTS");
            }
            adBreak.adPosition = 0;
            if (bundle.containsKey("adPodIndex")) {
                adBreak.podIndex = bundle.getInt("adPodIndex") + 1;
            } else {
                adBreak.podIndex++;
            }

        } else if (event == VideoEvent.VIDEO_PLAYBACK_ERROR) {
            // err_what is matched against the renderer-init ordinal and -4 in that order, and
            // every other code is reported as a crash.
            int errWhat = bundle.getInt("err_what");
            if (errWhat == NativePlayerManager.PlayerError.RendererInitError.ordinal())
                errorType = ErrorType.MANIFEST_ERROR;
            else if (errWhat == -4)
                errorType = ErrorType.EXCESSIVE_BUFFERING;
            else
                errorType = ErrorType.VIDEO_CRASH;
            fireEvent(HeartbeatEvent.VIDEO_ERROR);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Destroys the controller one second later on the main thread rather than right away.
        scheduleDelayedReset();
    }

    /**
     * Invalid JSON is only printed, and the event is dropped.
     */
    private void handleMetadata(String metaDataString) {
        try {
            JSONObject metaDataJson = new JSONObject(metaDataString);

            // A video is still loaded: keep the metadata until it has been unloaded
            if (videoLoaded) {
                pendingMetadata = metaDataJson;
                // completeVideo hands VideoUnloadCallback to the tracker, which on unload feeds
                // pendingMetadata back into this method with videoLoaded now false.
                completeVideo();
            } else {
                // Handle counters when metaData arrives
                resetCounters();


                // The incoming metadata json does not contain event information; ignore until a new event occurs
                JSONObject metaData = metaDataJson.optJSONObject("event");
                if (metaData == null) {
                    Logger.warn(LOG_TAG, "Heartbeat is unable to parse event metadata ");
                    return;
                }

                // Metadata with an event object opens a new session and its first chapter;
                // fireChapterStart also fires PLAY when content is not yet playing.
                fireVideoLoad();
                fireChapterStart();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the tracking session, the video plugin and the QoS plugin, plus an optional Nielsen
     * plugin, from a fresh SessionConfig, then hands them all to one controller.
     */
    private void initTracking() {

        config = new SessionConfig();
        trackingSession = new com.adobe.analytics.model.VideoPlayerPlugin(new InfoProvider());
        com.adobe.analytics.model.VideoPlayerPluginConfig settings = new com.adobe.analytics.model.VideoPlayerPluginConfig();
        settings.debugLogging = config.debugLogging;
        trackingSession.configure(settings);


        //give VideoPluginSettings to control video related events
        videoPlugin = new com.adobe.analytics.aa.AdobeAnalyticsPlugin(new com.adobe.analytics.aa.AdobeAnalyticsPluginDelegate());
        com.adobe.analytics.aa.AdobeAnalyticsPluginConfig videoPluginSettings = new com.adobe.analytics.aa.AdobeAnalyticsPluginConfig();
        videoPluginSettings.channel = config.channel;
        videoPluginSettings.debugLogging = config.debugLogging;
        videoPlugin.configure(videoPluginSettings);

        //tracking server and publisher settings
        com.adobe.analytics.heartbeat.AdobeHeartbeatPlugin qosTracker;
        qosTracker = new com.adobe.analytics.heartbeat.AdobeHeartbeatPlugin(new com.adobe.analytics.heartbeat.AdobeHeartbeatPluginDelegate());
        com.adobe.analytics.heartbeat.AdobeHeartbeatPluginConfig qosSettings = new com.adobe.analytics.heartbeat.AdobeHeartbeatPluginConfig(config.trackingServer, config.publisher);
        qosSettings.ovp = config.ovp;
        qosSettings.sdk = config.sdkVersion;
        qosSettings.debugLogging = config.debugLogging;
        qosSettings.ssl = config.ssl;
        qosTracker.configure(qosSettings);

        List<com.adobe.core.framework.plugin.Plugin> plugins = new ArrayList<com.adobe.core.framework.plugin.Plugin>();
        plugins.add(trackingSession);
        plugins.add(videoPlugin);
        plugins.add(qosTracker);

        // The Nielsen plugin is added only when enabled in the heartbeat configuration, and its
        // enabled option follows the debug logging setting.
        if (JalvilixConfig.getInstance().heartbeat.nielsen.isEnabled()) {

            //give the Nielsen options to the Nielsen plugin
            com.adobe.analytics.nielsen.NielsenOptions nielsenOptions = new com.adobe.analytics.nielsen.NielsenOptions();
            nielsenOptions.enabled = config.debugLogging; //control debug logging
            nielsenOptions.name = JalvilixConfig.getInstance().heartbeat.nielsen.getParam(JalvilixConfig.NielsenHeartbeatParam.configKey.toString());

            //provide a metadata provider to NielsenHeartbeat plugin
            com.adobe.analytics.nielsen.NielsenHeartbeatPlugin nielsenHeartbeat = new com.adobe.analytics.nielsen.NielsenHeartbeatPlugin(new MetadataProvider());
            nielsenHeartbeat.applyConfig(nielsenOptions);
            plugins.add(nielsenHeartbeat);
        }


        // The controller receives the plugins in the order they were added, with the tracking
        // session first.
        controller = new com.adobe.config.Controller(new com.adobe.config.Options(), plugins);

        com.adobe.config.Configuration2 configuration = new com.adobe.config.Configuration2();
        configuration.enabled = config.debugLogging;
        controller.configure(configuration);
    }

    /**
     * Synchronized on the instance, like clearEventStates and scheduleDelayedReset, so flag
     * changes made here do not interleave with other synchronized callers.
     */
    private synchronized void fireEvent(HeartbeatEvent event) {
        // Every event except VIDEO_LOAD and VIDEO_ERROR is dropped while no video is loaded. This
        // is why fireVideoLoad sets videoLoaded before firing, so SESSION_START gets through.
        if (event != HeartbeatEvent.VIDEO_LOAD && event != HeartbeatEvent.VIDEO_ERROR && !videoLoaded) {
            Logger.debug(LOG_TAG, "Heartbeat event: ignored " + event + " video is not loaded yet.");
            return;
        }

        if (trackingSession == null) {
            Logger.debug(LOG_TAG, "Heartbeat event: " + event.toString() + " is not fired because vplugin is not initialized yet");
            return;
        }

        Logger.debug(LOG_TAG, "HeartbeatHH FIRING " + event + "!");
        switch (event) {
            case VIDEO_LOAD:
                trackingSession.trackVideoLoad();
                break;

            // Clears both play flags so the next session fires PLAY again before its first ad or
            // chapter.
            case VIDEO_UNLOAD:
                trackingSession.trackVideoUnload();

                // reset playback event states
                this.playDuringAd = false;
                this.playing = false;
                break;

            case SESSION_START:
                trackingSession.trackSessionStart();
                break;

            // Which flag is set depends on adPlaying at the time of the call, so callers fire
            // AD_START before PLAY when the play belongs to an ad.
            case PLAY:
                trackingSession.trackPlay();
                if (adPlaying) {
                    playDuringAd = true;
                } else {
                    playing = true;
                }
                break;

            case PAUSE:
                trackingSession.trackPause();
                break;

            case SEEK_START:
                trackingSession.trackSeekStart();
                break;

            case SEEK_COMPLETE:
                trackingSession.trackSeekComplete();
                break;

            case BUFFER_START:
                trackingSession.trackBufferStart();
                break;

            case BUFFER_COMPLETE:
                trackingSession.trackBufferComplete();
                break;

            // The flag is set before the tracking call so that getAdInfo returns ad data instead
            // of null when the tracker queries it.
            case AD_START:
                adPlaying = true;
                trackingSession.trackAdStart();
                break;

            case AD_COMPLETE:
                adPlaying = false;
                trackingSession.trackAdComplete();
                break;

            case CHAPTER_START:
                // With chapter tracking off, CHAPTER_START is a no-op, so chapterPlaying stays
                // false and finishCurrentEvent never sends chapter completion.
                if (JalvilixConfig.getInstance().heartbeat.trackChapters) {
                    chapterPlaying = true;
                    trackingSession.trackChapterStart();
                }
                break;

            case CHAPTER_COMPLETE:
                if (JalvilixConfig.getInstance().heartbeat.trackChapters) {
                    chapterPlaying = false;
                    trackingSession.trackChapterComplete();
                    break;
                }
                // without chapter tracking this falls through to VIDEO_COMPLETE

            case VIDEO_COMPLETE:
                trackingSession.trackComplete(sessionEndCallback);
                break;

            case VIDEO_ERROR:
                // Sends the lower-cased error name, e.g. LOAD_FAILURE becomes load_failure, and
                // then schedules the controller's destruction.
                trackingSession.trackVideoPlayerError(errorType.toString().toLowerCase(Locale.ENGLISH));
                scheduleDelayedReset();
                break;

            case BITRATE_CHANGE:
                trackingSession.trackBitrateChange();
                break;
            case TIMED_METADATA:
                // Timed metadata is sent only while content is playing, with Nielsen enabled and
                // the isTVRenabled parameter exactly "YES".
                if (playing && timedMetadata != null) {
                    if (JalvilixConfig.getInstance().heartbeat.nielsen.isEnabled()) {
                        if (JalvilixConfig.getInstance().heartbeat.nielsen.getParam(JalvilixConfig.NielsenHeartbeatParam.isTVRenabled.toString()) != null &&
                                JalvilixConfig.getInstance().heartbeat.nielsen.getParam(JalvilixConfig.NielsenHeartbeatParam.isTVRenabled.toString()).equals("YES")) {
                            trackingSession.trackTimedMetadata(timedMetadata);
                        }
                    }
                }
                break;

            default:
                Logger.debug(LOG_TAG, "Unhandled player event: " + event.toString());
                break;
        }

        Logger.debug(LOG_TAG, "Heartbeat event: " + event.toString() + " fired.");
    }

    private synchronized void scheduleDelayedReset() {
        // Runs controller.destroy() on the main thread one second after the call. It is used on destroy,
        // after a video error, and after an unload with no pending metadata.
        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (controller != null) {
                            controller.destroy();
                        }
                    }
                }, 1000);
    }

    /**
     * Passed to trackComplete; when invoked, it unloads the finished video and either replays
     * metadata that was held back or schedules the controller's destruction, then returns the
     * request unchanged.
     */
    private class VideoUnloadCallback implements com.adobe.core.framework.Callback {
        @Override
        public Object call(Object request) {
            Logger.debug(LOG_TAG, "HeartbeatHH unloading video.");
            fireEvent(HeartbeatEvent.VIDEO_UNLOAD);
            videoLoaded = false;

            if (pendingMetadata != null) {
                String newMetadata = pendingMetadata.toString();
                pendingMetadata = null;
                handleMetadata(newMetadata);
            } else {
                scheduleDelayedReset();
            }

            return request;
        }
    }

    /**
     * APPLICATION_ERROR has no case in fireEvent, so firing it only logs it as unhandled.
     */
    private enum HeartbeatEvent {
        VIDEO_LOAD, VIDEO_UNLOAD, PLAY, PAUSE,
        SEEK_START, SEEK_COMPLETE,
        BUFFER_START, BUFFER_COMPLETE, VIDEO_COMPLETE, AD_START, AD_COMPLETE,
        CHAPTER_START, CHAPTER_COMPLETE, BITRATE_CHANGE,
        SESSION_START, APPLICATION_ERROR, VIDEO_ERROR, TIMED_METADATA
    }

    /**
     * The name of each constant, lower-cased, is the error id reported with VIDEO_ERROR.
     */
    private enum ErrorType {
        MANIFEST_ERROR,
        EXCESSIVE_BUFFERING,
        LOAD_FAILURE,
        VIDEO_CRASH
    }

    /**
     * Playhead and duration are in seconds; startTime is an epoch time in milliseconds after a
     * load and an elapsed time once playback starts.
     */
    private class PlaybackState {
        double position;
        double duration;
        boolean isVod;
        long startTime;

        private PlaybackState() {
            reset();
        }

        private void reset() {
            position = 0.0;
            duration = 0.0;
            isVod = false;
            // -1 marks a start time not yet recorded; getQoSInfo would report it as 0 seconds
            // after integer division.
            startTime = -1;
        }
    }

    /**
     * Has no constructor, so until the first reset its fields hold Java defaults and adDuration is
     * 0.0 rather than 1.0.
     */
    private class AdBreakState {
        long podIndex;
        long adPosition;
        double adDuration;

        private void reset() {
            podIndex = 0L;
            adPosition = 0L;
            // A positive default length; slates set -1 and ad starts set the real length.
            adDuration = 1.0;
        }
    }

    /**
     * Only bitrate changes after construction, via bitrate-change events; frame rate and dropped
     * frames keep these defaults.
     */
    private class QoSState {
        private double frameRate;
        private long bitrate;
        private long droppedFrames;

        private QoSState() {
            reset();
        }

        private void reset() {
            droppedFrames = 0L;
            frameRate = 30.0;
            bitrate = 1048576L;
        }
    }

    /**
     * chapterIndex is the one-based chapter position, and a chapterDuration of -1 means unknown
     * length, as used for live chapters.
     */
    private class ChapterState {
        private Double chapterDuration;
        private Long chapterIndex;
        private double chapterStart;

        private ChapterState() {
            reset();
        }

        private void reset() {
            chapterDuration = -1.0;
            chapterIndex = 0L;
            chapterStart = 0.0;
        }
    }

    /**
     * Queried by the tracking session for current values, so each getter reads the live state
     * containers at call time instead of a snapshot.
     */
    private class InfoProvider extends com.adobe.analytics.model.VideoPlayerPluginDelegate {

        @Override
        public com.adobe.analytics.model.PlayerState getVideoInfo() {
            com.adobe.analytics.model.PlayerState info = new com.adobe.analytics.model.PlayerState();
            info.id = videoData.resolveMacro(JalvilixConfig.HeartbeatField.videoID, "videoID");
            info.name = videoData.resolveMacro(JalvilixConfig.HeartbeatField.videoName, "videoName");
            info.playhead = playback.position;
            if (!playback.isVod) {
                if (JalvilixConfig.getInstance().heartbeat.liveTimeOfDay) {
                    // Live playhead becomes the seconds since midnight UTC: for example, epoch
                    // second 90,061 modulo 86,400 gives 3,661.
                    info.playhead = (double) ((new Date().getTime() / 1000L) % 86400);
                }
            }
            info.playerName = videoData.resolveMacro(JalvilixConfig.HeartbeatField.videoPlayerName, "JalvilixSDK" + JalvilixSdk.getVersion());
            if (!playback.isVod) {
                info.length = -1.0;
            } else {
                info.length = playback.duration;
            }

            info.streamType = videoData.resolveMacro(JalvilixConfig.HeartbeatField.videoStreamType, "videoStreamType");
            Logger.debug(LOG_TAG, "HeartbeatHH FIRING: Video Info " + info.toString());
            return info;
        }

        @Override
        public com.adobe.analytics.model.AdInfo getAdBreakInfo() {
            com.adobe.analytics.model.AdInfo info = new com.adobe.analytics.model.AdInfo();
            info.name = videoData.resolveMacro(JalvilixConfig.HeartbeatField.adBreakName, "adBreakName");
            info.playerName = videoData.resolveMacro(JalvilixConfig.HeartbeatField.videoPlayerName, "playerName");
            info.position = adBreak.podIndex;
            info.startTime = playback.position;
            if (!playback.isVod)
                if (JalvilixConfig.getInstance().heartbeat.liveTimeOfDay)
                    info.startTime = (double) ((new Date().getTime() / 1000L) % 86400);
            // A pod index still at 0 is reported as pod 1, so an ad break is never sent with
            // position 0.
            if (info.position == 0)
                info.position = 1L;
            Logger.debug(LOG_TAG, "HeartbeatHH FIRING: AdBreak Info " + info.toString());
            return info;
        }

        @Override
        public com.adobe.analytics.model.ContentInfo getAdInfo() {
            // Returns null outside an ad, which the tracker receives as having no current ad.
            if (!adPlaying) {
                return null;
            }

            com.adobe.analytics.model.ContentInfo info = new com.adobe.analytics.model.ContentInfo();
            info.id = videoData.resolveMacro(JalvilixConfig.HeartbeatField.adID, "adID");
            info.name = videoData.resolveMacro(JalvilixConfig.HeartbeatField.adName, "adName");

            info.length = adBreak.adDuration;
            info.position = adBreak.adPosition;

            Logger.debug(LOG_TAG, "HeartbeatHH FIRING: Ad Info" + info.toString());
            return info;
        }

        @Override
        public com.adobe.analytics.model.SegmentInfo getChapterInfo() {
            com.adobe.analytics.model.SegmentInfo info = new com.adobe.analytics.model.SegmentInfo();
            info.name = videoData.resolveMacro(JalvilixConfig.HeartbeatField.chapterName, "chapterName");

            info.length = chapter.chapterDuration;
            info.position = chapter.chapterIndex;
            info.startTime = chapter.chapterStart;
            if (!playback.isVod) {
                if (JalvilixConfig.getInstance().heartbeat.liveTimeOfDay) {
                    info.startTime = (double) ((new Date().getTime() / 1000L) % 86400);
                }
            }
            Logger.debug(LOG_TAG, "HeartbeatHH FIRING: Chapter Info" + info.toString());
            return info;
        }

        @Override
        public com.adobe.analytics.model.QualityMetrics getQoSInfo() {
            com.adobe.analytics.model.QualityMetrics qosInfo = new com.adobe.analytics.model.QualityMetrics();
            qosInfo.fps = qos.frameRate;
            qosInfo.bitrate = qos.bitrate;
            qosInfo.droppedFrames = qos.droppedFrames;

            // Integer division drops the fraction: 2,500 elapsed milliseconds gives 2.0 seconds.
            qosInfo.startupTime = (double) (playback.startTime / 1000L);
            Logger.debug(LOG_TAG, "HeartbeatHH FIRING: QoS Info" + qosInfo.toString());
            return qosInfo;
        }
    }

    /**
     * Each parameter falls back to a fixed default when it is null or empty, and is read once per
     * construction; initTracking builds a new instance each time.
     */
    private class SessionConfig { //Values read from the heartbeat configuration
        private String trackingServer;
        private String publisher;
        private String sdkVersion;
        private String ovp;
        private String channel;
        private boolean debugLogging;
        private boolean ssl;

        private SessionConfig() {

            String sdkVersion = JalvilixConfig.getInstance().heartbeat.getParam(JalvilixConfig.HeartbeatParam.sdk.toString());
            if (sdkVersion == null || sdkVersion.length() == 0) {
                Logger.debug(LOG_TAG, "Invalid SDK version. Using Jalvilix SDK Version: " + JalvilixSdk.getVersion());
                sdkVersion = JalvilixSdk.getVersion();
            }

            String ovp = JalvilixConfig.getInstance().heartbeat.getParam(JalvilixConfig.HeartbeatParam.ovp.toString());
            if (ovp == null || ovp.length() == 0) {
                Logger.debug(LOG_TAG, "Invalid OVP value. Using 'Jalvilix' as OVP");
                ovp = "Jalvilix";
            }

            String tracking_server = JalvilixConfig.getInstance().heartbeat.getParam(JalvilixConfig.HeartbeatParam.tracking_server.toString());
            if (tracking_server == null || tracking_server.length() == 0) {
                Logger.debug(LOG_TAG, "Invalid trackingURL. Using test value.");
                tracking_server = "test.heartbeat.com";
            }

            String publisher = JalvilixConfig.getInstance().heartbeat.getParam(JalvilixConfig.HeartbeatParam.publisher.toString());
            if (publisher == null || publisher.length() == 0) {
                Logger.debug(LOG_TAG, "Invalid publisher. Using 'Jalvilix' as publisher.");
                publisher = "Jalvilix";
            }

            String channel = JalvilixConfig.getInstance().heartbeat.getParam(JalvilixConfig.HeartbeatParam.channel.toString());
            if (channel == null || channel.length() == 0) {
                Logger.debug(LOG_TAG, "Invalid channel. Using 'Jalvilix' as channel.");
                channel = "Jalvilix";
            }

            //From the above values apply to the configuration class
            // The tracking server is reached under the server-URL setting.
            trackingServer = JalvilixConfig.serverUrl(JalvilixConfig.getInstance().appContext.get()) + "/" + tracking_server;
            this.publisher = publisher;
            this.sdkVersion = sdkVersion;
            this.ovp = ovp;
            this.channel = channel;
            debugLogging = JalvilixConfig.getInstance().heartbeat.debugLogging;
            ssl = JalvilixConfig.getInstance().heartbeat.ssl;

        }
    }

    /**
     * Forwards each metadata query from the Nielsen plugin to metadataStore, which is fed by the
     * same SDK data events as this class.
     */
    private class MetadataProvider extends com.adobe.analytics.nielsen.NielsenMetadataProvider {

        @Override
        public Map<String, Object> getMetadataInfo() {
            return metadataStore.getVideoMetadata();
        }

        @Override
        public Map<String, Object> getAdMetadataInfo() {
            return metadataStore.getAdMetadata();
        }

        @Override
        public Map<String, Object> getChannelInfo() {
            return metadataStore.getChannelMetadata();
        }
    }

}
