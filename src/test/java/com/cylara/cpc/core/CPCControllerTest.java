package com.cylara.cpc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.cylara.cpc.CpcTestServer;
import com.cylara.cpc.auth.CPAuthManager;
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

@RunWith(RobolectricTestRunner.class)
public class CPCControllerTest {
    private CpcTestServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private CPCController controller;

    @Before
    public void setUp() throws Exception {
        server = new CpcTestServer();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_url", server.base).commit();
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
        server.close();
    }

    private void load(String appKey) throws Exception {
        controller = new CPCController(appKey, "secret", Environment.Prod);
        controller.loadConfiguration(app, new ConfigLoaderListener() {
            public void onSuccess() { events.add("loaded"); }
            public void onError(ConfigError error) { events.add("config error " + error.getErrorCode()); }
        });
        CpcTestServer.await(() -> events.stream().anyMatch(e -> e.startsWith("loaded") || e.startsWith("config error")));
    }

    @Test
    public void loadsItsConfigurationAndReportsConfigErrors() throws Exception {
        load("app1");
        assertTrue(events.toString(), events.contains("loaded"));
        assertEquals(CloudpathShared.CPContentSecurityLevel.CPContentSecurityLevelFull, controller.contentSecurityLevelOfChannel("live1"));
        events.clear();
        load("unknown");
        assertTrue(events.toString(), events.contains("config error CONFIG_HTTP_ERROR"));
    }

    @Test
    public void liveChannelStopsAtTheNotEntitledAnswer() throws Exception {
        load("app1");
        controller.setPlayerView(new FrameLayout(app));
        CPCController.PlayVideoCallback callback = new CPCController.PlayVideoCallback() {
            public void onAuthenticationRequested(ArrayList<MVPD> mvpds) { }
            public void onClientlessAuthenticationRequest(RegCodeObject code) {
                try {
                    HttpClient.post(server.base + "/activate?code=" + code.getCode() + "&mvpd=Cable1", null, "");
                } catch (Exception e) {
                    events.add("activation failed");
                }
            }
            public void onNotAuthenticated(String message) { events.add("not authenticated " + message); }
            public void onPlayerInitializationFailed(Exception e) { events.add("failed " + e.getMessage()); }
            public void onPlayerInitializationSuccess() { events.add("playing"); }
        };
        // not signed in: the provider sign-in runs, and the request is replayed once signed in;
        // the provider's authorization then answers unpaid
        controller.playVideo("live1", "Live", new HashMap(), callback);
        CpcTestServer.await(() -> events.stream().anyMatch(e -> e.startsWith("failed ")));
        assertTrue(events.toString(), events.contains("failed 403 : User not entitled to Cable1 package"));
        assertTrue(events.toString(), events.contains("CPContentLoadStatus CPContentLoadStatusAuthZTokenFailure"));
    }

    @Test
    public void externalVodPlaysOnTheVideoSdk() throws Exception {
        load("app1");
        controller.setPlayerView(new FrameLayout(app));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.base + "/media/clip/hi.m3u8"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        HashMap<String, Object> options = new HashMap<>();
        options.put("externalURL", server.base + "/media/clip.m3u8");
        options.put("videoFormat", "hls");
        options.put("VODObject", new ExternalURLVideoObject());
        controller.playVideo("live1", "ExternalVOD", options);
        CpcTestServer.await(() -> events.contains("CPPlaybackStatus CPPlaybackStatusPlaying"));
        options.put("externalURL", "http://elsewhere.invalid/clip.m3u8");
        controller.playVideo("live1", "ExternalVOD", options);
        CpcTestServer.await(() -> events.contains("CPErrorObserver CloudpathPermissionDenied"));
    }

    @Test
    public void tempPassAndEpisodeTrialAnswerExpired() throws Exception {
        load("app1");
        controller.playVideoWithLiveTempPass("live1");
        CpcTestServer.await(() -> events.contains("CPContentLoadStatus CloudpathLiveTempPassLimitReached"));
        controller.playVideowithIDMTrial("live1", "ep1", "idm-token", new HashMap());
        CpcTestServer.await(() -> events.contains("CPContentLoadStatus CloudpathLoadStatusAuthZFailedwithIDM"));
    }
}
