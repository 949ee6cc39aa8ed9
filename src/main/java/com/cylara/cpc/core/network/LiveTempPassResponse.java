package com.cylara.cpc.core.network;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import com.cylara.cpc.cloudpathshared.CloudpathShared;
import com.cylara.cpc.core.config.LiveTempPass;
import java.util.HashMap;

/**
 * Starts or stops the live temp pass of this device: a POST of the action to the pass service.
 * The reply carries the answer encrypted ("authorized", "iv").
 */
public class LiveTempPassResponse extends AsyncTask<Void, Void, String> {

    public interface CompletionListener {
        void onSuccess(String response);

        void onError(String error);
    }

    private final Context context;
    private final LiveTempPass liveTempPass;
    private final String action;
    private final CompletionListener listener;
    private String error;

    public LiveTempPassResponse(Context context, LiveTempPass liveTempPass, String action, CompletionListener listener) {
        this.context = context;
        this.liveTempPass = liveTempPass;
        this.action = action;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String url = Uri.parse(liveTempPass.getRequestUrl()).buildUpon()
                    .appendQueryParameter("action", action)
                    .appendQueryParameter("deviceId", String.valueOf(device))
                    .appendQueryParameter("requestor", liveTempPass.getRequestorId()).build().toString();
            String time = String.valueOf(System.currentTimeMillis());
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", liveTempPass.getAppKey() + ":" + time + ":"
                    + CloudpathShared.generateHash(action + time, String.valueOf(liveTempPass.getSecretKey()).getBytes()));
            return HttpClient.post(url, headers, "");
        } catch (Exception e) {
            error = String.valueOf(e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (response != null) {
            listener.onSuccess(response);
        } else {
            listener.onError(error);
        }
    }
}
