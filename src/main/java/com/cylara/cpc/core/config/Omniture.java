package com.cylara.cpc.core.config;

/**
 * Adobe Analytics values of a player module.
 */
public class Omniture {
    private String app;
    private String network;
    private String videoStatus;

    public String getApp() {
        return app;
    }

    public String getNetwork() {
        return network;
    }

    public String getVideoStatus() {
        return videoStatus;
    }
}
