package com.cylara.cpc.core.entitledmetadata;

import android.util.Log;
import com.cylara.cpc.cloudpathshared.CloudpathShared;
import com.google.gson.Gson;
import org.json.JSONObject;

/**
 * The program now on air, from the "current_event" of a geo check reply: its id and the
 * "eventData" fields.
 */
public class CloudPathProgramMetadata {
    private String eventId;
    private String title;
    private String episodeTitle;
    private String episodeNumber;
    private String seasonNumber;
    private String tvRating;
    private String genres;
    private String externalId;
    private String ssaiAdId;
    private boolean authenticated = true;
    private boolean epl;

    /**
     * A reply without a current event gives an empty program that needs authentication.
     */
    public CloudPathProgramMetadata parseGeoEndPointMetaData(String response) {
        CloudPathProgramMetadata result = new CloudPathProgramMetadata();
        try {
            JSONObject event = new JSONObject(response).getJSONObject(CloudpathShared.currentEvent);
            JSONObject data = event.optJSONObject(CloudpathShared.currentLiveEventData);
            if (data != null) {
                result = new Gson().fromJson(data.toString(), CloudPathProgramMetadata.class);
            }
            result.eventId = event.optString(CloudpathShared.currentLiveEventID, null);
        } catch (Exception e) {
            Log.e("CPC", String.valueOf(e));
        }
        return result;
    }

    public String getEventId() {
        return eventId;
    }

    public String getTitle() {
        return title;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public String getEpisodeNumber() {
        return episodeNumber;
    }

    public String getSeasonNumber() {
        return seasonNumber;
    }

    public String getTvRating() {
        return tvRating;
    }

    public String getGenres() {
        return genres;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getSsaiAdId() {
        return ssaiAdId;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public boolean isEpl() {
        return epl;
    }
}
