/*
 * Parses an ad response string into this handler's own AdMetadata, and fires a GET through
 * RequestManager for each URL in a tracking-event array, catching any failure.
 */
package com.b.a.ad;

import android.util.Log;

import com.b.a.network.RequestManager;
import com.b.a.network.ResponseCallback;
import com.android.volley.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdResponseHandler implements ResponseCallback {

    private AdMetadata adMetadata = new AdMetadata();

    public AdResponseHandler() {

    }

    public AdMetadata getAdMetadata() {
        return adMetadata;
    }

    public void handleAdResponse(String response) {

        try {
            // A body that is not valid JSON throws here and is only logged, leaving adMetadata
            // unchanged.
            JSONObject jsonObject  = new JSONObject(response);

            adMetadata.parseAd(jsonObject);
            JSONObject companion = adMetadata.getCompanion();
            response = companion.toString();
        }
        catch (Exception ex) {
            Log.d("BLCore", "showAdCalled5 exception ");
        }
    }

    public void sendTrackingEvents(JSONArray trackingEvents) {

        try {
            // A null array or an exception on any entry jumps to the catch, so the remaining URLs
            // are not sent.
            for (int i=0; i<trackingEvents.length(); i++) {
                String url = trackingEvents.getString(i);
                RequestManager.getInstance().postJson(url, null, this, Request.Method.GET);
            }
        }
        catch (Exception ex) {

        }

    }

}
