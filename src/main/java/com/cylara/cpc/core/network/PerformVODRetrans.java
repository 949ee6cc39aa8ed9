package com.cylara.cpc.core.network;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import com.cylara.cpc.cloudpathshared.CloudpathShared;

/**
 * Asks the retransmission service whether the provider may show this VOD in the service zip.
 * The listener gets the reply body ("entitled": "yes"/"no"), or "" when the request fails.
 */
public class PerformVODRetrans extends AsyncTask<Void, Void, String> {

    public interface CompletionListener {
        void onFinished(String response);
    }

    private final String url;
    private final String serviceZip;
    private final String mvpd;
    private final CompletionListener listener;

    public PerformVODRetrans(Context context, String url, String serviceZip, String mvpd, CompletionListener listener) {
        this.url = url;
        this.serviceZip = serviceZip;
        this.mvpd = mvpd;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            Uri.Builder uri = Uri.parse(url).buildUpon().appendQueryParameter(CloudpathShared.mvpdKey, mvpd);
            if (serviceZip != null) {
                uri.appendQueryParameter(CloudpathShared.serviceZipKey, serviceZip);
            }
            return HttpClient.get(uri.build().toString(), null);
        } catch (Exception e) {
            Log.e("CPC", "Retrans check failed: " + e);
            return "";
        }
    }

    @Override
    protected void onPostExecute(String response) {
        listener.onFinished(response);
    }
}
