package com.dalvolia.client.Utilities;

import com.dalvolia.client.Interfaces.MarketQuote;
import com.dalvolia.client.Models.ConfigurationTypes.Markets;
import com.dalvolia.client.Models.MarketsSecurity;
import com.dalvolia.client.markets.items.SectionItem;

import java.util.Collections;
import java.util.Comparator;

/**
 * One markets section's securities with the sort chosen for that market page (stored by
 * SortPreferences under the page's title).
 */
public class MarketsSecuritySorting implements SectionItem {

    private final SortPreferences sortPreferences;
    private MarketsSecurity marketSecurity;

    public MarketsSecuritySorting(Markets markets) {
        sortPreferences = new SortPreferences(markets);
    }

    public MarketsSecurity getMarketSecurity() {
        return marketSecurity;
    }

    public void setMarketSecurity(MarketsSecurity marketSecurity) {
        this.marketSecurity = marketSecurity;
    }

    public String getCurrentSort() {
        return sortPreferences.getSortOption();
    }

    public int getSecuritiesSize() {
        if (marketSecurity == null || marketSecurity.getSecurities() == null) {
            return 0;
        }
        return marketSecurity.getSecurities().size();
    }

    /**
     * Orders the securities by the current sort (QuoteSorter's comparator for its label); an
     * unknown label leaves them as they are.
     */
    public void applySort() {
        sort(QuoteSorter.getSortComparator(getCurrentSort()));
    }

    /**
     * Back to the feed's order.
     */
    public void sortByRegion() {
        sort(QuoteSorter.byPosition());
    }

    public void sortByPercentChange(boolean ascending) {
        sort(QuoteSorter.byPercentChange(ascending, AppSettings.getInstance().isExpandedHoursEnabled()));
    }

    public void sortAlphabetically(boolean ascending) {
        sort(QuoteSorter.byAZ(ascending));
    }

    public void sortByVolume(boolean ascending) {
        sort(QuoteSorter.byVolume(ascending, AppSettings.getInstance().isExpandedHoursEnabled()));
    }

    public void sortByYield(boolean ascending) {
        sort(QuoteSorter.byChange(ascending));
    }

    private void sort(Comparator<?> comparator) {
        if (comparator != null && getSecuritiesSize() > 1) {
            Collections.sort(marketSecurity.getSecurities(), (Comparator<MarketQuote>) (Comparator) comparator);
        }
    }
}
