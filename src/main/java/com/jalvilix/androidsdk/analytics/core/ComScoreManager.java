/*
 * Turns player, ad and data events from the SDK into comScore streaming calls. The constructor
 * registers the publisher configuration, starts Analytics and creates one streaming analytics
 * instance. The three event callbacks update shared flags (isPlaying, inAdBreak, needsRestart,
 * isOnDemand) and map state changes to StreamTag values. handleTag turns each tag into an ad
 * start, content start or stop call on that instance. Each start call sends the shared labels map,
 * which is rebuilt from config custom metadata, VOD or live JSON, and the "comscore" user data.
 * isOnDemand stays false until a VIDEO_LOAD_SUCCESS event runs loadVideoMetadata, so events before
 * that follow the live path.
 */
package com.jalvilix.androidsdk.analytics.core;

import android.content.Context;
import android.os.Bundle;

import com.jalvilix.androidsdk.analytics.AdEvents;
import com.jalvilix.androidsdk.api.v2.MacroManager;
import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.integration.JalvilixEvents;
import com.jalvilix.androidsdk.util.Logger;
import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.comscore.streaming.ReducedRequirementsStreamingAnalytics;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ComScoreManager extends AnalyticsBase {
    /**
     * Internal state changes that handleTag translates. AD_STOP and CONTENT_STOP both end in the
     * same stop call.
     */
    private enum StreamTag {
        PREROLL_START,
        MIDROLL_START,
        POSTROLL_START,
        AD_STOP,
        CONTENT_START,
        CONTENT_STOP
    }

    /**
     * Shared, mutable label set sent with every ad and content start. It is cleared and refilled
     * for a new video, a new live program or a live restart. User-data keys are written last, so
     * they overwrite labels of the same name.
     */
    private HashMap<String, String> labels;
    private ReducedRequirementsStreamingAnalytics streamingAnalytics;

    /**
     * Kept across videos and replaced only by a later EVENT_USER_DATA. It becomes null when that
     * payload has no "comscore" object.
     */
    private JSONObject comscoreData; //Labels from the "comscore" object of the EVENT_USER_DATA user data
    private boolean isPlaying = false;
    private boolean inAdBreak = false;
    private StreamTag currentTag = StreamTag.PREROLL_START;
    /**
     * Armed when a non-VOD video starts or a stream change is handled. The playhead handler
     * restarts content only while this is true.
     */
    private boolean needsRestart = false;
    /**
     * Zero means no stream change is pending. It is set by EVENT_STREAM_CHANGED and reset to 0
     * once the playhead handler acts on it.
     */
    private long lastStreamChangeTime;
    private boolean isOnDemand;
    private boolean isLiveStream;
    private final MacroManager metadataMapper = MacroManager.getInstance();

    public ComScoreManager (Context context) {
        String appName = JalvilixConfig.getInstance().comscore.getParam(JalvilixConfig.ComscoreParam.appname.toString());
        // Falls back to a default name when the param is missing, empty, or still the literal
        // placeholder "[appname]".
        if (appName == null || appName.isEmpty() || appName.equalsIgnoreCase("[appname]")) {
            appName = "JalvilixAndroidApp";
        }

        PublisherConfiguration publisherConfiguration = new PublisherConfiguration.Builder()
               .publisherId(JalvilixConfig.getInstance().comscore.getParam(JalvilixConfig.ComscoreParam.c2.toString()))
               .publisherSecret(JalvilixConfig.getInstance().comscore.getParam(JalvilixConfig.ComscoreParam.publisher_secret.toString()))
               .applicationName(appName)
               .usagePropertiesAutoUpdateMode(20500)
               .build();

        Analytics.getConfiguration().addClient(publisherConfiguration);
        Analytics.start(context);

        // One instance serves the manager's whole life, and every ad and content part goes through
        // it.
        streamingAnalytics = new ReducedRequirementsStreamingAnalytics();
        labels = new HashMap<>();

        isPlaying = false;
        Logger.debug("ComScoreManager", "ComScore Analytics Manager is initialized.");
    }

    /**
     * For MIDROLL_START the code depends on isOnDemand: false sends 221 and true sends 212.
     * CONTENT_START goes to startContent, which picks its own code.
     */
    private void handleTag(StreamTag tag) {
        Logger.debug("ComScoreManager", "ComScore streaming tag event: " + tag.toString() + " fired.");
        if (tag == StreamTag.PREROLL_START) {
            currentTag = tag;
            sendAdStart(211);
        } else if (tag == StreamTag.MIDROLL_START) {
            currentTag = tag;
            if (isOnDemand) {
                sendAdStart(212);
            } else {
                sendAdStart(221);
            }
        } else if (tag == StreamTag.POSTROLL_START) {
            currentTag = tag;
            sendAdStart(213);
        } else if (tag == StreamTag.AD_STOP) {
            stopVideo();
        } else if (tag == StreamTag.CONTENT_START) {
            startContent();
        } else if (tag == StreamTag.CONTENT_STOP) {
            stopVideo();
        }
    }

    private void loadConfigLabels() {
        // putAll merges without clearing, so each caller clears labels first.
        labels.putAll(metadataMapper.buildMacroMap(JalvilixConfig.getInstance().comscore.customMetadata));
    }

    @Override
    public boolean onDataEvent(JalvilixEvents.SdkEvent dataEvent, String prefix, Bundle b) {
        // If videoJson is missing, the method returns early. Malformed JSON is printed and
        // ignored, so the previous video's state is kept. Every path returns false.
        if (dataEvent == JalvilixEvents.SdkEvent.VIDEO_LOAD_SUCCESS) {
            try {
                String payload = b.getString("videoJson");
                if (payload == null) {
                    return false;
                }
                JSONObject videoMetadata = JSONObjectInstrumentation.init(payload);
                loadVideoMetadata(videoMetadata);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (dataEvent == JalvilixEvents.SdkEvent.NEW_PROGRAM_METADATA) {
            // A missing metaDataString is passed on as null. loadLiveLabels catches
            // NullPointerException as well as JSONException.
            startLiveProgram(b.getString("metaDataString"));
        }
        return false;
    }

    @Override
    public boolean onEvent(AdEvents.AdEvent action, Bundle b) {
        if (action == AdEvents.AdEvent.EVENT_NEW_BROADCAST_AD) {
            // Broadcast ads are ignored for VOD. inAdBreak is set even when nothing is playing, so
            // the next content start closes the break.
            if (isOnDemand) {
                return false;
            }
            // Running content is stopped before the midroll starts, so the two parts never
            // overlap.
            if (isPlaying) {
                handleTag(StreamTag.CONTENT_STOP);
                handleTag(StreamTag.MIDROLL_START);
            }
            inAdBreak = true;
        } else if (action == AdEvents.AdEvent.EVENT_USER_DATA) {
            String userData = b.getString("userData");
            if (userData != null) {
                try {
                    comscoreData = JSONObjectInstrumentation.init(userData).optJSONObject("comscore");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (action == AdEvents.AdEvent.EVENT_STREAM_CHANGED) {
            // Only the time is recorded here. The VIDEO_PLAYHEAD branch acts on it once
            // streamChangeDelay has passed.
            lastStreamChangeTime = System.currentTimeMillis();
        }
        return super.onEvent(action, b);
    }

    @Override
    public boolean onVideoEvent(JalvilixEvents.VideoEvent videoEvent, Bundle b) {
        if (videoEvent == JalvilixEvents.VideoEvent.VIDEO_STARTED) {
            // A repeated VIDEO_STARTED while playing goes to the base class without touching any
            // state.
            if (isPlaying) {
                return super.onVideoEvent(videoEvent, b);
            }
            if (!isOnDemand) {
                needsRestart = true;
            }
        }
        if (videoEvent == JalvilixEvents.VideoEvent.STREAMINFO_CONTENT_STARTED) {
            // Content resuming closes an open ad break. For live streams, content restarts right
            // away.
            if (inAdBreak) {
                inAdBreak = false;
                handleTag(StreamTag.AD_STOP);
                if (!isOnDemand) {
                    handleTag(StreamTag.CONTENT_START);
                }
            }
            // For VOD, the content-length label is refreshed from config macros before content
            // starts. After an ad, this follows the AD_STOP above, so content starts only once.
            if (isOnDemand) {
                if (JalvilixConfig.getInstance().comscore.customMetadata != null) {
                    labels.put("ns_st_cl", metadataMapper.replaceMacros(JalvilixConfig.getInstance().comscore.customMetadata.optString("ns_st_cl", "")));
                }
                handleTag(StreamTag.CONTENT_START);
            }
        } else if (videoEvent == JalvilixEvents.VideoEvent.VIDEO_ENDED) {
            isPlaying = false;
            // isPlaying is cleared first, then whichever part is open, ad or content, is stopped.
            if (inAdBreak) {
                handleTag(StreamTag.AD_STOP);
            } else {
                handleTag(StreamTag.CONTENT_STOP);
            }
        } else if (videoEvent == JalvilixEvents.VideoEvent.VIDEO_PLAYBACK_ERROR) {
            // A stop is sent only if something was playing.
            if (inAdBreak && isPlaying) {
                handleTag(StreamTag.AD_STOP);
            } else if (isPlaying) {
                handleTag(StreamTag.CONTENT_STOP);
            }
            isPlaying = false;
        } else if (videoEvent == JalvilixEvents.VideoEvent.VIDEO_PAUSED) {
            // Pausing during an ad sends no stop but still marks playback as not running.
            if (!inAdBreak) {
                handleTag(StreamTag.CONTENT_STOP);
            }
            isPlaying = false;
        } else if (videoEvent == JalvilixEvents.VideoEvent.VIDEO_RESUMED) {
            if (!inAdBreak) {
                handleTag(StreamTag.CONTENT_START);
            }
            isPlaying = true;
        } else if (videoEvent == JalvilixEvents.VideoEvent.STREAMINFO_AD_STARTED) {
            if (isOnDemand && (JalvilixConfig.getInstance().comscore.customMetadata != null)) {
                labels.put("ns_st_cl", metadataMapper.replaceMacros(JalvilixConfig.getInstance().comscore.customMetadata.optString("ns_st_cl", "")));
            }
            // The previous ad is closed first, so back-to-back ads each get their own start.
            if (inAdBreak) {
                handleTag(StreamTag.AD_STOP);
            }

            String adType = b.getString("type");
            // With no type, no ad start is sent, but inAdBreak is still set below.
            if (adType != null) {
                handleTag(parseAdType(adType));
            }
            inAdBreak = true;
        } else if (videoEvent == JalvilixEvents.VideoEvent.VIDEO_PLAYHEAD) {
            // Example: streamChangeDelay 3000, change at t=10000, playhead at t=13500. Then 3500 >
            // 3000 triggers the branch. If needsRestart is false, as after startLiveProgram, this
            // playhead only re-arms the restart.
            if (lastStreamChangeTime != 0 && (System.currentTimeMillis() - lastStreamChangeTime > JalvilixConfig.getInstance().playbackConfig.streamChangeDelay)) {
                if (needsRestart) {
                    if (isPlaying) {
                        handleTag(StreamTag.CONTENT_STOP);
                    }
                    // The restart keeps only the channel-id label and user data. Config and
                    // program labels are dropped.
                    labels.clear();
                    labels.put("ns_st_ci", metadataMapper.replaceMacros("{{CHANNEL_ID}}"));
                    loadUserData();
                    handleTag(StreamTag.CONTENT_START);
                }
                needsRestart = true;
                lastStreamChangeTime = 0;
            }
        }
        return super.onVideoEvent(videoEvent, b);
    }

    private void loadVideoMetadata(JSONObject vodObject) {
        labels.clear();
        isPlaying = false;
        inAdBreak = false;
        String videoType = vodObject.optString("video_type");
        // video_type "1" sets both isOnDemand and isLiveStream, "2" sets neither, and any other
        // value, including missing, sets only isOnDemand.
        isOnDemand = !videoType.equalsIgnoreCase("2");
        isLiveStream = videoType.equalsIgnoreCase("1");
        // Live label sets are not built here. They come from NEW_PROGRAM_METADATA or the playhead
        // restart.
        if (isOnDemand) {
            if (JalvilixConfig.getInstance().comscore.customMetadata != null) {
                loadConfigLabels();
            } else {
                loadVodLabels(vodObject);
            }
            loadUserData();
        }
    }

    private void loadUserData() {
        if (comscoreData != null) {
            Iterator<String> keys = comscoreData.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns every value into a string, so nested objects are sent as their
                // JSON text.
                labels.put(key, comscoreData.optString(key));
            }
        }
    }

    private void startLiveProgram(String programMetadata) {
        labels.clear();

        if (JalvilixConfig.getInstance().comscore.customMetadata != null) {
            loadConfigLabels();
        } else {
            loadLiveLabels(programMetadata);
        }
        loadUserData();

        // A program change during an ad break starts a midroll instead of content. isPlaying is
        // still set true below.
        if (inAdBreak) {
            handleTag(StreamTag.MIDROLL_START);
        } else {
            handleTag(StreamTag.CONTENT_START);
        }
        isPlaying = true;
        // Disarms the restart so the next playhead after a stream change does not restart the
        // program that just started.
        needsRestart = false;
    }

    private void stopVideo () {
        Logger.debug("ComScoreManager", "Firing video stop event");
        streamingAnalytics.stop();
    }

    private void startContent() {
        Logger.debug("ComScoreManager","Firing video start event with metadata: " + labels);
        // Example: video_type "1" gives 111, other non-"2" values give 112, and "2" gives 113.
        if (isOnDemand && isLiveStream) {
            streamingAnalytics.playVideoContentPart(labels, 111);
        } else if (isOnDemand) {
            streamingAnalytics.playVideoContentPart(labels, 112);
        } else {
            streamingAnalytics.playVideoContentPart(labels, 113);
        }
        isPlaying = true;
    }

    private void sendAdStart(int type) {
        Logger.debug("ComScoreManager","Firing ad start event: " + labels);
        streamingAnalytics.playVideoAdvertisement(labels, type);
        // Any ad start marks the break as open, even when the caller did not set it.
        inAdBreak = true;
    }

    private void loadLiveLabels(String metadata) {
        // "*null" is kept when parsing fails or when "event" or "upload_id" is absent.
        String ciValue = "*null";
        try {
            JSONObject event = JSONObjectInstrumentation.init(metadata).optJSONObject("event");
            if (event != null) {
                ciValue = event.optString("upload_id", "*null");
            }
        } catch (JSONException | NullPointerException e) {
            Logger.error("ComScoreManager", "Can't get metadata for Live");
            e.printStackTrace();
        }

        labels.put("ns_st_ci", ciValue);
        // The brandname param fills both the publisher and station labels.
        labels.put("ns_st_pu", JalvilixConfig.getInstance().comscore.getParam(JalvilixConfig.ComscoreParam.brandname.toString()));
        labels.put("ns_st_st", JalvilixConfig.getInstance().comscore.getParam(JalvilixConfig.ComscoreParam.brandname.toString()));
        labels.put("c3", JalvilixConfig.getInstance().comscore.getParam(JalvilixConfig.ComscoreParam.c3.toString()));
        labels.put("c4", JalvilixConfig.getInstance().comscore.getParam(JalvilixConfig.ComscoreParam.c4.toString()));
    }

    private void loadVodLabels(JSONObject vodObject) {
        // Absent keys leave empty strings. getString can still throw for a present key, and that
        // is caught below.
        String ciValue = "";
        String programName = "";
        try {
            if (vodObject.has("program_name")) {
                programName = vodObject.getString("program_name");
            }
            if (vodObject.has("upload_id")) {
                ciValue = vodObject.getString("upload_id");
            }
        } catch (JSONException e) {
            Logger.error("ComScoreManager", "Can't get metadata for VOD");
            e.printStackTrace();
        }

        labels.put("ns_st_ci", ciValue);
        // Example: duration 95 gives "95000", and a missing duration gives "-1000".
        labels.put("ns_st_cl", (vodObject.optInt("duration", -1) * 1000) + "");
        labels.put("c3", JalvilixConfig.getInstance().comscore.getParam(JalvilixConfig.ComscoreParam.c3.toString()));
        labels.put("c4", JalvilixConfig.getInstance().comscore.getParam(JalvilixConfig.ComscoreParam.c4.toString()));
        labels.put("c6", programName);
        // def_title fills both c8 and the episode label, with "*null" when absent.
        labels.put("c8", vodObject.optString("def_title", "*null"));
        labels.put("ns_st_st", JalvilixConfig.getInstance().comscore.getParam(JalvilixConfig.ComscoreParam.brandname.toString()));
        labels.put("ns_st_pu", JalvilixConfig.getInstance().comscore.getParam(JalvilixConfig.ComscoreParam.brandname.toString()));
        labels.put("ns_st_pr", programName);
        labels.put("ns_st_ep", vodObject.optString("def_title", "*null"));
    }

    /**
     * Matching ignores case. Null or unrecognised types fall back to MIDROLL_START.
     */
    private StreamTag parseAdType(String adType) {
        if (adType != null) {
            if (adType.equalsIgnoreCase("midroll")) {
                return StreamTag.MIDROLL_START;
            }
            if (adType.equalsIgnoreCase("postroll")) {
                return StreamTag.POSTROLL_START;
            }
            if (adType.equalsIgnoreCase("preroll")) {
                return StreamTag.PREROLL_START;
            }
        }
        return StreamTag.MIDROLL_START;
    }
}
