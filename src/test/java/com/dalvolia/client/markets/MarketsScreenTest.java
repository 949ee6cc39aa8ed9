package com.dalvolia.client.markets;

import static com.dalvolia.client.ScreenTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dalvolia.client.Home.HomeActivity;
import com.dalvolia.client.R;
import com.dalvolia.client.ScreenTestSupport;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Markets from the home screen's menu: the page lists its configured feed's securities with their prices. */
@RunWith(RobolectricTestRunner.class)
public class MarketsScreenTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = ScreenTestSupport.startServer();
        SharedPreferenceHelper.getInstance().putBoolean("cnbcIsFirstRunWelcome", false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theMarketsPageListsItsFeedAndQuotes() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NavigationView nav = home.findViewById(R.id.nav_view);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(nav, false);
        nav.getMenu().performIdentifierAction(R.id.menu_markets, 0);
        drawer.closeDrawer(nav, false);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MarketsActivity.class.getName(), started.getComponent().getClassName());

        MarketsActivity markets = Robolectric.buildActivity(MarketsActivity.class, started).setup().get();
        waitForText(markets, "Acme");
        waitForText(markets, "101.25");
        waitForText(markets, "45.10");
    }
}
