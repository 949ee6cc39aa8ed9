// Stand-in for the audience-measurement SDK (no registry serves it): keeps the session state and sends each measurement call as a ping to the server-URL setting.
package com.torvetia.app.sdk;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dalvolia.client.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class l {
    private final String appInfo;
    private final q notifier;
    private final String serverUrl;
    private final String deviceId = UUID.randomUUID().toString();
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private boolean disabled;

    public l(Context context, String appInfo, q notifier) {
        this.appInfo = appInfo;
        this.notifier = notifier;
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString("server_url", null);
        this.serverUrl = url != null ? url : context.getString(R.string.server_url);
    }

    /** Whether the SDK was set up with app information. */
    public boolean a() {
        return appInfo != null;
    }

    public static String g() {
        return "stand-in";
    }

    public String d() {
        return deviceId;
    }

    public String e() {
        return deviceId;
    }

    public String f() {
        return "unknown";
    }

    public void c(String channelInfo) {
        ping("play", channelInfo);
    }

    public void b() {
        ping("stop", null);
    }

    public void c() {
        ping("end", null);
    }

    public void a(String metadata) {
        ping("loadMetadata", metadata);
    }

    public void b(String id3) {
        ping("sendID3", id3);
    }

    public void a(long playhead) {
        ping("setPlayheadPosition", String.valueOf(playhead));
    }

    public void d(String data) {
        ping("sendData", data);
    }

    public void a(boolean disable) {
        disabled = disable;
    }

    private void ping(final String event, final String value) {
        if (disabled || !a()) {
            return;
        }
        final String url = Uri.parse(serverUrl + "/audience/" + event).buildUpon()
                .appendQueryParameter("device", deviceId)
                .appendQueryParameter("value", value == null ? "" : value).build().toString();
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    int status = connection.getResponseCode();
                    connection.disconnect();
                    notifier.a(System.currentTimeMillis(), status, event);
                } catch (Exception e) {
                    notifier.a(System.currentTimeMillis(), -1, event + ": " + e);
                }
            }
        });
    }
}
