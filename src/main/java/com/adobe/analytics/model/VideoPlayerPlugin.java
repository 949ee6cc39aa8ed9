package com.adobe.analytics.model;

import com.adobe.core.framework.Callback;
import com.adobe.heartbeat.core.plugin.PluginBase;
import com.adobe.heartbeat.core.plugin.PluginConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "player" plugin: turns the player's calls into player events on the chain and answers the
 * other plugins' "video.*" and "ad.*" keys from its delegate.
 */
public class VideoPlayerPlugin extends PluginBase {
    private final VideoPlayerPluginDelegate delegate;

    public VideoPlayerPlugin(VideoPlayerPluginDelegate delegate) {
        super("player");
        this.delegate = delegate;
        dataResolver = new com.adobe.heartbeat.core.Callback() {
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

    public void configure(VideoPlayerPluginConfig config) {
        applyConfig(config);
    }

    @Override
    public void applyConfig(PluginConfig config) {
        if (((VideoPlayerPluginConfig) config).debugLogging) {
            logger.enable();
        } else {
            logger.disable();
        }
    }

    private Object resolve(String key) {
        PlayerState video = delegate.getVideoInfo();
        ContentInfo ad = delegate.getAdInfo();
        switch (key) {
            case "video.playhead": return video == null ? null : video.playhead;
            case "video.streamType": return video == null ? null : video.streamType;
            case "video.length": return video == null ? null : video.length;
            case "video.id": return video == null ? null : video.id;
            case "ad.isInAd": return ad != null;
            case "ad.isInAdBreak": return delegate.getAdBreakInfo() != null;
            case "ad.id": return ad == null ? null : ad.id;
            case "ad.length": return ad == null ? null : ad.length;
            default: return null;
        }
    }

    private void track(String event, Object data) {
        if (canProcess()) {
            triggerEvent(event, data);
        }
    }

    public void trackVideoLoad() { track("video_load", null); }

    public void trackVideoUnload() { track("video_unload", null); }

    public void trackSessionStart() { track("video_start", null); }

    public void trackPlay() { track("play", null); }

    public void trackPause() { track("pause", null); }

    public void trackComplete(Callback onComplete) {
        track("video_complete", null);
        if (onComplete != null) {
            onComplete.call(null);
        }
    }

    public void trackBufferStart() { track("buffer_start", null); }

    public void trackBufferComplete() { track("buffer_complete", null); }

    public void trackSeekStart() { track("seek_start", null); }

    public void trackSeekComplete() { track("seek_complete", null); }

    public void trackChapterStart() { track("chapter_start", delegate.getChapterInfo()); }

    public void trackChapterComplete() { track("chapter_complete", delegate.getChapterInfo()); }

    public void trackAdStart() { track("ad_start", null); }

    public void trackAdComplete() { track("ad_complete", null); }

    public void trackBitrateChange() { track("bitrate_change", delegate.getQoSInfo()); }

    public void trackVideoPlayerError(String error) { track("track_error", error); }

    /** Timed metadata from the stream (an ID3 payload) goes to the listeners as "_eventData". */
    public void trackTimedMetadata(Object data) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("_eventData", data);
        track("timed_metadata", eventData);
    }
}
