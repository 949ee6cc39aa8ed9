/*
 * Builds and sends JSON requests for video, event, authorization, secure-key and server-time
 * services, with all of them sharing one static JalvilixJson post body. The private constructor,
 * reached only through create, fills that body and resets the tracking id and time offset, so
 * create must run before any static method is used. Each public fetch method first runs
 * syncServerTime when post has no time offset. Each then builds its URL from the configured
 * template plus a cached tracking id and posts either the shared body or a copy of it. The two
 * listener methods and the setters write values such as the MVPD into that same body, so later
 * requests carry them.
 */
package com.jalvilix.androidsdk.api.v2;

import android.content.Context;
import android.os.Bundle;

import com.jalvilix.androidsdk.analytics.AdEvents.AdEvent;
import com.jalvilix.androidsdk.analytics.AdEvents.PlayerEventListener;
import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.integration.JalvilixException;
import com.jalvilix.androidsdk.integration.JalvilixEvents.DataEventListener;
import com.jalvilix.androidsdk.integration.JalvilixEvents.SdkEvent;
import com.jalvilix.androidsdk.util.DeviceUtils;
import com.jalvilix.androidsdk.util.HttpClient;
import com.jalvilix.androidsdk.util.Logger;
import com.jalvilix.androidsdk.util.Pair;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JalvilixApiV2 implements PlayerEventListener, DataEventListener {
    private static final String LOG_TAG = JalvilixApiV2.class.getSimpleName();

    /**
     * Shared request body written by every setter and listener and sent by most requests; it is
     * replaced each time the constructor runs.
     */
    private static JalvilixJson post;
    /**
     * Seconds to add to local time to get server time; 1 until syncServerTime computes it.
     */
    private static int serverTimeOffset;
    private static String trackingPrefix = "a";
    /**
     * Set to an empty string by the constructor, so buildTrackingId would throw on
     * trackingId.length() if create has never run.
     */
    private static String trackingId;

    /**
     * Wraps any failure from the JalvilixJson constructor in a JalvilixException carrying the
     * original message, which create then catches.
     */
    private JalvilixApiV2(Context context) {
        try {
            post = new JalvilixJson(context);
        } catch (Exception e) {
            throw new JalvilixException("Unable to initialize JalvilixApiV2: " + e.getMessage());
        }
        JalvilixApiV2.serverTimeOffset = 1;
        JalvilixApiV2.trackingId = new String();
    }

    /**
     * Returns null instead of throwing when construction fails, so callers must null-check. Each
     * successful call also resets the shared static state.
     */
    public static JalvilixApiV2 create(Context context) {
        try {
            return new JalvilixApiV2(context);
        } catch (JalvilixException e) {
            Logger.error(LOG_TAG, "Error while creating 'Jalvilix Api(v2)' object");
        }

        return null;
    }

    /**
     * Deep-copies post by serializing it and parsing the text back, so edits to the copy never
     * reach the shared body; returns null if post is unset or the text does not parse.
     */
    private static JSONObject copyPost() {
        if (post == null) {
            Logger.error(LOG_TAG, "Post object is null???");
            return null;
        }
        try {
            return JSONObjectInstrumentation.init(post.toString());
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "Post object could not be copied. Has failed");
        }
        return null;
    }

    private static String buildTrackingId() {
        // Caches the id after the first call, so every request in one process sends the same
        // anvtrid until the constructor clears it.
        if (trackingId.length() > 0) {
            return trackingId;
        }
        String optionalUserIdString = "7b7acd8ec594f211567aa42b4431d6008f62e329";
        // Keeps only the last seven characters when the string is longer than seven; the id is
        // then the prefix, those characters and 24 random alphanumerics.
        optionalUserIdString = optionalUserIdString.length() > 7 ? optionalUserIdString.substring(optionalUserIdString.length() - 7) : optionalUserIdString;
        String optionalRandomString = DeviceUtils.randomAlphanumeric(24);
        trackingId = trackingPrefix + optionalUserIdString + optionalRandomString;
        return trackingId;
    }

    public static JSONObject fetchVideo(String mcpId, String anvstk) {
        if (post.hasTimeOffset() == false) {
            syncServerTime();
        }
        // Passes the shared post as the body; postVideoRequest edits post itself, so these edits
        // appear in this request.
        return postVideoRequest(mcpId, anvstk, post);
    }

    /**
     * Writes the video id, the optional token and any custom MVPD or short token into the shared
     * post, then sends overwrite. Unlike fetchVideo, this does not sync server time.
     */
    public static JSONObject postVideoRequest(String mcpId, String anvstk, JSONObject overwrite) {
        String postUrl = JalvilixConfig.getInstance().api.getUrl(JalvilixConfig.ApiParam.video.toString()).replace("{{VIDEO_ID}}", mcpId).replace("{{ANVACK}}", JalvilixConfig.getInstance().anvack)
                + "&anvtrid=" + buildTrackingId();
        postUrl += "&rtyp=fp";
        try {
            setMcpParam(JalvilixJson.ContentKey.mcp_video_id, mcpId);
        } catch (Exception ex) {
            Logger.error(LOG_TAG, "Unable to modify post user object.");
            return null;
        }
        // With a null or empty anvstk, anvstk2 is left unchanged in post, so a token from an
        // earlier call can still be sent.
        if (anvstk != null && anvstk.length() > 0) {
            try {
                setPostValue("anvstk2", anvstk);
            } catch (Exception ex) {
                Logger.error(LOG_TAG, "Unable to modify post API object.");
                return null;
            }
        }
        // >> Patch Adobe Pass MVPD/Short-token with custom values if set
        String customMvpd = JalvilixConfig.getInstance().deviceInfo.get(JalvilixConfig.DeviceInfoKey.mvpdId);
        // A failure here is only logged and the request goes ahead, whereas failures in the two
        // steps above return null.
        if (customMvpd != null) {
            try {
                setAdobeParam(JalvilixJson.AdobePassKey.MVPD, customMvpd);
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger.error(LOG_TAG, "Unable to update Adobe Pass MVPD with custom value.");
            }
        }
        String customShortToken = JalvilixConfig.getInstance().deviceInfo.get(JalvilixConfig.DeviceInfoKey.mvpdToken);
        if (customShortToken != null) {
            try {
                setAdobeParam(JalvilixJson.AdobePassKey.SHORT_TOKEN, customShortToken);
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger.error(LOG_TAG, "Unable to update Adobe Pass short token with custom value.");
            }
        }
        // << Done w/ Adobe Pass MVPD / short-token
        return sendPost(postUrl, (overwrite instanceof JSONObject) ? JSONObjectInstrumentation.toString(overwrite) : overwrite.toString());
    }

    /**
     * Requires "url" and "video_format" in videoInfo, and removes them and "isVod" from the
     * caller's object. The remaining keys, including "isClip", are copied into the content section
     * of a copy of post, so the shared body stays unchanged.
     */
    public static JSONObject postCustomVideo(JSONObject videoInfo, String anvstk) {
        if (post.hasTimeOffset() == false) {
            syncServerTime();
        }

        String xurl = videoInfo.optString("url", null);
        if (xurl == null) {
            Logger.error(LOG_TAG, "'url' in video info cannot be null.");
            return null;
        }
        // The key is removed before the URL is checked, so videoInfo has lost it even when
        // validation returns null.
        videoInfo.remove("url");
        try {
            new URL(xurl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "Invalid URL");
            return null;
        }

        String video_format = videoInfo.optString("video_format", null);
        if (video_format == null) {
            Logger.error(LOG_TAG, "'video_format' in video info cannot be null.");
            return null;
        }
        videoInfo.remove("video_format");

        Boolean isVod = videoInfo.optBoolean("isVod", false);
        Boolean isClip = videoInfo.optBoolean("isClip", false);
        String video_type;
        // Maps the flags to video_type: not VOD gives "2" whatever isClip is, VOD clip gives "1",
        // and VOD non-clip gives "0".
        if (!isVod) {
            video_type = "2";
        } else {
            if (isClip) {
                video_type = "1";
            } else {
                video_type = "0";
            }
        }
        videoInfo.remove("isVod");


        JSONObject planRequest = copyPost();
        if (planRequest == null) {
            Logger.error(LOG_TAG, "Internal error while creating post data.");
            return null;
        }
        try {
            JSONObject content = planRequest.getJSONObject("content");
            if (content == null) {
                Logger.error(LOG_TAG, "Internal error while creating post data.");
                return null;
            }
            content.put("xurl", xurl);
            content.put("video_format", video_format);
            content.put("video_type", video_type);
            // Runs after the three fixed keys, so a same-named key left in videoInfo overwrites
            // them.
            for (Iterator<String> iter = videoInfo.keys(); iter.hasNext(); ) {
                String key = iter.next();
                content.put(key, videoInfo.get(key));
            }

            String request_type = "plan";
            // The video id placeholder gets the literal "xurl", and rtyp is "plan" here rather
            // than the "fp" used by postVideoRequest.
            String postUrl = JalvilixConfig.getInstance().api.getUrl(JalvilixConfig.ApiParam.video.toString()).replace("{{VIDEO_ID}}", "xurl").replace("{{ANVACK}}", JalvilixConfig.getInstance().anvack)
                    + "&anvtrid=" + buildTrackingId();
            postUrl += "&rtyp=" + request_type;

            // With a token, the copy's api section sends anvstk2 and drops anvrid, anvts and
            // anvstk.
            if (anvstk != null && anvstk.length() > 0) {
                JSONObject api = planRequest.getJSONObject("api");
                api.put("anvstk2", anvstk);
                api.remove("anvrid");
                api.remove("anvts");
                api.remove("anvstk");
            }

            return sendPost(postUrl, (planRequest instanceof JSONObject) ? JSONObjectInstrumentation.toString(planRequest) : planRequest.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(LOG_TAG, "Internal error while creating post data.");
            return null;
        }
    }

    /**
     * Returns null when HttpClient gives no response or the body is not valid JSON; the parse
     * error is dropped without logging.
     */
    private static JSONObject sendPost(String url, String data) {
        String jsonStr = HttpClient.post(url, data, "application/json; charset=utf-8");

        if (jsonStr == null) {
            return null;
        }
        final String start = "jalvilixVideoJSONLoaded(";
        // Strips the jalvilixVideoJSONLoaded( ... ) wrapper by taking the text between the first '('
        // and the last ')'.
        if (jsonStr.startsWith(start)) {
            // For example, jalvilixVideoJSONLoaded({"a":1}) becomes {"a":1}.
            jsonStr = jsonStr.substring(jsonStr.indexOf('(') + 1, jsonStr.lastIndexOf(')'));
        }

        JSONObject json = null;
        try {
            json = JSONObjectInstrumentation.init(jsonStr);
        } catch (JSONException e) {
        }
        return json;
    }

    /**
     * Returns the raw response text, not parsed JSON. mcpEvent chooses both the content key
     * (mcp_event_id or mcp_upid) and the URL template (MCP_EVENT_ID or UPID placeholder).
     */
    public static String fetchEvent(boolean mcpEvent, String eventId, String channelId) {
        if (post.hasTimeOffset() == false) {
            syncServerTime();
        }
        // These content keys are written into the shared post, which every later request also
        // sends.
        post.putContent(JalvilixJson.ContentKey.mcp_channel_id, channelId);
        if (mcpEvent) {
            post.putContent(JalvilixJson.ContentKey.mcp_event_id, "" + eventId);
        } else {
            post.putContent(JalvilixJson.ContentKey.mcp_upid, "" + eventId);
        }
        String postUrl = (mcpEvent ?
                JalvilixConfig.getInstance().api.getUrl(JalvilixConfig.ApiParam.event_metadata_by_mcpeventid.toString()).replace("{{MCP_EVENT_ID}}", "" + eventId) :
                JalvilixConfig.getInstance().api.getUrl(JalvilixConfig.ApiParam.event_metadata_by_upid.toString()).replace("{{UPID}}", "" + eventId))
                .replace("{{ANVACK}}", JalvilixConfig.getInstance().anvack) + "&anvtrid=" + buildTrackingId();
        return HttpClient.post(postUrl, post.toString(), "application/json; charset=utf-8");
    }

    /**
     * The pair holds the authorization flag and the response JSON. No response gives (false,
     * null), and a body that does not parse gives false with an error message.
     */
    public static Pair<Boolean, String> checkTveAuthorization() {
        if (post.hasTimeOffset() == false) {
            syncServerTime();
        }
        String postUrl = JalvilixConfig.getInstance().api.getUrl(JalvilixConfig.ApiParam.tve.toString()).replace("{{ANVACK}}", JalvilixConfig.getInstance().anvack)
                + "&anvtrid=" + buildTrackingId();

        // >> Patch Adobe Pass MVPD with custom value if set
        String customMvpd = JalvilixConfig.getInstance().deviceInfo.get(JalvilixConfig.DeviceInfoKey.mvpdId);
        if (customMvpd != null) {
            try {
                setAdobeParam(JalvilixJson.AdobePassKey.MVPD, customMvpd);
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger.error(LOG_TAG, "Unable to update Adobe Pass MVPD with custom value.");
            }
        }
        String straw = HttpClient.post(postUrl, post.toString(), "application/json; charset=utf-8");
        if (straw == null) {
            return new Pair<Boolean, String>(false, null);
        }
        try {
            JSONObject response = JSONObjectInstrumentation.init(straw);
            Boolean tveAuthorized;
            String jsonAsString;
            try {
                // A missing "user" object or "tve-authorized" field counts as not authorized, but
                // the parsed response is still returned.
                tveAuthorized = response.getJSONObject("user").getBoolean("tve-authorized");
            } catch (Exception ex) {
                tveAuthorized = false;
            }
            jsonAsString = (response instanceof JSONObject) ? JSONObjectInstrumentation.toString((JSONObject) response) : response.toString();
            Pair<Boolean, String> result = new Pair<Boolean, String>(tveAuthorized, jsonAsString);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return new Pair<Boolean, String>(false, "Unable to parse response: " + e.getMessage());
        }
    }

    /**
     * Gets "server_time" in epoch seconds and stores server minus local time. For example, a
     * server at 5000 and a local clock at 4990 give an offset of 10.
     */
    private static void syncServerTime() {
        JalvilixApiV2.serverTimeOffset = 1;
        String syncUrl = JalvilixConfig.getInstance().api.getUrl(JalvilixConfig.ApiParam.time.toString());
        // A missing URL or no response returns before post.setTimeOffset, so post is not given an
        // offset on these paths.
        if (syncUrl == null) {
            Logger.error(LOG_TAG, "Unable to synchronized time with the sync-api, sync server url is not set!");
            return;
        }
        syncUrl = syncUrl.replace("{{ANVACK}}", JalvilixConfig.getInstance().anvack) + "&anvtrid=" + buildTrackingId();
        String timeJson = HttpClient.get(syncUrl, 3);
        if (timeJson == null) {
            Logger.error(LOG_TAG, "Unable to synchronized time with the sync-api, unable to connect.");
            return;
        }
        try {
            JSONObject json = JSONObjectInstrumentation.init(timeJson);
            int serverTime = Integer.parseInt(json.getString("server_time"));
            int currentTime = (int) (System.currentTimeMillis() / 1000L);
            JalvilixApiV2.serverTimeOffset = serverTime - currentTime;
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "Unable to synchronized time with the sync-api, unable parse response.");
        }
        post.setTimeOffset(JalvilixApiV2.serverTimeOffset);
    }

    public static String fetchSecureKey(String uri) {
        if (post.hasTimeOffset() == false) {
            syncServerTime();
        }

        String secureKeyEndpoint = JalvilixConfig.getInstance().api.getUrl(JalvilixConfig.ApiParam.seckey.toString());
        try {
            // Encodes the key reference for use in a query; URLEncoder turns "a b" into "a+b". If
            // encoding fails, the {{KEYREF}} placeholder is left in the URL.
            secureKeyEndpoint = secureKeyEndpoint.replace("{{KEYREF}}",
                    URLEncoder.encode(uri, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String postUrl = secureKeyEndpoint.replace("{{ANVACK}}", JalvilixConfig.getInstance().anvack)
                + "&anvtrid=" + buildTrackingId();
        return HttpClient.post(postUrl, post.toString(), "application/json; charset=utf-8");
    }

    /**
     * The three setters write straight into the shared post, so a value set here goes out with
     * every later request that sends post.
     */
    public static void setAdobeParam(JalvilixJson.AdobePassKey adobeKey, String value) {
        post.putAdobePass(adobeKey, value);
    }

    public static void setMcpParam(JalvilixJson.ContentKey contentKey, String value) {
        post.putContent(contentKey, value);
    }

    public static void setPostValue(String key, String value) {
        post.putApi(key, value);
    }

    @Override
    public boolean onEvent(AdEvent event, Bundle data) {
        // Only the "updateAdobeParameters" config command (any case) is acted on, copying its
        // ERR_MSG entry into post. Every path returns false.
        if (event == AdEvent.HANDLE_CONFIG_COMMAND) {
            String command = data.getString("command");
            if (command == null) {
                return false;
            }
            if (command.equalsIgnoreCase("updateAdobeParameters")) {
                Bundle commandExtra = data.getBundle("commandExtra");
                if (commandExtra == null) {
                    return false;
                }

                String error = commandExtra.getString(JalvilixJson.AdobePassKey.ERR_MSG.toString());
                if (error != null) {
                    setAdobeParam(JalvilixJson.AdobePassKey.ERR_MSG, error);
                }
            }
        }
        return false;
    }

    @Override
    public boolean onDataEvent(SdkEvent event, String payload, Bundle data) {
        // An unauthenticated user clears the MVPD to an empty string rather than removing it. An
        // MVPD id event stores the bundle's "mvpdId" value. Both paths return false.
        if (event == SdkEvent.ADOBEPASS_USER_NOT_AUTHENTICATED) {
            setAdobeParam(JalvilixJson.AdobePassKey.MVPD, "");
        } else if (event == SdkEvent.ADOBEPASS_AUTHN_MVPDID) {
            setAdobeParam(JalvilixJson.AdobePassKey.MVPD, data.getString("mvpdId"));
        }
        return false;
    }
}
