package com.cylara.cpc.adobeConcurrency;

import android.content.Context;
import android.os.AsyncTask;
import com.cylara.cpc.core.config.Concurrency;
import com.cylara.cpc.core.model.CPMediaItem;
import com.cylara.cpc.core.network.HttpClient;
import java.util.HashMap;

/**
 * Keeps the concurrency session alive: a POST to the session URL. A refused heartbeat means the stream must stop.
 */
public class ConcurrencyHeartBeatPings extends AsyncTask<Void, Void, String> {

    public interface CompletionListener {
        void onSuccess(String message);

        void onFailure(String message);
    }

    private final Concurrency concurrency;
    private final CompletionListener listener;
    private String error;

    public ConcurrencyHeartBeatPings(Context context, Concurrency concurrency, CPMediaItem mediaItem, CompletionListener listener) {
        this.concurrency = concurrency;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return HttpClient.post(concurrency.getLocationHeader() + "/heartbeat", null, "");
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
