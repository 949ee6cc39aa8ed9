/*
 * Turns the VAST document at a URL into a list of Playables. parse downloads the text,
 * toVastDocument parses it with the util VastParser, and parseAds converts each ad to JSON. For
 * each ad it first recurses into any non-empty "ad_parameters" that itself holds VAST, then adds
 * the ad itself. Failures at any stage are logged and reported as null rather than thrown.
 */
package com.jalvilix.androidsdk.player.vast;

import com.jalvilix.androidsdk.util.ConfigDownloader;
import com.jalvilix.androidsdk.util.Logger;
import com.jalvilix.androidsdk.util.parsing.VastModels;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VastParser {

    private static final String TAG = VastParser.class.getSimpleName();

    public static ArrayList<Playable> parse(String vastUrl, final boolean isVod) {
        try {
            // A failed download returns null, which toVastDocument turns into a null model, so the
            // log line below then shows "null".
            String downloadedString = fetchVast(vastUrl);
            VastModels.VastResponse vastModel = toVastDocument(downloadedString);
            if (vastModel != null) {
                return parseAds(vastModel, isVod);
            }
            Logger.error(TAG, "Unable parse vast string from: " + downloadedString);
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "Unable get vast stream: " + e.getMessage());
        }
        return null;
    }

    private static ArrayList<Playable> parseAds(VastModels.VastResponse vast, final boolean isVod)
            throws UnsupportedEncodingException {
        if (vast == null) {
            Logger.error(TAG, "Vast is null, unable to create VastAd playable list");
            return null;
        }

        try {
            JSONArray ads = vast.toJsonArray();
            ArrayList<Playable> playables = new ArrayList<>();
            // Ads nested in ad_parameters are added ahead of the ad that contains them, and a
            // nested parse that yields null is skipped.
            for (int i = 0; i < ads.length(); i++) {
                JSONObject adJson = ads.getJSONObject(i);
                if (!adJson.isNull("ad_parameters") && adJson.getString("ad_parameters").length() > 0) {
                    ArrayList<Playable> nested = parseAds(toVastDocument(adJson.getString("ad_parameters")), isVod);
                    if (nested != null) {
                        playables.addAll(nested);
                    }
                }

                // fromJson returns null for ads without a media URL, and those ads are left out.
                Playable ad = Playable.fromJson(adJson, isVod);
                if (ad != null) {
                    playables.add(ad);
                    Logger.info(TAG, "There are " + playables.size() + " ads in the array");
                }
            }
            return playables;
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            Logger.error(TAG, "Issue parsing Vast from JSON");
            return null;
        }
    }

    private static String fetchVast(String url) {
        String xml = ConfigDownloader.download(url, 5000);
        if (xml == null) {
            Logger.error(TAG, "Unable get vast string from: " + url);
            return null;
        }
        return xml;
    }

    private static VastModels.VastResponse toVastDocument(String vast) throws UnsupportedEncodingException {
        if (vast == null) {
            Logger.error(TAG, "Vast String is null, can't parse content");
            return null;
        }
        // The string is encoded as UTF-8 bytes for the stream-based parser.
        InputStream inputStream = new ByteArrayInputStream(vast.getBytes("UTF-8"));
        return com.jalvilix.androidsdk.util.parsing.VastParser.parseVastFromStream(inputStream, 10, true);
    }
}
