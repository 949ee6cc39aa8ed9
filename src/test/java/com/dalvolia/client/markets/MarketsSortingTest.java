package com.dalvolia.client.markets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.Interfaces.MarketQuote;
import com.dalvolia.client.Models.ConfigurationTypes.Markets;
import com.dalvolia.client.Models.MarketsSecurity;
import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.QuoteTypes.Bond;
import com.dalvolia.client.Models.QuoteTypes.Stock;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.MarketsSecuritySorting;
import com.dalvolia.client.Utilities.SortPreferences;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.dalvolia.client.markets.adapters.MarketsSectionAdapter;
import com.dalvolia.client.markets.items.SubsectionViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MarketsSortingTest {

    private Markets markets;

    @Before
    public void setUp() {
        SharedPreferenceHelper.init(RuntimeEnvironment.getApplication());
        markets = new Markets();
        markets.setTitle("US Stocks");
        markets.setType("STOCK");
    }

    private static <T extends Quote> T quote(T q, String name, String changePercent, String change) {
        q.setShortName(name);
        q.setSymbol(name);
        q.setChangePercent(changePercent);
        q.setChange(change);
        return q;
    }

    private MarketsSecuritySorting section(MarketQuote... quotes) {
        MarketsSecurity security = new MarketsSecurity();
        security.setSecurities(new ArrayList<>(Arrays.asList(quotes)));
        MarketsSecuritySorting sorting = new MarketsSecuritySorting(markets);
        sorting.setMarketSecurity(security);
        return sorting;
    }

    private static String names(MarketsSecuritySorting sorting) {
        StringBuilder out = new StringBuilder();
        for (MarketQuote q : sorting.getMarketSecurity().getSecurities()) {
            out.append(((Quote) q).getAZValue()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void theStoredSortOrdersTheSection() {
        MarketsSecuritySorting sorting = section(
                quote(new Stock(), "MSFT", "+1.50%", "+3.00"),
                quote(new Stock(), "AAPL", "-2.25%", "-4.10"),
                quote(new Stock(), "IBM", "+0.40%", "+0.55"));

        // A stock page with nothing stored sorts A-Z.
        sorting.applySort();
        assertEquals("AAPL IBM MSFT", names(sorting));

        new SortPreferences(markets).setSortOption("% Change: High to Low");
        assertEquals("% Change: High to Low", sorting.getCurrentSort());
        sorting.applySort();
        assertEquals("MSFT IBM AAPL", names(sorting));

        new SortPreferences(markets).setSortOption("Z-A");
        sorting.applySort();
        assertEquals("MSFT IBM AAPL", names(sorting));
    }

    @Test
    public void percentChangePutsBondsLastAndBreaksZeroTiesOnTheChange() {
        MarketsSecuritySorting sorting = section(
                quote(new Bond(), "US10Y", "+5.00%", "+0.05"),
                quote(new Stock(), "UP", "0.00%", "+0.10"),
                quote(new Stock(), "DOWN", "UNCH", "-0.20"),
                quote(new Stock(), "LOSS", "-1,234.5%", "-1.00"));

        sorting.sortByPercentChange(true);
        assertEquals("LOSS DOWN UP US10Y", names(sorting));

        sorting.sortByPercentChange(false);
        assertEquals("UP DOWN LOSS US10Y", names(sorting));
    }

    @Test
    public void volumeAndYieldChangeSortsReadTheirOwnFields() {
        Stock small = quote(new Stock(), "SMALL", "+1%", "+1");
        small.setVolume("1,200");
        Stock big = quote(new Stock(), "BIG", "+1%", "+1");
        big.setVolume("35,000,000");
        MarketsSecuritySorting sorting = section(big, small);

        sorting.sortByVolume(true);
        assertEquals("SMALL BIG", names(sorting));

        big.setChange("-0.05");
        small.setChange("+0.02");
        sorting.sortByYield(false);
        assertEquals("SMALL BIG", names(sorting));
        sorting.sortByYield(true);
        assertEquals("BIG SMALL", names(sorting));
    }

    @Test
    public void aRegionRowShowsAsManyQuotesAsEachSortingItIsBoundTo() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        MarketsSortingProvider none = new MarketsSortingProvider() {
            public void setSortings(ArrayList<MarketsSecuritySorting> sortings) { }
            public ArrayList<MarketsSecuritySorting> getSortings() { return new ArrayList<>(); }
            public MarketsSecuritySorting getSelectedSorting() { return null; }
            public String getSortType() { return "A-Z"; }
        };
        MarketsSectionAdapter page = new MarketsSectionAdapter(none, markets, new ArrayList<>(), false, false, () -> { });
        View view = LayoutInflater.from(context).inflate(R.layout.market_subsections, new FrameLayout(context), false);
        SubsectionViewHolder row = new SubsectionViewHolder(view, markets.getId(), page);
        RecyclerView quotes = view.findViewById(R.id.recycleQuotes);
        context.setContentView(view);

        // A recycled region row goes from a region of three quotes to one of two, and back.
        row.bind(section(stock("AAPL"), stock("IBM"), stock("MSFT")));
        layOut(view);
        assertEquals(3, quotes.getChildCount());
        row.bind(section(stock("SAP"), stock("SIE")));
        layOut(view);
        assertEquals(2, quotes.getChildCount());
        row.bind(section(stock("AAPL"), stock("IBM"), stock("MSFT")));
        layOut(view);
        assertEquals(3, quotes.getChildCount());
    }

    private static Stock stock(String name) {
        return quote(new Stock(), name, "+1%", "+1");
    }

    /** Lays the row out and lets its item animations end. */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
