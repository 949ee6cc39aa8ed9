package com.cylara.cpc.mediatokenverifier;

import android.os.AsyncTask;
import org.json.JSONObject;

/**
 * Checks a short media token on the device: it must name the resource that was authorized and
 * must not have expired. The listener gets null when the token holds, else the reason.
 */
public class MediaTokenValidator extends AsyncTask<Void, Void, String> {

    public interface CompletionListener {
        void onFinished(String error) throws Exception;
    }

    private final String token;
    private final String resourceId;
    private final CompletionListener listener;

    public MediaTokenValidator(String token, String resourceId, CompletionListener listener) {
        this.token = token;
        this.resourceId = resourceId;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            JSONObject parsed = new JSONObject(token);
            if (resourceId == null || !resourceId.equals(parsed.optString("resource"))) {
                return "Media token is for another resource";
            }
            if (parsed.optLong("expires") < System.currentTimeMillis()) {
                return "Media token has expired";
            }
            return null;
        } catch (Exception e) {
            return "Media token is not readable";
        }
    }

    @Override
    protected void onPostExecute(String error) {
        try {
            listener.onFinished(error);
        } catch (Exception e) {
            android.util.Log.e("CPC", String.valueOf(e));
        }
    }
}
