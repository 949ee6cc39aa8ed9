package com.dalvolia.client.Interfaces;

import com.dalvolia.client.Models.Watchlist;

/**
 * Called with a watchlist and the position chosen for it.
 */
public interface WatchlistPositionListener {
    void onPositionChanged(Watchlist watchlist, int position);

    void onDelete(Watchlist watchlist, int position);
}
