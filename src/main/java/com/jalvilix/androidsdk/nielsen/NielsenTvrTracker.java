/*
 * Feeds player, stream and ad events from this SDK into an AppSdk metering instance built in the
 * constructor from JalvilixConfig values. onDataEvent collects a channel name and mapped program
 * metadata into a MetadataState as JSON strings. onVideoEvent starts and stops the AppSdk session,
 * and forwards playhead positions only while a session is running. onEvent forwards ID3 tags only
 * while running. The nielsenStarted flag is shared by every path and keeps play and stop calls
 * paired, so metadata must be stored before startNielsen for the session to carry it.
 */
package com.jalvilix.androidsdk.nielsen;

import android.content.Context;
import android.os.Bundle;

import com.jalvilix.androidsdk.analytics.AdEvents;
import com.jalvilix.androidsdk.analytics.core.AnalyticsBase;
import com.jalvilix.androidsdk.api.v2.MacroManager;
import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.integration.JalvilixEvents;
import com.jalvilix.androidsdk.util.Logger;
import com.torvetia.app.sdk.AppSdk;
import com.torvetia.app.sdk.IAppNotifier;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  The nielsen sdk delegate class, which implement {@link IAppNotifier}
 */
public class NielsenTvrTracker extends AnalyticsBase implements IAppNotifier {
    private final static String TAG = NielsenTvrTracker.class.getSimpleName();

    private AppSdk nielsenSdk;
    private final WeakReference<Context> contextRef;
    /**
     * Holds the channel info and metadata as JSON text, which startNielsen parses on each start;
     * both are empty until a load or program event fills them.
     */
    private MetadataState metadata = new MetadataState();
    /**
     * Set on VIDEO_LOAD_SUCCESS and stays 0 before that, so the delayed-start check in
     * onVideoEvent then measures elapsed time from the epoch.
     */
    private long loadTime;
    /**
     * True from a play call until the next stop; it blocks repeated play calls and gates ID3 and
     * playhead forwarding.
     */
    private boolean nielsenStarted = false;

    public NielsenTvrTracker(Context ctx){
        // A weak reference lets the tracker avoid holding the Android context alive beyond its own
        // lifetime.
        contextRef = new WeakReference<>(ctx);
        initNielsen();
    }

    /**
     * Nielsen Configuration with {@link AppSdk}
     */
    private void initNielsen(){
        if (contextRef == null || contextRef.get() == null){
            Logger.error(TAG, "Invalid context has been passed!");
            return;
        }

        Context ctx = contextRef.get();

        JSONObject nielsenConfig = null;
        try {
            // Each AppSdk config field is read from the nielsen section of JalvilixConfig by its
            // NielsenTvrParam name.
            nielsenConfig = new JSONObject().put("appid", JalvilixConfig.getInstance().nielsen.getParam(JalvilixConfig.NielsenTvrParam.app_id.toString()))
                    .put("appname", JalvilixConfig.getInstance().nielsen.getParam(JalvilixConfig.NielsenTvrParam.app_name.toString()))
                    .put("sfcode", JalvilixConfig.getInstance().nielsen.getParam(JalvilixConfig.NielsenTvrParam.sf_code.toString()))
                    .put("appVersion", JalvilixConfig.getInstance().nielsen.getParam(JalvilixConfig.NielsenTvrParam.app_version.toString()));
            // Passing this as the notifier routes AppSdk callbacks to onAppSdkEvent.
            nielsenSdk = new AppSdk(ctx, nielsenConfig, this);
        } catch (JSONException exception){
            Logger.error(TAG, "Couldn\u2019t prepare JSONObject for appSdkConfig");
        }

        if (!nielsenSdk.isValid()) {
            Logger.error(TAG, "Failed in creating the App SDK framework");
            return;
        }

        Logger.debug(TAG, "Nielsen TVR configured and initialized successfully.");
    }

    /**
     * release the SDK {@link AppSdk#close()}
     */
    @Override
    public void release(){
        // The local copy ensures the null check and the close call see the same reference.
        super.release();
        AppSdk sdk = nielsenSdk;
        if (sdk != null){
            sdk.close();
        }
    }

    /**
     * AppSdk notifications are accepted but not acted on.
     */
    @Override
    public void onAppSdkEvent(long opCode, int contentType, String assetId) {

    }

