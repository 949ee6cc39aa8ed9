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
            apiFramework = adData.getString("apiFramework");
            companion = adData.getJSONObject("companion");
            trackingEvents = companion.getJSONObject("trackingEvents");
        }
        catch (Exception ex) {
            Log.d("BLCore", "showAdCalled6 exception ");
        }
    }
}
