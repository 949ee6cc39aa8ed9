/*
 * Contract for an object that holds a list of security sortings, tells which one is selected, and
 * gives its sort type as a string.
 */
package com.dalvolia.client.markets;

import com.dalvolia.client.Utilities.MarketsSecuritySorting;

import java.util.ArrayList;

public interface MarketsSortingProvider {
    void setSortings(ArrayList<MarketsSecuritySorting> sortings);

    ArrayList<MarketsSecuritySorting> getSortings();

    MarketsSecuritySorting getSelectedSorting();

    String getSortType();
}
