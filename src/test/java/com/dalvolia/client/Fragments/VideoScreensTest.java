package com.dalvolia.client.Fragments;

import static com.dalvolia.client.ScreenTestSupport.waitForText;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.dalvolia.client.Activities.ShortVideoActivity;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Activities.ShowPageActivity;
import com.dalvolia.client.Activities.VideosActivity;
import com.dalvolia.client.Models.Shows;
import com.dalvolia.client.R;
import com.dalvolia.client.ScreenTestSupport;
import com.dalvolia.client.Views.FWVideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Videos: the videos page and a show page list the example videos, and a short video reaches playing. */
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

        // the show of the example shows config, as its tray hands it on
        Shows marketHour = new Shows();
        marketHour.setTitle("Market Hour");
        marketHour.setShowID("mh");
        marketHour.setFullEpisodesFeedUrl("episodes?series=Market%20Hour");
        marketHour.setFeaturedContentFeedUrl("videos?playlist=top");
        Intent show = ShowPageActivity.createIntent(RuntimeEnvironment.getApplication(), marketHour);
        ShowPageActivity showPage = Robolectric.buildActivity(ShowPageActivity.class, show).setup().get();
        waitForText(showPage, "Market Hour, Tuesday");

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
}
