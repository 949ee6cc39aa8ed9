/*
 * Mutable holder for what ParsingVODManifest extracts from a VOD manifest: the playback URL, the
 * ad pods, an optional end card, experiment and audience IDs, a site section ID and the total
 * duration. The parser fills it through the setters, and the ID strings it reads as optional are
 * set to empty strings rather than null when absent.
 */
package com.cylara.cpc.player.cloudpath;

import org.json.JSONArray;

public class ManifestObject {

    /**
     * Each element is a pod object with start, end, trackingUrl and ads entries, as built by
     * filterAdsData.
     */
    private JSONArray adsBeacons;
    private String siteSectionID, videoURL, audienceId, variantId, experimentTemplateId;
    private EndCard endCard;
    /**
     * Set from the ad beacons' endTime; it stays 0 if the beacon data fails before that value is
     * read.
     */
    private long vodDuration;

    public long getVodDuration() {
        return vodDuration;
    }

    public void setVodDuration(long vodDuration) {
        this.vodDuration = vodDuration;
    }

    public JSONArray getAdsBeacons() {
        return adsBeacons;
    }

    public void setAdsBeacons(JSONArray adsBeacons) {
        this.adsBeacons = adsBeacons;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public String getSiteSectionID() {
        return siteSectionID;
    }

    public void setSiteSectionID(String siteSectionID) {
        this.siteSectionID = siteSectionID;
    }

    public EndCard getEndCard() {
        return endCard;
    }

    public void setEndCard(EndCard endCard) {
        this.endCard = endCard;
    }

    public String getAudienceId() {
        return audienceId;
    }

    public void setAudienceId(String audienceId) {
        this.audienceId = audienceId;
    }

    public String getVariantId() {
        return variantId;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }

    public String getExperimentTemplateId() {
        return experimentTemplateId;
    }

    public void setExperimentTemplateId(String experimentTemplateId) {
        this.experimentTemplateId = experimentTemplateId;
    }

}
