package com.cylara.cpc.core.network;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import com.cylara.cpc.cloudpathshared.CloudpathShared;
import java.util.HashMap;

/**
 * Asks the geo endpoint which station the user gets here and what is on air: a GET of the
 * channel's metadata URL with the provider, the location (a Location or a zip) and the service
 * zip. The listener gets the reply body, or "" when the request fails.
 */
public class PerformGeoEndPointCheck extends AsyncTask<Void, Void, String> {

    public interface CompletionListener {
        void onFinished(String response);
    }

    private final String url;
    private final String serverKey;
    private final Object location;
    private final String mvpd;
    private final String serviceZip;
    private final boolean isServiceZip;
    private final CompletionListener listener;

    public PerformGeoEndPointCheck(Context context, String url, String serverKey, Object location, String mvpd,
                                   String serviceZip, boolean isServiceZip, CompletionListener listener) {
        this.url = url;
        this.serverKey = serverKey;
        this.location = location;
        this.mvpd = mvpd;
        this.serviceZip = serviceZip;
        this.isServiceZip = isServiceZip;
        this.listener = listener;
    }

    public PerformGeoEndPointCheck(Context context, String url, String serverKey, String mvpd, CompletionListener listener) {
        this(context, url, serverKey, null, mvpd, null, false, listener);
    }

    @Override
    protected String doInBackground(Void... voids) {
        Uri.Builder uri = Uri.parse(url).buildUpon();
        if (mvpd != null) {
            uri.appendQueryParameter(CloudpathShared.mvpdKey, mvpd);
        }
        if (location instanceof Location) {
            uri.appendQueryParameter(CloudpathShared.geoLatKey, String.valueOf(((Location) location).getLatitude()));
            uri.appendQueryParameter(CloudpathShared.geoLongKey, String.valueOf(((Location) location).getLongitude()));
        } else if (location instanceof String && !((String) location).isEmpty()) {
            uri.appendQueryParameter(CloudpathShared.geoZipKey, (String) location);
        }
        if (serviceZip != null) {
            uri.appendQueryParameter(isServiceZip ? CloudpathShared.serviceZipKey : "zip", serviceZip);
        }
        try {
            long time = System.currentTimeMillis();
            HashMap<String, String> headers = new HashMap<>();
            headers.put("User-Agent", CloudpathShared.userAgent);
            headers.put("Authorization", "time=" + time + ",hash="
                    + CloudpathShared.generateHash(time + uri.build().getPath(), String.valueOf(serverKey).getBytes()));
            return HttpClient.get(uri.build().toString(), headers);
        } catch (Exception e) {
            Log.e("CPC", "Geo check failed: " + e);
            return "";
        }
    }

    @Override
    protected void onPostExecute(String response) {
        listener.onFinished(response);
    }
}
