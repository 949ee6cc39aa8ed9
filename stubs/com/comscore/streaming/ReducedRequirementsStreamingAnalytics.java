// Stand-in for comScore (com.comscore, owned by the SDKs part; members the video SDK calls): streaming.ReducedRequirementsStreamingAnalytics
package com.comscore.streaming;

import java.util.HashMap;
import java.util.Map;

public class ReducedRequirementsStreamingAnalytics {
    private Map<String, String> labels;
    private int type;
    private boolean playing;

    public synchronized void playVideoContentPart(Map<String, String> labels, int contentType) {
        this.labels = new HashMap<>(labels);
        this.type = contentType;
        playing = true;
    }

    public synchronized void playVideoAdvertisement(Map<String, String> labels, int adType) {
        this.labels = new HashMap<>(labels);
        this.type = adType;
        playing = true;
    }

    public synchronized void stop() {
        playing = false;
    }
}
