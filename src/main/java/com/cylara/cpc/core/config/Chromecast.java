package com.cylara.cpc.core.config;

/**
 * Cast settings: the receiver application id and the module used for the cast player.
 */
public class Chromecast {
    private boolean enable;
    private String appId;
    private String dummyModule;

    public boolean isEnable() {
        return enable;
    }

    public String getAppId() {
        return appId;
    }

    public String getDummyModule() {
        return dummyModule;
    }
}