    /**
     * onDataEvent get from the SDK, and parse it
     *
     * @param event contains what kind of data is given
     * @param key key to the bundle data
     * @param data data from the bundle
     * @return always false
     */
    @Override
    public boolean onDataEvent(JalvilixEvents.SdkEvent event, String key, Bundle data) {
        if (event == JalvilixEvents.SdkEvent.VIDEO_LOAD_SUCCESS){

            // Marks the baseline for the configured start delay applied to playhead events.
            loadTime = System.currentTimeMillis();
            // The mcpid value becomes the channelName passed to play on the next start.
            metadata.setChannelName(data.getString("mcpid"));

            if (data.getString("videoJson") != null)
                metadata.parseDerivedMetadata(data.getString("videoJson"));

        } else if (event == JalvilixEvents.SdkEvent.NEW_PROGRAM_METADATA){
            // startNielsen returns early while a session is running, so stopping first is what
            // lets the new program's metadata reach a fresh play call.
            stopNielsen();
            try {
                JSONObject nowPlaying = new JSONObject(data.getString("metaDataString")).getJSONObject("event");
                metadata.setChannelName(nowPlaying.getString("upload_id"));
                metadata.parseDerivedMetadata(nowPlaying.toString());
            } catch (JSONException e){
                e.printStackTrace();
            }
            // Runs even when parsing failed, in which case the previously stored channel info and
            // metadata are sent.
            startNielsen();
        }
        return false;
    }

    /**
     * OnId3Metadata get from the SDK, and parse it
     *
     * @param adEvent contains what kind of data is given
     * @param bundle data from the bundle
     * @return always false
     */
    @Override
    public boolean onEvent(AdEvents.AdEvent adEvent, Bundle bundle) {
        if (adEvent == AdEvents.AdEvent.EVENT_NEW_METADATA && nielsenStarted && nielsenSdk != null){

            byte[] id3rawData = bundle.getByteArray("metadata");
            if (id3rawData == null)
                return false;
            // The tag bytes are decoded with the platform default charset.
            String id3dataString = new String(id3rawData);

            // Only tags with this prefix are forwarded; any other ID3 payload is dropped.
            if (id3dataString.startsWith("www.torvetia.com")){
                Logger.debug(TAG, "Nielsen ID3 data is " + id3dataString);
                //Send the ID3 Tag String without modification.
                nielsenSdk.sendID3(id3dataString);
            }
        }
        return false;
    }

    /**
     * onVideoEvent get from the SDK, and parse it
     *
     * @param event contains what kind of data is given
     * @param data data from the bundle
     * @return always false
     */
    @Override
    public boolean onVideoEvent(JalvilixEvents.VideoEvent event, Bundle data) {
        if (event == JalvilixEvents.VideoEvent.VIDEO_RESUMED){
            startNielsen();
        } else if (event == JalvilixEvents.VideoEvent.VIDEO_ENDED
                || event == JalvilixEvents.VideoEvent.VIDEO_PLAYLIST_COMPLETED
                || event == JalvilixEvents.VideoEvent.VIDEO_PAUSED
                || event == JalvilixEvents.VideoEvent.VIDEO_PLAYBACK_ERROR){
            stopNielsen();
        } else if (event == JalvilixEvents.VideoEvent.VIDEO_PLAYHEAD){
            // While stopped, playhead ticks act as a retry timer: with a 5000 ms delay and a load
            // at T, a tick at T+3000 does nothing and a tick at T+6000 starts. The tick that
            // starts the session sends no position, so the first position goes out on the
            // following tick.
            if (!nielsenStarted || nielsenSdk == null){
                // After the configured time since video load, Nielsen SDK will be re-started.
                if (System.currentTimeMillis() - loadTime > JalvilixConfig.getInstance().timeouts.nielsenStartDelay) startNielsen();
                return false;
            }

            // The ots value takes priority over ts; Bundle.getLong returns 0 when neither key is
            // present.
            long nowMillis = data.containsKey("ots") ?
                    data.getLong("ots") : data.getLong("ts");
            nielsenSdk.setPlayheadPosition(nowMillis);
        }

        return false;
    }

    /*
     * Private Methods
     */

