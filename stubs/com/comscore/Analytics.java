// Stand-in for the comScore analytics SDK (not served by any registry): keeps the publisher clients and the foreground state, and sends each measurement as a ping to the server-URL setting.
package com.comscore;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dalvolia.client.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Analytics {
    private static final Configuration configuration = new Configuration();
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();
    private static Context appContext;
    private static int foregroundCount;

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static synchronized void start(Context context) {
        appContext = context.getApplicationContext();
        ping("start", null);
    }

    public static synchronized void notifyEnterForeground() {
        if (foregroundCount++ == 0) {
            ping("foreground", null);
        }
    }

    public static synchronized void notifyExitForeground() {
        if (foregroundCount > 0 && --foregroundCount == 0) {
            ping("background", null);
        }
    }

    /** Sends one measurement for every publisher client; nothing before start(). */
    public static synchronized void ping(String event, Map<String, String> labels) {
        if (appContext == null) {
            return;
        }
        String server = PreferenceManager.getDefaultSharedPreferences(appContext).getString("server_url", null);
        for (PublisherConfiguration client : configuration.clients) {
            Uri.Builder url = Uri.parse(server != null ? server : appContext.getString(R.string.server_url))
                    .buildUpon().appendEncodedPath("comscore/" + event)
                    .appendQueryParameter("c2", client.publisherId);
            if (labels != null) {
                for (Map.Entry<String, String> label : labels.entrySet()) {
                    url.appendQueryParameter(label.getKey(), label.getValue());
                }
            }
            final String target = url.build().toString();
            sender.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                        connection.getResponseCode();
                        connection.disconnect();
                    } catch (Exception ignored) {
                        // a measurement that cannot be sent is dropped
                    }
                }
            });
        }
    }
}
