/*
 * Declares what screens and adapters ask of the watchlist presenter: listing, creating, renaming,
 * moving and deleting watchlists, and adding, moving and removing their elements. It extends
 * WatchlistChangeListener, so an implementation can be handed to WatchlistModel methods as their
 * listener. Element methods address a watchlist by id or name, and an element by zero-based index.
 * WatchlistAdapter subtracts its header row before it calls getQuote, removeElement and
 * moveElement. Name checks come back from checkName as an InputState.
 */
package com.dalvolia.client.Watchlist;

import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.QuoteLookUp;
import com.dalvolia.client.Models.RangeReturnData;
import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.Models.WatchlistElement;

import java.util.ArrayList;
import java.util.Comparator;

import rx.Subscription;

public interface WatchlistPresenter extends WatchlistChangeListener {

    void loadWatchlists();

    void refreshWatchlists(WatchlistOperationCallback changeListener);

    Watchlist getWatchlist(int pos);

    int getWatchlistCount();

    int getWatchlistIndexByName(String name);

    WatchlistElement getWatchlistElement(String id, int position);

    boolean hasQuote(QuoteLookUp quote, String watchlistName);

    void addQuote(QuoteLookUp quote, String watchlistName);

    void addQuoteCallback(QuoteLookUp quote, final String watchlistId, final WatchlistOperationCallback callback);

    void addQuoteAt(QuoteLookUp quote, String watchlistName, int position, WatchlistOperationCallback callback);

    void removeElement(String watchlistName, int position, WatchlistOperationCallback callback);

    void deleteWatchlists(WatchlistOperationCallback finishedCallback);

    void deleteWatchlist(String watchlistName);

    Subscription subscribeWatchlist(final String name);

    void setEditMode(boolean isEditMode);

    void setSelectAll(boolean selectAll, WatchlistOperationCallback callback);

    /**
     * UniqueNameValidator scans this list to reject duplicate names.
     */
    ArrayList<Watchlist> getWatchlists();

    /**
     * WatchlistAdapter shows no rows when this returns zero; otherwise it shows this count plus
     * its header row.
     */
    int countElements(String id);

    ArrayList<WatchlistElement> getElements(String id);

    void loadWatchlist(String name, WatchlistOperationCallback callback);

    boolean isSymbolInWatchlist(String symbol, String watchlistId);

    void renameWatchlist(String name, String oldName, WatchlistOperationCallback callback);

    void saveWatchlist(Watchlist watchlist, WatchlistOperationCallback callback);

    void moveElement(String watchlistName, int from, int to);

    void saveElements(String watchlistName, ArrayList<WatchlistElement> mElements);

    void moveElementToWatchlist(String selectedWLName, String destinationWLName, WatchlistOperationCallback callback);

    boolean isElementInWatchlist(String watchlistName, String issueId);

    /**
     * WatchlistAdapter treats a null result as a row with no data and clears that row's click
     * listener.
     */
    Quote getQuote(String id, int position);

    /**
     * WatchlistAdapter calls this only for valid quotes whose range data is still missing.
     */
    RangeReturnData getRangeReturnData(String id);

    void reset();

    InputState checkName(String watchlist, boolean isAdd, String oldWatchlist);

    Watchlist findWatchlist(String listName);

    String getWatchlistIdByName(String name);

    void sortWatchlists(Comparator comparator);

    void moveWatchlist(final int from, final int to, WatchlistOperationCallback callback);

    void fetchWatchlists(final WatchlistOperationCallback finishedCallback);
}
