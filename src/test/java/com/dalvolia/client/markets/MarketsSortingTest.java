package com.dalvolia.client.markets;

import static org.junit.Assert.assertEquals;

import com.dalvolia.client.Interfaces.MarketQuote;
import com.dalvolia.client.Models.ConfigurationTypes.Markets;
import com.dalvolia.client.Models.MarketsSecurity;
import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.QuoteTypes.Bond;
import com.dalvolia.client.Models.QuoteTypes.Stock;
import com.dalvolia.client.Utilities.MarketsSecuritySorting;
import com.dalvolia.client.Utilities.SortPreferences;
import com.dalvolia.client.analytics.SharedPreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
