package com.cylara.cpc.core.network.response;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import com.cylara.cpc.core.network.HttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the thumbnail list of a trick play stream: its "images" array, or an empty one when the
 * request fails.
 */
public class GetTrickPlayImages extends AsyncTask<Void, Void, JSONArray> {

    public interface CompletionListener {
        void onFinished(JSONArray images);
    }

    private final String url;
    private final CompletionListener listener;

    public GetTrickPlayImages(Context context, String url, CompletionListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected JSONArray doInBackground(Void... voids) {
        try {
            return new JSONObject(HttpClient.get(url, null)).getJSONArray("images");
        } catch (Exception e) {
            Log.e("CPC", "Trick play images failed: " + e);
            return new JSONArray();
        }
    }

    @Override
    protected void onPostExecute(JSONArray images) {
        listener.onFinished(images);
    }
}
