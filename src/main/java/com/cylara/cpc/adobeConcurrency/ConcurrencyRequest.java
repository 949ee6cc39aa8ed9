package com.cylara.cpc.adobeConcurrency;

import android.os.AsyncTask;
import com.cylara.cpc.core.config.Concurrency;
import com.cylara.cpc.core.network.HttpClient;

/**
 * One call of the concurrency service. The reply, or the error, goes to the listener on the main thread.
 */
public abstract class ConcurrencyRequest extends AsyncTask<Void, Void, String> {

    public interface Listener {
        void onSuccess(String message);

        void onFailure(String message);
    }

    final Concurrency concurrency;
    private final Listener listener;
    String error;

    ConcurrencyRequest(Concurrency concurrency, Listener listener) {
        this.concurrency = concurrency;
        this.listener = listener;
    }

    /** The request; a null reply is a failure with {@link #error}. */
    abstract String call() throws Exception;

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return call();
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
