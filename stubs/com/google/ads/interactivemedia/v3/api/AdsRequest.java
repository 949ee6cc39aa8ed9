// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3, not served): AdsRequest
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

public class AdsRequest {
    private String adTagUrl;
    private AdDisplayContainer container;
    private ContentProgressProvider progressProvider;

    public void setAdTagUrl(String url) {
        adTagUrl = url;
    }

    public String getAdTagUrl() {
        return adTagUrl;
    }

    public void setAdDisplayContainer(AdDisplayContainer container) {
        this.container = container;
    }

    public void setContentProgressProvider(ContentProgressProvider provider) {
        progressProvider = provider;
    }
}
