/*
 * Shows Material Snackbars after quotes are added to or removed from one watchlist, each with an
 * UNDO action that reverses the change through the presenter from WatchlistFactory. Undoing a
 * removal first looks each symbol up again through ServiceRunner and QuoteLookUpRequest, then
 * re-adds an exact name match from the results. If the lookups end without a match, it rebuilds a
 * QuoteLookUp from the removed Quote's issue id and exchange. Each snackbar records its restored
 * symbols in lists captured by its click listener. For removals the Finishable hears
 * onSnackBarActionClick only when a lookup returns a non-empty result, and never on the rebuild
 * path.
 */
package com.dalvolia.client.analytics;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dalvolia.client.Interfaces.Finishable;
import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.QuoteLookUp;
import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.QuoteLookUpRequest;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Watchlist.WatchlistFactory;
import com.dalvolia.client.Watchlist.WatchlistOperationCallback;
import com.dalvolia.client.Watchlist.WatchlistPresenter;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class WatchlistSnackbar {

    private Context context;
    private Watchlist watchlist;
    /**
     * Set only by the second constructor; the first leaves it at 0, so a single-symbol undo on an
     * instance built that way re-inserts at index 0.
     */
    private int position;
    private Finishable callback;
    /**
     * Handed unchanged to each presenter call made here.
     */
    private WatchlistOperationCallback watchlistCallback;

    public WatchlistSnackbar(Context context, Watchlist list, Finishable callback, WatchlistOperationCallback watchlistCallback) {
        this.context = context;
        this.watchlist = list;
        this.callback = callback;
        this.watchlistCallback = watchlistCallback;
    }

    public WatchlistSnackbar(Context context, Watchlist list, Finishable finishable, int position, WatchlistOperationCallback watchlistCallback) {
        this.context = context;
        this.watchlist = list;
        this.callback = finishable;
        this.position = position;
        this.watchlistCallback = watchlistCallback;
    }

    public void showAddedSnackbar(View rootView, QuoteLookUp item) {
        Snackbar snackbar = buildAddedSnackbar(rootView, item);
        styleSnackbar(snackbar);
        snackbar.show();
    }

    private void styleSnackbar(Snackbar snackbar) {
        // Only the added snackbar gets the action colour; the removal snackbars set just the white
        // message text.
        snackbar.setActionTextColor(AppDataManager.getColorCompat(context, R.color.snackbar_action_color));
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
    }

    /**
     * UNDO hands the list id and the added issue id to the presenter, then calls onSnackBarActionClick without
     * waiting for that call to return.
     */
    private Snackbar buildAddedSnackbar(View rootView, final QuoteLookUp item) {
        // The message reads, for example, "Added XYZ to Main" for symbol XYZ and list Main.
        String title = "Added " + item.getSymbolName() + " to " + watchlist.getListName();
        Snackbar snackbar = Snackbar.make(rootView, title, Snackbar.LENGTH_LONG);
        snackbar.setAction("UNDO", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WatchlistFactory.getInstance().getPresenter().moveElementToWatchlist(watchlist.getId(), item.getIssueID(), watchlistCallback);
                callback.onSnackBarActionClick();
            }
        });
        return snackbar;
    }

    /**
     * symbol is shown in the message and used for the lookup, while item supplies the fallback
     * fields.
     */
    public void showRemovedSnackbar(View rootView, String symbol, Quote item) {
        Snackbar snackbar = buildRemovedSnackbar(rootView, symbol, item);
        setSnackbarTextWhite(snackbar);
        snackbar.show();
    }

    private Snackbar buildRemovedSnackbar(View rootView, final String symbol, final Quote item) {
        String title = "Removed " + symbol + " from " + watchlist.getListName();
        Snackbar snackbar = Snackbar.make(rootView, title, Snackbar.LENGTH_LONG);
        // Captured by the observer below, this list gains the symbol once a lookup result is
        // re-added. onCompleted treats any size other than 1 as a miss.
        final ArrayList<String> restored = new ArrayList<>();
        snackbar.setAction("UNDO", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup runs asynchronously, so onClick returns before any re-add, and the
                // observer chooses between the lookup result and the rebuild.
                restoreSymbol(symbol, new Observer() {
                    @Override
                    public void onCompleted() {
                        // lookup did not bring the symbol back, so rebuild it from the removed quote
                        if(restored.size()!=1){
                            WatchlistPresenter presenter = WatchlistFactory.getInstance().getPresenter();
                            QuoteLookUp quoteLookUp = new QuoteLookUp();
                            quoteLookUp.setIssueID(item.getIssueID());
                            quoteLookUp.setExchangeName(item.getExchange());
                            quoteLookUp.setSymbolName(symbol);
                            // The rebuilt entry has only the issue id, exchange and symbol from
                            // the removed quote and goes back at the stored position. This path
                            // does not call onSnackBarActionClick.
                            presenter.addQuoteAt(quoteLookUp, watchlist.getId(),position,watchlistCallback);
                        }
                    }

                    // onError and onCompleted are never both called, so a failed lookup falls
                    // back to the rebuild.
                    @Override
                    public void onError(Throwable e) {
                        onCompleted();
                    }

                    @Override
                    public void onNext(Object o) {
                        // The cast assumes the lookup emits a List of QuoteLookUp; any other type
                        // throws ClassCastException here.
                        List<QuoteLookUp> quoteLookUps = (List<QuoteLookUp>) o;
                        restoreMatches(quoteLookUps);

                    }

                    public void restoreMatches(List<QuoteLookUp> quotes) {
                        // An empty result adds nothing and skips onSnackBarActionClick, which leaves the rebuild
                        // to onCompleted.
                        if (quotes.size() > 0) {
                            WatchlistPresenter presenter = WatchlistFactory.getInstance().getPresenter();
                            for(int i=0; i<quotes.size(); i++) {
                                // Only the first exact, case-sensitive name match is added,
                                // because once restored holds the symbol later equal results are
                                // skipped. For example, results XY, XYZ, XY for symbol XY add only
                                // the first XY.
                                if (restored.isEmpty() && quotes.get(i).getSymbolName().equals(symbol)) {
                                    presenter.addQuoteAt(quotes.get(i), watchlist.getId(),position,watchlistCallback);
                                    restored.add(symbol);
                                }
                            }
                            callback.onSnackBarActionClick();
                        }
                    }
                });
            }

        });
        return snackbar;
    }

    private void setSnackbarTextWhite(Snackbar snackbar) {
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
    }

    /**
     * Subscribes the given observer to one asynchronous lookup of the symbol text.
     */
    private void restoreSymbol(String symbol, Observer callback){
        ServiceRunner.getInstance()
                .executeAsync(new QuoteLookUpRequest<>(symbol))
                .subscribe(callback);
    }

    /**
     * Starts one lookup per symbol, all subscribed with the same observer. onNext and onCompleted
     * therefore fire once per lookup, and the rebuild check runs once every lookup has completed
     * or failed.
     */
    private void restoreSymbols(ArrayList<String> symbols, Observer callback) {
        for(int i=0; i<symbols.size(); i++) {
            ServiceRunner.getInstance()
                    .executeAsync(new QuoteLookUpRequest<>(symbols.get(i)))
                    .subscribe(callback);
        }

    }

    public void showRemovedSnackbars(View rootView, ArrayList<String> symbols, ArrayList<Quote> items) {
        // symbols and items need not be in the same order, because the fallback pairs them by
        // symbol text.
        Snackbar snackbar = buildRemovedSnackbars(rootView, symbols, items);
        setSnackbarTextWhiteAlt(snackbar);
        snackbar.show();
    }

    private Snackbar buildRemovedSnackbars(View rootView, final ArrayList<String> symbols, final ArrayList<Quote> items) {
        String title;
        // A single symbol is named, as in "Removed XYZ from Main". Two or more, and also 0, give
        // the count form, such as "Removed 3 securities from Main".
        if(symbols.size()==1) {
            title = "Removed " + symbols.get(0) + " from " + watchlist.getListName();
        } else {
            title = "Removed " + symbols.size() + " securities from " + watchlist.getListName();
        }
        Snackbar snackbar = Snackbar.make(rootView, title, Snackbar.LENGTH_LONG);
        // mainResults lists the symbols already re-added from lookups. The one-element array is a
        // counter that the anonymous observer can increment, since captured locals must be final.
        final ArrayList<String> mainResults = new ArrayList<>();
        final int[] finishedLookups = new int[1];
        snackbar.setAction("UNDO", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty symbols list no lookup starts, so the observer never runs and UNDO
                // does nothing.
                restoreSymbols(symbols, new Observer() {
                    @Override
                    public void onCompleted() {
                        // Counts finished lookups, including failures through onError. With three
                        // symbols, the first two calls return here and only the third goes on to
                        // the rebuild.
                        if(++finishedLookups[0] < symbols.size()) {
                            return;
                        }
                        // symbols the lookup did not bring back are rebuilt from the removed quotes
                        if(mainResults.size()!=symbols.size()) {
                            ArrayList<String> restoredSymbols;
                            restoredSymbols = new ArrayList(symbols);
                            // What remains are the symbols that no lookup re-added; for symbols A,
                            // B and C with B restored, A and C remain.
                            restoredSymbols.removeAll(mainResults);
                            WatchlistPresenter presenter = WatchlistFactory.getInstance().getPresenter();
                            for(int i=0; i<restoredSymbols.size(); i++) {
                                for(int j=0; j<items.size(); j++) {
                                    // Matches on Quote.getSymbol(). A symbol with no matching
                                    // quote is skipped, and a symbol with several matching quotes
                                    // is added once per quote.
                                    if(restoredSymbols.get(i).equals(items.get(j).getSymbol())) {
                                        QuoteLookUp quoteLookUp = new QuoteLookUp();
                                        quoteLookUp.setIssueID(items.get(j).getIssueID());
                                        quoteLookUp.setExchangeName(items.get(j).getExchange());
                                        quoteLookUp.setSymbolName(restoredSymbols.get(i));
                                        // Unlike the single-symbol path, this appends with
                                        // addQuoteCallback and does not use the stored position.
                                        presenter.addQuoteCallback(quoteLookUp, watchlist.getId(),watchlistCallback);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onCompleted();
                    }

                    @Override
                    public void onNext(Object o) {
                        List<QuoteLookUp> quoteLookUps = (List<QuoteLookUp>) o;
                        restoreMatches(quoteLookUps);
                    }

                    public void restoreMatches(List<QuoteLookUp> quotes) {
                        if (quotes.size() > 0) {
                            WatchlistPresenter presenter = WatchlistFactory.getInstance().getPresenter();
                            for(int i=0; i<quotes.size(); i++) {
                                for(int k=0; k<symbols.size(); k++) {
                                    // The contains check keeps each symbol from being re-added
                                    // twice, even when several lookups return it.
                                    if (!mainResults.contains(symbols.get(k)) && quotes.get(i).getSymbolName().equals(symbols.get(k))) {
                                        presenter.addQuoteCallback(quotes.get(i), watchlist.getId(),watchlistCallback);
                                        mainResults.add(symbols.get(k));
                                    }
                                }
                            }
                            // Runs after every non-empty lookup, so with several symbols onSnackBarActionClick
                            // can be called more than once.
                            callback.onSnackBarActionClick();
                        }
                    }

                });
            }
        });
        return snackbar;
    }

    /**
     * Sets the same white text as setSnackbarTextWhite, with no action colour.
     */
    private void setSnackbarTextWhiteAlt(Snackbar snackbar) {
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
    }

}
