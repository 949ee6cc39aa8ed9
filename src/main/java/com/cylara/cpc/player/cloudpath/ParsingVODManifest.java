/*
 * Turns a VOD manifest JSON string into a ManifestObject. parseManifestObject reads the top-level
 * fields and then passes the nested adBeaconsData string to filterAdsData. filterAdsData rebuilds
 * each ad pod as a JSONObject holding start and end seconds, the pod-level tracking URLs and a
 * list of AdBreakInstance objects. Each AdBreakInstance carries its companions, selected pars and
 * tracking-URL maps. Both methods write into the same ManifestObject field. filterAdsData may also
 * start AdMetaData timers while it walks the ads, using the AdMetaData that parseManifestObject
 * stores first.
 */
package com.cylara.cpc.player.cloudpath;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.cylara.cpc.metadata.AdMetaData;
import com.cylara.cpc.player.adsModel.AdBreakInstance;
import com.cylara.cpc.player.adsModel.Companion;
import com.cylara.cpc.player.adsModel.TrackingUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps one ManifestObject and returns that same instance from every successful
 * parse, so parsing again updates the object handed out earlier.
 */
class ParsingVODManifest {

    //manifestObject: Object - An object containing information about the manifest.
    private ManifestObject manifestObject = new ManifestObject();
    /**
     * Stored on each parse so filterAdsData can reach it; null turns the timer calls off.
     */
    private AdMetaData adMetaData;

    /**
     * adBeaconsData and manifestPath are required, so if either is missing or the text is not a
     * JSON object, the exception is logged and null is returned. endCard, am_extmp, am_abtestid
     * and am_abvrtd are optional and default to empty. Errors inside the beacon data never reach
     * this catch, because filterAdsData handles its own.
     */
    ManifestObject parseManifestObject(String vodContentManifestURLResponse, AdMetaData adMetaData) {
        this.adMetaData = adMetaData;
        try {
            JSONObject manifest = new JSONObject(vodContentManifestURLResponse);
            //Parse here the ads beacons
            String adBeaconsData = manifest.getString("adBeaconsData");

            //Parse here the end card
            String endCardResponse = "";
            if (manifest.has("endCard")) {
                endCardResponse = manifest.getString("endCard");
            }
            // An empty endCard string is treated like a missing one, so no EndCard is set.
            if (!TextUtils.isEmpty(endCardResponse)) {
                manifestObject.setEndCard(new Gson().fromJson(endCardResponse, EndCard.class));
            }

            String exptId = "";
            if (manifest.has("am_extmp")) {
                exptId = manifest.getString("am_extmp");
            }
            String abExpId = "";
            if (manifest.has("am_abtestid")) {
                abExpId = manifest.getString("am_abtestid");
            }
            String abVariantId = "";
            if (manifest.has("am_abvrtd")) {
                abVariantId = manifest.getString("am_abvrtd");
            }
            // Read after the end card is stored, so a missing manifestPath returns null even
            // though the end card field has already been changed.
            String videoURL = manifest.getString("manifestPath");
            manifestObject.setVideoURL(videoURL);

            manifestObject.setExperimentTemplateId(exptId);
            manifestObject.setAudienceId(abExpId);
            manifestObject.setVariantId(abVariantId);

            filterAdsData(adBeaconsData);

        } catch (JSONException e) {
            Log.e("CPC", String.valueOf(e));
            return null;
        }
        return manifestObject;
    }

