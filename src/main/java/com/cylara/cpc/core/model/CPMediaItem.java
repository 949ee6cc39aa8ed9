package com.cylara.cpc.core.model;

import com.cylara.cpc.core.entitledmetadata.ExternalURLVideoObject;
import org.json.JSONArray;

/**
 * The item the player plays: a live program or VOD from the metadata, or an external URL, with what analytics and ads need to know of it.
 */
public class CPMediaItem {
    private String guid;
    private String title;
    private String rating;
    private String subrating;
    private String externalAdvertiseId;
    private String entitlement;
    private boolean authenticated;
    private String pubDate;
    private String externalURL;
    private String videoFormat;
    private ExternalURLVideoObject videoObejct;
    private String dayPart;
    private int endcardTime;
    private String episodeNumber;
    private String seasonNumber;
    private String showName;
    private String genre;
    private boolean epl;
    private boolean fullEpisode;
    private boolean mutedAutoPlay;
    private boolean overrideSettings;
    private String videoInitiate;
    private String videoScreen;
    private MVPD mvpd;
    private String station;
    private String ip;
    private int resumeFrom;
    private JSONArray trickPlayImages;
    private String videoInitialized;
    private boolean isInIDMTrial;


    public CPMediaItem() {
    }

    /**
     * A program from the metadata or the geo check.
     */
    public CPMediaItem(String guid, String title, String rating, String subrating, String externalAdvertiseId,
                       String entitlement, boolean authenticated, String pubDate) {
        this.guid = guid;
        this.title = title;
        this.rating = rating;
        this.subrating = subrating;
        this.externalAdvertiseId = externalAdvertiseId;
        this.entitlement = entitlement;
        this.authenticated = authenticated;
        this.pubDate = pubDate;
    }

    /**
     * A video the app names by URL.
     */
    public CPMediaItem(String externalURL, String videoFormat, ExternalURLVideoObject videoObject) {
        this.externalURL = externalURL;
        this.videoFormat = videoFormat;
        this.videoObejct = videoObject;
        this.entitlement = "free";
    }

    /**
     * True when the metadata named no item.
     */
    public boolean isEmpty() {
        return guid == null || guid.isEmpty();
    }

    public void setisInIDMTrial(boolean isInIDMTrial) {
        this.isInIDMTrial = isInIDMTrial;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getSubrating() {
        return subrating;
    }

    public void setSubrating(String subrating) {
        this.subrating = subrating;
    }

    public String getExternalAdvertiseId() {
        return externalAdvertiseId;
    }

    public void setExternalAdvertiseId(String externalAdvertiseId) {
        this.externalAdvertiseId = externalAdvertiseId;
    }

    public String getEntitlement() {
        return entitlement;
    }

    public void setEntitlement(String entitlement) {
        this.entitlement = entitlement;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getExternalURL() {
        return externalURL;
    }

    public String getVideoFormat() {
        return videoFormat;
    }

    public ExternalURLVideoObject getVideoObejct() {
        return videoObejct;
    }

    public String getDayPart() {
        return dayPart;
    }

    public void setDayPart(String dayPart) {
        this.dayPart = dayPart;
    }

    public int getEndcardTime() {
        return endcardTime;
    }

    public void setEndcardTime(int endcardTime) {
        this.endcardTime = endcardTime;
    }

    public String getEpisodeNumber() {
        return episodeNumber;
    }

    public void setEpisodeNumber(String episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public String getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(String seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public boolean isEpl() {
        return epl;
    }

    public void setEpl(boolean epl) {
        this.epl = epl;
    }

    public boolean isFullEpisode() {
        return fullEpisode;
    }

    public void setFullEpisode(boolean fullEpisode) {
        this.fullEpisode = fullEpisode;
    }

    public boolean isMutedAutoPlay() {
        return mutedAutoPlay;
    }

    public void setMutedAutoPlay(boolean mutedAutoPlay) {
        this.mutedAutoPlay = mutedAutoPlay;
    }

    public boolean isOverrideSettings() {
        return overrideSettings;
    }

    public void setOverrideSettings(boolean overrideSettings) {
        this.overrideSettings = overrideSettings;
    }

    public String getVideoInitiate() {
        return videoInitiate;
    }

    public void setVideoInitiate(String videoInitiate) {
        this.videoInitiate = videoInitiate;
    }

    public String getVideoScreen() {
        return videoScreen;
    }

    public void setVideoScreen(String videoScreen) {
        this.videoScreen = videoScreen;
    }

    public void setMvpd(MVPD mvpd) {
        this.mvpd = mvpd;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setResumeFrom(int resumeFrom) {
        this.resumeFrom = resumeFrom;
    }

    public void setTrickPlayImages(JSONArray trickPlayImages) {
        this.trickPlayImages = trickPlayImages;
    }

    public void setVideoInitialized(String videoInitialized) {
        this.videoInitialized = videoInitialized;
    }
}
