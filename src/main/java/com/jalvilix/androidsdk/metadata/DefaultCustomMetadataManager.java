/*
 * Keeps three custom metadata maps (default, ad and video) built from the heartbeat config and
 * rewritten through the "derived_metadata" object that arrives with video-load and
 * program-metadata data events. onDataEvent stores that object and calls refreshMetadata, which
 * rebuilds the maps with parseMetadata. The getters then return macro-expanded copies made by
 * expandMacros. derivedMetadata is the state that all of these share, and resolveMacro reads it
 * too, so a value resolves only after a matching event has been seen.
 */
package com.jalvilix.androidsdk.metadata;

import android.os.Bundle;

import com.jalvilix.androidsdk.api.v2.MacroManager;
import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.integration.JalvilixEvents;
import com.jalvilix.androidsdk.util.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultCustomMetadataManager implements JalvilixEvents.DataEventListener {

    private HashMap<String, String> videoMetadata;
    private HashMap<String, String> adMetadata;
    private HashMap<String, String> defaultMetadata;
    /**
     * Holds the last "derived_metadata" object received; config values, not config keys, are
     * looked up in it.
     */
    private JSONObject derivedMetadata;
    protected JSONObject derivedMetadataJson;

    public DefaultCustomMetadataManager() {
        videoMetadata = new HashMap<String, String>();
        adMetadata = new HashMap<String, String>();
        defaultMetadata = new HashMap<String, String>();
        derivedMetadata = new JSONObject();

        Logger.debug("DefaultAdobeHeartCustomMetadataManager","Creating default custom handler.");

    }

    // Resolves the field through the derived metadata and the macros, falling back to the given value.
    public String resolveMacro(JalvilixConfig.HeartbeatField field, String macro) {
        // The field resolves to a key, which is first looked up in derivedMetadata; a missing key
        // keeps the key itself. With no MacroManager, that key or derived value is returned as is.
        // Otherwise the expansion is returned unless it is empty, in which case the passed macro
        // is returned. A null or empty resolution also returns the macro unchanged.
        String ret = field.resolve();
        if ((ret != null) && (ret.length() != 0)) {
            String derivedValue = derivedMetadata.optString(ret, null);
            ret = derivedValue != null ? derivedValue : ret;
            if (MacroManager.getInstance() == null)  {
                return ret;
            }
            if (!MacroManager.getInstance().replaceMacros(ret).isEmpty()) {
                macro = MacroManager.getInstance().replaceMacros(ret);
            }
        }
         return macro;
    }

    public HashMap<String, String> getDefaultMetadata() {
        return expandMacros(defaultMetadata);
    }

    public HashMap<String, String> getAdMetadata() {
        return expandMacros(adMetadata);
    }

    public HashMap<String, String> getVideoMetadata() {
        return expandMacros(videoMetadata);
    }

    // Entries of derivedMetadataJson are added on top of the macro-expanded input.
    private HashMap<String, String> expandMacros(HashMap<String, String> input) {
        MacroManager macroManager = MacroManager.getInstance();
        // A new map is built on each call, so callers cannot alter the stored map; values go
        // through replaceMacros only when a MacroManager exists.
        HashMap<String, String> map = new HashMap<String, String>();
        if (input != null) {
            for (String key : input.keySet()) {
                String val = input.get(key);
                if (macroManager != null)
                    map.put(key, macroManager.replaceMacros(val));
                else
                    map.put(key, val);
            }
        }

        // This copy runs after the loop, so a key present in both maps ends with the
        // derivedMetadataJson value, which is not macro-expanded.
        if (derivedMetadataJson != null) {
            Iterator<String> keys = derivedMetadataJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = derivedMetadataJson.optString(key);
                map.put(key, value);
            }
        }

        return map;
    }

    private HashMap<String, String> parseMetadata(JSONObject data) {
        HashMap<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = data.optString(key);
            // Each config value is used as a key into derivedMetadata. With config
            // {"show":"series"} and derived {"series":"News"}, the result holds "show" → "News";
            // if "series" is missing, the literal "series" is kept.
            String derivedValue = derivedMetadata.optString(value, null);
            value = derivedValue != null ? derivedValue : value;
            // Entries whose final value is empty are left out instead of being stored as "".
            if (value.length()!= 0){
               map.put(key, value);
            }
        }
        return map;
    }

    private void refreshMetadata() {
        // Clear the custom metadata before rebuilding it from the config.
        videoMetadata.clear();
        defaultMetadata.clear();
        adMetadata.clear();

        // Each map is reassigned only when its config section exists (and, for ad and video, is
        // enabled). Otherwise it stays the empty map cleared above, so no values from the previous
        // video survive.
        if (JalvilixConfig.getInstance().heartbeat.customMetadata != null)
            defaultMetadata = parseMetadata(JalvilixConfig.getInstance().heartbeat.customMetadata);

        if (JalvilixConfig.getInstance().heartbeat.adCustomMetadata != null && JalvilixConfig.getInstance().heartbeat.adCustomMetadataEnabled) {
            adMetadata = parseMetadata(JalvilixConfig.getInstance().heartbeat.adCustomMetadata);
        }

        if (JalvilixConfig.getInstance().heartbeat.videoCustomMetadata != null && JalvilixConfig.getInstance().heartbeat.videoCustomMetadataEnabled) {
            videoMetadata = parseMetadata(JalvilixConfig.getInstance().heartbeat.videoCustomMetadata);
        }
    }

    @Override
    public boolean onDataEvent(JalvilixEvents.SdkEvent eventType, String providerId, Bundle payload) {
        // Both branches act only when the payload carries a "derived_metadata" object; without
        // one, the previous derived metadata and maps stay in place.
        if (eventType == JalvilixEvents.SdkEvent.VIDEO_LOAD_SUCCESS) {
            try {
                // Bundle.getString returns null for an absent key, so a load event without
                // "videoJson" is ignored.
                if (payload.getString("videoJson") == null)
                    return false;

                JSONObject json = new JSONObject(payload.getString("videoJson"));
                JSONObject evJson = json.optJSONObject("derived_metadata");

                if (evJson != null) {
                    synchronized (this) {
                        derivedMetadata = evJson;
                    }
                    refreshMetadata();
                }

            } catch (JSONException e) {
                // A malformed payload is only printed, and the stored metadata keeps its previous
                // values.
                e.printStackTrace();
            }
        }
        else if (eventType == JalvilixEvents.SdkEvent.NEW_PROGRAM_METADATA) {
            try {
                String jsonData = payload.getString("metaDataString");
                JSONObject json = new JSONObject(jsonData);
                // Program metadata may wrap its fields in an "event" object; when that object is
                // present, derived_metadata is read from inside it, otherwise from the top level.
                JSONObject ev = json.optJSONObject("event");
                if (ev != null)
                    json = ev;

                JSONObject evJson = json.optJSONObject("derived_metadata");

                if (evJson != null) {
                    synchronized (this) {
                        derivedMetadata = evJson;
                    }
                    refreshMetadata();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Every event type reports false.
        return false;
    }
}
