package com.cylara.cpc.core.entitledmetadata;

/**
 * The metadata of an external-URL VOD item that the app hands to the player with "VODObject".
 */
public class ExternalURLVideoObject {
    private String externalAdId;
    private String digitalAirDate;
    private String entitlement;
    private int episodeNumber;
    private String originatorKey;
    private int season;
    private String tvAirDate;
    private String videoId;
    private int videoLength;
    private String dayPart;
    private String programTitle;
    private String videoTitle;
    private String videoAirDate;

    public void setExternalAdId(String externalAdId) {
        this.externalAdId = externalAdId;
    }

    public void setDigitalAirDate(String digitalAirDate) {
        this.digitalAirDate = digitalAirDate;
    }

    public void setEntitlement(String entitlement) {
        this.entitlement = entitlement;
    }

    public void setEpiodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public void setOriginatorKey(String originatorKey) {
        this.originatorKey = originatorKey;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public void setTvAirDate(String tvAirDate) {
        this.tvAirDate = tvAirDate;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoLength(int videoLength) {
        this.videoLength = videoLength;
    }

    public void setDayPart(String dayPart) {
        this.dayPart = dayPart;
    }

    public void setProgramTitle(String programTitle) {
        this.programTitle = programTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public void setVideoairdate(String videoAirDate) {
        this.videoAirDate = videoAirDate;
    }
}
