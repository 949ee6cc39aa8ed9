package com.cylara.cpc.adobeConcurrency;

import android.content.Context;
import android.os.AsyncTask;
import com.cylara.cpc.core.config.Concurrency;
import com.cylara.cpc.core.model.CPMediaItem;
import com.cylara.cpc.core.network.HttpClient;
import java.util.HashMap;

/**
 * Closes the concurrency session.
 */
public class ConcurrencyTerminate extends AsyncTask<Void, Void, String> {

    public interface CompletionListener {
        void onSuccess(String message);

        void onFailure(String message);
    }

    private final Concurrency concurrency;
    private final CompletionListener listener;
    private String error;

    public ConcurrencyTerminate(Context context, Concurrency concurrency, CPMediaItem mediaItem, CompletionListener listener) {
        this.concurrency = concurrency;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return HttpClient.request("DELETE", concurrency.getLocationHeader(), null, null);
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
