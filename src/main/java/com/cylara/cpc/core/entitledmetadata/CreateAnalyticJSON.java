package com.cylara.cpc.core.entitledmetadata;

import android.util.Log;
import com.cylara.cpc.core.config.Heartbeat;
import com.cylara.cpc.core.config.HeartbeatDefault;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the analytics part of an external VOD play request from what the app tells about the
 * video and the module's heartbeat defaults.
 */
public class CreateAnalyticJSON {

    public JSONObject createConfig(Heartbeat heartbeat, ExternalURLVideoObject video, String videoFormat, String videoInitiate, String channelId) {
        JSONObject config = new JSONObject();
        try {
            JSONObject heartbeatJson = new JSONObject();
            if (video != null) {
                heartbeatJson.put("videotitle", video.getVideoTitle());
                heartbeatJson.put("videoprogram", video.getProgramTitle());
                heartbeatJson.put("videoid", video.getVideoId());
                heartbeatJson.put("videolength", video.getVideoLength());
                heartbeatJson.put("videoseason", video.getSeason());
                heartbeatJson.put("videoepisode", video.getEpiodeNumber());
                heartbeatJson.put("videoairdate", video.getVideoairdate());
                heartbeatJson.put("videodaypart", video.getDayPart());
                heartbeatJson.put("videoscreen", video.getVideoScreen());
                heartbeatJson.put("videostatus", "free".equalsIgnoreCase(video.getEntitlement()) ? "Unrestricted" : "Restricted");
            }
            heartbeatJson.put("videoinitiate", videoInitiate);
            heartbeatJson.put("videoformat", videoFormat);
            heartbeatJson.put("videochannel", channelId);
            HeartbeatDefault defaults = heartbeat != null ? heartbeat.getDefaultSettings() : null;
            if (defaults != null) {
                heartbeatJson.put("videoapp", defaults.getVideoApp());
                heartbeatJson.put("videonetwork", defaults.getVideoNetwork());
            }
            config.put("heartbeat", heartbeatJson);
        } catch (JSONException e) {
            Log.e("CPC", String.valueOf(e));
        }
        return config;
    }
}
