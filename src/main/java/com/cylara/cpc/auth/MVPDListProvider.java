package com.cylara.cpc.auth;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import com.cylara.cpc.core.model.MVPD;
import com.cylara.cpc.core.network.HttpClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Where the TV-provider list comes from.
 */
public class MVPDListProvider {

    /**
     * Loads the provider list ("mvpds") and the error mapping ("errorMapping") from the DPIM URL.
     * On any failure the listener gets an empty list and an empty mapping.
     */
    public static class DPIMListAsync extends AsyncTask<Void, Void, Object[]> {

        public interface CompletionListener {
            void onFinished(ArrayList<MVPD> list, HashMap map);
        }

        private final String url;
        private final CompletionListener listener;

        public DPIMListAsync(Context context, String url, CompletionListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        protected Object[] doInBackground(Void... voids) {
            ArrayList<MVPD> list = new ArrayList<>();
            HashMap<String, String> map = new HashMap<>();
            try {
                Gson gson = new Gson();
                JsonObject reply = gson.fromJson(HttpClient.get(url, null), JsonObject.class);
                if (reply.has("mvpds")) {
                    list = gson.fromJson(reply.get("mvpds"), new TypeToken<ArrayList<MVPD>>() { }.getType());
                }
                if (reply.has("errorMapping")) {
                    map = gson.fromJson(reply.get("errorMapping"), new TypeToken<HashMap<String, String>>() { }.getType());
                }
            } catch (Exception e) {
                Log.e("CPC", "Provider list not loaded: " + e);
            }
            return new Object[]{list, map};
        }

        @Override
        protected void onPostExecute(Object[] result) {
            listener.onFinished((ArrayList<MVPD>) result[0], (HashMap) result[1]);
        }
    }
}
