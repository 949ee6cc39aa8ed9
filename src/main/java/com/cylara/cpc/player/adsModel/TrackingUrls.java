package com.cylara.cpc.player.adsModel;

/**
 * A tracking URL of an ad break and the event it is called on.
 */
public class TrackingUrls {
    private final String event;
    private final String url;

    public TrackingUrls(String event, String url) {
        this.event = event;
        this.url = url;
    }
}
