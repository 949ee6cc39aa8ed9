/*
 * Reports video playback to the Conviva LivePass library, driven by SDK data, ad and video events.
 * The constructor initializes LivePass once with a customer key and gateway URL read from the SDK
 * config. Data events store program metadata and the stream URL, or store linear metadata and
 * immediately build a linear session; a VIDEO_PREPARED event records the duration and, when the
 * prepared flag is set, builds a program session. Both builders assemble a String attribute map
 * and an asset name into fields that startSession reads to describe the stream. Start, playlist
 * completion, unrecoverable errors and stop clean up by session id and then clear every
 * per-session field through resetState.
 */
package com.jalvilix.androidsdk.analytics.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.jalvilix.androidsdk.analytics.AdEvents;
import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.integration.JalvilixEvents;
import com.jalvilix.androidsdk.integration.JalvilixSdk;
import com.jalvilix.androidsdk.util.Logger;
import com.conviva.ConvivaContentInfo;
import com.conviva.LivePass;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives SDK callbacks through its AnalyticsBase overrides; every event callback returns false
 * on all paths.
 */
public class ConvivaManager extends AnalyticsBase {

    private static String TAG = "ConvivaManager";
    /**
     * Parsed video JSON from VIDEO_LOAD_SUCCESS; null when the bundle has no videoJson, which
     * createProgramSession tolerates by leaving all its fields empty.
     */
    private JSONObject programMetadata;
    /**
     * Uses -1 to mean no session; the cleanup branches in onVideoEvent skip their work while it
     * holds -1.
     */
    private int sessionId = -1;
    /**
     * Linear event JSON; replaced with an empty object when parsing fails, so createLinearSession
     * then finds no "event" key and keeps its defaults.
     */
    private JSONObject linearMetadata;
    private LivePassWrapper session;
    private String streamUrl;
    /**
     * Held weakly, so get() can return null once the context is collected, and both session
     * builders then return false.
     */
    private WeakReference<Context> contextRef;
    /**
     * Assigned only by the session builders, which receive the current value back from the event
     * handlers.
     */
    private MediaPlayer player;
    private String assetName;
    private Map<String, String> metadataMap;
    /**
     * Gates program-session creation on VIDEO_PREPARED; resetState sets it back to false.
     */
    private boolean prepared;
    /**
     * Milliseconds taken from the VIDEO_PREPARED bundle; zero leaves duration out of the stream
     * statistics.
     */
    private long duration;
    /**
     * Counts retriable playback errors absorbed without reporting, capped at five.
     */
    private int retryCount;
    /**
     * Starts as "AKAMAI", but resetState sets it to "", so later program sessions report an empty
     * CDN name.
     */
    private String cdnName;
    /**
     * Set by the first REQUEST_SEEK ad event and consumed by createProgramSession to skip exactly
     * one rebuild.
     */
    private boolean seekRequested;