    private class MetadataState {
        private String channelInfo = "";
        private String channelMetadata = "";

        private MetadataState(){}

        private void setChannelName(String name){
            // Built by string concatenation: a name of abc gives { "channelName" : "abc" }, and a
            // null name gives the text null inside the quotes.
            channelInfo = "{ \"channelName\" : \""+name+"\" }";
        }

        /**
         * Parse json response given from server side
         * @param jsonStr json string
         */
        private void parseDerivedMetadata(String jsonStr) {
            try {
                JSONObject streamInfo = new JSONObject(jsonStr);
                // Only the derived_metadata object is used; when it or the mapping is absent,
                // channelMetadata keeps its previous value.
                JSONObject metadata = streamInfo.optJSONObject("derived_metadata");
                if (metadata != null && JalvilixConfig.getInstance().nielsen.metadataMapping != null)
                    buildMetadata(metadata, JalvilixConfig.getInstance().nielsen.metadataMapping);
            } catch (JSONException e){
                e.printStackTrace();
            }
        }

        /**
         * Decode Nielsen derived_medata from json file we get from server side
         * @param metadata  we get from json
         * @param configuredParams maps json to Nielsen parameters
         */
        private void buildMetadata(JSONObject metadata, JSONObject configuredParams) {
            MacroManager macroManager = MacroManager.getInstance();
            // Each key in configuredParams is an output field, and its value names the source
            // field to read from the metadata.
            Iterator keysIter = configuredParams.keys();
            if (macroManager == null){
                Logger.error(TAG, "MacroManager is null");
                return;
            }

            JSONObject nielsenMetadata = new JSONObject();
            while (keysIter.hasNext()){
                String key = (String) keysIter.next();
                // optString returns an empty string, not null, for a missing or null entry, so an
                // empty mapping value skips the key.
                String paramName = configuredParams.optString(key);
                if (paramName == null || paramName.isEmpty())
                    continue;

                String paramValue = metadata.optString(paramName);
                // With a mapping of program to title and metadata title News, program becomes
                // News; if title is missing or empty, program becomes the literal text title.
                if (paramValue == null || paramValue.isEmpty()) {
                    // Fall back to the configured value itself
                    paramValue = paramName;
                }

                try {
                    // Macro substitution runs on every value, including fallback values.
                    nielsenMetadata.put(key, macroManager.replaceMacros(paramValue));
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }

            // The whole previous metadata is replaced, so keys absent from this pass are not
            // carried over.
            channelMetadata = nielsenMetadata.toString();
            Logger.debug(TAG, "Nielsen DTVR metadataInfo is:" + channelMetadata);
        }
    }

    /**
     * start Nielsen SDK
     */
    private void startNielsen(){
        // Makes start idempotent, and it does nothing when the SDK was never built.
        if (nielsenStarted || nielsenSdk == null) {
            return;
        }

        Logger.debug(TAG, "Nielsen starting! channelInfo:" + metadata.channelInfo + " channelMetadata:" + metadata.channelMetadata);

        try {
            JSONObject channelInfo = new JSONObject(metadata.channelInfo);
            JSONObject channelMetadata = new JSONObject(metadata.channelMetadata);
            // play receives the channel info before loadMetadata receives the program metadata.
            nielsenSdk.play(channelInfo);
            nielsenSdk.loadMetadata(channelMetadata);
        } catch (JSONException e){
            Logger.error(TAG, "Couldnt set channel info/metadata to nielsen start call.");
            e.printStackTrace();
        }

        // Set even when parsing threw, so ID3 and playhead forwarding and later stops still treat
        // the session as running.
        nielsenStarted = true;
    }

    /**
     * stop Nielsen SDK
     */
    private void stopNielsen(){
        if (nielsenSdk == null) {
            return;
        }

        // stop is only called for a running session, so repeated pause or end events do not call
        // it twice.
        if (nielsenStarted) {
            Logger.debug(TAG, "Nielsen stopping! channelInfo:" + metadata.channelInfo + " channelMetadata:" + metadata.channelMetadata);
            nielsenSdk.stop(); // Stop the SDK
        }

        // Cleared unconditionally, leaving the next startNielsen free to issue a new play.
        nielsenStarted = false;
    }
}
