/*
 * Forwards player activity to an AppSdk instance created at construction from the configured DCR
 * settings. Data events record whether the loaded video is main content and load channel and ad
 * metadata into MetadataHolder as JSON strings. Video events start and stop the session, switch
 * between channel and ad metadata, and report playhead positions. The started and adPlaying flags
 * are the shared state: startNielsen and stopNielsen keep started in step with play and stop
 * calls, and adPlaying chooses which metadata is loaded and how playheads are counted.
 */
package com.jalvilix.androidsdk.nielsen;

import android.content.Context;
import android.os.Bundle;

import com.jalvilix.androidsdk.analytics.core.AnalyticsBase;
import com.jalvilix.androidsdk.api.v2.MacroManager;
import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.integration.JalvilixEvents;
import com.jalvilix.androidsdk.util.Logger;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.torvetia.app.sdk.AppSdk;
import com.torvetia.app.sdk.IAppNotifier;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a Nielsen DCR instance from the configured app settings.
 *
 * <p>
 * Class captures video events and tracks main content/ad playhead timespan.
 * Provides updates to the Nielsen DCR using the AppSDK API calls
 * Metadata maps are loaded from config and used with respective calls
 */
public class NielsenAdapter extends AnalyticsBase implements IAppNotifier {
    private static final String TAG = NielsenAdapter.class.getSimpleName();

    /**
     * The context is held weakly so the adapter does not keep it alive; initNielsen gives up if it
     * has already been collected.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Captured once at construction; MetadataHolder uses it to expand the configured metadata
     * maps.
     */
    private final MacroManager macroManager;
    private AppSdk nielsenSdk;
    private MetadataHolder metadataHolder = new MetadataHolder();
    private boolean started = false;
    /**
     * False only when the loaded video's video_type is "2". It decides whether VIDEO_STARTED
     * starts tracking and whether playheads come from the stream or from the wall clock.
     */
    private boolean isMainContent = false;

    //state variables
    private boolean adPlaying = false;

    private long lastPlayheadTs = 0L; /* Timestamp of last reported playhead event in seconds */
    private long adStartOffset = 0L; /* Offset of latest ad start */
    private long lastAdElapsed = 0L; /* Since an ad started */

    public NielsenAdapter(Context context) {
        contextRef = new WeakReference<>(context);
        macroManager = MacroManager.getInstance();
        initNielsen();
    }

    private void initNielsen() {
        if (contextRef == null || contextRef.get() == null) {
            Logger.error(TAG, "Invalid context has been passed!");
            return;
        }

        Context context = contextRef.get();

        // The four DCR settings are spliced into a JSON object as string values, which the AppSdk
        // constructor takes as its config.
        String dcrConfig =
                "{" +
                        "\"appname\":\"" + JalvilixConfig.getInstance().nielsenDcr.getSetting(JalvilixConfig.NielsenDcrParam.app_name.toString()) + "\"," +
                        "\"appversion\":\"" + JalvilixConfig.getInstance().nielsenDcr.getSetting(JalvilixConfig.NielsenDcrParam.app_version.toString()) + "\"," +
                        "\"sfcode\":\"" + JalvilixConfig.getInstance().nielsenDcr.getSetting(JalvilixConfig.NielsenDcrParam.sf_code.toString()) + "\"," +
                        "\"appid\":\"" + JalvilixConfig.getInstance().nielsenDcr.getSetting(JalvilixConfig.NielsenDcrParam.app_id.toString()) + "\"" +
                        "}";
        Logger.debug(TAG, "Nielsen DCR Config: " + dcrConfig);

        // Passing this registers the adapter as the SDK's notifier.
        nielsenSdk = new AppSdk(context, dcrConfig, this);

        if (!nielsenSdk.isValid()) {
            Logger.error(TAG, "Failed in creating the App SDK framework");
            return;
        }
    }

    // implements IAppNotifier, but not used..
    @Override
    public void onAppSdkEvent(long newPlayhead, int errorId, String errorDescription) {

    }

