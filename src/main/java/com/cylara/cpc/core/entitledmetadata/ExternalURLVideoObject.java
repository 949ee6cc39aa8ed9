package com.cylara.cpc.core.entitledmetadata;

/**
 * What the app tells about an external VOD video, for its analytics.
 */
public class ExternalURLVideoObject {
    private String externalAdId;
    private String digitalAirDate;
    private String entitlement;
    private int epiodeNumber;
    private String originatorKey;
    private int season;
    private String tvAirDate;
    private String videoId;
    private int videoLength;
    private String dayPart;
    private String programTitle;
    private String videoTitle;
    private String videoairdate;
    private String videoScreen;

    public String getExternalAdId() {
        return externalAdId;
    }

    public void setExternalAdId(String externalAdId) {
        this.externalAdId = externalAdId;
    }

    public String getDigitalAirDate() {
        return digitalAirDate;
    }

    public void setDigitalAirDate(String digitalAirDate) {
        this.digitalAirDate = digitalAirDate;
    }

    public String getEntitlement() {
        return entitlement;
    }

    public void setEntitlement(String entitlement) {
        this.entitlement = entitlement;
    }

    public int getEpiodeNumber() {
        return epiodeNumber;
    }

    public void setEpiodeNumber(int epiodeNumber) {
        this.epiodeNumber = epiodeNumber;
    }

    public String getOriginatorKey() {
        return originatorKey;
    }

    public void setOriginatorKey(String originatorKey) {
        this.originatorKey = originatorKey;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public String getTvAirDate() {
        return tvAirDate;
    }

    public void setTvAirDate(String tvAirDate) {
        this.tvAirDate = tvAirDate;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(int videoLength) {
        this.videoLength = videoLength;
    }

    public String getDayPart() {
        return dayPart;
    }

    public void setDayPart(String dayPart) {
        this.dayPart = dayPart;
    }

    public String getProgramTitle() {
        return programTitle;
    }

    public void setProgramTitle(String programTitle) {
        this.programTitle = programTitle;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoairdate() {
        return videoairdate;
    }

    public void setVideoairdate(String videoairdate) {
        this.videoairdate = videoairdate;
    }

    public String getVideoScreen() {
        return videoScreen;
    }

    public void setVideoScreen(String videoScreen) {
        this.videoScreen = videoScreen;
    }
}
