package com.dalvolia.client.Utilities.ConfigUpdater;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dalvolia.client.Home.HomeMarkets;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Services.DataService.throttle.RequestThrottle;
import com.dalvolia.client.analytics.ConfigHelper;
import com.dalvolia.client.analytics.SharedPreferenceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigUpdateRunnerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void storesFetchedSectionsAndFallsBackToAssets() throws Exception {
        File data = tmp.newFolder("data");
        new File(data, "config").mkdirs();
        Files.write(new File(data, "config/configHome.json").toPath(),
                "{\"cards\":[{\"id\":\"x\",\"cardTitle\":\"Fetched\",\"cardType\":\"News\"}]}".getBytes("UTF-8"));
        StandInServer server = new StandInServer(0, data);
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("server_url", server.getUrl()).commit();
            SharedPreferenceHelper.init(context);
            ServiceRunner.init(new RequestThrottle(50, 1000));

            new ConfigUpdateRunner(new SharedPrefsConfigStore(context)).runAll();

            HomeMarkets home = new ConfigHelper(context).getHomeMarkets();
            // the home section comes from the server; the market panels, missing there, from assets
            assertEquals("Fetched", home.getHomePageList().get(0).getCardTitle());
            assertEquals("us-stocks", ((com.dalvolia.client.Models.ConfigurationTypes.MarketsPanel) home.getMarketsPanelList().get(0)).getId());
            assertEquals("INVALID", new SharedPrefsConfigStore(context).getValue("configMarketPanels"));
        } finally {
            server.stop();
        }
    }
}
