package com.adobe.analytics.heartbeat;

import android.net.Uri;

import com.adobe.heartbeat.core.Callback;
import com.adobe.heartbeat.core.EventTrigger;
import com.adobe.heartbeat.core.plugin.EventParam;
import com.adobe.heartbeat.core.plugin.PlayerUIBase;
import com.adobe.heartbeat.core.plugin.PluginBase;
import com.adobe.heartbeat.core.plugin.PluginConfig;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The "adobe-heartbeat" plugin: opens a tracking session on each video load and sends every player
 * event of the session to the tracking server as one call, <server>/<event>?sid=..., with the
 * video's values and the analytics plugin's channel and metadata. Calls go out in order on one
 * background thread.
 */
public class AdobeHeartbeatPlugin extends PluginBase {
    private static final String[] EVENTS = {"video_load", "video_start", "play", "pause",
            "buffer_start", "buffer_complete", "seek_start", "seek_complete", "ad_start", "ad_complete",
            "chapter_start", "chapter_complete", "bitrate_change", "video_complete", "video_unload",
            "track_error"};

    private final AdobeHeartbeatPluginDelegate delegate;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private AdobeHeartbeatPluginConfig config;
    private String sessionId;

    public AdobeHeartbeatPlugin(AdobeHeartbeatPluginDelegate delegate) {
        super("adobe-heartbeat");
        this.delegate = delegate;
        dataResolver = new Callback() {
            @Override
            public Object call(Object args) {
                Map<String, Object> values = new HashMap<>();
                for (Object key : (List<?>) args) {
                    values.put((String) key, "session_id".equals(key) ? sessionId : null);
                }
                return values;
            }
        };
    }

    public void configure(AdobeHeartbeatPluginConfig config) {
        applyConfig(config);
    }

    @Override
    public void applyConfig(PluginConfig config) {
        this.config = (AdobeHeartbeatPluginConfig) config;
        if (this.config.debugLogging) {
            logger.enable();
        } else {
            logger.disable();
        }
    }

    @Override
    public void initialize(PlayerUIBase pluginManager) {
        super.initialize(pluginManager);
        List<EventParam> params = new ArrayList<>();
        params.add(new EventParam("player", "video.id", "id"));
        params.add(new EventParam("player", "video.playhead", "playhead"));
        params.add(new EventParam("player", "video.length", "length"));
        params.add(new EventParam("player", "video.streamType", "streamType"));
        params.add(new EventParam("adobe-analytics", "channel", "channel"));
        params.add(new EventParam("adobe-analytics", "meta.video", "meta.video"));
        params.add(new EventParam("adobe-analytics", "meta.ad", "meta.ad"));
        params.add(new EventParam("adobe-analytics", "meta.chapter", "meta.chapter"));
        for (final String event : EVENTS) {
            pluginManager.registerHandler(this, event, new Callback() {
                @Override
                public Object call(Object args) {
                    // A player error comes as its name alone.
                    track(event, args instanceof Map ? (Map<?, ?>) args : Collections.singletonMap("error", args));
                    return null;
                }
            });
            pluginManager.addListener(new EventTrigger("player", event), this, event, event.equals("track_error") ? null : params);
        }
    }

    @Override
    public void release() {
        super.release();
        sender.shutdown();
    }

    private synchronized void track(String event, Map<?, ?> values) {
        if (!canProcess() || config == null) {
            return;
        }
        if (event.equals("video_load")) {
            sessionId = UUID.randomUUID().toString();
        }
        if (sessionId == null) {
            logger.warn(pluginName, event + " outside a session");
            return;
        }

        String base = config.trackingServer.contains("://") ? config.trackingServer
                : (config.ssl ? "https://" : "http://") + config.trackingServer;
        Uri.Builder call = Uri.parse(base + "/" + event).buildUpon()
                .appendQueryParameter("sid", sessionId)
                .appendQueryParameter("publisher", config.publisher);
        if (config.ovp != null) {
            call.appendQueryParameter("ovp", config.ovp);
        }
        if (config.sdk != null) {
            call.appendQueryParameter("sdk", config.sdk);
        }
        for (String key : new String[]{"id", "playhead", "length", "streamType", "channel", "error"}) {
            if (values.get(key) != null) {
                call.appendQueryParameter(key, String.valueOf(values.get(key)));
            }
        }
        // The ad's and the chapter's metadata go with their events, the video's with all others.
        String meta = event.startsWith("ad_") ? "meta.ad" : event.startsWith("chapter_") ? "meta.chapter" : "meta.video";
        if (values.get(meta) instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) values.get(meta)).entrySet()) {
                call.appendQueryParameter("meta." + entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        if (event.equals("video_unload")) {
            sessionId = null;
        }

        final String url = call.build().toString();
        logger.debug(pluginName, "call " + url);
        sender.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    int status = connection.getResponseCode();
                    if (status >= 400) {
                        logger.error(pluginName, url + ": HTTP " + status);
                    }
                } catch (Exception e) {
                    logger.error(pluginName, url + ": " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
