package com.dalvolia.client.markets;

import static com.dalvolia.client.ScreenTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.dalvolia.client.Home.HomeActivity;
import com.dalvolia.client.R;
import com.dalvolia.client.ScreenTestSupport;
import com.dalvolia.client.analytics.SharedPreferenceHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Markets from the home screen's menu: the page lists its configured feed's securities with their prices and sorts them; the pre-market tab shows fair values. */
@RunWith(RobolectricTestRunner.class)
public class MarketsScreenTest {

    @Rule
    public final ScreenTestSupport.Server server = new ScreenTestSupport.Server();

    @Before
    public void returningUser() {
        SharedPreferenceHelper.getInstance().putBoolean("cnbcIsFirstRunWelcome", false);
    }

    @Test
    public void theMarketsPageListsItsFeedAndQuotesAndSortsThem() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ScreenTestSupport.pickFromMenu(home, R.id.menu_markets);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MarketsActivity.class.getName(), started.getComponent().getClassName());

        MarketsActivity markets = Robolectric.buildActivity(MarketsActivity.class, started).setup().get();
        waitForText(markets, "101.25");
        waitForText(markets, "45.10");
        // The header row ("Security" over the first symbol) labels its price column.
        View header = waitForText(markets, "Security");
        while (header.getId() != R.id.watchlist_list_item) header = (View) header.getParent();
        assertEquals("Last Price", ((TextView) header.findViewById(R.id.txtWatchlistLastPriceHeader)).getText().toString());
        assertTrue("a stock page starts A-Z", above(markets, "Acme", "Globex"));

        // The sort menu's "% Change: Low to High" puts the loser (Globex, -0.88%) first.
        shadowOf(markets).clickMenuItem(R.id.action_sort);
        ListView options = (ListView) shadowOf(markets.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < options.getCount(); i++) {
            if (((Map<?, ?>) options.getItemAtPosition(i)).get("title").equals("% Change: Low to High")) {
                options.performItemClick(null, i, 0);
            }
        }
        for (int i = 0; i < 200 && !above(markets, "Globex", "Acme"); i++) Thread.sleep(25);
        assertTrue("sorted by % change, low to high", above(markets, "Globex", "Acme"));

        // The pre-market tab: the Dow future's fair value, and its implied open (35210.00 - 42.50) against the index's close 35000.50.
        ((View) waitForText(markets, "Pre-Markets").getParent()).performClick(); // its tab
        waitForText(markets, "Dow Fut");
        waitForText(markets, "42.50");
        waitForText(markets, "167.00 (0.48%)");
    }

    /** Whether the shown row with the first text lies above the one with the second. */
    private static boolean above(MarketsActivity markets, String first, String second) throws InterruptedException {
        int[] a = new int[2], b = new int[2];
        waitForText(markets, first).getLocationInWindow(a);
        waitForText(markets, second).getLocationInWindow(b);
        return a[1] < b[1];
    }
}
