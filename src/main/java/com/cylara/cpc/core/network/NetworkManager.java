package com.cylara.cpc.core.network;

import android.content.Context;
import android.os.AsyncTask;
import com.cylara.cpc.core.config.CPCConfig;
import com.cylara.cpc.core.config.Environment;
import com.cylara.cpc.core.network.response.ConfigError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import java.io.IOException;
import java.net.URLEncoder;

/**
 * Fetches the player configuration of one app key from the config service and parses it. The
 * listener hears on the main thread, once.
 */
public class NetworkManager extends AsyncTask<Void, Void, Object> {

    public interface CompletionListener {
        void onSuccess(CPCConfig config);

        void onFailure(ConfigError error);
    }

    private final Context context;
    private final String appKey;
    private final Environment environment;
    private final CompletionListener listener;

    public NetworkManager(Context context, String appKey, Environment environment, CompletionListener listener) {
        this.context = context;
        this.appKey = appKey;
        this.environment = environment;
        this.listener = listener;
    }

    String configUrl() throws IOException {
        return HttpClient.serverUrl(context) + "/cpc/config/" + URLEncoder.encode(appKey, "UTF-8")
                + "?env=" + environment.name().toLowerCase();
    }

    @Override
    protected Object doInBackground(Void... voids) {
        String body;
        try {
            body = HttpClient.get(configUrl(), null);
        } catch (HttpClient.HttpError e) {
            return new ConfigError(ConfigError.HTTP_ERROR, "Configuration request failed with HTTP " + e.status);
        } catch (IOException e) {
            return new ConfigError(ConfigError.NETWORK_ERROR, "Configuration could not be fetched: " + e.getMessage());
        }
        CPCConfig config;
        try {
            config = new Gson().fromJson(body, CPCConfig.class);
        } catch (JsonParseException e) {
            return new ConfigError(ConfigError.PARSE_ERROR, "Configuration is not valid JSON: " + e.getMessage());
        }
        if (config == null || config.getGlobalConfig() == null || config.getGlobalConfig().getSettings() == null
                || config.getModules() == null || config.getChannelsConfig() == null) {
            return new ConfigError(ConfigError.INVALID_CONFIG, "Configuration lacks global settings, modules or channels");
        }
        return config;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (listener == null) {
            return;
        }
        if (result instanceof CPCConfig) {
            listener.onSuccess((CPCConfig) result);
        } else {
            listener.onFailure((ConfigError) result);
        }
    }
}
