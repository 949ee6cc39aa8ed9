package com.dalvolia.client.Fragments;

import static com.dalvolia.client.ScreenTestSupport.clickable;
import static com.dalvolia.client.ScreenTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cylara.cpc.CpcTests;
import com.cylara.cpc.cloudpathshared.CloudpathShared;
import com.dalvolia.client.Activities.ShortFormActivity;
import com.dalvolia.client.Activities.ShortVideoActivity;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Activities.ShowPageActivity;
import com.dalvolia.client.Activities.VideosActivity;
import com.dalvolia.client.Models.Shows;
import com.dalvolia.client.R;
import com.dalvolia.client.ScreenTestSupport;
import com.dalvolia.client.TVE.LongFormActivity;
import com.dalvolia.client.TVE.MVPD.MvpdPickerActivity;
import com.dalvolia.client.Views.FWVideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandInServer.Reply;

/**
 * Videos: the videos page and a show page list the example videos, and a short video reaches playing;
 * a free episode plays in the video SDK and its analytics plug-ins ping the stand-in, a paid one stops at the provider picker.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    @Rule
    public final ScreenTestSupport.Server server = new ScreenTestSupport.Server();

    @Test
    public void videoListsAndAShortVideoPlays() throws Exception {
        // the home screen has asked for the player already (its latest episodes): its config is loaded
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.getCpcController();
        for (int i = 0; i < 400 && !app.isConfigLoaded(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        VideosActivity videos = Robolectric.buildActivity(VideosActivity.class).setup().get();
        waitForText(videos, "Markets at the open");

        waitForText(showPage(), "Market Hour, Tuesday");

        Intent play = new Intent(RuntimeEnvironment.getApplication(), ShortVideoActivity.class).putExtra("videoId", "v2");
        ShortVideoActivity player = Robolectric.buildActivity(ShortVideoActivity.class, play).setup().get();
        FWVideoView view = player.findViewById(R.id.videoView);
        for (int i = 0; i < 200 && shadowOf(view).getOnPreparedListener() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // the device opens the stream the feed names: the stand-in's playlist
        String stream = shadowOf(view).getVideoPath();
        assertTrue(stream, new String(new java.net.URL(stream).openStream().readAllBytes(), "UTF-8").startsWith("#EXTM3U"));
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(stream),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(300000, 0));
        MediaPlayer device = new MediaPlayer();
        device.setDataSource(stream);
        shadowOf(view).getOnPreparedListener().onPrepared(device);
        for (int i = 0; i < 200 && !view.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(view.isPlaying());
    }

    /** A show page whose episodes request fails goes on to its clips and closes its loading dialog. */
    @Test
    public void aShowPageWhoseEpisodesFailStillFinishesLoading() throws Exception {
        server.get().route("GET", "/episodes", r -> Reply.error(503, "unavailable"));
        showPage();
        Dialog loading = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 200 && loading.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertFalse(loading.isShowing());
        assertTrue(server.get().requests.contains("GET /feeds/mh"));
    }

    /** The show of the example shows config, as its tray hands it on. */
    private static ShowPageActivity showPage() {
        Shows marketHour = new Shows();
        marketHour.setTitle("Market Hour");
        marketHour.setShowID("mh");
        marketHour.setFullEpisodesFeedUrl("episodes?series=Market%20Hour");
        marketHour.setFeaturedContentFeedUrl("videos?playlist=top");
        Intent show = ShowPageActivity.createIntent(RuntimeEnvironment.getApplication(), marketHour);
        return Robolectric.buildActivity(ShowPageActivity.class, show).setup().get();
    }

    @Test
    public void aFreeEpisodePlaysInTheVideoSdkAndItsAnalyticsPlugInsPingTheStandIn() throws Exception {
        List<String> pings = new CopyOnWriteArrayList<>();
        for (String route : new String[]{"/heartbeat", "/comscore", "/audience"}) {
            server.get().route("GET", route, r -> {
                pings.add(r.path + " " + r.query);
                return Reply.json(r.query);
            });
        }
        // the device's media player opens the variant the SDK picks from the episode's playlist
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getUrl() + "/hls/e1/1200000.m3u8"), new ShadowMediaPlayer.MediaInfo(1800000, 0));
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.getCpcController();
        CpcTests.await(app::isConfigLoaded);
        ShowPageActivity showPage = showPage();

        // a provider-only episode stops at the provider picker
        clickable(waitForText(showPage, "Market Hour, Tuesday")).performClick();
        CpcTests.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MvpdPickerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a pause counts once the device's player, prepared on its own thread, reports playing
        AtomicBoolean started = new AtomicBoolean();
        String status = CloudpathShared.CPEventType.CPPlaybackStatus.toString();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (CloudpathShared.CPPlaybackStatus.CPPlaybackStatusPlaying.equals(intent.getSerializableExtra(status))) started.set(true);
            }
        }, new IntentFilter(status));
        clickable(waitForText(showPage, "Market Hour, Monday")).performClick();
        ShortFormActivity player = Robolectric.buildActivity(LongFormActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        CpcTests.await(() -> started.get() && heartbeat(pings, "video_start") != null);
        // the player reads the master playlist on its own thread, which can still be running when play is reported
        CpcTests.await(() -> server.get().requests.containsAll(Arrays.asList("POST /api/v2/video/xurl", "GET /hls/e1/master.m3u8")));
        player.findViewById(R.id.pauseBtn).performClick();
        CpcTests.await(() -> heartbeat(pings, "pause") != null);
        player.findViewById(R.id.playBtn).performClick();
        SeekBar seekBar = player.findViewById(R.id.mediacontroller_progress);
        seekBar.setProgress(99);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        CpcTests.await(() -> heartbeat(pings, "video_complete") != null);

        for (String event : new String[]{"video_start", "play", "pause", "video_complete"}) {
            String ping = heartbeat(pings, event);
            assertTrue(ping, ping.contains("meta.videoid=e1") && ping.contains("meta.videotitle=Market Hour, Monday") && ping.contains("meta.videolength=1800"));
        }
        assertTrue(pings.toString(), pings.stream().anyMatch(p -> p.startsWith("/comscore/play ")
                && p.contains("ns_st_ci=e1") && p.contains("ns_st_cl=1800000") && p.contains("ns_st_ep=Market Hour, Monday")));
        // the Nielsen plug-in measures the heartbeat's session
        String session = heartbeat(pings, "video_start").replaceAll(".*sid=([^,}]*).*", "$1");
        assertTrue(pings.toString(), pings.stream().anyMatch(p -> p.startsWith("/audience/loadMetadata ") && p.contains(session)));
        assertTrue(pings.toString(), pings.stream().anyMatch(p -> p.startsWith("/audience/play ")));
    }

    private static String heartbeat(List<String> pings, String event) {
        return pings.stream().filter(p -> p.startsWith("/heartbeat/" + event + " ")).findFirst().orElse(null);
    }
}
