package com.jalvilix.androidsdk.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers.
 */
public class JsonUtils {
    /**
     * The top-level keys of a JSON object with their values as strings; empty when the text is
     * not a JSON object.
     */
    public static Map<String, String> parseJsonMap(String json) {
        HashMap<String, String> map = new HashMap<>();
        if (json == null) return map;
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jsonObject.optString(key));
            }
        } catch (JSONException e) {
            Logger.warn("JsonUtils", "Not a JSON object: " + e.getMessage());
        }
        return map;
    }
}
