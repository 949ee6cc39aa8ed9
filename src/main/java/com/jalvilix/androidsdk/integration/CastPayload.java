/*
 * Holds content and video details passed with a load request and turns them into nested JSON in
 * toString. Callers get an instance through create(), fill the contentInfo and videoInfo fields or
 * replace customData and chromecastUserData, then call toString for the JSON text.
 */
package com.jalvilix.androidsdk.integration;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class CastPayload {
    public final ContentInfo contentInfo = new ContentInfo();
    public final VideoInfo videoInfo = new VideoInfo();
    public JSONObject customData = new JSONObject();
    public JSONObject chromecastUserData = new JSONObject();

    public static CastPayload create() {
        return new CastPayload();
    }

    /**
     * Inner (non-static) class, so each instance belongs to its enclosing payload. Its fields
     * start as empty strings rather than null.
     */
    public class ContentInfo {
        public String description = "";
        public String title = "";
    }

    public class VideoInfo {
        public long startFromInSec = 0;
        public boolean isMute = false;
        public boolean autoPlay = true;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        JSONObject contentInfoObj = new JSONObject();
        JSONObject videoInfoObj = new JSONObject();
        String result = "";
        try {
            // Set data in contentInfoObj
            contentInfoObj.put("description", contentInfo.description);
            contentInfoObj.put("title", contentInfo.title);

            // Set data in videoInfoObj
            videoInfoObj.put("startFromInSec", videoInfo.startFromInSec);
            videoInfoObj.put("isMute", videoInfo.isMute);

            // Set data in jsonObject
            jsonObject.put("contentInfo", contentInfoObj);
            jsonObject.put("videoInfo", videoInfoObj);
            jsonObject.put("customData", customData);
            jsonObject.put("chromecastUserData", chromecastUserData);
            // Pretty-prints with an indent of one space per nesting level, through the New Relic
            // instrumented wrapper. If any put throws, result stays the empty string.
            result = JSONObjectInstrumentation.toString(jsonObject, 1);
        } catch (JSONException e) {
            //Unlikely
        }
        return result;
    }

    private CastPayload() {
        // use create()
    }
}
