package com.jalvilix.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.jalvilix.androidsdk.api.v2.JalvilixApiV2;
import com.jalvilix.androidsdk.integration.CastPayload;
import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.integration.JalvilixEvents;
import com.jalvilix.androidsdk.integration.JalvilixSdk;
import com.jalvilix.androidsdk.player.GoogleVrPlayer;
import com.jalvilix.androidsdk.player.JalvilixPlayerUI;
import com.jalvilix.androidsdk.player.MediaPlayerComponent;
import com.jalvilix.androidsdk.player.MediaPlayerComponent.PlaybackState;
import com.jalvilix.androidsdk.player.vast.Playable;
import com.google.vr.sdk.widgets.video.VrVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;
import standin.StandInServer.Reply;

@RunWith(RobolectricTestRunner.class)
public class JalvilixSdkTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private String base;
    private JalvilixSdk sdk;
    private boolean withClickThrough = true;
    /** Ad elements served in /vast.xml before the good one, and a creative added to the good one. */
    private String adsBefore = "", extraCreative = "";

    /** The stand-in's video API on one video, plus a VAST ad and its beacons for the preroll. */
    private void startServer(String config) throws Exception {
        File data = tmp.newFolder("data");
        Files.write(new File(data, "videoapi.json").toPath(), "[{\"id\":\"vid1\",\"title\":\"Markets\",\"bandwidths\":[400000,1200000]}]".getBytes("UTF-8"));
        server = new StandInServer(0, data);
        base = server.getUrl();
        server.route("GET", "/vast.xml", r -> Reply.xml("<VAST version=\"3.0\">" + adsBefore + "<Ad id=\"ad1\"><InLine><AdSystem>T</AdSystem><AdTitle>Ad</AdTitle>"
                + "<Impression><![CDATA[" + base + "/track/impression]]></Impression><Creatives><Creative><Linear>"
                + "<Duration>00:00:15</Duration><TrackingEvents><Tracking event=\"start\"><![CDATA[" + base + "/track/start]]></Tracking></TrackingEvents>"
                + (withClickThrough ? "<VideoClicks><ClickThrough><![CDATA[" + base + "/click]]></ClickThrough></VideoClicks>" : "") + "<MediaFiles>"
                + "<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\"><![CDATA[" + base + "/ads/ad1.mp4]]></MediaFile>"
                + "</MediaFiles></Linear></Creative>" + extraCreative + "</Creatives></InLine></Ad></VAST>"));
        server.route("GET", "/track", r -> Reply.xml("<tracked/>"));
        server.start();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("server_url", base).commit();
        JalvilixConfig.init(ctx, "anvack1", "secret1", new JSONObject(config.replace("BASE", base)));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/hls/vid1/1200000.m3u8"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/ads/ad1.mp4"), new ShadowMediaPlayer.MediaInfo(15000, 0));
        sdk = JalvilixSdk.create(ctx, (e, b) -> false, (e, k, b) -> false);
        assertTrue(sdk.controller.attach(ctx, new JalvilixPlayerUI(ctx)));
    }

    @After
    public void tearDown() {
        if (sdk != null) sdk.plugins.isReady();
        if (server != null) server.stop();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private String state() {
        JSONObject s = sdk.controller.getSettings();
        return s == null ? "" : s.optString("state");
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void loadsVideoAndControlsPlayback() throws Exception {
        startServer("{\"player\":{\"adsEnabled\":false}}");
        assertTrue(sdk.controller.load("vid1", JalvilixEvents.VideoType.VIDEO_TYPE_MCP, CastPayload.create()));
        await(() -> state().equals("Playing"));
        assertTrue(server.requests.contains("GET /api/v2/time"));
        assertTrue(server.requests.contains("POST /api/v2/video/vid1"));
        assertTrue(server.requests.contains("GET /hls/vid1/master.m3u8"));

        assertTrue(sdk.controller.pause());
        await(() -> state().equals("Paused"));
        assertTrue(sdk.controller.resume());
        await(() -> state().equals("Playing"));

        assertTrue(sdk.controller.seek(20f));
        await(() -> sdk.controller.getSettings().optLong("playheadTime") >= 20000);

        MediaPlayer mp = (MediaPlayer) field(field(field(sdk, "player"), "mediaPlayer"), "player");
        assertTrue(sdk.controller.mute());
        assertTrue(sdk.controller.isMuted());
        assertEquals(0f, shadowOf(mp).getLeftVolume(), 0f);
        assertTrue(sdk.controller.unmute());
        assertEquals(1f, shadowOf(mp).getLeftVolume(), 0f);
    }

    @Test
    public void playheadOfTheVideoIsKeptAsItsResumePosition() throws Exception {
        startServer("{\"player\":{\"adsEnabled\":false}}");
        assertTrue(sdk.controller.load("vid1", JalvilixEvents.VideoType.VIDEO_TYPE_MCP, CastPayload.create()));
        await(() -> state().equals("Playing"));
        assertTrue(sdk.controller.seek(20f));
        Playable current = (Playable) field(field(sdk, "player"), "currentPlayable");
        await(() -> current.getExtras().getLong("seekTo") >= 20000);
    }

    /** The VR player, once loaded (Ready) and started, plays with or without a queued seek, and a long pause is no stall. */
    @Test
    public void vrPlayerPlaysOnceStartedAndALongPauseIsNoStall() throws Exception {
        startServer("{\"player\":{\"adsEnabled\":false}}");
        Method setState = MediaPlayerComponent.class.getDeclaredMethod("setState", PlaybackState.class, String.class);
        Method close = MediaPlayerComponent.class.getDeclaredMethod("close");
        setState.setAccessible(true);
        close.setAccessible(true);
        for (long seek : new long[] {-1, 20000}) {
            List<Long> seeks = new ArrayList<>();
            GoogleVrPlayer vr = new GoogleVrPlayer(new VrVideoView(ctx) {
                @Override
                public synchronized void seekTo(long position) {
                    seeks.add(position);
                    super.seekTo(position);
                }
            });
            if (seek >= 0) assertFalse(vr.seekTo(seek)); // queued before the load, as a resume position is
            setState.invoke(vr, PlaybackState.Ready, "loaded");
            assertTrue(vr.isBuffering());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the view's clock moves on
            await(() -> vr.getState() == PlaybackState.Playing);
            assertEquals(seek >= 0 ? List.of(seek) : List.of(), seeks);
            assertTrue(vr.getDuration() >= seek); // the playhead
            assertTrue(vr.isPaused());
            for (int i = 0; i < 250; i++) vr.tick();
            assertEquals(PlaybackState.Paused, vr.getState());
            close.invoke(vr);
        }
    }

    @Test
    public void eventLookUpSendsOnlyTheIdItAsksBy() throws Exception {
        startServer("{\"player\":{\"adsEnabled\":false}}");
        List<String> bodies = new CopyOnWriteArrayList<>();
        server.route("POST", "/api/v2/event", r -> {
            bodies.add(r.body);
            return Reply.error(404, "not found");
        });
        JalvilixApiV2.fetchEvent(true, "e1", "c1");
        JalvilixApiV2.fetchEvent(false, "u1", "c1");
        JSONObject content = new JSONObject(bodies.get(1)).getJSONObject("content");
        assertEquals("u1", content.getString("mcp_upid"));
        assertFalse(content.has("mcp_event_id"));
    }

    @Test
    public void stopDoesNotWaitForAVideoStillLoading() throws Exception {
        startServer("{\"player\":{\"adsEnabled\":false}}");
        CountDownLatch fetching = new CountDownLatch(1);
        server.route("POST", "/api/v2/video/slow", r -> {
            fetching.countDown();
            Thread.sleep(3000);
            return Reply.error(404, "not found");
        });
        assertTrue(sdk.controller.load("slow", JalvilixEvents.VideoType.VIDEO_TYPE_MCP, CastPayload.create()));
        assertTrue(fetching.await(15, TimeUnit.SECONDS));
        long start = System.currentTimeMillis();
        assertTrue(sdk.controller.stop());
        assertTrue(System.currentTimeMillis() - start < 1000);
    }

    @Test
    public void prerollVastIsParsedAndItsBeaconsPinged() throws Exception {
        startServer("{\"player\":{\"adsEnabled\":false},\"plugins\":{\"dfp\":{\"prerollAdTag\":\"BASE/vast.xml?correlator=1\"}}}");
        sdk.controller.load("vid1", JalvilixEvents.VideoType.VIDEO_TYPE_MCP, CastPayload.create());
        await(() -> server.requests.contains("GET /track/impression") && server.requests.contains("GET /track/start"));
        assertTrue(server.requests.contains("GET /vast.xml"));
    }

    @Test
    public void prerollWithoutClickThroughIsStillReported() throws Exception {
        withClickThrough = false;
        startServer("{\"player\":{\"adsEnabled\":false},\"plugins\":{\"dfp\":{\"prerollAdTag\":\"BASE/vast.xml?correlator=1\"}}}");
        sdk.controller.load("vid1", JalvilixEvents.VideoType.VIDEO_TYPE_MCP, CastPayload.create());
        await(() -> server.requests.contains("GET /track/impression") && server.requests.contains("GET /track/start"));
    }

    @Test
    public void prerollAfterAnAdFailingItsCheckIsPlayed() throws Exception {
        // An InLine with no Creatives fails its check; the good Ad after it must still be read.
        adsBefore = "<Ad id=\"bad\"><InLine><AdSystem>T</AdSystem><AdTitle>Bad</AdTitle></InLine></Ad>";
        startServer("{\"player\":{\"adsEnabled\":false},\"plugins\":{\"dfp\":{\"prerollAdTag\":\"BASE/vast.xml?correlator=1\"}}}");
        sdk.controller.load("vid1", JalvilixEvents.VideoType.VIDEO_TYPE_MCP, CastPayload.create());
        await(() -> server.requests.contains("GET /track/impression") && server.requests.contains("GET /track/start"));
    }

    @Test
    public void wrappedPrerollWithACompanionWithoutIdIsPlayed() throws Exception {
        // The inline companion has no id (it is optional), so the wrapper's companion is matched by size.
        startServer("{\"player\":{\"adsEnabled\":false},\"plugins\":{\"dfp\":{\"prerollAdTag\":\"BASE/wrapper.xml?correlator=1\"}}}");
        extraCreative = "<Creative><CompanionAds><Companion width=\"300\" height=\"250\"><StaticResource creativeType=\"image/png\">"
                + "<![CDATA[" + base + "/c.png]]></StaticResource></Companion></CompanionAds></Creative>";
        server.route("GET", "/wrapper.xml", r -> Reply.xml("<VAST version=\"3.0\"><Ad id=\"w1\"><Wrapper><AdSystem>T</AdSystem>"
                + "<VASTAdTagURI><![CDATA[" + base + "/vast.xml]]></VASTAdTagURI><Impression><![CDATA[" + base + "/track/wrapper]]></Impression>"
                + "<Creatives><Creative><CompanionAds><Companion id=\"c1\" width=\"300\" height=\"250\"></Companion></CompanionAds></Creative>"
                + "</Creatives></Wrapper></Ad></VAST>"));
        sdk.controller.load("vid1", JalvilixEvents.VideoType.VIDEO_TYPE_MCP, CastPayload.create());
        await(() -> server.requests.contains("GET /track/wrapper") && server.requests.contains("GET /track/start"));
    }
}
