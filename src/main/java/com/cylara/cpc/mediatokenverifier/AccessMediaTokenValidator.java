package com.cylara.cpc.mediatokenverifier;

import android.os.AsyncTask;
import com.cylara.cpc.core.network.HttpClient;

/**
 * Has the configured validation service check a media token: a POST of the token; a 2xx reply
 * means valid.
 */
public class AccessMediaTokenValidator extends AsyncTask<Void, Void, String> {

    public interface CompletionListener {
        void onSuccess();

        void onFailure(String error);
    }

    private final String token;
    private final String validatorUrl;
    private final CompletionListener listener;

    public AccessMediaTokenValidator(String token, String validatorUrl, CompletionListener listener) {
        this.token = token;
        this.validatorUrl = validatorUrl;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            HttpClient.post(validatorUrl, null, token);
            return null;
        } catch (HttpClient.HttpError e) {
            return e.body.isEmpty() ? e.getMessage() : e.body;
        } catch (Exception e) {
            return String.valueOf(e.getMessage());
        }
    }

    @Override
    protected void onPostExecute(String error) {
        if (error == null) {
            listener.onSuccess();
        } else {
            listener.onFailure(error);
        }
    }
}
