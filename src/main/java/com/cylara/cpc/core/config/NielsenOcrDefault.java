package com.cylara.cpc.core.config;

/**
 * The default Nielsen OCR values.
 */
public class NielsenOcrDefault {
    private String app_id;
    private String c9optout;
    private String device_group;
    private String device_group_tab;
    private String platform;

    public String getApp_id() {
        return app_id;
    }

    public String getC9optout() {
        return c9optout;
    }

    public String getDevice_group() {
        return device_group;
    }

    public String getDevice_group_tab() {
        return device_group_tab;
    }

    public String getPlatform() {
        return platform;
    }
}
