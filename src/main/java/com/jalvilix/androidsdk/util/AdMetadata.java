/*
 * Parses one ad description from JSON into fields: the ad id, title, duration, ad parameters,
 * tracking URLs grouped by event type, the raw companion objects and one chosen media file. All
 * parsing happens in the constructor, and the getters only return what it stored. The constructor
 * throws JSONException when "ad_id", "duration" or "tracking" is missing. The tracking maps
 * returned by the getters are the instance's own maps, so changes made through them show up in
 * later calls.
 */
package com.jalvilix.androidsdk.util;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdMetadata {

    /**
     * Holds one companion entry's raw JSON unchanged; toCompanionsJson hands the same object back
     * out.
     */
    private class Companion2 {
        private JSONObject json;

        public Companion2(JSONObject json) {
            this.json = json;
        }

        protected JSONObject toJson() {
            return json;
        }
    }

    boolean vpaid = false;
    int durationMs;
    /**
     * Holds the same URLs as trackingUrlsByType, but keyed by the event type lowercased with
     * Locale.ENGLISH, so "Start" and "start" share one list here.
     */
    HashMap<String, ArrayList<String>> trackingUrlsByLowerType = new HashMap<>();
    HashMap<String, ArrayList<String>> trackingUrlsByType = new HashMap<>();
    LinkedList<Companion2> companions;
    String adId;
    String adParameters;
    String title;
    String mediaUrl;
    String mediaType;
    int height, width;

    public AdMetadata(JSONObject json) throws JSONException {
        adId = json.getString("ad_id");
        title = json.optString("ad_title");
        // The JSON value is in seconds; for example a duration of 15 becomes 15000 ms.
        durationMs = json.getInt("duration") * 1000;
        adParameters = json.optString("ad_parameters", "");

        JSONArray tracking_array = json.getJSONArray("tracking");
        companions = new LinkedList<>();
        // Companions are optional and an absent key leaves an empty list, while a present entry
        // that is not an object throws out of the constructor.
        if (json.has("companions")) {
            JSONArray companionArray = json.getJSONArray("companions");
            for (int i=0 ; i<companionArray.length() ; ++i) {
                JSONObject companion = companionArray.getJSONObject(i);
                companions.add(new Companion2(companion));
            }
        }

        int tracking_length = tracking_array.length();
        for (int i = 0; i < tracking_length; i++) {
            JSONObject track = tracking_array.getJSONObject(i);
            String type = track.getString("type");
            String lowertype = track.getString("type").toLowerCase(Locale.ENGLISH);
            String url = track.getString("url");

            // Each type gets its list the first time it appears; repeated types append in array
            // order and duplicate URLs are kept.
            if (trackingUrlsByType.get(type) == null) {
                trackingUrlsByType.put(type, new ArrayList<String>());
            }
            if (trackingUrlsByLowerType.get(lowertype) == null) {
                trackingUrlsByLowerType.put(lowertype, new ArrayList<String>());
            }
            trackingUrlsByType.get(type).add(url);
            trackingUrlsByLowerType.get(lowertype).add(url);

        }
        for(int i=0; i<tracking_length; i++) {
            JSONObject track = tracking_array.getJSONObject(i);
            String type = track.getString("type").toLowerCase(Locale.US);
            String url = track.getString("url");
        }

        try {
            // A missing "media" array, or a matching entry without integer "width" and "height",
            // lands in the catch below and leaves no media URL.
            JSONArray media_array = json.getJSONArray("media");

            for(int i=0; i < media_array.length(); i++) {
                JSONObject media = media_array.getJSONObject(i);
                if (media.getString("type").contains("mp4") || media.getString("type").contains("application/x-mpegURL") || media.getString("type").contains("application/javascript")) {
                    int mediaWidth = media.getInt("width");
                    int mediaHeight = media.getInt("height");
                    // This considers entries whose type mentions mp4, x-mpegURL or javascript and
                    // that fit within 1280x720. A later entry replaces the current pick unless the
                    // pick is already an x-mpegURL stream. Example: mp4 640x360, then x-mpegURL
                    // 1280x720, then mp4 960x540 keeps the x-mpegURL entry, and a 1920x1080 entry
                    // is never picked.
                    if (mediaWidth <= 1280 && mediaHeight <= 720 && (mediaUrl == null || !mediaType.contains("application/x-mpegURL"))) {
                        width = mediaWidth;
                        height = mediaHeight;
                        mediaUrl = media.getString("url");
                        mediaType = media.getString("type");
                        // apiFramework is compared case-insensitively, and a missing value counts
                        // as not VPAID.
                        vpaid = "VPAID".equalsIgnoreCase(media.optString("apiFramework", ""));
                    }
                    if (mediaUrl != null) {
                        try {
                            URI mediaUri = new URI(mediaUrl);
                            // Scheme-relative URLs get an http: prefix
                            if (mediaUri.getScheme() == null) {
                                mediaUrl = "http:" + mediaUrl;
                            }
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Only mediaUrl is cleared here; width, height, mediaType and vpaid keep any values
            // set before the failure.
            mediaUrl = null;
        }
    }

    /**
     * Builds a new array on each call from the stored companion objects in their original order,
     * skipping any whose JSON is null.
     */
    public JSONArray toCompanionsJson() {
        JSONArray array = new JSONArray();
        for (Companion2 companion : companions) {
            JSONObject json = companion.toJson();
            if (json != null) {
                array.put(json);
            }
        }
        return array;
    }

    public int getDurationMs() {
        return durationMs;
    }

    public HashMap<String, ArrayList<String>> getTrackingUrlsByLowerType() {
        return trackingUrlsByLowerType;
    }

    public HashMap<String, ArrayList<String>> getTrackingUrlsByType() {
        return trackingUrlsByType;
    }

    public String getAdId() {
        return adId;
    }

    public String getTitle() {
        return title;
    }

    public String getAdParameters() {
        return adParameters;
    }

    public boolean isVpaid() {
        return vpaid;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getMediaType() {
        return mediaType;
    }
}
