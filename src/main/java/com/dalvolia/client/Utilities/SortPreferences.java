/*
 * Saves and reads the chosen sort label in shared preferences, with one key per market title and
 * one per watchlist key. When nothing has been saved, a default label is derived from the market
 * type, and the defaults are labels QuoteSorter understands.
 */
package com.dalvolia.client.Utilities;

import com.dalvolia.client.Models.ConfigurationTypes.Markets;
import com.dalvolia.client.analytics.SharedPreferenceHelper;

public class SortPreferences {
    Markets market;
    public SortPreferences(){
        market = null;
    }

    public SortPreferences(Markets market){
        this.market = market;
    }

    public String getSortOption() {
        return SharedPreferenceHelper.getInstance().getString(getMarketKey(), getSortType());
    }

    public void setSortOption(String title) {
        SharedPreferenceHelper.getInstance().commitString(getMarketKey(), title);
    }

    /**
     * Needs a market; an instance built with the no-argument constructor throws
     * NullPointerException here, so it can use only the watchlist methods.
     */
    private String getMarketKey() {
        return "sortPersisterSort" + market.getTitle();
    }

    public String getWatchlistSortOption(String key) {
        return SharedPreferenceHelper.getInstance().getString(getWatchlistKey(key), getSortType());
    }
    public void setWatchlistSortOption(String title, String key){
        SharedPreferenceHelper.getInstance().commitString(getWatchlistKey(key), title);
    }
    private String getWatchlistKey(String key){return "sortPersisterSortWatchlist" + key;}

    /**
     * No market gives "List". FUND and STOCK markets give "A-Z", and every other market type gives
     * "By Region".
     */
    private String getSortType() {
        if (market == null) {
            return "List";
        }
        String marketType = market.getType();
        switch (marketType) {
            case "FUND":
            case "STOCK":
                return "A-Z";
            default:
                return "By Region";
        }
    }
}
