package com.cylara.cpc.adobeConcurrency;

import android.content.Context;
import android.os.AsyncTask;
import com.cylara.cpc.core.config.Concurrency;
import com.cylara.cpc.core.model.CPMediaItem;
import com.cylara.cpc.core.network.HttpClient;
import java.util.HashMap;

/**
 * Opens a concurrency session for the signed-in user's stream. The session's URL comes back in the Location header and goes to the listener.
 */
public class ConcurrencyInit extends AsyncTask<Void, Void, String> {

    public interface CompletionListener {
        void onSuccess(String message);

        void onFailure(String message);
    }

    private final Concurrency concurrency;
    private final CPMediaItem mediaItem;
    private final CompletionListener listener;
    private String error;

    public ConcurrencyInit(Context context, Concurrency concurrency, CPMediaItem mediaItem, CompletionListener listener) {
        this.concurrency = concurrency;
        this.mediaItem = mediaItem;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            HashMap<String, String> reply = new HashMap<>();
            String body = "{\"applicationId\":\"" + concurrency.getApplicationId() + "\",\"guid\":\"" + mediaItem.getGuid()
                    + "\",\"mvpd\":\"" + com.cylara.cpc.cloudpathshared.CloudpathShared.mvpdId + "\"}";
            HttpClient.request("POST", concurrency.getUrl() + "/sessions", null, body, reply);
            String location = reply.get("Location");
            if (location == null) {
                error = "No session location";
            }
            return location;
        } catch (HttpClient.HttpError e) {
            error = e.body.isEmpty() ? e.getMessage() : e.body;
        } catch (Exception e) {
            error = String.valueOf(e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            listener.onSuccess(result);
        } else {
            listener.onFailure(error);
        }
    }
}