    public ConvivaManager(Context context) {
        super();
        contextRef = new WeakReference<>(context);

        session = new LivePassWrapper();
        seekRequested = false;
        cdnName = "AKAMAI";
        // Tracing is switched off before initialization so LivePass starts with traces disabled.
        session.toggleTraces(false);
        try {
            String customerKey = JalvilixConfig.getInstance().configCodec.getValue(JalvilixConfig.ConvivaParam.customer_key.toString());
            String serviceUrl = JalvilixConfig.getInstance().configCodec.getValue(JalvilixConfig.ConvivaParam.service_url.toString());

            Map<String, Object> tmpAttr = new HashMap<>();
            // LivePass receives the service URL under the "gatewayUrl" settings key.
            tmpAttr.put("gatewayUrl", serviceUrl);

            session.initSession(customerKey, tmpAttr, context);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "Conviva Analytics Manager couldn't be initialized.");
            // Rethrown after logging, so construction fails instead of producing a manager whose
            // LivePass was never initialized.
            throw e;
        }
        Logger.debug(TAG, "Conviva Analytics Manager is initialized.");
    }

    @Override
    public boolean onDataEvent(JalvilixEvents.SdkEvent sdkEvent, String dataKey, Bundle bundle) {
        if (sdkEvent == JalvilixEvents.SdkEvent.VIDEO_LOAD_SUCCESS) {
            try {
                // A missing videoJson stores null metadata; a JSONException skips the setter
                // entirely, so the previous metadata and stream URL stay in place.
                setProgramMetadata(bundle.getString("videoJson") != null ? JSONObjectInstrumentation.init(bundle.getString("videoJson")) : null, bundle.getString("playURL") != null ? bundle.getString("playURL") : null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (sdkEvent == JalvilixEvents.SdkEvent.NEW_PROGRAM_METADATA) {
            try {
                setLinearMetadata(JSONObjectInstrumentation.init(bundle.getString("metaDataString")));
            } catch (JSONException e) {
                Logger.error(TAG, "Can't get Linear MetaData JSON , saving an empty JSON instead");
                e.printStackTrace();
                setLinearMetadata(new JSONObject());
            }

            // A linear session is built on every NEW_PROGRAM_METADATA event, including after a
            // parse failure, using the stored stream URL or "" when none has been set.
            if (streamUrl != null) {
                createLinearSession(contextRef.get(), player, streamUrl, duration);
            } else {
                createLinearSession(contextRef.get(), player, "", duration);
            }

        }
        return false;
    }

    @Override
    public boolean onEvent(AdEvents.AdEvent adEvent, Bundle bundle) {
        // Only the first request sets the flag; further requests do nothing until
        // createProgramSession consumes it.
        if(adEvent == AdEvents.AdEvent.REQUEST_SEEK && !seekRequested){
            seekRequested = true;
        }
        return false;
    }

    @Override
    public boolean onVideoEvent(JalvilixEvents.VideoEvent event, Bundle optionalBundle) {
        if (event == JalvilixEvents.VideoEvent.VIDEO_PREPARED) {
            // The duration is refreshed on every prepared event, even when no session is built, so
            // later linear sessions reuse it.
            duration = optionalBundle.getLong("duration");
            if(prepared){
                if (streamUrl != null) {
                    createProgramSession(contextRef.get(), player, streamUrl, duration);
                } else {
                    createProgramSession(contextRef.get(), player, "", duration);
                }
            }
        }

        // When VIDEO_STARTED, clear out previous session data.
        if(event == JalvilixEvents.VideoEvent.VIDEO_STARTED && sessionId != -1) {
            Logger.debug(TAG, "clean up upon VIDEO_PLAYBACK_ERROR");
            session.cleanupSession(sessionId);
            resetState();
        }

        if (event == JalvilixEvents.VideoEvent.VIDEO_PLAYLIST_COMPLETED && sessionId != -1) {
            Logger.debug(TAG, "clean up upon VIDEO_PLAYLIST_COMPLETED");
            session.cleanupSession(sessionId);
            resetState();
        }

        if (event == JalvilixEvents.VideoEvent.VIDEO_PLAYBACK_ERROR && sessionId != -1) {
            // A retriable error is swallowed while fewer than five have been absorbed: counts 0 to
            // 4 each increment and return, so the sixth retriable error is reported. A bundle
            // without "canRetry" reads as false and is reported at once.
            if (optionalBundle.getBoolean("canRetry") && retryCount < 5) {
                retryCount++;
                return false;
            }

            Logger.debug(TAG, "clean up upon VIDEO_PLAYBACK_ERROR");
            // Uses the bundle message or "error" when absent, with error type 1, before cleanup.
            session.reportError(sessionId, optionalBundle.getString("message", "error"), 1);
            session.cleanupSession(sessionId);
            resetState();
        }
        return false;
    }

    @Override
    public void stop() {
        // Cleans up only for non-negative ids, then clears the state like the other cleanup paths.
        if (sessionId >= 0) {
            session.cleanupSession(sessionId);
            resetState();
        }
    }

    /**
     * Clears every per-session field but keeps the player and context reference, so later events
     * can still build sessions.
     */
    private void resetState(){
        seekRequested = false;
        programMetadata = new JSONObject();
        linearMetadata = new JSONObject();
        sessionId = -1;
        streamUrl = "";
        cdnName = "";
        metadataMap = new HashMap<String, String>();
        assetName = "";
        prepared = false;
        duration = 0;
        retryCount = 0;
    }

    /**
     * Builds the attribute map for a live channel from linearMetadata and starts a non-VOD
     * session; returns false when the context or player is missing or the metadata object is null.
     */
    protected boolean createLinearSession(Context context, MediaPlayer player, String streamURL, long durationInMilliseconds) {
        if (context == null || player == null) {
            Logger.error(TAG, "Context , metaJSON or MediaPlayer is null, can't create");
            return false;
        }

        String convivaSeason = "";
        String convivaChannel = "no_assetname", convivaShow = "", convivaEpisodeName = "", convivaContentId = "", convivaPubDate = "";

        // If linearMetadata is null, the has() call below throws NullPointerException, caught
        // further down to return false without starting a session.
        JSONObject tmpJson = linearMetadata;

        String streamURLOrEmpty = streamURL;
        if (streamURL == null) {
            streamURLOrEmpty = "";
            Logger.error(TAG, "streamURL is null, use empty value");
        }

        Map<String, String> tmpAttr = new HashMap<>();
        // Carrier is added only when the telephony service exists and reports a non-empty operator
        // name.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String carrierName = tm.getNetworkOperatorName();
            if (carrierName != null && !carrierName.equalsIgnoreCase("")) {
                tmpAttr.put("carrier", carrierName);
            }
        }
        // These attributes are fixed values, the same for every session whatever the actual
        // network or stream.
        tmpAttr.put("autoplay", "true");
        tmpAttr.put("connectionType", "WiFi");
        tmpAttr.put("contentType", "Long Form");
        tmpAttr.put("firstRunStrategy", "none");
        tmpAttr.put("playerContext", JalvilixSdk.getPlayerContext());
        tmpAttr.put("playerVersion", JalvilixSdk.getPlayerVersion());
        tmpAttr.put("streamProtocol", "HLS");

        try {
            // Fields are read only when the event carries a custom_metadata_map; otherwise every
            // attribute keeps its empty default and the channel stays "no_assetname".
            if (tmpJson.has("event") && tmpJson.getJSONObject("event").has("custom_metadata_map")){

                JSONObject tmpEvent = tmpJson.getJSONObject("event");
                JSONObject customMetadataMap = tmpEvent.getJSONObject("custom_metadata_map");

                // Each field sits in its own try so one bad value does not discard the others
                // already read.
                try {
                    if (tmpEvent.has("ts_broadcast_start")) {
                        // ts_broadcast_start is a string of Unix seconds that formatDate turns
                        // into a readable local date.
                        convivaPubDate = formatDate(tmpEvent.getString("ts_broadcast_start"));
                    } else {
                        Logger.debug(TAG, "Convivamanager: ts_braodcast_start/pubDate not found in meatdata JSON");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.debug(TAG, "Convivamanager: ts_braodcast_start/pubDate not found in meatdata JSON");
                }

                try {
                    if (tmpEvent.has("def_callsign")) {
                        // The call sign becomes the asset name for linear sessions.
                        convivaChannel = tmpEvent.getString("def_callsign");
                    } else {
                        Logger.debug(TAG, "Convivamanager: channel not found in meatdata JSON");
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    Logger.debug(TAG, "Convivamanager: ts_braodcast_start/pubDate not found in meatdata JSON");
                }
                try {
                    if (customMetadataMap.has("rovi_id")) {
                        convivaContentId = customMetadataMap.getString("rovi_id");
                    } else {
                        Logger.debug(TAG, "Convivamanager: contentId/rovi_id not found in meatdata JSON");
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    Logger.debug(TAG, "Convivamanager: contentId/rovi_id not found in meatdata JSON");
                }
                try {
                    if (tmpEvent.has("def_title")) {
                        convivaShow = tmpEvent.getString("def_title");
                    } else {
                        Logger.debug(TAG, "Convivamanager: shwo/def_title not found in meatdata JSON");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.debug(TAG, "Convivamanager: shwo/def_title not found in meatdata JSON");
                }
                try {
                    if (customMetadataMap.has("rovi_long_title")) {
                        convivaEpisodeName = customMetadataMap.getString("rovi_long_title");
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    Logger.debug(TAG, "Convivamanager: rovi_episode_title not found in meatdata JSON");
                }
                // Derive season from roviEpisodeNumber
                // Find number in metadatamap
                try {
                    if (customMetadataMap.has("rovi_episode_number")) {
                        // Season is the episode number divided by 100 with integer division: "305"
                        // gives "3", "1204" gives "12". A non-numeric value is caught by the broad
                        // catch and leaves the season empty.
                        convivaSeason = String.valueOf(Integer.parseInt(customMetadataMap.getString("rovi_episode_number")) / 100);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Logger.debug(TAG,  "Unable to obtain season number");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.debug(TAG, "unable to obtain metadata JSON Object");
        } catch (NullPointerException e) {
            e.printStackTrace();
            Logger.debug(TAG, "unable to obtain metadata due to null JSON Object");
            return false;
        }

        // All five keys are always put, as empty strings when the metadata lacked them.
        tmpAttr.put("pubDate", convivaPubDate);
        tmpAttr.put("show", convivaShow);
        tmpAttr.put("contentId", convivaContentId);
        tmpAttr.put("episodeName", convivaEpisodeName);
        tmpAttr.put("season", convivaSeason);

        Logger.debug(TAG, "Conviva assetName is" + convivaChannel);

        // Fields are set before startSession because it reads assetName and metadataMap from them;
        // isVod false marks the stream live.
        this.player = player;
        this.assetName = convivaChannel;
        this.metadataMap = tmpAttr;
        this.sessionId = -1;
        startSession(streamURLOrEmpty, false, durationInMilliseconds);
        return true;
    }


    /**
     * Builds the attribute map for on-demand content from programMetadata and starts a VOD
     * session. A pending seek request is checked first, before the null checks, and returns true
     * without building anything.
     */
    protected boolean createProgramSession(Context context, MediaPlayer player, String streamURL, long durationInMilliseconds) {
        if(seekRequested){
            seekRequested = false;//we shouldn't create again after a seek
            return true;
        }
        String convivaAssetName = "no_assetname", convivaShow = "", convivaEpisodeName = "", convivaContentId = "", convivaPubDate = "";
        String convivaSeason = "";
        JSONObject tmpJson = programMetadata;

        if (player == null || context == null) {
            Logger.error(TAG, "context or player is null, abort creation");
            return false;
        }

        // Normalizes the CDN name and writes it back: null becomes "", and "akamai" in any letter
        // case becomes "AKAMAI"; any other value passes through unchanged.
        String cdnNameString = cdnName;
        if (cdnNameString == null) {
            cdnNameString = "";
            cdnName = cdnNameString;
            Logger.error(TAG, "dftReportingCdnName is null, use empty value");
        } else if (cdnNameString.equalsIgnoreCase("akamai")) {
            cdnNameString = "AKAMAI";
            cdnName = cdnNameString;
        }

        String streamURLOrEmpty = streamURL;
        if (streamURL == null) {
            streamURLOrEmpty = "";
            Logger.error(TAG, "streamURL is null, use empty value");
        }

        Map<String, String> tmpAttr = new HashMap<String, String>();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = tm.getNetworkOperatorName();
        if (carrierName != null && !carrierName.equalsIgnoreCase("")) {
            tmpAttr.put("carrier", carrierName);
        }
        tmpAttr.put("autoplay", "true");
        tmpAttr.put("connectionType", "WiFi");
        tmpAttr.put("contentType", "Long Form");
        tmpAttr.put("firstRunStrategy", "none");
        tmpAttr.put("playerContext", JalvilixSdk.getPlayerContext());
        tmpAttr.put("playerVersion", JalvilixSdk.getPlayerVersion());
        tmpAttr.put("streamProtocol", "HLS");

        // With null metadata every attribute stays empty and the asset name becomes "[]  - ".
        if (tmpJson != null) {
            try {
                if (tmpJson.has("upload_id")) {
                    convivaContentId = tmpJson.getString("upload_id");
                } else {
                    Logger.debug(TAG, "Convivamanager: contentId/upload_id not found in meatdata JSON");
                }
            }catch (JSONException e) {
                e.printStackTrace();
                Logger.debug(TAG, "Convivamanager: contentId/upload_id not found in meatdata JSON");
            }
            try {
                if (tmpJson.has("ts_airdate")) {
                    convivaPubDate = formatDate(tmpJson.getString("ts_airdate"));
                } else {
                    Logger.debug(TAG, "Convivamanager: ts_airdate/pubDate not found in meatdata JSON");
                }
            }catch (JSONException e) {
                e.printStackTrace();
                Logger.debug(TAG, "Convivamanager: ts_airdate/pubDate not found in meatdata JSON");
            }
            try {
                if (tmpJson.has("program_name")) {
                    convivaShow = tmpJson.getString("program_name");
                } else {
                    Logger.debug(TAG, "Convivamanager: show/program_description not found in meatdata JSON");
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
                Logger.debug(TAG, "Convivamanager: show/program_description not found in meatdata JSON");
            }
            try {
                if (tmpJson.has("def_title")) {
                    convivaEpisodeName = tmpJson.getString("def_title");
                } else {
                    Logger.debug(TAG, "Convivamanager: def_title/episode title not found in meatdata JSON");
                }
            }catch (JSONException e) {
                e.printStackTrace();
                Logger.debug(TAG, "Convivamanager: def_title/episode title not found in meatdata JSON");
            }
            try {
                if (tmpJson.has("season")) {
                    convivaSeason = tmpJson.getString("season");
                } else {
                    Logger.debug(TAG,  "Unable to obtain season number");
                }
            }catch (JSONException e) {
                e.printStackTrace();
                Logger.debug(TAG,  "Unable to obtain season number");
            }


        }
        tmpAttr.put("pubDate", convivaPubDate);
        tmpAttr.put("show", convivaShow);
        tmpAttr.put("contentId", convivaContentId);
        tmpAttr.put("episodeName", convivaEpisodeName);
        tmpAttr.put("season", convivaSeason);
        // Example: upload_id "A1", program_name "News" and def_title "Ep 2" give "[A1] News - Ep
        // 2".
        convivaAssetName = "[" + convivaContentId + "] " + convivaShow + " - " + convivaEpisodeName;

        this.player = player;
        this.assetName = convivaAssetName;
        this.metadataMap = tmpAttr;
        this.sessionId = -1;
        // isVod true marks the content as not live.
        startSession(streamURLOrEmpty, true, durationInMilliseconds);
        return true;

    }


    /**
     * The stream URL changes only here and in startSession.
     */
    private void setProgramMetadata(JSONObject metadata, String streamURL) {
        programMetadata = metadata;
        this.streamUrl = streamURL;
    }

    private void setLinearMetadata(JSONObject metadata) {
        linearMetadata = metadata;
    }

    /**
     * Turns a string of Unix seconds into a US-English date in the device's default time zone; a
     * non-numeric string throws NumberFormatException from parseLong.
     */
    private static String formatDate(String utcDate) {
        // The Calendar default TimeZone is the same as the JVM TimeZone
        long unixDate = Long.parseLong(utcDate) * 1000L;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(unixDate);

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int year = calendar.get(Calendar.YEAR);
        // Example: "0" in a UTC time zone gives "January 1, 1970", and the next step prefixes the
        // weekday to give "Thursday , January 1, 1970", with a space before that comma.
        String formatDate = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US) + " " + day + ", " + year;

        formatDate = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US) + " , " + formatDate;
        return formatDate;
    }

    /**
     * Stores the stream URL, fills a ConvivaContentInfo from the assetName, metadataMap and
     * cdnName fields, and sends duration statistics through the wrapper; it then sets sessionId to
     * -1 and returns that value.
     */
    private int startSession(String startedStreamURL, boolean isVod, long durationInMilliseconds) {
        streamUrl = startedStreamURL;
        ConvivaContentInfo contentInfo = new ConvivaContentInfo(assetName, metadataMap);
        contentInfo.defaultReportingCdnName = cdnName;
        contentInfo.streamUrl = streamUrl;
        contentInfo.isLive = !isVod;
        contentInfo.playerName = "Jalvilix Android";
        try {
            Map<String, String> statistics = new HashMap<>();
            // Duration goes in as decimal milliseconds, so 90000 becomes "90000"; zero or negative
            // leaves the map empty.
            if(durationInMilliseconds > 0) {
                statistics.put("duration", Long.toString(durationInMilliseconds));
            }
            session.setStreamMetadata(-1, statistics);
        } catch (Exception e) {
            Logger.error(TAG, ConvivaManager.class + " session creation failure");
            e.printStackTrace();
        }
        sessionId = -1;
        return sessionId;
    }

    /**
     * Routes every static LivePass call through one instance, giving the manager a single point
     * for its LivePass calls.
     */
    private class LivePassWrapper{
        public void toggleTraces(boolean enabled){
            LivePass.toggleTraces(enabled);
        }

        public void initSession(String customerKey, Map<String, Object> tmpAttr, Context context){
            LivePass.initWithSettings(customerKey, tmpAttr, context);
        }

        public void cleanupSession(int sessionId){
            Logger.debug(TAG, "Cleaning up session");
            LivePass.cleanupSession(sessionId);
        }
        public void reportError(int sessionId, String message, int errorType){
            LivePass.reportError(sessionId, message, errorType);
        }
        public void setStreamMetadata(int sessionId, Map<String, String> statistics){
            LivePass.setCurrentStreamMetadata(sessionId, statistics);
        }
    }

}
