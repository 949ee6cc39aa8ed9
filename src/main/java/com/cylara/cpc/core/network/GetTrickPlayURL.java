package com.cylara.cpc.core.network;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import com.cylara.cpc.cloudpathshared.CloudpathShared;
import com.cylara.cpc.core.config.Trickplay;
import java.util.HashMap;

/**
 * Asks the trick play service where the thumbnails of a video are: a GET of the configured URL
 * (which takes the account id and the guid) signed with the secret key. The listener gets the
 * reply body, or null when the request fails.
 */
public class GetTrickPlayURL extends AsyncTask<Void, Void, String> {

    public interface CompletionListener {
        void onFinished(String response);
    }

    private final String guid;
    private final String serviceZip;
    private final String mvpd;
    private final String externalAdvertiseId;
    private final Trickplay trickplay;
    private final CompletionListener listener;

    public GetTrickPlayURL(Context context, String guid, String serviceZip, String mvpd, String externalAdvertiseId,
                           Trickplay trickplay, CompletionListener listener) {
        this.guid = guid;
        this.serviceZip = serviceZip;
        this.mvpd = mvpd;
        this.externalAdvertiseId = externalAdvertiseId;
        this.trickplay = trickplay;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            Uri.Builder uri = Uri.parse(String.format(trickplay.getTrickplayurl(), trickplay.getMpxaccountid(), guid)).buildUpon()
                    .appendQueryParameter("version", trickplay.getVersion())
                    .appendQueryParameter("type", trickplay.getType());
            if (serviceZip != null) {
                uri.appendQueryParameter(CloudpathShared.serviceZipKey, serviceZip);
            }
            if (mvpd != null) {
                uri.appendQueryParameter(CloudpathShared.mvpdKey, mvpd);
            }
            if (externalAdvertiseId != null) {
                uri.appendQueryParameter("adId", externalAdvertiseId);
            }
            String time = String.valueOf(System.currentTimeMillis());
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Authorization", trickplay.getAuthorizationkey() + ":" + time + ":"
                    + CloudpathShared.generateHash(guid + time, String.valueOf(trickplay.getSecretKey()).getBytes()));
            return HttpClient.get(uri.build().toString(), headers);
        } catch (Exception e) {
            Log.e("CPC", "Trick play URL failed: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        listener.onFinished(response);
    }
}
