package com.b.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adsdk.core.app.AppContextHolder;
import com.b.a.ad.AdResponseHandler;
import com.b.a.device.DeviceInfo;
import com.dalvolia.client.ScreenTestSupport;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    @Rule
    public final ScreenTestSupport.Server server = new ScreenTestSupport.Server();

    @Before
    public void startAdSdkCore() {
        AppContextHolder.getInstance().start(RuntimeEnvironment.getApplication());
    }

    @Test
    public void screenSizeIsTheDevicesDisplay() {
        assertEquals("320,470", DeviceInfo.getInstance().getScreenSize());
    }

    @Test
    public void trackingEventReachesTheServer() throws Exception {
        new AdResponseHandler().sendTrackingEvents(new JSONArray().put(server.getUrl() + "/adtrack/impression"));
        for (int i = 0; i < 200 && !server.get().requests.contains("GET /adtrack/impression"); i++) Thread.sleep(25);
        assertTrue(server.get().requests.contains("GET /adtrack/impression"));
    }
}
