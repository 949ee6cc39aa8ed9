package com.cylara.cpc.core.config;

/**
 * Concurrent-stream monitoring: the service URL, the application and the heartbeat interval in seconds.
 */
public class Concurrency {
    private boolean enableConcurrency;
    private String url;
    private String applicationId;
    private int heartbeatInterval;
    private String locationHeader;

    public boolean isEnableConcurrency() {
        return enableConcurrency;
    }

    public String getUrl() {
        return url;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public String getLocationHeader() {
        return locationHeader;
    }

    public void setLocationHeader(String locationHeader) {
        this.locationHeader = locationHeader;
    }
}
