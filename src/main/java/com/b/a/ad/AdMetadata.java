/*
 * Pulls the apiFramework string, the companion object and that companion's trackingEvents out of
 * an ad JSON object in parseAd, keeping them in fields.
 */
package com.b.a.ad;

import android.util.Log;

import org.json.JSONObject;

public class AdMetadata {
    JSONObject trackingEvents;
    String apiFramework;
    JSONObject companion;

    public AdMetadata() {


    }

    public JSONObject getCompanion() {
        return companion;
    }

    public void parseAd(JSONObject adData) {

        try {
            apiFramework = adData.optString("apiFramework", null);
            companion = adData.optJSONObject("companion");
            // Null when the ad has no companion object.
            trackingEvents = companion == null ? null : companion.optJSONObject("trackingEvents");
        }
        catch (Exception ex) {
            Log.d("BLCore", "showAdCalled6 exception ");
        }
    }
}
