/*
 * Builds Nielsen metadata maps for content, ads and channel whenever a video loads or new program
 * metadata arrives. onDataEvent parses the payload JSON and passes it to buildMetadata, which
 * reads the "derived_metadata" object and the configured Nielsen plugin settings.
 * resolveMetadataValue then turns each setting into a value through a derived-metadata lookup and
 * macro expansion. Each build replaces the three maps with new objects, and the getters return
 * them directly, so they are null until the first successful build.
 */
package com.jalvilix.androidsdk.metadata;

import android.os.Bundle;

import com.jalvilix.androidsdk.analytics.core.AnalyticsBase;
import com.jalvilix.androidsdk.api.v2.MacroManager;
import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.integration.JalvilixEvents;
import com.jalvilix.androidsdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NielsenMetadataProvider extends AnalyticsBase {
    private static final String logTag = NielsenMetadataProvider.class.getSimpleName();

    /**
     * buildMetadata replaces this map rather than updating it, so a caller holding an older
     * reference keeps the old values.
     */
    private Map<String, Object> videoMetadata;
    private Map<String, Object> adMetadata;
    private Map<String, Object> channelMetadata;

    @Override
    public boolean onDataEvent(JalvilixEvents.SdkEvent eventType, String providerId, Bundle payload) {
        if (eventType == JalvilixEvents.SdkEvent.VIDEO_LOAD_SUCCESS) {
            try {
                // Bundle.getString returns null for an absent key, so a load event without
                // "videoJson" is ignored and the maps keep their earlier contents.
                if (payload.getString("videoJson") == null)
                    return false;

                JSONObject json = new JSONObject(payload.getString("videoJson"));

                buildMetadata(json);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (eventType == JalvilixEvents.SdkEvent.NEW_PROGRAM_METADATA) {
            try {
                String jsonData = payload.getString("metaDataString");
                JSONObject json = new JSONObject(jsonData);

                // getJSONObject throws when "event" is missing; the exception is caught below, so
                // such a payload leaves the maps unchanged.
                json = json.getJSONObject("event");
                buildMetadata(json);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public Map<String, Object> getVideoMetadata() {
        return videoMetadata;
    }

    public Map<String, Object> getAdMetadata() {
        return adMetadata;
    }

    public Map<String, Object> getChannelMetadata() {
        return channelMetadata;
    }

    private void buildMetadata(JSONObject json) {
        MacroManager macroManager = MacroManager.getInstance();
        // Without a MacroManager the build stops before touching any map, so the earlier maps, or
        // null, remain.
        if (macroManager == null) {
            Logger.error(logTag, "MacroManager is null");
            return;
        }

        JSONObject derivedMetadataJson = json.optJSONObject("derived_metadata");
        // A missing derived_metadata object is replaced by an empty one, so each setting then
        // resolves to its own text after macro expansion, or to the fallback.
        if (derivedMetadataJson == null) {
            Logger.error(logTag, "Derived Metadata is null");
            derivedMetadataJson = new JSONObject();
        }

        JalvilixConfig.HeartbeatNielsenPlugin nielsen = JalvilixConfig.getInstance().heartbeat.nielsenPlugin;
        //create video hashmap
        videoMetadata = new HashMap<>();
        // The last argument of each call is the fallback, returned when no setting is configured
        // or the result is empty. For adloadtype and adModel the fallback is the literal "2"; for
        // the other entries it is an attribute name.
        videoMetadata.put("type", "content");
        videoMetadata.put("assetid", resolveMetadataValue(macroManager, derivedMetadataJson, nielsen.getSetting(JalvilixConfig.NielsenHeartbeatParam.assetID.toString()), "assetid"));
        videoMetadata.put("program", resolveMetadataValue(macroManager, derivedMetadataJson, nielsen.getSetting(JalvilixConfig.NielsenHeartbeatParam.program.toString()), "program"));
        videoMetadata.put("title", resolveMetadataValue(macroManager, derivedMetadataJson, nielsen.getSetting(JalvilixConfig.NielsenHeartbeatParam.title.toString()), "title"));
        videoMetadata.put("length", resolveMetadataValue(macroManager, derivedMetadataJson, nielsen.getSetting(JalvilixConfig.NielsenHeartbeatParam.length.toString()), "length"));
        videoMetadata.put("segA", resolveMetadataValue(macroManager, derivedMetadataJson, nielsen.getSetting(JalvilixConfig.NielsenHeartbeatParam.title.toString()), "title"));
        videoMetadata.put("segB", resolveMetadataValue(macroManager, derivedMetadataJson, nielsen.getSetting(JalvilixConfig.NielsenHeartbeatParam.segB.toString()), "segB"));
        videoMetadata.put("segC", resolveMetadataValue(macroManager, derivedMetadataJson, nielsen.getSetting(JalvilixConfig.NielsenHeartbeatParam.segC.toString()), "segC"));
        videoMetadata.put("adloadtype", resolveMetadataValue(macroManager, derivedMetadataJson, nielsen.getSetting(JalvilixConfig.NielsenHeartbeatParam.adLoadType.toString()), "2"));
        videoMetadata.put("adModel", resolveMetadataValue(macroManager, derivedMetadataJson, nielsen.getSetting(JalvilixConfig.NielsenHeartbeatParam.adModel.toString()), "2"));
        videoMetadata.put("airdate", resolveMetadataValue(macroManager, derivedMetadataJson, nielsen.getSetting(JalvilixConfig.NielsenHeartbeatParam.airDate.toString()), "airdate"));
        videoMetadata.put("isfullepisode", resolveMetadataValue(macroManager, derivedMetadataJson, nielsen.getSetting(JalvilixConfig.NielsenHeartbeatParam.isFullEpisode.toString()), "isfullepisode"));
        // vcid is copied straight from the setting with no lookup or macro expansion, so it may be
        // null.
        videoMetadata.put("vcid", nielsen.getSetting(JalvilixConfig.NielsenHeartbeatParam.vcID.toString()));
        Logger.debug(logTag, "Heartbeat Nielsen metadataInfo is:" + videoMetadata.toString());

        //create ad hashmap
        adMetadata = new HashMap<>();
        // The ad map carries only the type and the same assetid resolution used for content.
        adMetadata.put("type", "ad");
        adMetadata.put("assetid", resolveMetadataValue(macroManager, derivedMetadataJson, nielsen.getSetting(JalvilixConfig.NielsenHeartbeatParam.assetID.toString()), "assetid"));
        Logger.debug(logTag, "Heartbeat Nielsen adMetadataInfo is:" + adMetadata.toString());

        // create channel hashmap
        channelMetadata = new HashMap<>();
        // Like vcid, the channel name is the raw setting value.
        channelMetadata.put("channelName", nielsen.getSetting(JalvilixConfig.NielsenHeartbeatParam.channel.toString()));
        Logger.debug(logTag, "Heartbeat Nielsen channelInfo is:" + channelMetadata.toString());
    }

    // Looks the key up in the derived metadata, expands macros and falls back to the attribute key when empty.
    private String resolveMetadataValue(MacroManager macroManager, JSONObject derivedMetadataJson, String paramKey, String metadataAttributeKey) {
        // A null setting returns the fallback. Otherwise the setting text is used as a key into
        // the derived metadata, falling back to the text itself, and the result is macro-expanded.
        // For example, setting "show_name" with derived {"show_name":"Evening News"} expands
        // "Evening News". If the lookup misses, "show_name" itself is expanded, and an empty
        // expansion yields the fallback.
        if (paramKey == null)
            return metadataAttributeKey;
        String value = macroManager.replaceMacros(derivedMetadataJson.optString(paramKey, paramKey));
        return value == null || value.isEmpty() ? metadataAttributeKey : value;
    }
}
