package com.dalvolia.client.Activities;

import static com.dalvolia.client.ScreenTestSupport.clickable;
import static com.dalvolia.client.ScreenTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dalvolia.client.Models.AudioItem;
import com.dalvolia.client.ScreenTestSupport;
import com.dalvolia.client.Services.AudioPlayerService;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.google.android.exoplayer2.Player;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Watch Live, audio page: the listen button opens the live-audio screen and the configured stream plays. */
@RunWith(RobolectricTestRunner.class)
public class LiveAudioTest {

    @Rule
    public final ScreenTestSupport.Server server = new ScreenTestSupport.Server();

    @Test
    public void listenOpensTheStreamAndItPlays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device is where the stream is offered
        SharedPreferenceHelper.getInstance().putBoolean("inUS_UK_CAorInternational", true);
        WatchLiveSelectionActivity live = Robolectric.buildActivity(WatchLiveSelectionActivity.class).setup().get();
        live.viewPagerTabs.setCurrentItem(1);
        clickable(waitForText(live, "LISTEN LIVE")).performClick();
        Intent audio = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveAudioActivity.class.getName(), audio.getComponent().getClassName());

        String url = audio.getBundleExtra("cnbc_bundle_key").<AudioItem>getParcelable("cnbc_item_key").getUrl();
        // the device can open the stream the config names
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));

        ActivityController<LiveAudioActivity> screen = Robolectric.buildActivity(LiveAudioActivity.class, audio).create();
        ServiceController<AudioPlayerService> service = Robolectric.buildService(AudioPlayerService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class), service.get().onBind(null));
        screen.start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        Player player = service.get().getPlayer();
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        assertTrue(player.getPlayWhenReady());
    }
}
