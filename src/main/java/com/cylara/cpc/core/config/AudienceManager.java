package com.cylara.cpc.core.config;

/**
 * Adobe Audience Manager values of a player module.
 */
public class AudienceManager {
    private String dpid;
    private String videoNetwork;
    private String videoPlatform;
    private String videoPlayerTech;

    public String getDpid() {
        return dpid;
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
}
