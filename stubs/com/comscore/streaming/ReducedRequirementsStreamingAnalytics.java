// Stand-in for the comScore streaming SDK (not served by any registry): tracks what is playing and sends play and stop measurements through Analytics.
package com.comscore.streaming;

import com.comscore.Analytics;

import java.util.HashMap;
import java.util.Map;

public class ReducedRequirementsStreamingAnalytics {
    private boolean playing;

    public void playVideoContentPart(Map<String, String> labels, int contentType) {
        play("content", labels, contentType);
    }

    public void playVideoAdvertisement(Map<String, String> labels, int adType) {
        play("advertisement", labels, adType);
    }

    public void stop() {
        if (playing) {
            playing = false;
            Analytics.ping("stop", null);
        }
    }

    private void play(String kind, Map<String, String> labels, int type) {
        Map<String, String> all = labels == null ? new HashMap<String, String>() : new HashMap<>(labels);
        all.put("ns_st_ty", kind);
        all.put("ns_st_ct", String.valueOf(type));
        playing = true;
        Analytics.ping("play", all);
    }
}
