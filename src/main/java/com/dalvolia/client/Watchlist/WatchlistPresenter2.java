/*
 * Keeps the in-memory state behind the watchlist screens: the list of watchlists, each list's
 * elements keyed by watchlist id, and a static cache of range-return data keyed by issue id. Loads
 * and edits are handed to a WatchlistModel with this presenter passed as the listener, and its
 * listener methods such as addWatchlists, onElementsLoaded and onElementLoaded replace or append
 * to that state when called. Quotes come from ServiceRunner requests, either on a repeating timer
 * or once, and are matched onto stored elements by issue id. After a change the presenter reports
 * a code through the most recently supplied operation callback and sends a local broadcast named
 * "watchlist-" plus a message. Reading elements through getElementsById sorts the stored list in
 * place, so the order the screen sees depends on the saved sort option and on whether every
 * element has a quote.
 */
package com.dalvolia.client.Watchlist;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.ArrayMap;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.QuoteLookUp;
import com.dalvolia.client.Models.QuoteTypes.Commodity;
import com.dalvolia.client.Models.RangeReturnData;
import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.Models.WatchlistElement;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.IssueIdRequest;
import com.dalvolia.client.Services.DataService.QuoteRequest;
import com.dalvolia.client.Services.DataService.QuotesRequest;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Utilities.QuoteSorter;
import com.dalvolia.client.Utilities.SortPreferences;
import com.dalvolia.client.analytics.AuthManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.schedulers.TimeInterval;
import rx.subscriptions.CompositeSubscription;

/**
 * The screen calls this object, and the same object is passed to the model to receive results,
 * because it implements the listener, presenter and element-data interfaces at once.
 */
public class WatchlistPresenter2 implements WatchlistChangeListener, WatchlistPresenter, ElementDataCallback {

    /**
     * Supplies the saved sort option for a watchlist, looked up by list name rather than id, so
     * renaming a list changes which option applies to it.
     */
    private SortPreferences sortPreferences;
    /**
     * Static, so every instance shares it, yet each constructor replaces it with an empty map.
     * Only the range-return callbacks in the refresh pipelines write it, and a missing issue id
     * reads back as null.
     */
    private static HashMap<String, RangeReturnData> rangeReturnCache;
    /**
     * Replaced wholesale by addWatchlists and removeWatchlists, so a reference taken earlier from
     * getWatchlists stops tracking the presenter's state after such a swap.
     */
    private ArrayList<Watchlist> watchlists = new ArrayList<>();
    /**
     * Maps a watchlist id to its element list. These list objects are handed straight to callers
     * and are re-sorted in place whenever getElementsById runs.
     */
    private ArrayMap<String, ArrayList<WatchlistElement>> watchlistElementsMap = new ArrayMap<>();
    /**
     * One comparator shared by all watchlists: set by sortWatchlists, and overwritten by
     * getElementsById whenever a list is fully quoted and edit mode is off.
     */
    private Comparator sortComparator;
    private WatchlistModel model;
    /**
     * Rebuilt from scratch on each checkName call; its insertion order decides which failing
     * validator gets reported.
     */
    private ArrayList<InputValidator> validators = new ArrayList<>();
    /**
     * Holds the polling subscription started by deleteWatchlist, so clearing it stops that poll.
     * Subscriptions returned by subscribeWatchlist are not added here.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Used to read the refresh-interval resource and to obtain the LocalBroadcastManager.
     */
    private Context context;
    /**
     * While true, the comparator is not re-chosen, but any comparator already stored is still
     * applied when lists are read.
     */
    private boolean suppressSort = false;


    public WatchlistPresenter2(Context context, WatchlistModel model) {
        this.model = model;
        this.context = context;
        sortPreferences = new SortPreferences();
        // Replaces the static cache, so range returns cached by any earlier presenter are dropped.
        rangeReturnCache = new HashMap<>();
        model.fetchAllWatchlists(this);

        // Watchlists holds entries here only if the fetch above called back into this presenter
        // before returning; otherwise the loop does nothing.
        for (Watchlist watchlist : watchlists) {
            model.sortElements(watchlist.getId(), this);
        }
    }

    /**
     * Edit mode
     * @param active
     */
    @Override
    public void setEditMode(boolean active) {
        // getElementsById still sorts with the comparator already stored, so edit mode freezes
        // which order is used rather than turning sorting off.
        suppressSort = active;
    }

    /**
     * Receiver for progress codes sent through onPosition. Most operations overwrite it with their
     * own argument, and asynchronous paths such as element loads and refresh ticks report to
     * whichever callback was stored last, not necessarily the one passed with the request that
     * started them.
     */
    WatchlistOperationCallback callback;

    /**
     * Select all
     * @param all
     * @param callback
     */
    @Override
    public void setSelectAll(boolean all, WatchlistOperationCallback callback) {
        // Only the callback is kept; it replaces the shared callback field.
        this.callback = callback;
    }

    /**
     * It triggers model to load the watchlist.
     *
     * @param listName String value of the selected watchlist.
     */
    @Override
    public void loadWatchlist(String listName, WatchlistOperationCallback callback) {
        this.callback = callback;
        // Trimming happens before validation, so a name of only spaces is validated as an empty
        // string and the padding never reaches the model.
        listName = trimName(listName);
        InputState state = checkName(listName, false, "");
        // A valid name starts the fetch and code 2 is reported at once, without waiting for the
        // model; an invalid one passes the first failing validator to applyValidator.
        if (checkName(listName, false, "").isSelected()) {
            model.fetchWatchlistByName(listName, this);
            if (this.callback != null) {
                this.callback.onPosition(2);
            }
        } else {
            applyValidator(listName, state.getValidator());
        }
    }

