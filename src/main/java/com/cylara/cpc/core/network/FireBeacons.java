package com.cylara.cpc.core.network;

import android.os.AsyncTask;
import android.util.Log;

/**
 * Calls an ad tracking URL once; the reply is not read.
 */
public class FireBeacons extends AsyncTask<Void, Void, Void> {
    private final String url;

    public FireBeacons(String url) {
        this.url = url;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            HttpClient.get(url, null);
        } catch (Exception e) {
            Log.e("CPC", "Beacon failed: " + url + " " + e);
        }
        return null;
    }
}
