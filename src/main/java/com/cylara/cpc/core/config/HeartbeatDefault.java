package com.cylara.cpc.core.config;

/**
 * The default Adobe heartbeat values.
 */
public class HeartbeatDefault {
    private String channel;
    private String job_id;
    private String ovp;
    private String publisher;
    private String sdk;
    private String tracking_server;
    private String videoApp;
    private String videoNetwork;
    private String videoPlatform;
    private String videoPlayerTech;
    private String videoType;
    private boolean debugMode;
    private boolean enableSSL;
    private boolean usingUTC;

    public String getChannel() {
        return channel;
    }

    public String getJob_id() {
        return job_id;
    }

    public String getOvp() {
        return ovp;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getSdk() {
        return sdk;
    }

    public String getTracking_server() {
        return tracking_server;
    }

    public String getVideoApp() {
        return videoApp;
    }

    public String getVideoNetwork() {
        return videoNetwork;
    }

    public String getVideoPlatform() {
        return videoPlatform;
    }

    public String getVideoPlayerTech() {
        return videoPlayerTech;
    }

    public String getVideoType() {
        return videoType;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isEnableSSL() {
        return enableSSL;
    }

    public boolean isUsingUTC() {
        return usingUTC;
    }
}