    public void applyValidator(String listName, InputValidator validator) {

    }

    /**
     * @param name
     * @param isEditing
     * @return InputState object
     */
    @Override
    public InputState checkName(String name, boolean isEditing, String originalName) {
        InputState state = new InputState();
        validators.clear();

        // The uniqueness check is added for new names and for edits that change the name beyond
        // letter case; for example, editing "Tech" to "tech" skips it, so a list can be recased
        // without clashing with itself.
        if (!isEditing || (isEditing && !name.equalsIgnoreCase(originalName))) {
            (validators).add(new UniqueNameValidator());
        } else {
            validators.remove(new UniqueNameValidator());
        }
        validators.add(new MaxLengthValidator());
        validators.add(new NotEmptyValidator());
        validators.add(new NoLineBreakValidator());
        validators.add(new NoQuotesValidator());

        // Validators run in insertion order and only the first failure is returned, so the
        // uniqueness check, when present, is reported ahead of the format checks.
        for (InputValidator validator : validators) {
            if (!validator.isValid(name)) {
                state.setSelected(false);
                state.setValidator(validator);
                return state;
            }
        }

        // Reaching here means every validator accepted the name; the validator field of the state
        // stays unset.
        state.setSelected(true);
        return state;
    }

    /**
     * Check if watchlist has quotes
     *
     * @param quoteLookUp
     * @param watchlist
     * @return boolean
     */
    @Override
    public boolean hasQuote(QuoteLookUp quoteLookUp, String watchlist) {
        return model.isQuoteInWatchlist(quoteLookUp, watchlist);
    }

    /**
     * @param watchlist
     * @param elementSymbol
     * @return boolean
     */
    @Override
    public boolean isElementInWatchlist(String watchlist, String elementSymbol) {
        // Argument order is watchlist then symbol, the reverse of isSymbolInWatchlist.
        return model.containsElement(watchlist, elementSymbol);
    }

    /**
     * @param symbol
     * @return boolean
     */
    @Override
    public boolean isSymbolInWatchlist(String symbol, String watchlistId) {
        return model.isSymbolInWatchlist(symbol, watchlistId);
    }

    /**
     * @param name
     * @return trimmed string
     */
    private String trimName(String name) {
        // Throws NullPointerException on a null name, so callers must pass one.
        return name.trim();
    }

    /**
     * @param origName                       name of watchlist
     * @param name                           name of watchlist
     */
    @Override
    public void renameWatchlist(String origName, String name, WatchlistOperationCallback callback) {
        this.callback = callback;
        // Matching ignores letter case and stops at the first hit. The Watchlist object is renamed
        // in place before the model is told, and the new name is not run through checkName here.
        // With no match nothing is sent and no code is reported.
        for (Watchlist watchlist : watchlists) {
            if (watchlist.getListName().equalsIgnoreCase(origName)) {
                watchlist.setListName(name);
                model.updateWatchlist(watchlist, this);
                if (this.callback != null) {
                    this.callback.onPosition(4);
                }
                break;
            }
        }
    }

    /**
     * Move watchlist
     * @param from
     * @param to
     * @param callback
     */
    @Override
    public void moveWatchlist(int from, int to, WatchlistOperationCallback callback) {
        this.callback = callback;
        // The whole local list and both indexes go to the model; code 6 is reported immediately,
        // before any result arrives.
        model.fetchWatchlistPage(watchlists, from, to, this);
        if (this.callback != null) {
            this.callback.onPosition(6);
        }
    }


    @Override
    public void refreshWatchlists(WatchlistOperationCallback callback) {
        // Only stores the callback for later asynchronous reports.
        this.callback = callback;
    }

    @Override
    public void fetchWatchlists(WatchlistOperationCallback callback) {

    }

    /**
     * Deletes the given watchlist through the model
     * @param watchlist
     * @param callback
     */
    @Override
    public void saveWatchlist(final Watchlist watchlist, WatchlistOperationCallback callback) {
        this.callback = callback;
        Log.d("WatchlistPresenter", "deleteWatchlist watchlist id  " + watchlist.getId());
        model.deleteWatchlist(watchlist,this);
        // Code 3 is reported right after the request is handed to the model, not after it
        // confirms.
        if (this.callback != null) {
            this.callback.onPosition(3);
        }
    }



    /**
     * Reloads all watchlists from the model
     * @param callback
     */
    @Override
    public void deleteWatchlists(WatchlistOperationCallback callback) {
        this.callback = callback;
        // No local list is touched here; later listener calls such as addWatchlists report to the
        // callback stored above.
        model.fetchAllWatchlists(this);
    }

    /**
     * Find watchlist
     * @param name
     * @return Watchlist object
     */
    @Override
    public Watchlist findWatchlist(String name) {
        Watchlist match = null;

        // Comparison ignores case and the first match wins; null is returned when nothing matches.
        for (Watchlist watchlist : watchlists) {
            if (watchlist.getListName().equalsIgnoreCase(name)) {
                match = watchlist;
                break;
            }
        }

        return match;
    }

    @Override
    public ArrayList<Watchlist> getWatchlists() {
        // Returns the live list, not a copy.
        return watchlists;
    }

    @Override
    public int getWatchlistCount() {
        return watchlists.size();
    }

    @Override
    public Watchlist getWatchlist(int i) {
        // Throws IndexOutOfBoundsException for an index outside 0 to count minus one.
        return watchlists.get(i);
    }

