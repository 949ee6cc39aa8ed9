/*
 * Receives element results from the watchlist model: one loaded element, a full element list for a
 * watchlist, or a removal notice.
 */
package com.dalvolia.client.Watchlist;

import com.dalvolia.client.Models.WatchlistElement;

import java.util.ArrayList;

public interface ElementDataCallback {

    void onElementLoaded(String watchlistId, WatchlistElement element);

    void onElementsLoaded(String watchlistId, ArrayList<WatchlistElement> elements);

    void onElementRemoved(String id);
}
