/*
 * Describes one playable stream: a primary URL plus backup URLs with per-URL failure marks, a
 * stream type detected from a loaded-type string, optional VAST ad metadata, a duration, headers
 * and an extras Bundle. Callers move through the URLs with markCurrentUrl and
 * advanceToAvailableUrl. A URL marked failed stays blocked for five minutes, and the cursor falls
 * back to the first URL that is not blocked, or to a sentinel when none is. fromJson builds an ad
 * playable from ad JSON, and compareStreamTypes ranks type strings so a caller can pick the
 * preferred stream.
 */
package com.jalvilix.androidsdk.player.vast;

import android.os.Bundle;

import com.jalvilix.androidsdk.integration.CastPayload;
import com.jalvilix.androidsdk.util.AdMetadata;
import com.jalvilix.androidsdk.util.Logger;
import com.jalvilix.androidsdk.util.Pair;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Playable {

    private static final String TAG = Playable.class.getSimpleName();

    private UUID uuid;
    private ArrayList<UrlEntry> urls;
    private CastPayload integration;
    private boolean vod;
    /**
     * Index into urls of the URL in play; Integer.MAX_VALUE marks that every URL was blocked at
     * the last advance.
     */
    private int currentUrlIndex;

    /**
     * Can be true without metadata through setAd; setVastAd also sets it.
     */
    private boolean isAd;
    private AdMetadata vastAd;
    /**
     * -1 means unknown; setDurationMs only accepts positive values, so once set the duration never
     * returns to a non-positive value.
     */
    private int durationMs;
    private StreamType streamType;
    /**
     * Per-playable data; ChromecastPlayer reads "upload_id" and "seekTo" from it when loading.
     */
    private Bundle extras;
    private String overrideUrl = null;
    private Pair<String, String> headers;

    /**
     * Constructor of Playable.
     *
     * @param playURL     Play URL.
     * @param loadedType  The type of the stream of URL
     * @param isVOD       Whether the stream is video on demand.
     * @param integration The Integration instance
     */
    protected Playable(URL playURL, String loadedType, boolean isVOD, CastPayload integration) {
        // The primary URL becomes entry 0, and each instance gets a random UUID.
        this.vod = isVOD;
        this.streamType = detectStreamType(loadedType);
        this.durationMs = -1;
        this.extras = new Bundle();
        this.currentUrlIndex = 0;
        this.urls = new ArrayList<>();
        this.urls.add(new UrlEntry(playURL));
        uuid = UUID.randomUUID();
        overrideUrl = null;
        this.integration = integration;
    }

    /**
     * Create Playable.
     *
     * @param playUrlString  URL
     * @param loadedType     The type of the stream of URL
     * @param isVod          Whether the stream is video on demand.
     * @param integration    The Integration instance
     * @return Playable object or null.
     */
    public static Playable create(String playUrlString, String loadedType,  boolean isVod,
                                  CastPayload integration) {
        URL playUrl;
        try {
            // A malformed string yields null rather than an exception, so callers must check for
            // null.
            playUrl = new URL(playUrlString);
        } catch (MalformedURLException e) {
            Logger.error("PlayableURL", "Bad play URL!");
            return null;
        }

        return new Playable(playUrl, loadedType, isVod, integration);
    }

    /**
     * Create Playable from json.
     *
     * @param json JSON to create Playable from.
     * @param isVod Whether the stream is video on demand.
     * @return Playable object or null.
     */
    public static Playable fromJson(JSONObject json, boolean isVod) {
        try {

            // AdMetadata reads the ad JSON; a JSONException here or below makes the method return
            // null.
            AdMetadata vastAd = new AdMetadata(json);

            // Ads with no media URL are dropped.
            if (vastAd.getMediaUrl() == null) {
                Logger.info("PlayableVastAd", "No play URL! ");
                return null;
            }

            // Each ad gets a new CastPayload from CastPayload.create().
            Playable playable = Playable.create(vastAd.getMediaUrl(), vastAd.getMediaType(), isVod, CastPayload.create());
            if (playable != null) {
                // A non-positive ad duration is ignored by setDurationMs, which leaves -1 in
                // place.
                playable.setDurationMs(vastAd.getDurationMs());
                playable.setVastAd(vastAd);
            }

            return playable;

        } catch (JSONException e) {
            Logger.info("PlayableVastAd", "VastAd JSON Exception: " + e.getMessage());
            return null;
        }
    }

    /**
     * @return uuid
     */
    public UUID getUuid() {
        return uuid;
    }

    /**
     * @param url Add URL in the Playable.
     */
    public void addUrl(URL url) {
        this.urls.add(new UrlEntry(url));
    }

    /**
     * Backup URLs are appended after the primary, so their index order is their failover order; a
     * malformed string is logged and nothing is added.
     */
    public boolean addBackupUrl(String urlString) {
        try {
            this.urls.add(new UrlEntry(new URL(urlString)));
            return true;
        } catch (MalformedURLException e) {
            Logger.error("Playable.", "Backup URL is malformed.");
            return false;
        }
    }

    public int getUrlCount() {
        return this.urls.size();
    }

    public URL getCurrentUrl() {
        // This is the sentinel that advanceToAvailableUrl sets when all URLs were blocked.
        if (currentUrlIndex == Integer.MAX_VALUE) {
            return null;
        } else {
            return this.urls.get(currentUrlIndex).url;
        }
    }

    public void setCurrentUrl(URL newCurrentUrl) {
        // Replaces the URL in the current entry and keeps its failure mark; it needs a valid
        // current index, which the sentinel is not.
        this.urls.get(this.currentUrlIndex).url = newCurrentUrl;
    }

    public void advanceToAvailableUrl() {
        int count = urls.size();

        // The current URL is kept while it is in range and not blocked, even if an earlier URL has
        // since been unblocked.
        if (currentUrlIndex < count && !isUrlBlocked(currentUrlIndex)) {
            // The current active url is available.
            return;
        }
        // Otherwise the scan starts again at index 0, so the primary wins as soon as its block
        // expires. Example: with three URLs where index 0 is blocked and index 1 is open, index 1
        // is selected and "backup stream 2 / 3" is logged.
        for (int newUrlIndex = 0; newUrlIndex < count; newUrlIndex++) {
            if (!isUrlBlocked(newUrlIndex)) {
                if (newUrlIndex != 0) {
                    Logger.info(TAG, "Stream failover: playing backup stream " + (newUrlIndex + 1) + " / " + count);
                }
                currentUrlIndex = newUrlIndex;
                return;
            }
        }
        // Every url is blocked.
        currentUrlIndex = Integer.MAX_VALUE;
        // From here on getCurrentUrl returns null until the marks are cleared or the blocks expire
        // and this method is called again.
        Logger.info(TAG, "No failover: Playing primary. ");
    }

    public URL getUrlAt(int index) {
        return urls.get(index).url;
    }

    public void markCurrentUrl(boolean failed) {
        // With the sentinel index nothing is marked; the mismatch is only logged.
        if (currentUrlIndex < urls.size()) {
            urls.get(currentUrlIndex).setFailed(failed);
        } else {
            Logger.error(TAG, "Current play url index is not available in playURLs. " + currentUrlIndex + "/" + urls.size());
        }
    }

    public boolean isUrlBlocked(int index) {
        // ArrayList.get throws for an index outside urls, so callers pass indexes below
        // getUrlCount.
        return urls.get(index).isBlocked();
    }

    /**
     * Clears every failure mark, so all URLs are available again at the next advance.
     */
    public void resetUrlMarks() {
        if(urls != null) {
            for (UrlEntry urlEntry : urls) {
                urlEntry.setFailed(false);
            }
        }
    }

    public void setVastAd(AdMetadata vastAd) {
        this.vastAd = vastAd;
        isAd = true;
    }

    public boolean hasVastAd() {
        // True when metadata is set or when the flag was set through setAd; hasPlayUrl checks the
        // metadata alone.
        return (vastAd != null || isAd);
    }

    /**
     * True when the ad metadata names its ad id.
     */
    public boolean isAdIdKnown() {
        return vastAd != null && vastAd.getAdId() != null && !vastAd.getAdId().isEmpty();
    }

    public void setAd(boolean isAd){
        this.isAd = isAd;
    }

    public int getDurationSeconds() {
        // Integer division truncates: 2500 ms gives 2, and the unknown value -1 gives 0.
        return durationMs / 1000;
    }

    public void setDurationMs(int durationMs) {
        if (durationMs > 0) {
            this.durationMs = durationMs;
        }
    }

    public Bundle getExtras() {
        return extras;
    }

    public CastPayload getIntegration() {
        return integration;
    }

    public void setIntegration(CastPayload integration) {
        this.integration = integration;
    }

    public boolean isVod() {
        return vod;
    }

    @Override
    public String toString() {
        return "CP: isVod:" + vod + " isAd:" + isAd;
    }

    public boolean hasPlayUrl() {
        return vastAd != null;
    }

    public AdMetadata getVastAd() {
        return vastAd;
    }

    public boolean isSkippable() {
        // Metadata must be present first; the ad's VPAID flag then decides the result.
        return hasPlayUrl() && vastAd.isVpaid();
    }

    public String getOverrideUrl() {
        return overrideUrl;
    }

    public void setOverrideUrl(String overrideUrl) {
        this.overrideUrl = overrideUrl;
    }

    public void setHeaders(Pair<String, String> headers) {
        this.headers = headers;
    }

    public Pair<String, String> getHeaders() {
        return this.headers;
    }

    private class UrlEntry {
        private URL url;
        /**
         * The block window is 300000 ms, which is five minutes after the failure time.
         */
        private final long blockTimeoutMs = 300000;
        private long failedAt = -1;

        public UrlEntry(URL url) {
            this.url = url;
            this.failedAt = -1;
        }

        public boolean isBlocked() {
            // failedAt of -1 means the URL never failed or its mark was cleared. Example: a URL
            // that failed at time t is blocked until t + 300000 and is then available again
            // without any reset.
            return (failedAt != -1) && (failedAt + blockTimeoutMs > System.currentTimeMillis());
        }

        public void setFailed(boolean failed) {
            if (failed) {
                this.failedAt = System.currentTimeMillis();
            } else {
                this.failedAt = -1;
            }
        }
    }

    /**
     * priority ranks types for compareStreamTypes as DASH 3, M3U8 2, MP4 1, NULL 0; mimeType
     * becomes the Cast content type.
     */
    public enum StreamType {
        M3U8(2, "application/x-mpegurl"),
        DASH(3, "application/dash+xml"),
        MP4(1, "video/mp4"),
        NULL(0, "");

        private final int priority;
        private final String mimeType;

        StreamType(int priority, String mimeType) {
            this.priority = priority;
            this.mimeType = mimeType;
        }

        public String getMimeType() {
            return mimeType;
        }
    }

    public StreamType getStreamType() {
        return streamType;
    }

    private static StreamType detectStreamType(String loadedType) {
        StreamType streamType;

        // The order of tests matters: exact case-insensitive HLS names come first, then the
        // case-sensitive substrings "dash" before "mp4". So "video/mp4" is MP4 and a string
        // containing both substrings is DASH; null, empty or anything else is NULL.
        if (loadedType == null || loadedType.length() <= 0) {
            streamType = StreamType.NULL;
        } else if (loadedType.equalsIgnoreCase("m3u8-variant")
                || loadedType.equalsIgnoreCase("m3u8")
                || loadedType.equalsIgnoreCase("application/x-mpegURL")) {
            streamType = StreamType.M3U8;
        } else if (loadedType.contains("dash")) {
            streamType = StreamType.DASH;
        } else if (loadedType.contains("mp4")) {
            streamType = StreamType.MP4;
        } else {
            streamType = StreamType.NULL;
        }

        return streamType;
    }

    public static int compareStreamTypes(String loadedType1, String loadedType2) {
        StreamType type1 = detectStreamType(loadedType1);
        StreamType type2 = detectStreamType(loadedType2);

        // Within one type, "m3u8-variant" in the first argument wins, then in the second:
        // ("m3u8-variant","m3u8") gives 1 and ("m3u8","m3u8-variant") gives -1.
        if (type1 == type2) {
            if (loadedType1.equalsIgnoreCase("m3u8-variant")) {
                return 1;
            } else if (loadedType2.equalsIgnoreCase("m3u8-variant")) {
                return -1;
            } else {
                return 0;
            }
        } else {
            // Otherwise the result is the priority difference: ("dash","mp4") gives 3 - 1 = 2, and
            // a positive result favours the first argument.
            return type1.priority - type2.priority;
        }
    }
}
