package com.dalvolia.client.Activities;

import static com.dalvolia.client.ScreenTestSupport.clickable;
import static com.dalvolia.client.ScreenTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;


import com.dalvolia.client.Home.HomeActivity;
import com.dalvolia.client.Home.HomeFragment;
import com.dalvolia.client.Models.AudioItem;
import com.dalvolia.client.R;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A returning user opens the app where the device is (the home screen looks its country up), then Watch Live from
 * the menu, its audio page: the listen button opens the live-audio screen and the configured stream plays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveAudioTest.DeviceGeocoder.class)
public class LiveAudioTest {

    @Rule
    public final ScreenTestSupport.Server server = new ScreenTestSupport.Server();

    /** The device's geocoder: every fix lies in the country the test puts the device in. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static String country;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setCountryCode(country);
            return Collections.singletonList(address);
        }
    }

    /** The app started from the launcher on a device in the country; Watch Live's audio page, its listen button tapped. */
    private void listenLiveIn(String country) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferenceHelper.getInstance().putBoolean("cnbcIsFirstRunWelcome", false);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.4);
        fix.setLongitude(-75.7);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        DeviceGeocoder.country = country;

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, HomeActivity.class.getName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Play services (which Robolectric lacks) reports the home screen's client connected: it looks the device up
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) ((HomeFragment) f).onConnected(null);
        }
        ScreenTestSupport.pickFromMenu(home, R.id.menu_watch_live);
        Intent watchLive = shadowOf(home).getNextStartedActivity();
        while (!WatchLiveSelectionActivity.class.getName().equals(watchLive.getComponent().getClassName())) watchLive = shadowOf(home).getNextStartedActivity();
        WatchLiveSelectionActivity live = Robolectric.buildActivity(WatchLiveSelectionActivity.class, watchLive).setup().get();
        live.viewPagerTabs.setCurrentItem(1);
        clickable(waitForText(live, "LISTEN LIVE")).performClick();
    }

    @Test
    public void listenInCanadaOpensTheStandInStreamAndItPlays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        listenLiveIn("CA");
        Intent audio = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveAudioActivity.class.getName(), audio.getComponent().getClassName());

        String url = audio.getBundleExtra("cnbc_bundle_key").<AudioItem>getParcelable("cnbc_item_key").getUrl();
        // the device's media player opens the stream: the stand-in's playlist
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            if (!source.equals(DataSource.toDataSource(app, Uri.parse(url)))) return null;
            try (InputStream in = new URL(url).openStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).startsWith("#EXTM3U") ? new ShadowMediaPlayer.MediaInfo(60000, 0) : null;
            } catch (java.io.IOException e) {
                return null;
            }
        });

        ActivityController<LiveAudioActivity> screen = Robolectric.buildActivity(LiveAudioActivity.class, audio).create();
        ServiceController<AudioPlayerService> service = Robolectric.buildService(AudioPlayerService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class), service.get().onBind(null));
        screen.start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        Player player = service.get().getPlayer();
        assertEquals(Player.STATE_READY, player.getPlaybackState());
        assertTrue(player.getPlayWhenReady());
        assertTrue(server.get().requests.contains("GET " + Uri.parse(url).getPath()));
    }

    @Test
    public void listenElsewhereIsRefused() throws Exception {
        listenLiveIn("DE");
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Live audio is available in the U.S., the U.K. and Canada only.", shadowOf(refused).getMessage().toString());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
