package com.cylara.cpc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;
import com.cylara.cpc.CpcTestServer;
import com.cylara.cpc.core.config.CPCConfig;
import com.cylara.cpc.core.config.Environment;
import com.cylara.cpc.core.network.NetworkManager;
import com.cylara.cpc.core.network.response.ConfigError;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoadTest {
    private CpcTestServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private CPCConfig config;
    private ConfigError error;

    @Before
    public void setUp() throws Exception {
        server = new CpcTestServer();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("server_url", server.base).commit();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void load(String appKey) throws Exception {
        new NetworkManager(context, appKey, Environment.Prod, new NetworkManager.CompletionListener() {
            @Override
            public void onSuccess(CPCConfig loaded) {
                config = loaded;
            }

            @Override
            public void onFailure(ConfigError failure) {
                error = failure;
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        CpcTestServer.await(() -> config != null || error != null);
    }

    @Test
    public void loadsTheConfigOfTheAppKey() throws Exception {
        load("app1");
        assertNull(error);
        assertEquals("LivePlayer", config.getChannelById("live1").getPlayerModuleForEventType("Live"));
        assertEquals("ExternalPlayer", config.getChannelById("live1").getPlayerModuleForEventType("ExternalVOD"));
        assertEquals(server.base + "/cpc/geo/%s/%s",
                config.getModules().get(1).getSpecificConfig().getMetadataUrl());
        assertEquals("IP", config.getGlobalConfig().getSettings().getGeolocationType());
    }

    @Test
    public void reportsEachConfigError() throws Exception {
        load("unknown");
        assertEquals(ConfigError.HTTP_ERROR, error.getErrorCode());
        server.configs.put("broken", "{\"modules\": [");
        error = null;
        load("broken");
        assertEquals(ConfigError.PARSE_ERROR, error.getErrorCode());
        server.configs.put("partial", "{\"modules\": []}");
        error = null;
        load("partial");
        assertEquals(ConfigError.INVALID_CONFIG, error.getErrorCode());
        server.close();
        error = null;
        load("app1");
        assertEquals(ConfigError.NETWORK_ERROR, error.getErrorCode());
        assertNull(config);
    }
}
