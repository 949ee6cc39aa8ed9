/*
 * Receives a Watchlist together with the QuoteLookUp it was selected for.
 */
package com.dalvolia.client.Interfaces;

import com.dalvolia.client.Models.QuoteLookUp;
import com.dalvolia.client.Models.Watchlist;

public interface QuoteRemovedListener {
    void onWatchlistSelected(Watchlist watchlist, QuoteLookUp quote);
}
