package com.dalvolia.client.QuotePage;

import static com.dalvolia.client.ScreenTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.QuotePageCard;
import com.dalvolia.client.QuotePage.ViewHolders.CompanyProfileViewHolder;
import com.dalvolia.client.QuotePage.ViewHolders.EarningsViewHolder;
import com.dalvolia.client.QuotePage.ViewHolders.EventsViewHolder;
import com.dalvolia.client.QuotePage.ViewHolders.KeyStatsViewHolder;
import com.dalvolia.client.QuotePage.ViewHolders.RangesViewHolder;
import com.dalvolia.client.QuotePage.ViewHolders.RatiosAndProbabilityViewHolder;
import com.dalvolia.client.QuotePage.ViewHolders.ReturnsViewHolder;
import com.dalvolia.client.QuotePage.ViewHolders.TickerViewHolder;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.QuoteRequest;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.dalvolia.client.ScreenTestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QuotePageCardsTest {

    @Rule
    public final ScreenTestSupport.Server server = new ScreenTestSupport.Server();
    private Context context;
    private ViewGroup parent;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        SharedPreferenceHelper.init(context);
        parent = new FrameLayout(context);
    }

    private View card(int layout) {
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theStockPageCardsBindTheQuoteFromTheServer() throws Exception {
        Quote quote = (Quote) ServiceRunner.getInstance().executeSync(new QuoteRequest<Quote>(false, "ACME"));
        QuotePageCard title = new QuotePageCard();
        title.setCardTitle("Key Stats");

        KeyStatsViewHolder keyStats = new KeyStatsViewHolder(card(R.layout.key_stats_card), quote);
        keyStats.bindCard(title);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Key Stats", text(keyStats.itemView, R.id.quote_page_title));
        assertEquals("1200300", text(keyStats.itemView.findViewById(R.id.volume_view), R.id.quote_page_card_value));
        assertEquals("102.00", text(keyStats.itemView.findViewById(R.id.high_today_view), R.id.quote_page_card_value));
        assertEquals("121.50B", text(keyStats.itemView.findViewById(R.id.market_cap_view), R.id.quote_page_card_value));

        TickerViewHolder ticker = new TickerViewHolder(card(R.layout.ticker_card), quote);
        assertTrue(text(ticker.itemView, R.id.tickerView).startsWith("4:00 PM EST | USD"));

        // The ratios card shows the P/E, the events card the next earnings date, the earnings card the EPS.
        waitForText(new RatiosAndProbabilityViewHolder(card(R.layout.ratio_probability_card), quote).itemView, "22.50");
        waitForText(new EventsViewHolder(card(R.layout.events_card), quote, false).itemView, "Next Earnings Date");
        Activity host = Robolectric.setupActivity(Activity.class); // the earnings pager fills its pages once attached
        EarningsViewHolder earnings = new EarningsViewHolder(card(R.layout.earnings_card), quote);
        host.setContentView(earnings.itemView);
        waitForText(host, "EPS: 4.50");
        assertEquals(1, earnings.viewPager.getCurrentItem()); // that page, the current year's, is the one shown
        // The ranges card shows its 10-year row and the returns card its 3-year row from the server's ranges.
        waitForText(new RangesViewHolder(card(R.layout.ranges_card), quote).itemView, "35.10");
        waitForText(new ReturnsViewHolder(card(R.layout.returns_card), LayoutInflater.from(context), quote).itemView, "3 Year");

        // The fund page's profile card shows the fund's description.
        Quote fund = (Quote) ServiceRunner.getInstance().executeSync(new QuoteRequest<Quote>(false, "VFUND"));
        waitForText(new CompanyProfileViewHolder(card(R.layout.profile_card), fund).itemView, "Holds large US companies");
    }

    @Test
    public void aStockWithoutASubTypeGetsItsReturns() throws Exception {
        Quote quote = (Quote) ServiceRunner.getInstance().executeSync(new QuoteRequest<Quote>(false, "ACME"));
        ReflectionHelpers.setField(quote, "subType", null); // as a quote answer without "subType" leaves it
        waitForText(new ReturnsViewHolder(card(R.layout.returns_card), LayoutInflater.from(context), quote).itemView, "3 Year");
    }
}
