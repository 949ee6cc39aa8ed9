package com.adobe.analytics.aa;

import com.adobe.heartbeat.core.Callback;
import com.adobe.heartbeat.core.plugin.PluginBase;
import com.adobe.heartbeat.core.plugin.PluginConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "adobe-analytics" plugin: holds the channel and the custom metadata of the video, the ad and
 * the chapter, and gives them to the other plugins as "channel", "meta.video", "meta.ad" and
 * "meta.chapter".
 */
public class AdobeAnalyticsPlugin extends PluginBase {
    private final AdobeAnalyticsPluginDelegate delegate;
    private AdobeAnalyticsPluginConfig config;
    private Map<String, String> videoMetadata;
    private Map<String, String> adMetadata;
    private Map<String, String> chapterMetadata;

    public AdobeAnalyticsPlugin(AdobeAnalyticsPluginDelegate delegate) {
        super("adobe-analytics");
        this.delegate = delegate;
        dataResolver = new Callback() {
            @Override
            public Object call(Object args) {
                Map<String, Object> values = new HashMap<>();
                for (Object key : (List<?>) args) {
                    values.put((String) key, resolve((String) key));
                }
                return values;
            }
        };
    }

    public void configure(AdobeAnalyticsPluginConfig config) {
        applyConfig(config);
    }

    @Override
    public void applyConfig(PluginConfig config) {
        this.config = (AdobeAnalyticsPluginConfig) config;
        if (this.config.debugLogging) {
            logger.enable();
        } else {
            logger.disable();
        }
    }

    /** A null map clears the metadata of the previous video. */
    public synchronized void setVideoMetadata(Map<String, String> metadata) {
        videoMetadata = metadata;
    }

    public synchronized void setAdMetadata(Map<String, String> metadata) {
        adMetadata = metadata;
    }

    public synchronized void setChapterMetadata(Map<String, String> metadata) {
        chapterMetadata = metadata;
    }

    private synchronized Object resolve(String key) {
        switch (key) {
            case "channel": return config == null ? null : config.channel;
            case "meta.video": return videoMetadata;
            case "meta.ad": return adMetadata;
            case "meta.chapter": return chapterMetadata;
            default: return null;
        }
    }
}