    /**
     * Parses the beacon JSON, then stores the pods array and endTime on manifestObject. A
     * JSONException at any point stops the walk and is logged, but the pods completed before it
     * are still stored.
     */
    private void filterAdsData(String adBeaconsData) {

        JSONArray pods = new JSONArray();
        JSONObject podObj, adObject, companionObject;
        JSONArray ads, companions, trackingUrls;
        long endTime = 0;
        AdBreakInstance adBreakInstance = null;
        ArrayList<Companion> companionsAr;
        HashMap<String, String> parsMap = null;
        Companion companion = null;
        HashMap<Integer, List<String>> trackingUrlMap = null;
        HashMap<String, List<String>> eventTrackingUrlMap = null;

        try {
            JSONObject adBeaconsJSONObject = new JSONObject(adBeaconsData);
            JSONArray podsJSONArray = adBeaconsJSONObject.getJSONArray("pods");

            endTime = adBeaconsJSONObject.getLong("endTime");

            // An absent siteSectionId becomes an empty string, which later turns off the
            // AdMetaData timer calls.
            if (adBeaconsJSONObject.has("siteSectionId")) {

                manifestObject.setSiteSectionID(adBeaconsJSONObject.getString("siteSectionId"));
            } else {
                manifestObject.setSiteSectionID("");
            }

            for (int i = 0; i < podsJSONArray.length(); i++) {

                JSONObject pod = (JSONObject) podsJSONArray.get(i);
                podObj = new JSONObject();

                int start = pod.getInt("startTime");
                podObj.put("start", start);
                // End is built from separately rounded values: startTime 12.6 and duration 30.2
                // give 13 + 30 = 43, while start comes from getInt.
                long end = Math.round(pod.getDouble("duration")) + Math.round(pod.getDouble("startTime"));
                podObj.put("end", end);

                ads = pod.getJSONArray("ads");
                ArrayList<AdBreakInstance> adsAr = new ArrayList<AdBreakInstance>();
                for (int j = 0; j < ads.length(); j++) {

                    adObject = (JSONObject) pod.getJSONArray("ads").get(j);
                    adBreakInstance = new AdBreakInstance();
                    adBreakInstance.setId(adObject.getString("id"));
                    adBreakInstance.setStartTime(adObject.getDouble("startTime"));
                    adBreakInstance.setDuration(adObject.getDouble("duration"));
                    adBreakInstance.setAdTitle(adObject.getString("adTitle"));
                    adBreakInstance.setCreativeRenditionId(adObject.getString("selectedRenditionId"));
                    // Kept as a double, so startTime 5.5 with duration 15.0 gives 20.5.
                    adBreakInstance.setEndTime(adObject.getDouble("startTime") + adObject.getDouble("duration"));

                    // Every ad in the first pod starts the preroll timer, while in later pods only
                    // each pod's first ad starts the first-ad timer. Both need AdMetaData and a
                    // non-empty site section ID, and the getString re-read succeeds because that
                    // check already passed.
                    if (adMetaData != null && i == 0 && !TextUtils.isEmpty(manifestObject.getSiteSectionID())) {
                        //start timer for preroll first call
                        adMetaData.startCallForPrerollFirstAd(adBreakInstance, adBeaconsJSONObject.getString("siteSectionId"));
                    } else if (adMetaData != null && j == 0 && !TextUtils.isEmpty(manifestObject.getSiteSectionID())) {
                        //start timer for first ad call
                        adMetaData.startCallForFirstAds(adBreakInstance, adBeaconsJSONObject.getString("siteSectionId"));
                    }

                    // The companions array is required for every ad, while each companion field
                    // falls back to an empty string or 0 when missing.
                    companions = adObject.getJSONArray("companions");
                    companionsAr = new ArrayList<Companion>();
                    for (int k = 0; k < companions.length(); k++) {
                        companionObject = (JSONObject) companions.get(k);
                        companion = new Companion();
                        companion.setData(companionObject.has("data") ? companionObject.getString("data") : "");
                        companion.setHeight(companionObject.has("height") ? companionObject.getInt("height") : 0);
                        companion.setWidth(companionObject.has("width") ? companionObject.getInt("width") : 0);
                        companion.setType(companionObject.has("type") ? companionObject.getString("type") : "");
                        companion.setTracking(companionObject.has("tracking") ? companionObject.getString("tracking") : "");
                        companionsAr.add(companion);
                    }
                    adBreakInstance.setCompanions(companionsAr);
                    //pars
                    JSONArray pars;
                    if (adObject.has("pars")) {
                        pars = adObject.getJSONArray("pars");
                    } else {
                        // the JSONArray is to avoid the below for loop crash
                        pars = new JSONArray();
                    }
                    parsMap = new HashMap<>();
                    // Only pars whose name is in this list are kept, and a repeated name keeps its
                    // last value. Every par needs a name, and each matching one also needs a
                    // value.
                    for (int k = 0; k < pars.length(); k++) {
                        JSONObject parObj = (JSONObject) pars.get(k);
                        String[] parNames = {"moat", "_fw_advertiser_name", "hulu_industry", "moat_callback", "moat_on_youtube"};
                        for (String parName : parNames) {
                            if (parObj.get("name").toString().equals(parName)) {
                                parsMap.put(parName, parObj.get("value").toString());
                            }
                        }
                    }
                    adBreakInstance.setPars(parsMap);
                    trackingUrls = adObject.getJSONArray("trackingUrls");
                    trackingUrlMap = new HashMap<>();
                    eventTrackingUrlMap = new HashMap<>();
                    // Entries with a startTime are grouped by that time rounded to whole seconds,
                    // so 4.6 lands under key 5. Entries without one go into the event map keyed by
                    // their event name. Because -1 marks a missing startTime, an entry whose
                    // startTime rounds to -1, such as -1.2, is also filed as an event and must
                    // carry an event key.
                    for (int k = 0; k < trackingUrls.length(); k++) {
                        JSONObject trackingUrl = (JSONObject) trackingUrls.get(k);
                        int startTime = trackingUrl.has("startTime") ? (int) Math.round(trackingUrl.getDouble("startTime")) : -1;
                        if(startTime == -1){
                            // tracking event
                            String key = trackingUrl.getString("event");
                            List<String> list = eventTrackingUrlMap.get(key);
                            if (list == null) {
                                list = new ArrayList<>();
                                eventTrackingUrlMap.put(key, list);
                            }
                            list.add(trackingUrl.getString("url"));
                            continue;
                        }
                        List<String> list = trackingUrlMap.get(startTime);
                        if (list == null) {
                            list = new ArrayList<>();
                            trackingUrlMap.put(startTime, list);
                        }
                        list.add(trackingUrl.getString("url"));
                    }
                    adBreakInstance.setTrackingUrls(trackingUrlMap);
                    adBreakInstance.setEventTrackingUrl(eventTrackingUrlMap);
                    adsAr.add(adBreakInstance);
                    adBreakInstance = null;
                }

                // Pod-level tracking URLs keep their order, and repeated events stay as separate
                // TrackingUrls entries.
                ArrayList<TrackingUrls> trackingUrlsAr = new ArrayList<TrackingUrls>();
                JSONArray podTrackingUrls = pod.getJSONArray("trackingUrls");
                for (int k = 0; k < podTrackingUrls.length(); k++) {
                    JSONObject podTrackingUrl = (JSONObject) podTrackingUrls.get(k);
                    String event = podTrackingUrl.getString("event");
                    String value = podTrackingUrl.getString("url");
                    TrackingUrls trackingUrlsObj = new TrackingUrls(event, value);
                    trackingUrlsAr.add(trackingUrlsObj);

                }


                podObj.put("trackingUrl", trackingUrlsAr);
                podObj.put("ads", adsAr);
                // the pod duration must be present, but its value is not used
                pod.getInt("duration");
                pods.put(podObj);

            }
        } catch (JSONException e) {
            Log.e("CPC", String.valueOf(e));
        }
        // Runs even after a caught exception, so a partial parse still keeps the pods gathered so
        // far and any endTime already read.
        manifestObject.setVodDuration(endTime);
        manifestObject.setAdsBeacons(pods);
    }
}
