package com.adobe.analytics.nielsen;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.adobe.analytics.model.AdInfo;
import com.adobe.analytics.model.ContentInfo;
import com.adobe.analytics.model.PlayerState;
import com.adobe.analytics.model.QualityMetrics;
import com.adobe.analytics.model.SegmentInfo;
import com.adobe.analytics.model.VideoPlayerPlugin;
import com.adobe.analytics.model.VideoPlayerPluginDelegate;
import com.adobe.config.Controller;
import com.adobe.config.Options;
import com.adobe.core.framework.plugin.Plugin;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NielsenHeartbeatPluginTest {

    @Test
    public void playAndPauseReachTheAudienceSdkOnceTheTagConfigIsLoaded() throws Exception {
        final List<String> calls = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] body = path.equals("/acme/scripts/satellite-video.js")
                    ? "_satellite={\"video\": {\"active\":\"true\",\"pt1\":\"false\"}};".getBytes() : new byte[0];
            if (path.startsWith("/audience/")) {
                calls.add(path.substring("/audience/".length()));
            }
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("server_url", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
            NielsenTracker.init(app, Collections.<String, Object>singletonMap("appid", "P123"));

            final PlayerState video = new PlayerState();
            video.playhead = 12.0;
            video.streamType = "vod";
            VideoPlayerPlugin player = new VideoPlayerPlugin(new VideoPlayerPluginDelegate() {
                public PlayerState getVideoInfo() { return video; }
                public AdInfo getAdBreakInfo() { return null; }
                public ContentInfo getAdInfo() { return null; }
                public SegmentInfo getChapterInfo() { return new SegmentInfo(); }
                public QualityMetrics getQoSInfo() { return new QualityMetrics(); }
            });
            NielsenHeartbeatPlugin nielsen = new NielsenHeartbeatPlugin(new NielsenMetadataProvider() {
                @Override
                public Map<String, Object> getChannelInfo() {
                    return Collections.<String, Object>singletonMap("channelName", "Markets");
                }
            });
            NielsenOptions options = new NielsenOptions();
            options.name = "acme/video";
            nielsen.applyConfig(options);
            new Controller(new Options(), new ArrayList<Plugin>(Arrays.asList(nielsen, player)));

            player.trackVideoLoad();
            player.trackSessionStart();
            player.trackPlay();
            player.trackPause();
            for (int i = 0; i < 100 && !calls.contains("stop"); i++) {
                Thread.sleep(100);
            }
            assertTrue(calls.toString(), calls.indexOf("play") >= 0 && calls.indexOf("play") < calls.indexOf("stop"));
            assertTrue(calls.toString(), calls.contains("loadMetadata") && calls.contains("setPlayheadPosition"));
        } finally {
            server.stop(0);
        }
    }
}