    @Override
    public int getWatchlistIndexByName(String name) {
        // Names are compared ignoring case; -1 is returned when none matches.
        for (Watchlist watchlist : watchlists) {
            if (watchlist.getListName().equalsIgnoreCase(name)) {
                return watchlists.indexOf(watchlist);
            }
        }

        return -1;
    }

    @Override
    public String getWatchlistIdByName(String name) {
        // Yields the empty string, not null, when no name matches.
        for (Watchlist watchlist : watchlists) {
            if (watchlist.getListName().equalsIgnoreCase(name)) {
                return watchlist.getId();
            }
        }

        return "";
    }

    @Override
    public WatchlistElement getWatchlistElement(String watchlistId, int position) {
        // Going through getElementsById may re-sort the list first, so position refers to the
        // order after that sort. A position outside the list throws; null comes back only when no
        // list is stored.
        ArrayList<WatchlistElement> elements = this.getElementsById(watchlistId);
        return elements != null ? elements.get(position) : null;
    }

    /**
     * @param watchlistId
     * @param from
     * @param to
     */
    @Override
    public void moveElement(final String watchlistId, int from, int to) {
        try {
            // Indexes refer to the list as just sorted by getElementsById.
            ArrayList<WatchlistElement> elements = getElementsById(watchlistId);
            WatchlistElement fromElement = elements.get(from);
            WatchlistElement toElement = elements.get(to);
            // Both the position fields and the list slots are swapped, so they stay in agreement.
            // Example: index 0 holds position 5 and index 2 holds position 7; afterwards index 0
            // holds the former index-2 element now at position 5, and index 2 holds the former
            // index-0 element now at position 7.
            int oldPosition = fromElement.getPosition();
            fromElement.setPosition(toElement.getPosition());
            toElement.setPosition(oldPosition);
            elements.set(from, toElement);
            elements.set(to, fromElement);
            // Re-stores the same list object; the swap has already changed it in place.
            watchlistElementsMap.put(watchlistId, elements);
        } catch (Exception ex) {
            // A bad index or a missing list ends up here and is only logged; the caller gets no
            // signal.
            Log.d("Exception thrown at:", "updateWatchlistElementsAtPosition, " + "\nFailure: " + ex.toString());
        }
    }

    /**
     * @param watchlistId
     * @param elements
     */
    @Override
    public void saveElements(String watchlistId, ArrayList<WatchlistElement> elements) {
        // Each element's position is set to its index in the given list, starting at 0, with one
        // model call per element; a null or empty list skips this and only asks the model to
        // re-sort.
        if (elements != null && elements.size() > 0) {
            int i = 0;
            for (WatchlistElement element : elements) {
                model.moveElement(watchlistId, element, i, this);
                i++;
            }
        }
        model.sortElements(watchlistId, this);
    }

    /**
     * @param watchlistId
     * @param position
     * @return Quote
     */
    @Override
    public Quote getQuote(String watchlistId, int position) {
        try {
            ArrayList<WatchlistElement> elements = getElementsById(watchlistId);

            if (elements != null && elements.size() > 0) {
                WatchlistElement element = elements.get(position);
                if (element != null && element.getQuote() != null) {
                    Quote quote = element.getQuote();
                    // Range-return data is attached on every read, so a quote picks up cache
                    // entries that arrived after it was fetched, or null when none is cached.
                    quote.setRangeReturnData(getRangeReturnData(quote.getIssueID()));
                    return quote;
                }
            }
        } catch (Exception ex) {
            // An out-of-range position lands here and yields null.
            Log.d("getQuoteForPosition", "Failed with exception: \n" + ex.toString());
        }
        return null;
    }

    /**
     * @param watchlistId
     * @return number of elements
     */
    @Override
    public int countElements(String watchlistId) {
        // Returns 0 when the id has no stored list; otherwise counting also sorts the list.
        if (watchlistElementsMap.containsKey(watchlistId)) {
            ArrayList<WatchlistElement> elements = this.getElementsById(watchlistId);
            return elements.size();
        }
        return 0;
    }

    @Override
    public void addQuoteCallback(QuoteLookUp quote, String watchlistId, WatchlistOperationCallback callback) {
        this.callback = callback;
        model.addQuote(watchlistId, quote, this);
    }

    @Override
    public void addQuoteAt(QuoteLookUp quote, String watchlistId, int position, WatchlistOperationCallback callback) {
        this.callback = callback;
        model.addQuoteAt(watchlistId, quote, this, position);

    }

    @Override
    public void addQuote(QuoteLookUp quote, String pWatchlistId) {
        // Asks the model to refresh the element for this quote; the shared callback field is left
        // unchanged.
        model.refreshElement(pWatchlistId, quote, this);
    }

    /**
     * remove an element
     * @param watchlistId
     * @param position
     * @param callback
     */
    @Override
    public void removeElement(String watchlistId, int position, WatchlistOperationCallback callback) {
        // The callback argument is used directly and not stored, and position refers to the list
        // after getElementsById has sorted it.
        ArrayList<WatchlistElement> elements = getElementsById(watchlistId);
        if (elements != null && elements.size() > 0) {
            WatchlistElement element = elements.get(position);
            // The element is read before removal so the model receives the object; then the local
            // list drops the same index.
            model.removeElement(watchlistId, element, this);
            elements.remove(position);
            if (callback != null) {
                callback.onPosition(9);
            }
            // broadcastUpdate adds one, so removing index 0 sends position 1.
            broadcastUpdate(position, "removed");
        }
    }

