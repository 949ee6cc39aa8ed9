package com.dalvolia.client.Utilities;

import com.dalvolia.client.Interfaces.MarketQuote;
import com.dalvolia.client.Models.ConfigurationTypes.Markets;
import com.dalvolia.client.Models.MarketsSecurity;
import com.dalvolia.client.markets.items.SectionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The securities of one markets section in the order the user chose. The choice is kept per
 * market (SortPreferences) under the QuoteSorter labels; "By Region" keeps the configured order.
 */
public class MarketsSecuritySorting implements SectionItem {

    private final SortPreferences sortPreferences;
    private MarketsSecurity marketSecurity;

    public MarketsSecuritySorting(Markets markets) {
        this.sortPreferences = new SortPreferences(markets);
    }

    public MarketsSecurity getMarketSecurity() {
        return marketSecurity;
    }

    public void setMarketSecurity(MarketsSecurity marketSecurity) {
        this.marketSecurity = marketSecurity;
    }

    public int getSecuritiesSize() {
        return marketSecurity == null || marketSecurity.getSecurities() == null ? 0 : marketSecurity.getSecurities().size();
    }

    public String getCurrentSort() {
        return sortPreferences.getSortOption();
    }

    /** Sorts the securities by the stored choice. */
    @SuppressWarnings("unchecked")
    public void applySort() {
        Comparator<Object> comparator = QuoteSorter.getSortComparator(getCurrentSort());
        if (comparator == null || marketSecurity == null || marketSecurity.getSecurities() == null) return;
        ArrayList<MarketQuote> securities = marketSecurity.getSecurities();
        Collections.sort((ArrayList<Object>) (ArrayList) securities, comparator);
    }

    private void sortBy(String label) {
        sortPreferences.setSortOption(label);
        applySort();
    }

    public void sortByRegion() {
        sortBy("By Region");
    }

    public void sortAlphabetically(boolean ascending) {
        sortBy(ascending ? "A-Z" : "Z-A");
    }

    public void sortByPercentChange(boolean ascending) {
        sortBy(ascending ? "% Change: Low to High" : "% Change: High to Low");
    }

    public void sortByVolume(boolean ascending) {
        sortBy(ascending ? "Volume: Low to High" : "Volume: High to Low");
    }

    public void sortByYield(boolean ascending) {
        sortBy(ascending ? "Yield Change: Low to High" : "Yield Change: High to Low");
    }
}
