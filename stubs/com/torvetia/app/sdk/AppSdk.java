// Stand-in for the audience-measurement SDK (com.torvetia.app.sdk, not served): AppSdk (keeps the measurement state; there is no collection server). a() is valid, a/b/c(json) load metadata and play, b(String) takes an ID3 tag, b() stops
package com.torvetia.app.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSdk {
    private final JSONObject config;
    private final IAppNotifier notifier;
    private JSONObject channel;
    private JSONObject metadata;
    private long playhead;
    private boolean playing;

    public AppSdk(Context context, String config, IAppNotifier notifier) {
        this(context, parse(config), notifier);
    }

    public AppSdk(Context context, JSONObject config, IAppNotifier notifier) {
        this.config = config == null ? new JSONObject() : config;
        this.notifier = notifier;
    }

    private static JSONObject parse(String s) {
        try {
            return new JSONObject(s);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    /** Valid when the configuration names an app id. */
    public boolean a() {
        String id = config.optString("appid", "");
        return !id.isEmpty() && !id.equals("null");
    }

    public synchronized void a(String metadataJson) {
        a(parse(metadataJson));
    }

    public synchronized void a(JSONObject metadataJson) {
        metadata = metadataJson;
    }

    public synchronized void a(long playheadSeconds) {
        setPlayheadPosition(playheadSeconds);
    }

    public synchronized void setPlayheadPosition(long playheadSeconds) {
        playhead = playheadSeconds;
    }

    public synchronized void c(String channelInfo) {
        b(parse(channelInfo));
    }

    public synchronized void b(JSONObject channelInfo) {
        channel = channelInfo;
        playing = channelInfo != null;
        if (notifier != null) notifier.onAppSdkEvent(System.currentTimeMillis(), playing ? 0 : 1, playing ? "play" : "bad channel info");
    }

    /** An ID3 tag from the stream. */
    public synchronized void b(String id3) {
        if (playing && id3 != null && notifier != null) notifier.onAppSdkEvent(System.currentTimeMillis(), 2, "id3");
    }

    public synchronized void b() {
        playing = false;
    }

    public synchronized void close() {
        playing = false;
        metadata = null;
        channel = null;
    }
}
