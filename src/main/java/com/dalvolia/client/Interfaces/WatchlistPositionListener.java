/*
 * Reports a delete together with the Watchlist and its integer position.
 */
package com.dalvolia.client.Interfaces;

import com.dalvolia.client.Models.Watchlist;

public interface WatchlistPositionListener {
    void onDelete(Watchlist watchlist, int position);
}
