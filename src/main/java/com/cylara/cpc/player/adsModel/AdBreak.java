package com.cylara.cpc.player.adsModel;

import java.util.ArrayList;

/**
 * One ad break (pod) of a video: start and end in seconds of the stream including ads, its ads
 * and tracking URLs, and whether it is playing or was watched.
 */
public class AdBreak {
    private final Double startTime;
    private final Double endTime;
    private final ArrayList<AdBreakInstance> ads;
    private final ArrayList trackingUrl;
    private boolean playing;
    private boolean watched;

    public AdBreak(double startTime, double endTime) {
        this(startTime, endTime, new ArrayList<AdBreakInstance>(), new ArrayList());
    }

    public AdBreak(double startTime, double endTime, ArrayList<AdBreakInstance> ads, ArrayList trackingUrl) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.ads = ads;
        this.trackingUrl = trackingUrl;
    }

    public Double getStartTime() {
        return startTime;
    }

    public Double getEndTime() {
        return endTime;
    }

    public Double getDuration() {
        return endTime - startTime;
    }

    public ArrayList<AdBreakInstance> getAds() {
        return ads;
    }

    public boolean isPreRoll() {
        return startTime == 0;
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
