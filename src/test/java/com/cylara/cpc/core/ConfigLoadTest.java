package com.cylara.cpc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.AsyncTask;
import java.io.File;
import java.nio.file.Files;
import org.robolectric.RuntimeEnvironment;
import com.cylara.cpc.CpcTests;
import com.dalvolia.client.ScreenTestSupport;
import com.cylara.cpc.core.config.CPCConfig;
import com.cylara.cpc.core.config.Environment;
import com.cylara.cpc.core.network.NetworkManager;
import com.cylara.cpc.core.network.response.ConfigError;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private final String appKey = context.getString(R.string.cpc_config_id);
    private CPCConfig config;
    private ConfigError error;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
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
        CpcTests.await(() -> config != null || error != null);
    }

    @Test
    public void loadsTheConfigOfTheAppKey() throws Exception {
        load(appKey);
        assertNull(error);
        assertEquals("LivePlayer", config.getChannelById("live1").getPlayerModuleForEventType("Live"));
        assertEquals("ExternalPlayer", config.getChannelById("live1").getPlayerModuleForEventType("ExternalVOD"));
        assertEquals(server.getUrl() + "/cpc/geo/%s/%s",
                config.getModules().get(1).getSpecificConfig().getMetadataUrl());
        assertEquals("IP", config.getGlobalConfig().getSettings().getGeolocationType());
    }

    @Test
    public void reportsEachConfigError() throws Exception {
        load("unknown");
        assertEquals(ConfigError.HTTP_ERROR, error.getErrorCode());
        File data = folder.newFolder();
        new File(data, "cpc").mkdir();
        Files.writeString(new File(data, "cpc/broken.json").toPath(), "{\"modules\": [");
        Files.writeString(new File(data, "cpc/partial.json").toPath(), "{\"modules\": []}");
        server.stop();
        server = ScreenTestSupport.startServer(data);
        error = null;
        load("broken");
        assertEquals(ConfigError.PARSE_ERROR, error.getErrorCode());
        error = null;
        load("partial");
        assertEquals(ConfigError.INVALID_CONFIG, error.getErrorCode());
        server.stop();
        error = null;
        load(appKey);
        assertEquals(ConfigError.NETWORK_ERROR, error.getErrorCode());
        assertNull(config);
    }
}