    @Override
    public boolean onDataEvent(JalvilixEvents.SdkEvent eventType, String providerId, Bundle payload) {
        if (eventType == JalvilixEvents.SdkEvent.VIDEO_LOAD_SUCCESS) {
            if (payload.getString("videoJson") == null) {
                Logger.error(TAG, "No video JSON found. Aborting");
                return false;
            }

            try {
                JSONObject json = new JSONObject(payload.getString("videoJson"));
                // optString returns "" when video_type is absent, so anything other than "2"
                // (ignoring case) counts as main content. A parse failure leaves the previous
                // value.
                isMainContent = !json.optString("video_type").equalsIgnoreCase("2");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The channel name is set only on video load, so later program updates reuse it.
            metadataHolder.setChannel(JalvilixConfig.getInstance().nielsenDcr.getSetting(JalvilixConfig.NielsenDcrParam.channel.toString()));
            metadataHolder.loadChannelMetadata();
            metadataHolder.loadAdMetadata();
        } else if (eventType == JalvilixEvents.SdkEvent.NEW_PROGRAM_METADATA) {
            // Stopping and then starting again makes startNielsen call play and loadMetadata with
            // the reloaded strings. This also starts tracking if it was stopped before the event.
            stopNielsen();

            // reload the channel metadata info on program update, ad metadata may have changed too
            metadataHolder.loadChannelMetadata();
            metadataHolder.loadAdMetadata();

            startNielsen();
        }
        return false;
    }

    @Override
    public boolean onVideoEvent(JalvilixEvents.VideoEvent eventType, Bundle payload) {
        if (eventType == JalvilixEvents.VideoEvent.VIDEO_STARTED) {
            // Content that is not main content does not start here; it starts only on resume or on
            // new program metadata.
            if (isMainContent)
                startNielsen();
        } else if (eventType == JalvilixEvents.VideoEvent.VIDEO_RESUMED) {
            startNielsen();
        } else if (eventType == JalvilixEvents.VideoEvent.VIDEO_ENDED || eventType == JalvilixEvents.VideoEvent.VIDEO_PLAYLIST_COMPLETED ||
                eventType == JalvilixEvents.VideoEvent.VIDEO_PAUSED || eventType == JalvilixEvents.VideoEvent.VIDEO_PLAYBACK_ERROR) {
            stopNielsen();
        } else if (eventType == JalvilixEvents.VideoEvent.VIDEO_PLAYHEAD) {
            if (!started || nielsenSdk == null) {
                return false;
            }

            // Playheads arrive in milliseconds and are reported in whole seconds. When "ots" is
            // present it is used for ad timing instead of "ts". Bundle.getLong returns 0 for a
            // missing key.
            long pts = payload.containsKey("ts") ? payload.getLong("ts") / 1000 : 0;

            /* Ad offsets  */
            long adOffset = (payload.containsKey("ots")
                    ? payload.getLong("ots") :
                    payload.getLong("ts")) / 1000;

            /* Playhead event */
            if (!adPlaying && pts != lastPlayheadTs) {
                // Content playheads are sent only when the second changes, so several events
                // within one second produce a single call.
                if (isMainContent) {
                    long playheadPosition = payload.getLong("ts") / 1000; /* in seconds */
                    nielsenSdk.setPlayheadPosition(playheadPosition);
                }
                else {
                    // For content that is not main content, the current wall-clock time in seconds
                    // is reported instead of the stream position.
                    long playheadPosition = Calendar.getInstance().getTimeInMillis() / 1000; /* in seconds */
                    nielsenSdk.setPlayheadPosition(playheadPosition);
                }

                lastPlayheadTs = pts;
            } else if (adPlaying) {
                // Example: an ad start with ots 120500 sets adStartOffset to 120. The first
                // playhead, with ots 120900, gives adOffset 120, so 0 is sent and then elapsed 1.
                // A playhead at ots 121300 gives elapsed 2, which is sent; later events in the
                // same second repeat 2 and are skipped.
                if (lastAdElapsed == 0) {
                    adStartOffset = adOffset;
                    nielsenSdk.setPlayheadPosition(0);
                }

                /* On the first offset we've detected, we play it off as 0 */
                if (adOffset - adStartOffset + 1 != lastAdElapsed) {
                    nielsenSdk.setPlayheadPosition(adOffset - adStartOffset + 1);
                }

                lastAdElapsed = adOffset - adStartOffset + 1;
            }
        } else if (eventType == JalvilixEvents.VideoEvent.STREAMINFO_CONTENT_STARTED) {
            // Leaving an ad reloads the channel metadata only while tracking runs; otherwise the
            // next startNielsen loads it, because adPlaying is now false.
            if (adPlaying) {
                adPlaying = false;
                if (started && nielsenSdk != null)
                    nielsenSdk.loadMetadata(metadataHolder.channelMetadataJson);
            }
        } else if (eventType == JalvilixEvents.VideoEvent.STREAMINFO_AD_STARTED) {
            // Ad metadata is rebuilt from config at every ad start, before it is loaded.
            metadataHolder.loadAdMetadata();
            adPlaying = true;
            if (started && nielsenSdk != null) {
                Logger.debug(TAG, "adMetadata: " + metadataHolder.adMetadataJson);
                nielsenSdk.loadMetadata(metadataHolder.adMetadataJson);
            }

            /* Reset to the offset we see reported with the first ad playhead event */
            adStartOffset = (payload.containsKey("ots") ? payload.getLong("ots")
                    : payload.getLong("ts")) / 1000;
            // Zero marks the next ad playhead as the first one, which re-anchors adStartOffset to
            // that playhead.
            lastAdElapsed = 0;
        } else if (eventType == JalvilixEvents.VideoEvent.STREAMINFO_SLATE_STARTED){
            // A slate ends an ad in the same way content does.
            if (adPlaying) {
                adPlaying = false;
                if (started && nielsenSdk != null)
                    nielsenSdk.loadMetadata(metadataHolder.channelMetadataJson);
            }
        }
        return false;
    }

    private void startNielsen() {
        // The started guard means repeated start events call play only once; the metadata loaded
        // after play depends on whether an ad is in progress.
        if (!started && nielsenSdk != null) {
            Logger.debug(TAG, "Nielsen DCR starting! " + "channelInfo:" + metadataHolder.channelInfo + " channelMetadata:" + metadataHolder.channelMetadataJson);
            nielsenSdk.play(metadataHolder.channelInfo);

            if (!adPlaying)
                nielsenSdk.loadMetadata(metadataHolder.channelMetadataJson);
            else
                nielsenSdk.loadMetadata(metadataHolder.adMetadataJson);

            started = true;
        }
    }

    private void stopNielsen() {
        // started is cleared even when stop was not called, so the next startNielsen always calls
        // play.
        if (nielsenSdk == null) {
            return;
        }

        if (started) {
            Logger.debug(TAG, "Nielsen DCR stopping! " + "channelInfo:" + metadataHolder.channelInfo + " channelMetadata:" + metadataHolder.channelMetadataJson);
            nielsenSdk.stop();
        }

        started = false;
    }

    /**
     * Holds the JSON strings passed to play and loadMetadata. Each is "" until loaded and stays
     * unchanged when its config section is null.
     */
    private class MetadataHolder {
        private String channelInfo = "";
        private String channelMetadataJson = "";
        private String adMetadataJson = "";

        private void setChannel(String channel) {
            // Wraps the channel name in the JSON object shape that play receives.
            channelInfo = "{ \"channelName\" : \"" + channel + "\" }";
        }

        private void loadChannelMetadata() {
            if(JalvilixConfig.getInstance().nielsenDcr.channelMetadata != null) {
                // Macros in the configured map are expanded, the result is turned into a
                // JSONObject, and its JSON text is stored.
                HashMap<String, String> map = macroManager.expandMacros(JalvilixConfig.getInstance().nielsenDcr.channelMetadata);
                JSONObject channelJsonObj= new JSONObject(map);
                channelMetadataJson = (channelJsonObj instanceof JSONObject) ? JSONObjectInstrumentation.toString(channelJsonObj) : channelJsonObj.toString();
            }
        }

        private void loadAdMetadata() {
            if(JalvilixConfig.getInstance().nielsenDcr.adMetadata != null) {
                // Same conversion as for the channel metadata, applied to the configured ad map.
                HashMap<String, String> map = macroManager.expandMacros(JalvilixConfig.getInstance().nielsenDcr.adMetadata);
                JSONObject adJsonObj= new JSONObject(map);
                adMetadataJson = (adJsonObj instanceof JSONObject) ? JSONObjectInstrumentation.toString(adJsonObj) : adJsonObj.toString();
            }
        }
    }
}
