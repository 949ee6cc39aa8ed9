// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3, not served): AdsManagerLoadedEvent
package com.google.ads.interactivemedia.v3.api;

public class AdsManagerLoadedEvent {
    private final AdsManager manager;

    public AdsManagerLoadedEvent(AdsManager manager) {
        this.manager = manager;
    }
}
