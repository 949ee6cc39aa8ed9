package com.cylara.cpc.metadata;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import com.cylara.cpc.core.model.CPMediaItem;
import com.cylara.cpc.core.network.HttpClient;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;

/**
 * Loads the metadata of one VOD item. The fields under the platform's namespace key, where the
 * reply has one, take the place of the plain ones. A failed request gives an empty item.
 */
public class MetaDataVOD extends AsyncTask<Void, Void, CPMediaItem> {

    public interface CompletionListener {
        void onFinished(CPMediaItem mediaItem) throws Exception;
    }

    private final String url;
    private final String platformNameSpace;
    private final CompletionListener listener;

    public MetaDataVOD(Context context, String url, String platformNameSpace, CompletionListener listener) {
        this.url = url;
        this.platformNameSpace = platformNameSpace;
        this.listener = listener;
    }

    @Override
    protected CPMediaItem doInBackground(Void... voids) {
        try {
            Gson gson = new Gson();
            JsonObject item = gson.fromJson(HttpClient.get(url, null), JsonObject.class);
            if (!TextUtils.isEmpty(platformNameSpace) && item.has(platformNameSpace) && item.get(platformNameSpace).isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : item.getAsJsonObject(platformNameSpace).entrySet()) {
                    item.add(entry.getKey(), entry.getValue());
                }
            }
            return gson.fromJson(item, CPMediaItem.class);
        } catch (Exception e) {
            Log.e("CPC", "VOD metadata failed: " + e);
            return new CPMediaItem();
        }
    }

    @Override
    protected void onPostExecute(CPMediaItem mediaItem) {
        try {
            listener.onFinished(mediaItem);
        } catch (Exception e) {
            Log.e("CPC", String.valueOf(e));
        }
    }
}