    @Override
    public void moveElementToWatchlist(String origWatchlistId, String elementSymbol, WatchlistOperationCallback callback) {
        ArrayList<WatchlistElement> origElements = this.getElementsById(origWatchlistId);
        if (origElements != null) {
            WatchlistElement origElement = null;
            // The loop does not break, so if several elements share the id, ignoring case, the
            // last one found is the one removed.
            for (WatchlistElement element : origElements) {
                if (element.getIssueId().equalsIgnoreCase(elementSymbol)) {
                    origElement = element;
                }
            }
            // Only the original list changes here: the element leaves both the local list and the
            // model, and code 9 is reported.
            if (origElement != null) {
                origElements.remove(origElement);
                model.removeElement(origWatchlistId, origElement, this);
                if (callback != null) {
                    callback.onPosition(9);
                }
            }
        }
    }

    @Override
    public void addWatchlist(Watchlist watchlist) {
        // Appends locally only; the model is not told.
        watchlists.add(watchlist);
    }

    @Override
    public void removeWatchlist(Watchlist watchlist) {
        // The local removal happens at once, then a full reload is requested from the model.
        watchlists.remove(watchlist);
        model.fetchAllWatchlists(this);
    }

    @Override
    public void removeWatchlists(ArrayList<Watchlist> watchlists) {
        // Swaps in the given list object instead of removing entries; no callback is fired.
        this.watchlists = watchlists;
    }

    @Override
    public void onElementRemoved(String s) {

    }

    @Override
    public void updateWatchlist(Watchlist watchlist) {
        // The passed watchlist is not read; any update triggers a full reload.
        model.fetchAllWatchlists(this);
    }

    @Override
    public void addWatchlists(ArrayList<Watchlist> watchlists) {
        // Replaces the list reference and reports code 1 to the stored callback.
        this.watchlists = watchlists;
        if (callback != null) {
            callback.onPosition(1);
        }
    }


    /**
     * Adds a loaded element to its watchlist and fetches its quote.
     */
    @Override
    public void onElementLoaded(final String watchlistId, final WatchlistElement element) {
        // A null element is ignored. Otherwise it is appended to the end of its list, creating the
        // list on first use, and then its quote is requested.
        if (element != null) {
            if (watchlistElementsMap.containsKey(watchlistId)) {
                // This read may sort the existing list before the new element is appended at the
                // end.
                ArrayList<WatchlistElement> updatedElements = getElementsById(watchlistId);
                updatedElements.add(element);
                watchlistElementsMap.put(watchlistId, updatedElements);
            } else {
                ArrayList<WatchlistElement> newElements = new ArrayList<>();
                newElements.add(element);
                watchlistElementsMap.put(watchlistId, newElements);
            }
            // The observer runs on whatever thread the request emits on; the Handlers below bind
            // to that thread's Looper, so that thread must have one.
            requestData(element.getIssueId(), new Observer() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // remove bad elements
                    model.removeElement(watchlistId,element, WatchlistPresenter2.this);
                    // An element whose quote request fails is dropped from the model and from the
                    // local list, then a one-off refresh of the whole list runs a second later.
                    getElementsById(watchlistId).remove(element);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshOnce(watchlistId, callback);
                        }
                    }, 1000);

