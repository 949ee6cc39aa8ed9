// Stand-in for Moat (com.moat.analytics.mobile.nbz, not served): ReactiveVideoTracker (keeps the events of the tracked ad; there is no measurement server)
package com.moat.analytics.mobile.nbz;

import android.view.View;

import java.util.ArrayList;
import java.util.Map;

public class ReactiveVideoTracker {
    private final String partnerCode;
    private boolean tracking;
    private double volume = MoatAdEvent.VOLUME_UNMUTED;
    private final ArrayList<MoatAdEvent> events = new ArrayList<>();

    ReactiveVideoTracker(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public boolean trackVideoAd(Map<String, String> adIds, Integer durationMs, View view) {
        tracking = view != null;
        events.clear();
        return tracking;
    }

    public void dispatchEvent(MoatAdEvent event) {
        if (tracking) events.add(event);
    }

    public void setPlayerVolume(Double volume) {
        this.volume = volume;
    }

    public void stopTracking() {
        tracking = false;
    }
}
