/*
 * Implements the watchlist model on the static WatchlistManager helpers, passing its Context to
 * each one. Most operations run synchronously: they read or write through WatchlistManager and
 * hand the result to the given listener or callback before returning. refreshElement is the
 * exception. It stores the element, requests a fresh quote through ServiceRunner, and reports the
 * element only when the rx Observer receives a quote. sortElements orders the elements by position
 * before handing them on.
 */
package com.dalvolia.client.Watchlist;

import android.content.Context;
import android.util.Log;

import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.QuoteLookUp;
import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.Models.WatchlistElement;
import com.dalvolia.client.Services.DataService.QuoteRequest;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.analytics.WatchlistManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rx.Observer;

public class WatchlistModelImpl implements WatchlistModel {

    private Context context;

    public WatchlistModelImpl(Context context) {
        this.context = context;
    }

    @Override
    public void fetchWatchlistByName(String name, WatchlistChangeListener listener) {
        // The listener receives whatever WatchlistManager.createWatchlist returns for the name.
        listener.addWatchlist(WatchlistManager.createWatchlist(context, name));
    }

    @Override
    public void fetchWatchlist(Watchlist watchlist, WatchlistChangeListener callback) {
        // The listener gets the result of copyWatchlist rather than the object passed in.
        callback.addWatchlist(WatchlistManager.copyWatchlist(context, watchlist));
    }

    @Override
    public boolean isQuoteInWatchlist(QuoteLookUp quote, String listName) {
        return WatchlistManager.containsName(context, quote.getIssueID(), listName);
    }

    @Override
    public boolean isSymbolInWatchlist(String symbol, String watchlistId) {
        return WatchlistManager.containsSymbol(context, symbol, watchlistId);
    }

    @Override
    public void updateWatchlist(Watchlist watchlist, WatchlistChangeListener listener) {
        // Storage is written before the listener is told, so listener code that reads storage sees
        // the new state.
        WatchlistManager.renameWatchlist(context, watchlist.getListName(), watchlist);
        listener.updateWatchlist(watchlist);
    }

    @Override
    public void deleteWatchlist(Watchlist watchlist, WatchlistChangeListener listener) {
        // Same order as updateWatchlist: storage first, then the listener.
        WatchlistManager.removeWatchlistAndElements(context, watchlist);
        listener.removeWatchlist(watchlist);
    }

    @Override
    public void fetchWatchlistPage(ArrayList<Watchlist> watchlists, int from, int to, WatchlistChangeListener listener) {
        // The list returned by swapWatchlists goes to the listener's removeWatchlists.
        listener.removeWatchlists(WatchlistManager.swapWatchlists(context, watchlists, from, to));
    }

    @Override
    public void fetchAllWatchlists(WatchlistChangeListener callback) {
        // Nothing is cached here, so each call reads WatchlistManager again, as getWatchlists
        // below also does.
        callback.addWatchlists(WatchlistManager.getWatchlists(context));
    }

    @Override
    public ArrayList<Watchlist> getWatchlists() {
        return WatchlistManager.getWatchlists(context);
    }

    @Override
    public void addQuote(final String listName, QuoteLookUp quote, final ElementDataCallback callback) {
        final WatchlistElement element = WatchlistManager.addElement(context, listName, quote);
        // The element must be non-null, because this log line dereferences it before the callback
        // runs.
        Log.d(WatchlistModelImpl.class.getCanonicalName(), " watchlistelement " +element.getStockName());

        callback.onElementLoaded(listName, element);
    }

    @Override
    public void addQuoteAt(final String name, QuoteLookUp quote, final ElementDataCallback callback, int position) {
        final WatchlistElement watchlistElement = WatchlistManager.addElementAtPosition(context, name, quote, position);
        // Unlike addQuote, the element is passed on without being dereferenced here.
        callback.onElementLoaded(name, watchlistElement);
    }

    @Override
    public void moveElement(final String listName, WatchlistElement element, int position, final ElementDataCallback callback) {
        WatchlistManager.updateElementPosition(context, listName, element, position);
    }

    @Override
    public void removeElement(String name, WatchlistElement element, ElementDataCallback callback) {
        // A null element is ignored and the callback is not invoked.
        if (element != null) {
            WatchlistManager.removeElement(context, name, element.getIssueId());
            // The callback receives the element's watchlist id, not the list name passed in.
            callback.onElementRemoved(element.getWatchlistId());
        }
    }

    @Override
    public boolean containsElement(String listName, String id) {
        return WatchlistManager.containsName(context, listName, id);
    }

    @Override
    public boolean hasWatchlist(String from) {
        // True when findWatchlist returns any watchlist for the given name.
        return WatchlistManager.findWatchlist(context, from) != null;
    }

    @Override
    public void refreshElement(final String name, QuoteLookUp quote, final ElementDataCallback callback) {
        final WatchlistElement element = WatchlistManager.addElementUnchecked(context, name, quote);

        // When addElementUnchecked returns null, no request is made and the callback is not
        // called.
        if (element != null) {

            requestData(element.getIssueId(), new Observer<Quote>() {
                @Override
                public void onNext(Quote quote) {
                    // Each emitted quote reports the same stored element; the quote itself is
                    // neither passed to the callback nor stored here.
                    onQuoteLoaded(quote);

                }

                @Override
                public void onCompleted() {

                }

                public void onQuoteLoaded(Quote quote) {
                    callback.onElementLoaded(name, element);
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }
    }

    @Override
    public void sortElements(final String listName, final ElementDataCallback callback) {
        final ArrayList<WatchlistElement> elements = WatchlistManager.getWatchlistElements(context, listName);
        // Sorts the freshly read list in place, ascending by getPosition. Collections.sort is
        // stable, so equal positions keep their stored order. Example: positions 3, 1, 2 come out
        // as 1, 2, 3.
        Collections.sort(elements, new Comparator<WatchlistElement>() {

            @Override
            public int compare(WatchlistElement lhs, WatchlistElement rhs) {
                return comparePositions(lhs, rhs);
            }

            public int comparePositions(WatchlistElement ob1, WatchlistElement ob2) {
                if (ob1.getPosition() == ob2.getPosition()) {
                    return 0;
                } else if (ob1.getPosition() < ob2.getPosition()) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
        callback.onElementsLoaded(listName, elements);
    }

    private void requestData(String issueId, Observer<Quote> callback) {
        QuoteRequest<Quote> request = new QuoteRequest<>(true,issueId);
        // executeAsync returns an observable, and the given observer receives its quotes, its
        // completion or its error.
        ServiceRunner.getInstance().executeAsync(request).subscribe(callback);
    }
}
