/*
 * Declares the storage-side operations on watchlists and their elements. Every void method takes a
 * WatchlistChangeListener or an ElementDataCallback to report through. Only getWatchlists,
 * isQuoteInWatchlist, isSymbolInWatchlist, containsElement and hasWatchlist answer directly.
 */
package com.dalvolia.client.Watchlist;

import com.dalvolia.client.Models.QuoteLookUp;
import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.Models.WatchlistElement;

import java.util.ArrayList;

public interface WatchlistModel {

    void fetchAllWatchlists(WatchlistChangeListener listener);

    void fetchWatchlistByName(String name, WatchlistChangeListener listener);

    /**
     * WatchlistModelImpl hands the result to the listener's removeWatchlists, not addWatchlists.
     */
    void fetchWatchlistPage(ArrayList<Watchlist> watchlists, int from, int to, WatchlistChangeListener listener);

    ArrayList<Watchlist> getWatchlists();

    void deleteWatchlist(Watchlist watchlist, WatchlistChangeListener listener);

    void updateWatchlist(Watchlist watchlist, WatchlistChangeListener listener);

    void fetchWatchlist(Watchlist watchlist, WatchlistChangeListener listener);

    boolean isQuoteInWatchlist(QuoteLookUp quote, String listName);

    boolean isSymbolInWatchlist(String symbol, String watchlistId);

    /**
     * WatchlistModelImpl reports the added element through onElementLoaded under the same list
     * name.
     */
    void addQuote(String listName, QuoteLookUp quote, ElementDataCallback callback);

    void addQuoteAt(String listName, QuoteLookUp quote, ElementDataCallback callback, int position);

    void moveElement(String listName, WatchlistElement element, int position, ElementDataCallback callback);

    void removeElement(String listName, WatchlistElement element, ElementDataCallback callback);

    boolean containsElement(String listName, String id);

    boolean hasWatchlist(String from);

    void refreshElement(String listName, QuoteLookUp quote, ElementDataCallback callback);

    /**
     * In WatchlistModelImpl the result arrives through onElementsLoaded, ordered by element
     * position.
     */
    void sortElements(String listName, ElementDataCallback callback);
}
