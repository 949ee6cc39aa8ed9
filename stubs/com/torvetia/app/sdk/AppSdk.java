// Stand-in for the audience-measurement SDK (com.torvetia.app.sdk, no registry serves it): keeps the session state and sends each measurement call as a ping to <server-URL setting>/audience/<event>.
package com.torvetia.app.sdk;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dalvolia.client.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSdk {
    private final JSONObject appInfo;
    private final IAppNotifier notifier;
    private final String serverUrl;
    private final String nielsenId = UUID.randomUUID().toString();
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private boolean disabled;
    private boolean closed;

    public AppSdk(Context context, String appInfo, IAppNotifier notifier) {
        this(context, parse(appInfo), notifier);
    }

    public AppSdk(Context context, JSONObject appInfo, IAppNotifier notifier) {
        this.appInfo = appInfo;
        this.notifier = notifier;
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString("server_url", null);
        this.serverUrl = url != null ? url : context.getString(R.string.server_url);
    }

    private static JSONObject parse(String json) {
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Whether the SDK was set up with app information naming an app id ("appid" in any case). */
    public boolean isValid() {
        Iterator<String> keys = appInfo == null ? null : appInfo.keys();
        while (keys != null && keys.hasNext()) {
            String key = keys.next();
            if (key.equalsIgnoreCase("appid")) {
                String id = appInfo.optString(key);
                return !id.isEmpty() && !id.equals("null");
            }
        }
        return false;
    }

    public static String getMeterVersion() {
        return "stand-in";
    }

    public String getNielsenId() {
        return nielsenId;
    }

    public String getDeviceId() {
        return "unknown";
    }

    public void play(String channelInfo) {
        ping("play", channelInfo);
    }

    public void play(JSONObject channelInfo) {
        play(channelInfo == null ? null : channelInfo.toString());
    }

    public void stop() {
        ping("stop", null);
    }

    public void end() {
        ping("end", null);
    }

    public void loadMetadata(String metadata) {
        ping("loadMetadata", metadata);
    }

    public void loadMetadata(JSONObject metadata) {
        loadMetadata(metadata == null ? null : metadata.toString());
    }

    public void sendID3(String id3) {
        ping("sendID3", id3);
    }

    public void setPlayheadPosition(long playhead) {
        ping("setPlayheadPosition", String.valueOf(playhead));
    }

    public void sendData(String data) {
        ping("sendData", data);
    }

    public synchronized void appDisableApi(boolean disable) {
        disabled = disable;
    }

    public synchronized void close() {
        closed = true;
        sender.shutdown();
    }

    private synchronized void ping(final String event, final String value) {
        if (closed || disabled || !isValid()) {
            return;
        }
        final String url = Uri.parse(serverUrl + "/audience/" + event).buildUpon()
                .appendQueryParameter("device", nielsenId)
                .appendQueryParameter("value", value == null ? "" : value).build().toString();
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    int status = connection.getResponseCode();
                    connection.disconnect();
                    notifier.onAppSdkEvent(System.currentTimeMillis(), status, event);
                } catch (Exception e) {
                    notifier.onAppSdkEvent(System.currentTimeMillis(), -1, event + ": " + e);
                }
            }
        });
    }
}