                    // Both outcomes report code 8 to the stored callback, which may belong to a
                    // later operation than the one that added this element.
                    if (callback != null) {
                        callback.onPosition(8);
                    }
                    // Sends position 0, since broadcastUpdate adds one to -1.
                    broadcastUpdate(-1, "updated");
                }

                @Override
                public void onNext(Object object) {
                    // The raw Observer receives Object, so the value is cast; anything other than
                    // a Quote throws ClassCastException here.
                    onQuoteReceived((Quote) object);
                }

                public void onQuoteReceived(Quote quote) {
                    // Cached range-return data, if any, is attached before the quote is stored on
                    // the element.
                    quote.setRangeReturnData(getRangeReturnData(quote.getIssueID()));
                    element.markValid();
                    element.setQuote(quote);
                    // Each loaded element schedules its own one-off refresh, so loading n elements
                    // this way schedules n refreshes of the whole list.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshOnce(watchlistId, callback);
                        }
                    }, 1000);

                    if (callback != null) {
                        callback.onPosition(8);
                    }
                    // Broadcasts the element's stored position field plus one, not its index in
                    // the list.
                    broadcastUpdate(element.getPosition(), "updated");
                }
            });
        }
    }

    /**
     * @param issueId
     * @return  Valid RangeReturnData
     *
     * Find if the cache has the range return
     * data
     */
    @Override
    public RangeReturnData getRangeReturnData(String issueId) {
        // Returns null for issue ids not yet cached, including those of commodities, which the
        // refresh pipelines skip.
        if (rangeReturnCache.containsKey(issueId)) {
            return rangeReturnCache.get(issueId);
        }
        return null;
    }

    @Override
    public void sortWatchlists(Comparator comparator) {
        // here we reset the comparator used to sort the watchlist elements
        this.sortComparator = comparator;
    }


    /**
     * Stores the elements and schedules a refresh
     * @param watchlistId             String
     * @param watchlistElements ArrayList<WatchlistElement>
     */
    @Override
    public void onElementsLoaded(final String watchlistId, ArrayList<WatchlistElement> watchlistElements) {

        // Replaces any list already stored for this id, including elements appended earlier by
        // onElementLoaded.
        watchlistElementsMap.put(watchlistId, watchlistElements);

        // Must run on a thread with a Looper, since the Handler binds to the calling thread. The
        // broadcast below goes out now; the refresh follows a second later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshOnce(watchlistId, callback);
            }
        }, 1000);
        broadcastUpdate(-1, "updated");
    }

    private void broadcastUpdate(int position, String msg) {
        // The action is "watchlist-" plus msg, such as "watchlist-updated". The extra is
        // one-based: -1, used for whole-list updates, becomes 0, and index 4 becomes 5.
        Intent intent = new Intent("watchlist-" + msg);
        intent.putExtra("position", position + 1);
        // Local broadcasts are delivered only to receivers registered inside this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * Stops any running refresh subscriptions.
     */
    @Override
    public void loadWatchlists() {
        // clear unsubscribes and empties the composite but keeps it usable, so deleteWatchlist can
        // add a new poll afterwards.
        if (subscriptions != null) {
            // Avoid duplicate
            subscriptions.clear();
        }

    }

    /**
     * Starts polling quotes for the given watchlist, replacing any running refresh.
     */
    @Override
    public void deleteWatchlist(String watchlistId) {
        Log.d("WatchlistPresenter", "refreshWatchlistData " + watchlistId);

        // Clearing first keeps at most one poll from this method running, so starting a poll for
        // another list stops the previous one.
        subscriptions.clear();

        // The first tick fires at once, then one fires every quote_refresh_timer seconds. Each
        // tick first requests missing range returns, then fetches quotes. A list with exactly one
        // element gets a single-quote request; any other list gets one batch request for all its
        // symbols. While logged in, no quote request is made and a null list flows down. The ticks
        // read and sort the list on the main thread, where the screen reads and edits it.
        subscriptions.add(Observable.interval(0, context.getResources().getInteger(R.integer.quote_refresh_timer),
                TimeUnit.SECONDS)
                .timeInterval()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<TimeInterval<Long>, Observable<TimeInterval<Long>>>() {
                    @Override
                    public Observable<TimeInterval<Long>> call(TimeInterval<Long> timerEvent) {

                        ArrayList<WatchlistElement> elements = getElementsById(watchlistId);
                        if (elements != null && elements.size() > 0) {
                            // refresh range return data
                            for (final WatchlistElement element : elements) {
                                // Each range-return request runs independently and is not waited
                                // for; failures are ignored, so an issue id still missing from the
                                // cache is requested again on the next tick.
                                try {
                                    // if element has been populated with a quote,
                                    // check and make sure element is not commodity
                                    // and does not have a cached range return
                                    if (element.getQuote() != null && !(element.getQuote() instanceof Commodity) && !WatchlistPresenter2.rangeReturnCache.containsKey(element.getIssueId())) {
                                        IssueIdRequest<RangeReturnData> rangeReturnRequest = new IssueIdRequest<>(element.getIssueId());
                                        ServiceRunner.getInstance().executeAsync(rangeReturnRequest).subscribe(new Observer<RangeReturnData>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onNext(RangeReturnData rangeReturnData) {
                                                storeRangeReturn(rangeReturnData);
                                            }

                                            public void storeRangeReturn(RangeReturnData rangeReturnData) {
                                                if (rangeReturnData != null) {
                                                    // Stored under the element's issue id, not any id
                                                    // inside the response; a null response stores
                                                    // nothing.
                                                    WatchlistPresenter2.rangeReturnCache.put(element.getIssueId(), rangeReturnData);
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception ex) {
                                    Log.e(WatchlistPresenter2.class.getName(), "refreshWatchlistData RangeReturnService " + ex.getMessage());
                                }
                            }
                        }
                        // The tick passes through unchanged; this stage exists only for its
                        // range-return side effects.
                        return Observable.just(timerEvent);
                    }
                })
                .concatMap(new Func1<TimeInterval<Long>, Observable<Quote>>() {
                    // concatMap handles ticks one at a time, so a slow quote request delays the
                    // next tick's request instead of overlapping it.
                    @Override
                    public Observable<Quote> call(TimeInterval<Long> longTimeInterval) {

                        ArrayList<WatchlistElement> elements = getElementsById(watchlistId);
                            if (elements != null && elements.size() == 1 && !AuthManager.getInstance().isLoggedIn()) {
                                return fetchQuoteObservable(elements.get(0).getIssueId());
                            } else {
                                return Observable.just(null);
                            }

                    }
                })
                .concatMap(new Func1<Quote, Observable<ArrayList<Quote>>>() {
                    @Override
                    public Observable<ArrayList<Quote>> call(Quote quote) {
                        ArrayList<WatchlistElement> elements = getElementsById(watchlistId);
                        // A null quote here means the list did not hold exactly one element or the
                        // user is logged in. Every element is marked valid before the batch
                        // request, whether or not its quote then arrives.
                        if (quote == null && elements != null) {
                            ArrayList<String> symbols = new ArrayList<>();
                            for (WatchlistElement element : elements) {
                                element.markValid();
                                symbols.add(element.getIssueId());
                            }

                            Log.d("WatchlistPresenter", "refreshWatchlistData watchlistID " + watchlistId );
                            if (!AuthManager.getInstance().isLoggedIn()) {
                                return fetchQuotesBatch(symbols);
                            } else {
                                return Observable.just(null);
                            }

                        } else if (quote == null) {
                            // Reached when no list is stored for this id.
                            return Observable.just(null);
                        } else {
                            return Observable.just(quote)
                                    .map(new Func1<Quote, ArrayList<Quote>>() {
                                        @Override
                                        public ArrayList<Quote> call(Quote quote) {
                                            ArrayList<Quote> watchlistQuotes = new ArrayList<>();
                                            // Wrapping the single quote in a list with its cached
                                            // range return lets the subscriber treat one and many
                                            // quotes alike.
                                            quote.setRangeReturnData(rangeReturnCache.get(quote.getIssueID()));
                                            watchlistQuotes.add(quote);

                                            return watchlistQuotes;
                                        }
                                    });
                        }
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Quote>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the interval stream, so polling stops until
                        // deleteWatchlist is called again; the broadcast lets the screen redraw
                        // with what it already has.
                        Log.e("WatchlistPresenter", "refreshWatchlistData subscribe onError: " + e.getMessage());
                        broadcastUpdate(-1, "updated");
                    }

                    @Override
                    public void onNext(final List<Quote> quotes) {
                        applyQuotesToWatchlist(quotes);
                    }

                    private void applyQuotesToWatchlist(List<Quote> quotes) {
                        // Null lists, from logged-in ticks or a missing list, leave the elements
                        // untouched and send no broadcast.
                        if (quotes != null) {
                            ArrayList<WatchlistElement> elements = getElementsById(watchlistId);
                            applyQuotes(elements, quotes);
                            // Re-stores the same list object after quotes were applied in place.
                            watchlistElementsMap.put(watchlistId, elements);
                            broadcastUpdate(-1, "updated");
                        }
                    }
                }));
    }

    /**
     * Insert all quotes and set elements
     *
     *
     * @param elements ArrayList<WatchlistElement>
     * @param quotes   List<Quote>
     */
    private void applyQuotes(ArrayList<WatchlistElement> elements, List<Quote> quotes) {
        // Each element is compared with every quote, ignoring case on issue id. Quotes that are
        // null or lack an id are skipped, elements with no matching quote keep their old quote,
        // and if two quotes share an id the later one wins.
        for (WatchlistElement element : elements) {
            for (Quote quote : quotes) {
                if (quote != null && quote.getIssueID() != null) {
                    if (quote.getIssueID().equalsIgnoreCase(element.getIssueId())) {
                        element.markValid();
                        element.setQuote(quote);
                    }
                }
            }
        }
    }

    /**
     * @param watchlistId
     * @return ArrayList<WatchlistElement>
     */
    private ArrayList<WatchlistElement> getElementsById(String watchlistId) {
        // Returns the stored list itself, sorted in place, not a copy.
        ArrayList<WatchlistElement> elements = watchlistElementsMap.get(watchlistId);
        Watchlist watchlist = null;
        // check if quotes have been received in the elements
        //if all elements have a quote, then sorting is possible
        try {
            // Finds the Watchlist for this id, ignoring case, so its sort option can be looked up
            // by name.
            for (Watchlist pWatchlist : watchlists) {
                if (pWatchlist.getId().equalsIgnoreCase(watchlistId)) {
                    watchlist = pWatchlist;
                    break;
                }
            }

            boolean hasCompleteQuotes = true;
            // When no list is stored, this loop throws on the null list; the exception is printed
            // and null is returned. An empty list counts as fully quoted.
            for (WatchlistElement element : elements) {
                if (element.getQuote() == null) {
                    hasCompleteQuotes = false;
                }
            }
            // Example: a list of three elements where one still lacks a quote keeps whatever
            // comparator was stored before, possibly one chosen for another list; once all three
            // are quoted and edit mode is off, the list's own sort option decides.
            if (watchlist != null && hasCompleteQuotes && !suppressSort) {
                String sortName = getSortNameFor(watchlist.getListName());
                sortComparator = getComparatorForSort(sortName);
            }

            // Sorting happens whenever a comparator is stored, even in edit mode.
            if (elements != null && sortComparator != null) {
                Collections.sort(elements,sortComparator);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return elements;
    }

    /**
     *
     * @param watchlistId
     * @return  ArrayList watchlistElements
     */
    @Override
    public ArrayList<WatchlistElement> getElements(String  watchlistId) {
        // Same lookup and comparator choice as getElementsById, except that a list whose saved
        // option is "List" is returned in stored order.
        ArrayList<WatchlistElement> elements = watchlistElementsMap.get(watchlistId);
        Watchlist watchlist = null;
        // check if quotes have been received in the elements
        //if all elements have a quote, then sorting is possible
        try {
            for (Watchlist pWatchlist : watchlists) {
                if (pWatchlist.getId().equalsIgnoreCase(watchlistId)) {
                    watchlist = pWatchlist;
                    break;
                }
            }

            boolean hasCompleteQuotes = true;
            for (WatchlistElement element : elements) {
                if (element.getQuote() == null) {
                    hasCompleteQuotes = false;
                }
            }
            if (watchlist != null && hasCompleteQuotes && !suppressSort) {
                String sortName = getSortNameFor(watchlist.getListName());
                sortComparator = getComparatorForSort(sortName);
            }

            // With a comparator stored, a missing watchlist makes this name read throw; the
            // exception is printed and the list comes back unsorted.
            if (elements != null && sortComparator != null && !getSortNameFor(watchlist.getListName()).equals("List")) {
                Collections.sort(elements,sortComparator);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return elements;
    }


    /**
     * @param symbols
     * @return Observable<ArrayList<Quote>>
     */
    private Observable<ArrayList<Quote>> fetchQuotesBatch(ArrayList<String> symbols) {
        // All symbols go out in one request as an array, in list order.
        QuotesRequest<ArrayList<Quote>> request = new QuotesRequest<>(true, symbols.toArray(new String[symbols.size()]));
        return ServiceRunner.getInstance().executeAsync(request);

    }

    /** fetchQuoteObservable
     * @param symbol
     * @return Single quote
     */
    private Observable<Quote> fetchQuoteObservable(String symbol) {
        QuoteRequest<Quote> request = new QuoteRequest<>(true, symbol);
        return ServiceRunner.getInstance().executeAsync(request);
    }

    /**
     * requestData
     * @param symbol
     * @param observer
     */
    private void requestData(final String symbol, Observer observer) {
        // The request is subscribed at once; its result or error reaches the given observer.
        QuoteRequest<Quote> request = new QuoteRequest<>(true, symbol);
        ServiceRunner.getInstance().executeAsync(request).subscribe(observer);
    }

    /**
     * @param sortName
     * @return Comparator for quotes
     */
    private Comparator getComparatorForSort(String sortName) {
        return QuoteSorter.getSortComparator(sortName);
    }

    /**
     * @param watchlistName
     * @return sort name
     */
    private String getSortNameFor(String watchlistName) {
        // The option is keyed by list name, not by id.
        return sortPreferences.getWatchlistSortOption(watchlistName);
    }

    /**
     * Runs the same polling pipeline as deleteWatchlist but hands the Subscription to the caller
     * instead of storing it, so loadWatchlists does not stop it and the caller must unsubscribe. A
     * poll already running is left alone.
     */
    @Override
    public Subscription subscribeWatchlist(final String watchlistId) {

        return Observable.interval(0, context.getResources().getInteger(R.integer.quote_refresh_timer),
                TimeUnit.SECONDS)
                .timeInterval()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<TimeInterval<Long>, Observable<TimeInterval<Long>>>() {
                    @Override
                    public Observable<TimeInterval<Long>> call(TimeInterval<Long> timerEvent) {

                        ArrayList<WatchlistElement> elements = getElementsById(watchlistId);
                        if (elements != null && elements.size() > 0) {
                            // refresh range return data
                            for (final WatchlistElement element : elements) {
                                // Same per-element range-return fetch as the stored poll: fired
                                // without waiting, and skipped for commodities and ids already
                                // cached.
                                try {
                                    // if element has been populated with a quote,
                                    // check and make sure element is not commodity
                                    // and does not have a cached range return
                                    if (element.getQuote() != null && !(element.getQuote() instanceof Commodity) && !WatchlistPresenter2.rangeReturnCache.containsKey(element.getIssueId())) {
                                        IssueIdRequest<RangeReturnData> rangeReturnRequest = new IssueIdRequest<>(element.getIssueId());
                                        ServiceRunner.getInstance().executeAsync(rangeReturnRequest).subscribe(new Observer<RangeReturnData>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onNext(RangeReturnData rangeReturnData) {
                                                storeRangeReturn(rangeReturnData);
                                            }

                                            public void storeRangeReturn(RangeReturnData rangeReturnData) {
                                                if (rangeReturnData != null) {
                                                    WatchlistPresenter2.rangeReturnCache.put(element.getIssueId(), rangeReturnData);
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception ex) {
                                    Log.e(WatchlistPresenter2.class.getName(), "refreshWatchlistData RangeReturnService " + ex.getMessage());
                                }
                            }
                        }
                        return Observable.just(timerEvent);
                    }
                })
                .concatMap(new Func1<TimeInterval<Long>, Observable<Quote>>() {
                    @Override
                    public Observable<Quote> call(TimeInterval<Long> longTimeInterval) {

                        ArrayList<WatchlistElement> elements = getElementsById(watchlistId);
                        // Example: a list of one element while logged out fetches just that quote;
                        // a list of five, or any list while logged in, emits null and leaves the
                        // choice to the next stage.
                        if (elements != null && elements.size() == 1 && !AuthManager.getInstance().isLoggedIn()) {
                            return fetchQuoteObservable(elements.get(0).getIssueId());
                        } else {
                            return Observable.just(null);
                        }

                    }
                })
                .concatMap(new Func1<Quote, Observable<ArrayList<Quote>>>() {
                    @Override
                    public Observable<ArrayList<Quote>> call(Quote quote) {
                        ArrayList<WatchlistElement> elements = getElementsById(watchlistId);
                        // While logged in, this still marks every element valid but emits null, so
                        // the subscriber changes nothing.
                        if (quote == null && elements != null) {
                            ArrayList<String> symbols = new ArrayList<>();
                            for (WatchlistElement element : elements) {
                                element.markValid();
                                symbols.add(element.getIssueId());
                            }

                            if (!AuthManager.getInstance().isLoggedIn()) {
                                return fetchQuotesBatch(symbols);
                            } else {
                                 return Observable.just(null);
                             }

                        } else if (quote == null) {
                            return Observable.just(null);
                        } else {
                            return Observable.just(quote)
                                    .map(new Func1<Quote, ArrayList<Quote>>() {
                                        @Override
                                        public ArrayList<Quote> call(Quote quote) {
                                            ArrayList<Quote> watchlistQuotes = new ArrayList<>();
                                            quote.setRangeReturnData(rangeReturnCache.get(quote.getIssueID()));
                                            watchlistQuotes.add(quote);

                                            return watchlistQuotes;
                                        }
                                    });
                        }
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Quote>>() {
                    @Override
                    public void onCompleted() {
                        Log.d("WatchlistPresenter", "refreshWatchlistData " + watchlistId);
                        if (callback != null) {
                            callback.onPosition(1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends this interval too, so the Subscription handed to the
                        // caller is then already finished.
                        Log.e("WatchlistPresenter", "refreshWatchlistData subscribe onError: " + e.getMessage());
                        broadcastUpdate(-1, "updated");
                    }

                    @Override
                    public void onNext(final List<Quote> quotes) {
                        applyQuotesToWatchlist(quotes);
                    }

                    private void applyQuotesToWatchlist(List<Quote> quotes) {
                        if (quotes != null) {
                            ArrayList<WatchlistElement> elements = getElementsById(watchlistId);
                            applyQuotes(elements, quotes);
                            watchlistElementsMap.put(watchlistId, elements);
                            broadcastUpdate(-1, "updated");
                        }
                    }
                });
    }

    @Override
    public void reset() {

    }

    /**
     * Runs the refresh pipeline for a single tick: timer emits once and completes, so onCompleted
     * fires after the quotes are applied and reports code 1 to the callback passed in rather than
     * the stored field. Nothing keeps the Subscription, so loadWatchlists cannot cancel it.
     */
    public void refreshOnce(final String watchlistId, final WatchlistOperationCallback callback) {
        Log.d("WatchlistPresenter", "refreshOnce " + watchlistId);
        // timer emits on the computation scheduler; observeOn moves the range-return stage to the
        // main thread, where the element lists are read and sorted.
        Observable.timer(0, TimeUnit.SECONDS)
                .timeInterval()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<TimeInterval<Long>, Observable<TimeInterval<Long>>>() {
                    @Override
                    public Observable<TimeInterval<Long>> call(TimeInterval<Long> timerEvent) {

                        ArrayList<WatchlistElement> elements = getElementsById(watchlistId);
                        if (elements != null && elements.size() > 0) {
                            // refresh range return data
                            for (final WatchlistElement element : elements) {
                                try {
                                    // if element has been populated with a quote,
                                    // check and make sure element is not commodity
                                    // and does not have a cached range return
                                    if (element.getQuote() != null && !(element.getQuote() instanceof Commodity) && !WatchlistPresenter2.rangeReturnCache.containsKey(element.getIssueId())) {
                                        IssueIdRequest<RangeReturnData> rangeReturnRequest = new IssueIdRequest<>(element.getIssueId());
                                        ServiceRunner.getInstance().executeAsync(rangeReturnRequest).subscribe(new Observer<RangeReturnData>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onNext(RangeReturnData rangeReturnData) {
                                                storeRangeReturn(rangeReturnData);
                                            }

                                            public void storeRangeReturn(RangeReturnData rangeReturnData) {
                                                if (rangeReturnData != null) {
                                                    WatchlistPresenter2.rangeReturnCache.put(element.getIssueId(), rangeReturnData);
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception ex) {
                                    Log.e(WatchlistPresenter2.class.getName(), "refreshWatchlistData RangeReturnService " + ex.getMessage());
                                }
                            }
                        }
                        return Observable.just(timerEvent);
                    }
                })
                .concatMap(new Func1<TimeInterval<Long>, Observable<Quote>>() {
                    @Override
                    public Observable<Quote> call(TimeInterval<Long> longTimeInterval) {

                        ArrayList<WatchlistElement> elements = getElementsById(watchlistId);
                        if (elements != null && elements.size() == 1 && !AuthManager.getInstance().isLoggedIn()) {
                            return fetchQuoteObservable(elements.get(0).getIssueId());
                        } else {
                            return Observable.just(null);
                        }

                    }
                })
                .concatMap(new Func1<Quote, Observable<ArrayList<Quote>>>() {
                    @Override
                    public Observable<ArrayList<Quote>> call(Quote quote) {
                        ArrayList<WatchlistElement> elements = getElementsById(watchlistId);
                        if (quote == null && elements != null) {
                            ArrayList<String> symbols = new ArrayList<>();
                            for (WatchlistElement element : elements) {
                                element.markValid();
                                symbols.add(element.getIssueId());
                            }

                            // While logged in, the batch step emits null, onNext changes nothing,
                            // and onCompleted still reports code 1.
                            if (!AuthManager.getInstance().isLoggedIn()) {
                                return fetchQuotesBatch(symbols);
                            } else {
                                return Observable.just(null);
                            }

                        } else {
                            return Observable.just(quote)
                                    .map(new Func1<Quote, ArrayList<Quote>>() {
                                        @Override
                                        public ArrayList<Quote> call(Quote quote) {
                                            ArrayList<Quote> watchlistQuotes = new ArrayList<>();
                                            quote.setRangeReturnData(rangeReturnCache.get(quote.getIssueID()));
                                            watchlistQuotes.add(quote);

                                            return watchlistQuotes;
                                        }
                                    });
                        }
                    }
                })
                .subscribeOn(Schedulers.computation())
                .subscribe(new Subscriber<List<Quote>>() {
                    @Override
                    public void onCompleted() {
                        Log.d("WatchlistPresenter", "refreshOnce " + watchlistId);
                        if (callback != null) {
                            callback.onPosition(1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("WatchlistPresenter", "refreshOnce subscribe onError: " + e.getMessage());
                        // A failed one-off refresh still broadcasts so the screen can redraw, but
                        // no callback code is sent.
                        broadcastUpdate(-1, "updated");
                    }

                    @Override
                    public void onNext(final List<Quote> quotes) {
                        applyQuotesToWatchlist(quotes);
                    }

                    private void applyQuotesToWatchlist(List<Quote> quotes) {
                        if (quotes != null) {
                            ArrayList<WatchlistElement> elements = getElementsById(watchlistId);
                            applyQuotes(elements, quotes);
                            watchlistElementsMap.put(watchlistId, elements);
                            broadcastUpdate(-1, "updated");
                        }
                    }
                });
    }
}
