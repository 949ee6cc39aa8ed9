package com.cylara.cpc.core.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import com.cylara.cpc.cloudpathshared.CloudpathShared;
import java.util.HashMap;

/**
 * Asks the episode trial service whether this user's trial (the IDM token) may play the episode.
 * The reply carries the answer encrypted ("authorized", "iv"); the listener gets the body, or ""
 * when the request fails.
 */
public class IDMAuthZResponce extends AsyncTask<Void, Void, String> {

    public interface CompletionListener {
        void onFinished(String response);
    }

    private final String idmToken;
    private final String appKey;
    private final String secretKey;
    private final String url;
    private final CompletionListener listener;

    public IDMAuthZResponce(Context context, String idmToken, String appKey, String secretKey, String url, CompletionListener listener) {
        this.idmToken = idmToken;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            String time = String.valueOf(System.currentTimeMillis());
            HashMap<String, String> headers = new HashMap<>();
            headers.put("idm-token", idmToken);
            headers.put("Authorization", appKey + ":" + time + ":"
                    + CloudpathShared.generateHash(idmToken + time, String.valueOf(secretKey).getBytes()));
            return HttpClient.get(url, headers);
        } catch (Exception e) {
            Log.e("CPC", "Episode trial request failed: " + e);
            return "";
        }
    }

    @Override
    protected void onPostExecute(String response) {
        listener.onFinished(response);
    }
}
