package com.cylara.cpc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.widget.FrameLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.cylara.cpc.CpcTests;
import com.dalvolia.client.ScreenTestSupport;
import com.cylara.cpc.auth.CPAuthManager;
import com.cylara.cpc.auth.clientless.Clientless;
import com.cylara.cpc.auth.clientless.RegCodeObject;
import com.cylara.cpc.cloudpathshared.CloudpathShared;
import com.cylara.cpc.core.config.Environment;
import com.cylara.cpc.core.entitledmetadata.ExternalURLVideoObject;
import com.cylara.cpc.core.model.MVPD;
import com.cylara.cpc.core.network.HttpClient;
import com.cylara.cpc.core.network.response.ConfigError;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import standin.StandInServer;
import standin.StandInServer.Reply;

@RunWith(RobolectricTestRunner.class)
public class CPCControllerTest {
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private CPCController controller;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer();
        for (CloudpathShared.CPEventType type : CloudpathShared.CPEventType.values()) {
            LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
                public void onReceive(Context c, Intent intent) {
                    events.add(intent.getAction() + " " + intent.getSerializableExtra(intent.getAction()));
                }
            }, new IntentFilter(type.toString()));
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A sign-in module whose sign-in fails, and a back-up module that cannot start. */
    public static class FailingSignIn extends Clientless {
        @Override public void init(Context context, InitAuthManagerCallback callback) { callback.onAmazonSSOFailure(); }
    }

    public static class FailingBackUp extends Clientless {
        @Override public void init(Context context, InitAuthManagerCallback callback) { callback.onInitializationFailure(new ConfigError("AUTH_DOWN", "down")); }
    }

    /** Serves the app's player config as that of appKey, each pair of texts swapped. */
    private void serve(String appKey, String... swaps) {
        server.route("GET", "/cpc/config/" + appKey, r -> {
            String text = server.readData("cpc/" + app.getString(R.string.cpc_config_id) + ".json");
            for (int i = 0; i < swaps.length; i += 2) {
                text = text.replace(swaps[i], swaps[i + 1]);
            }
            return new Reply(200, "application/json; charset=utf-8", text);
        });
    }

    private void load(String appKey) throws Exception {
        controller = new CPCController(appKey, "secret", Environment.Prod);
        controller.loadConfiguration(app, new ConfigLoaderListener() {
            public void onSuccess() { events.add("loaded"); }
            public void onError(ConfigError error) { events.add("config error " + error.getErrorCode()); }
        });
        CpcTests.await(() -> events.stream().anyMatch(e -> e.startsWith("loaded") || e.startsWith("config error")));
    }

    @Test
    public void loadsItsConfigurationAndReportsConfigErrors() throws Exception {
        load(app.getString(R.string.cpc_config_id));
        assertTrue(events.toString(), events.contains("loaded"));
        assertEquals(CloudpathShared.CPContentSecurityLevel.CPContentSecurityLevelFull, controller.contentSecurityLevelOfChannel("live1"));
        events.clear();
        load("unknown");
        assertTrue(events.toString(), events.contains("config error CONFIG_HTTP_ERROR"));
    }

    @Test
    public void aSignInModuleThatCannotStartIsAConfigError() throws Exception {
        String base = "\"com.cylara.cpc.auth.BaseAuth\"";
        String failing = "\"" + FailingSignIn.class.getName() + "\"";
        serve("noauth", "\"BaseAuthModule\"", "\"Other\"");
        serve("nobackup", base, failing, "\"BackUpAuthModule\"", "\"Other\"");
        serve("backupfails", base, failing, "\"com.cylara.cpc.auth.clientless.Clientless\"", "\"" + FailingBackUp.class.getName() + "\"");
        load("noauth");
        assertTrue(events.toString(), events.contains("config error CONFIG_INVALID"));
        events.clear();
        load("nobackup");
        assertTrue(events.toString(), events.contains("config error CONFIG_INVALID"));
        events.clear();
        load("backupfails");
        assertTrue(events.toString(), events.contains("config error AUTH_DOWN"));
        assertFalse(events.toString(), events.contains("loaded"));
    }

    @Test
    public void liveChannelStopsAtTheNotEntitledAnswer() throws Exception {
        signInAndPlayLive(app.getString(R.string.cpc_config_id));
        // the provider's authorization answers unpaid
        CpcTests.await(() -> events.stream().anyMatch(e -> e.startsWith("failed ")));
        assertTrue(events.toString(), events.contains("failed 403 : User not entitled to cablecoA package"));
        assertTrue(events.toString(), events.contains("CPContentLoadStatus CPContentLoadStatusAuthZTokenFailure"));
    }

    @Test
    public void deviceLocationIsNotReadWithoutThePermission() throws Exception {
        // the user has not allowed location; the device has a fix
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        serve("device", "\"geolocationType\": \"IP\"", "\"geolocationType\": \"device\"");
        signInAndPlayLive("device");
        CpcTests.await(() -> events.contains("CPErrorObserver CPErrorObserverLocationNotAvailable"));
    }

    private void signInAndPlayLive(String appKey) throws Exception {
        load(appKey);
        controller.setPlayerView(new FrameLayout(app));
        CPCController.PlayVideoCallback callback = new CPCController.PlayVideoCallback() {
            public void onAuthenticationRequested(ArrayList<MVPD> mvpds) {
                controller.setSelectedAuthenticationProvider(mvpds.get(0).getId(), null, (mvpd, loginUrl) -> {
                    try {
                        HttpClient.post(loginUrl, null, "zip=10001");
                    } catch (HttpClient.HttpError redirect) {
                        // the provider's page sends the browser on to the app (302)
                    } catch (Exception e) {
                        events.add("sign-in failed");
                    }
                    controller.completeAuthentication(new CPAuthManager.CheckAuthenticationStatusCallback() {
                        public void onAuthenticated(MVPD signedIn) { }
                        public void onNotAuthenticated(String message) { events.add("sign-in failed"); }
                    });
                });
            }
            public void onClientlessAuthenticationRequest(RegCodeObject code) { }
            public void onNotAuthenticated(String message) { events.add("not authenticated " + message); }
            public void onPlayerInitializationFailed(Exception e) { events.add("failed " + e.getMessage()); }
            public void onPlayerInitializationSuccess() { events.add("playing"); }
        };
        // not signed in: the provider sign-in runs, and the request is replayed once signed in
        controller.playVideo("live1", "Live", new HashMap(), callback);
    }

    @Test
    public void externalVodPlaysOnTheVideoSdk() throws Exception {
        load(app.getString(R.string.cpc_config_id));
        controller.setPlayerView(new FrameLayout(app));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getUrl() + "/hls/v1/1200000.m3u8"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        HashMap<String, Object> options = new HashMap<>();
        options.put("externalURL", server.getUrl() + "/hls/v1/master.m3u8");
        options.put("videoFormat", "hls");
        options.put("VODObject", new ExternalURLVideoObject());
        controller.playVideo("live1", "ExternalVOD", options);
        CpcTests.await(() -> events.contains("CPPlaybackStatus CPPlaybackStatusPlaying"));
        options.put("externalURL", "http://elsewhere.invalid/clip.m3u8");
        controller.playVideo("live1", "ExternalVOD", options);
        CpcTests.await(() -> events.contains("CPErrorObserver CloudpathPermissionDenied"));
    }

    @Test
    public void externalVodRefusesAUrlThatOnlyHoldsAWhitelistedEntryInside() throws Exception {
        load(app.getString(R.string.cpc_config_id));
        controller.setPlayerView(new FrameLayout(app));
        HashMap<String, Object> options = new HashMap<>();
        options.put("externalURL", "http://elsewhere.invalid/clip.m3u8?from=" + server.getUrl() + "/hls/");
        options.put("videoFormat", "hls");
        options.put("VODObject", new ExternalURLVideoObject());
        controller.playVideo("live1", "ExternalVOD", options);
        CpcTests.await(() -> events.contains("CPErrorObserver CloudpathPermissionDenied"));
    }

    @Test
    public void tempPassAndEpisodeTrialAnswerExpired() throws Exception {
        load(app.getString(R.string.cpc_config_id));
        controller.playVideoWithLiveTempPass("live1");
        CpcTests.await(() -> events.contains("CPContentLoadStatus CloudpathLiveTempPassLimitReached"));
        controller.playVideowithIDMTrial("live1", "ep1", "idm-token", new HashMap());
        CpcTests.await(() -> events.contains("CPContentLoadStatus CloudpathLoadStatusAuthZFailedwithIDM"));
    }
}
