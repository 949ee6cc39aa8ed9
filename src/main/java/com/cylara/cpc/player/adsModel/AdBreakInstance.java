package com.cylara.cpc.player.adsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One ad of an ad break: its place in the stream in seconds, creative, parameters, companions and tracking URLs by second or by event.
 */
public class AdBreakInstance {
    private String id;
    private String adTitle;
    private String creativeRenditionId;
    private double startTime;
    private double endTime;
    private double duration;
    private HashMap<String,String> pars;
    private ArrayList<Companion> companions;
    private HashMap<Integer,List<String>> trackingUrls;
    private HashMap<String,List<String>> eventTrackingUrl;
    private Map<String,String> metadata;
    private boolean playing;
    private boolean watched;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getCreativeRenditionId() {
        return creativeRenditionId;
    }

    public void setCreativeRenditionId(String creativeRenditionId) {
        this.creativeRenditionId = creativeRenditionId;
    }

    public double getStartTime() {
        return startTime;
    }

    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }

    public double getEndTime() {
        return endTime;
    }

    public void setEndTime(double endTime) {
        this.endTime = endTime;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public HashMap<String,String> getPars() {
        return pars;
    }

    public void setPars(HashMap<String,String> pars) {
        this.pars = pars;
    }

    public void setCompanions(ArrayList<Companion> companions) {
        this.companions = companions;
    }

    public HashMap<Integer,List<String>> getTrackingUrls() {
        return trackingUrls;
    }

    public void setTrackingUrls(HashMap<Integer,List<String>> trackingUrls) {
        this.trackingUrls = trackingUrls;
    }

    public void setEventTrackingUrl(HashMap<String,List<String>> eventTrackingUrl) {
        this.eventTrackingUrl = eventTrackingUrl;
    }

    public void setMetadata(Map<String,String> metadata) {
        this.metadata = metadata;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isWatched() {
        return watched;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }
}
