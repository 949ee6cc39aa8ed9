/*
 * Reports a QuoteLookUp item added to a given Watchlist.
 */
package com.dalvolia.client.Interfaces;

import com.dalvolia.client.Models.QuoteLookUp;
import com.dalvolia.client.Models.Watchlist;

public interface WatchlistQuoteListener {
    void onQuoteAdded(Watchlist watchlist, QuoteLookUp item);
}
