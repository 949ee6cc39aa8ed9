package com.jalvilix.androidsdk.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.dalvolia.client.ScreenTestSupport;
import com.jalvilix.androidsdk.api.v2.JalvilixApiV2;
import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.integration.JalvilixEvents.SdkEvent;
import com.jalvilix.androidsdk.integration.JalvilixEvents.VideoEvent;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatManagerTest {

    @Test
    public void playAndPauseOfTheVideoSdkReachTheTrackingServerInOneSession() throws Exception {
        final List<Uri> calls = new CopyOnWriteArrayList<>();
        HttpServer server = trackingServer(calls);
        StandInServer api = ScreenTestSupport.startServer();
        try {
            Context ctx = RuntimeEnvironment.getApplication();
            PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                    .putString("server_url", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
            JalvilixConfig.init(ctx, "anvack1", "secret1", new JSONObject(
                    ("{\"api\":{\"time\":\"API/api/v2/time?anvack={{ANVACK}}\",\"video\":\"API/api/v2/video/{{VIDEO_ID}}?anvack={{ANVACK}}\"},"
                    + "\"plugins\":{\"heartbeat\":{\"tracking_server\":\"hb.test\",\"publisher\":\"pub1\",\"channel\":\"Markets\"}}}").replace("API", api.getUrl())));

            HeartBeatManager heartbeat = new HeartBeatManager();
            Bundle load = new Bundle();
            // the video API's answer on a video of the example data (120 s long), as the SDK's load hands it on
            JalvilixApiV2.create(ctx);
            load.putString("videoJson", JalvilixApiV2.fetchVideo("v1", null).toString());
            heartbeat.onDataEvent(SdkEvent.VIDEO_LOAD_SUCCESS, null, load);
            heartbeat.onVideoEvent(VideoEvent.VIDEO_RESUMED, new Bundle());
            heartbeat.onVideoEvent(VideoEvent.VIDEO_PAUSED, new Bundle());

            for (int i = 0; i < 100 && calls.size() < 4; i++) {
                Thread.sleep(50);
            }
            assertEquals(4, calls.size());
            String[] events = {"video_load", "video_start", "play", "pause"};
            for (int i = 0; i < events.length; i++) {
                Uri call = calls.get(i);
                assertEquals(Arrays.asList("hb.test", events[i]), call.getPathSegments());
                assertEquals(calls.get(0).getQueryParameter("sid"), call.getQueryParameter("sid"));
                assertEquals("pub1", call.getQueryParameter("publisher"));
                assertEquals("Markets", call.getQueryParameter("channel"));
                if (i < 2) assertEquals("120.0", call.getQueryParameter("length"));
            }
            assertTrue(calls.get(0).getQueryParameter("sid").length() > 0);
        } finally {
            server.stop(0);
            api.stop();
        }
    }

    @Test
    public void aChapterCarriesTheVideoCustomMetadataAndAnAdItsOwn() throws Exception {
        final List<Uri> calls = new CopyOnWriteArrayList<>();
        HttpServer server = trackingServer(calls);
        try {
            Context ctx = RuntimeEnvironment.getApplication();
            PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                    .putString("server_url", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
            JalvilixConfig.init(ctx, "anvack1", "secret1", new JSONObject("{\"plugins\":{\"heartbeat\":{\"tracking_server\":\"hb.test\","
                    + "\"trackChapters\":true,\"adCustomMetadata\":{\"kind\":\"ad\"},\"videoCustomMetadata\":{\"kind\":\"content\"}}}}"));

            HeartBeatManager heartbeat = new HeartBeatManager();
            Bundle load = new Bundle();
            load.putString("videoJson", "{\"duration\":120,\"derived_metadata\":{}}");
            heartbeat.onDataEvent(SdkEvent.VIDEO_LOAD_SUCCESS, null, load);
            heartbeat.onVideoEvent(VideoEvent.STREAMINFO_CONTENT_STARTED, new Bundle());
            heartbeat.onVideoEvent(VideoEvent.STREAMINFO_AD_STARTED, new Bundle());

            for (int i = 0; i < 100 && calls.size() < 6; i++) {
                Thread.sleep(50);
            }
            assertEquals(Arrays.asList("hb.test", "chapter_start"), calls.get(3).getPathSegments());
            assertEquals("content", calls.get(3).getQueryParameter("meta.kind"));
            assertEquals(Arrays.asList("hb.test", "ad_start"), calls.get(5).getPathSegments());
            assertEquals("ad", calls.get(5).getQueryParameter("meta.kind"));
        } finally {
            server.stop(0);
        }
    }

    /** A tracking server that keeps each call it gets. */
    private static HttpServer trackingServer(List<Uri> calls) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            calls.add(Uri.parse(ex.getRequestURI().toString()));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        return server;
    }
}
