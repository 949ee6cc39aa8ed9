/*
 * Keeps watchlists and their quoted elements in memory, refreshes quotes for one watchlist through
 * RxJava pipelines, and mirrors create, rename, reorder, add and delete actions to a remote
 * watchlist service over Retrofit. Local storage goes through a WatchlistModel that is handed this
 * object as listener, so its results come back through addWatchlist, addWatchlists,
 * onElementLoaded, onElementsLoaded and similar callbacks, which update the watchlist list and the
 * id-to-elements map and send local "watchlist-…" broadcasts. Most remote operations finish by
 * calling fetchWatchlistsRemote, which reconciles local lists with the server response and reports
 * a numeric action code to the view callback. That view field is shared state: each public
 * operation overwrites it, so later asynchronous responses report to whichever caller set it last.
 */
package com.dalvolia.client.Watchlist;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.ArrayMap;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvolia.client.MainApplication;
import com.dalvolia.client.R;
import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.QuoteLookUp;
import com.dalvolia.client.Models.QuoteTypes.Commodity;
import com.dalvolia.client.Models.RangeReturnData;
import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.Models.WatchlistElement;
import com.dalvolia.client.Services.DataService.IssueIdRequest;
import com.dalvolia.client.Services.DataService.QuoteRequest;
import com.dalvolia.client.Services.DataService.QuotesRequest;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Services.DataService.WatchlistApi;
import com.dalvolia.client.Utilities.AppConfig;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.QuoteSorter;
import com.dalvolia.client.Utilities.SortPreferences;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.analytics.AuthManager;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.dalvolia.client.analytics.WatchlistManager;
import com.fasterxml.jackson.databind.JsonNode;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;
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
 * One instance serves both as the presenter the UI calls and as the listener passed to
 * WatchlistModel; every repository call below passes `this`, which is how repository results reach
 * addWatchlist, removeWatchlist, onElementLoaded, onElementsLoaded and onElementRemoved.
 */
public class WatchlistPresenterImpl implements WatchlistChangeListener, WatchlistPresenter, ElementDataCallback {
    public static String TAG = WatchlistPresenterImpl.class.getCanonicalName();

    /**
     * In-memory watchlists that the name and id lookups search; getWatchlists, addWatchlists and
     * removeWatchlists replace the whole list and addWatchlist appends, so lookups see only what
     * the last of these left here.
     */
    private ArrayList<Watchlist> watchlists = new ArrayList<>();
    /**
     * Maps a watchlist id to its elements together with their latest quotes; getElementsById sorts
     * these lists in place, so any list taken from here may be reordered by the next lookup of the
     * same id.
     */
    private ArrayMap<String, ArrayList<WatchlistElement>> watchlistElementsMap = new ArrayMap<>();

    private WatchlistModel watchlistRepository;
    /**
     * Holds only the polling stream started by deleteWatchlist; it is cleared before each new poll
     * so one poll runs at a time, and loadWatchlists clears it to stop that poll.
     * subscribeWatchlist and refreshOnce do not add their streams here.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private Context context;
    /**
     * Callback that asynchronous results report to through onPosition and onMessage; every public
     * operation replaces it, and several result paths call it without a null check, so it must be
     * set before those responses arrive.
     */
    WatchlistOperationCallback view;
    private SortPreferences sortHelper;
    /**
     * Comparator used to sort element lists; sortWatchlists sets it directly and getElementsById
     * replaces it from the list's saved sort option, and because it is a single field it carries
     * over from one watchlist lookup to the next.
     */
    private Comparator sortComparator;
    /**
     * Set by setEditMode; while true the comparator is not recomputed, but a comparator already
     * stored is still applied when elements are looked up.
     */
    private boolean suppressSort = false;
    /**
     * Rebuilt on every checkName call; the order in which validators are added decides which
     * failure is reported when several apply.
     */
    private ArrayList<InputValidator> validators = new ArrayList<>();

    /**
     * Created on the constructing thread, which therefore needs a Looper; it carries the 60-second
     * sync loop of fetchWatchlists and the quote updates posted by deleteWatchlist's poll, and
     * reset removes both.
     */
    final Handler handler = new Handler();
    /**
     * Read once from AppConfig when the class loads; every Retrofit builder in this class uses it,
     * so a changed configuration is not seen by an already loaded class.
     */
    public static String baseUrl = new StringBuffer(AppConfig.getInstance().getWatchlistBaseUrl()).toString();
    /**
     * Range data keyed by issue id, filled asynchronously by the refresh pipelines and read when
     * quotes are handed out; entries are never removed, and being static it is shared by all
     * instances.
     */
    private static HashMap<String, RangeReturnData> rangeReturnCache;

    /**
     * Requests all watchlists from the model with this object as listener, then asks the model to
     * sort each watchlist already present in the field; that loop only sees lists the model
     * delivered during fetchAllWatchlists itself, otherwise the field is still empty and nothing
     * is sorted.
     */
    public WatchlistPresenterImpl(Context context, WatchlistModel watchlistModel) {
        watchlistRepository = watchlistModel;
        this.context = context;
        sortHelper = new SortPreferences();
        // Replacing the static cache here means constructing another presenter discards range data
        // collected by every existing instance.
        rangeReturnCache = new HashMap<>();
        watchlistModel.fetchAllWatchlists(this);

        for (Watchlist watchlist: watchlists) {
            watchlistModel.sortElements(watchlist.getId(), this);
        }
    }

    @Override
    public void loadWatchlists() {
        // Stops the quote poll started by deleteWatchlist; nothing is loaded here, and the null
        // check only guards the field initialised at declaration.
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    @Override
    public void reset() {
        Log.d(TAG, "<--- suspendWLState -->");
        // Removing all callbacks and messages stops the 60-second loop from fetchWatchlists and
        // drops quote updates already posted by deleteWatchlist's poll, but the poll itself keeps
        // running because subscriptions is not cleared.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void fetchWatchlists(final WatchlistOperationCallback callback) {
        Log.d(TAG, "<--- refreshWLState -->");
        // The first sync runs after 60 seconds, not at once; the runnable then reposts itself, so
        // syncWatchlists repeats every 60 seconds until reset, and calling this twice starts two
        // independent loops.
        handler.postDelayed(new Runnable(){
            @Override
            public void run(){
                syncWatchlists(callback);
                handler.postDelayed(this, 60000L);
            }
        }, 60000L);
    }

    @Override
    public void deleteWatchlist(final String watchlistId) {
        Log.d(TAG, "refreshWatchlistData ");
        // Clearing before adding guarantees that a second call replaces the previous poll instead
        // of running two polls for different or identical watchlists.
        subscriptions.clear();
        // Polls quotes for one watchlist: a tick every quote_refresh_timer seconds starting at
        // once, a first stage that requests missing range data, a second that fetches a single
        // quote for a one-element list, and a third that turns either result into a list of quotes
        // for the subscriber.
        subscriptions.add(
                Observable.interval(0, context.getResources().getInteger(R.integer.quote_refresh_timer), TimeUnit.SECONDS)
                        .timeInterval()
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(new Func1<TimeInterval<Long>, Observable<? extends TimeInterval<Long>>>() {
                            @Override
                            public Observable<TimeInterval<Long>> call(final TimeInterval<Long> interval) {
                                // Because of the observeOn above, this lookup runs on the main
                                // thread; it also re-sorts the map's list in place and may
                                // recompute the comparator.
                                ArrayList<WatchlistElement> elements = getElementsById(watchlistId);
                                if (elements != null && elements.size() > 0) {
                                    for (final WatchlistElement element: elements) {
                                        try {
                                            // Only elements that already have a quote, are not
                                            // commodities and have no cached range data get a
                                            // request, so a freshly added element receives range
                                            // data on a tick after its first quote; a request
                                            // whose reply is still pending is sent again on the
                                            // next tick.
                                            if (element.getQuote() != null && !(element.getQuote() instanceof Commodity) && !rangeReturnCache.containsKey(element.getIssueId())) {
                                                // This inner request is subscribed separately and
                                                // not stored in subscriptions, so stopping the poll
                                                // does not cancel range requests already sent;
                                                // errors from it are dropped by the empty onError.
                                                ServiceRunner.getInstance().executeAsync(new IssueIdRequest<RangeReturnData>(element.getIssueId())).subscribe(new Observer<RangeReturnData>() {
                                                    @Override
                                                    public void onCompleted() {}

                                                    @Override
                                                    public void onError(Throwable e) {}

                                                    @Override
                                                    public void onNext(RangeReturnData rangeReturnData) {
                                                        storeRange(rangeReturnData);
                                                    }

                                                    // Stores under the element's issue id, not under the
                                                    // id inside the reply, and ignores a null reply so
                                                    // the issue is requested again later.
                                                    public void storeRange(RangeReturnData rrd) {
                                                        if (rrd != null) rangeReturnCache.put(element.getIssueId(), rrd);
                                                    }
                                                });
                                            }
                                        } catch (Exception ex) {
                                            // A failure for one element is logged and the loop
                                            // continues with the next element, so one bad element
                                            // does not stop range requests for the rest.
                                            Log.e(WatchlistPresenter2.class.getName(), "refreshWatchlistData RangeReturnService " + ex.getMessage());
                                        }
                                    }
                                }
                                // The tick is passed on unchanged; later stages only use it as a
                                // trigger and never read its value.
                                return Observable.just(interval);
                            }
                        })
                        .concatMap(new Func1<TimeInterval<Long>, Observable<? extends Quote>>() {
                            @Override
                            public Observable<Quote> call(final TimeInterval<Long> interval) {
                                ArrayList<WatchlistElement> elements = getElementsById(watchlistId);
                                // Exactly one element and a running session means a single-quote
                                // request; any other size or a paused session emits null, e.g. [A]
                                // fetches A alone while [A,B] emits null and is fetched as a batch
                                // in the next stage.
                                if (elements != null && elements.size() == 1 && !AuthManager.getInstance().isPaused()) return fetchQuoteObservable(elements.get(0).getIssueId());
                                else return Observable.just(null);
                            }
                        })
                        .concatMap(new Func1<Quote, Observable<? extends ArrayList<Quote>>>() {
                            @Override
                            public Observable<ArrayList<Quote>> call(final Quote quote) {
                                ArrayList<WatchlistElement> elements = getElementsById(watchlistId);
                                // A null quote with a known list covers both the multi-element
                                // case and a paused single element; each element is marked valid
                                // before its quote arrives.
                                if (quote == null && elements != null) {
                                    ArrayList<String> issueIDs = new ArrayList<>();
                                    for (WatchlistElement wle: elements) {
                                        wle.markValid();
                                        issueIDs.add(wle.getIssueId());
                                    }
                                    // The pause check is repeated because a paused single-element
                                    // list also reaches here with null; e.g. paused with [A,B],
                                    // stage two emits null and this stage emits null again, which
                                    // the subscriber ignores.
                                    if (!AuthManager.getInstance().isPaused()) return fetchQuotesBatch(issueIDs);
                                    else return Observable.just(null);
                                }
                                else if (quote == null) return Observable.just(null);
                                else
                                return Observable.just(quote).map(new Func1<Quote, ArrayList<Quote>>() {
                                    @Override
                                    public ArrayList<Quote> call(final Quote q) {
                                        ArrayList<Quote> quotes = new ArrayList<>();
                                        q.setRangeReturnData(rangeReturnCache.get(q.getIssueID()));
                                        quotes.add(q);
                                        return quotes;
                                    }
                                });
                            }
                        })
                        .subscribeOn(Schedulers.computation())
                        .subscribe(new Subscriber<List<Quote>>() {
                            @Override
                            public void onNext(List<Quote> loadedQuotes) {
                                // Items may arrive on whatever thread the quote request emits on,
                                // since nothing after the concatMaps moves them back to the main
                                // thread, which is why applyLoadedQuotes posts to handler.
                                applyLoadedQuotes(loadedQuotes);
                            }

                            @Override
                            public void onCompleted() {
                                Log.d(TAG, "refreshWatchlistData " + watchlistId);
                                view.onPosition(1);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // Any error, such as a failed quote request, terminates the whole
                                // poll, so no further ticks run until deleteWatchlist is called
                                // again; the broadcast sends position 0 because -1 is shifted by
                                // one.
                                Log.e(TAG, "refreshWatchlistData subscribe onError: " + throwable.getMessage());
                                broadcastUpdate(-1, "updated");
                            }

                            public void applyLoadedQuotes(final List<Quote> quotes) {
                                if (quotes != null) {
                                    // Map updates are posted to handler so they run on its thread;
                                    // the list is read again inside the runnable, so elements
                                    // changed between the post and the run are the ones updated.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ArrayList<WatchlistElement> elements = getElementsById(watchlistId);
                                            if (elements == null) return;
                                            // Quotes are matched to elements by issue id, ignoring
                                            // case; elements without a matching quote keep their
                                            // previous quote.
                                            applyQuotes(elements, quotes);
                                            watchlistElementsMap.put(watchlistId,elements);
                                            broadcastUpdate(-1, "updated");
                                        }
                                    });
                                }
                            }
                        }));
    }

    @Override
    public void setSelectAll(boolean isLoggedIn, WatchlistOperationCallback callback) {
        // Both branches use action code 10, which later decides in fetchWatchlistsRemote whether
        // element positions are taken from the server.
        view = callback;
        UserSession userSession = UserSession.getInstance(MainApplication.appContext);
        String sessionId = userSession.getSessionId();
        String arId = userSession.getUserId();
        if (isLoggedIn) {
            Log.d(TAG, "migrateWatchlists only during login state change ");
            // When logged in, local lists missing from the server, or whose element counts differ,
            // are uploaded before the final reconcile.
            migrateWatchListsRemote(sessionId, AppConstants.SOURCE, arId, 10);
        }
        else {
            Log.d(TAG, "get watchlists on every other sync other than login");
            // Otherwise the server lists are fetched and merged into local storage with recache
            // set to true.
            fetchWatchlistsRemote(context, sessionId, AppConstants.SOURCE, arId, true, 10);
        }

    }

    @Override
    public void setEditMode(boolean isEditing) {
        // Only stops the comparator from being recomputed; a comparator stored earlier still sorts
        // elements on lookup.
        suppressSort = isEditing;
    }

    @Override
    public void loadWatchlist(String watchlistName, WatchlistOperationCallback callback) {
        view = callback;
        // trim on a null name throws a NullPointerException to the caller before any validation.
        String name = trimName(watchlistName);
        InputState state = checkName(name, false, "");
        // checkName runs a second time with the same arguments; both calls rebuild validators, and
        // on failure the validator from the first result is the one passed on.
        if (checkName(name, false, "").isSelected()) {
            UserSession userSession = UserSession.getInstance(MainApplication.appContext);
            String sessionId = userSession.getSessionId();
            String arId = userSession.getUserId();
            Log.d(TAG, "createWatchlist userId id  " + arId);
            // Action code 2 travels through insertWatchlistRemote into the final reconcile, so the
            // view hears 2 only after the server response has been merged.
            insertWatchlistRemote(context, sessionId, AppConstants.SOURCE, arId, name, 2);
        }
        else {
            // A failed name produces no remote call; the first failing validator is handed to
            // applyValidator.
            applyValidator(name, state.getValidator());
        }
    }

    private String trimName(String watchlistName) {
        return watchlistName.trim();
    }

    @Override
    public void saveWatchlist(Watchlist watchlist, WatchlistOperationCallback callback) {
        // Deletes the given watchlist on the server with action code 3; only the single id in ids
        // is sent, because deleteWatchlistsRemote builds its request from that list.
        view = callback;
        UserSession userSession = UserSession.getInstance(MainApplication.appContext);
        String sessionId = userSession.getSessionId();
        String arId = userSession.getUserId();
        Log.d(TAG, "deleteWatchlistuserId id  " + arId);
        Log.d(TAG, "deleteWatchlist watchlist id  " + watchlist.getId());
        ArrayList<String> ids = new ArrayList<>();
        ids.add(watchlist.getId());

        String[] watchlistIds = ids.toArray(new String[ids.size()]);
        deleteWatchlistsRemote(context, sessionId, AppConstants.SOURCE, arId, watchlistIds, ids, 3);
    }

    public void applyValidator(String name, InputValidator inputValidator) {

    }

    @Override
    public Watchlist findWatchlist(String watchlistName) {
        // Returns the first list whose name matches ignoring case, e.g. "tech" finds "Tech", or
        // null when none does.
        for (Watchlist wl: watchlists) {
            if (wl.getListName().equalsIgnoreCase(watchlistName)) {
                return wl;
            }
        }
        return null;
    }

    /**
     * Matches ids exactly and case-sensitively, unlike getElements and getElementsById, which
     * compare ids ignoring case; null when the id is not in the field list.
     */
    public Watchlist getWatchlistById(String masterList) {
        for (Watchlist wl: watchlists) {
            Log.d(TAG, "getWatchlistById watchlistId  " + wl.getId());
            if (wl.getId().equals(masterList)) {
                Log.d(TAG, "return watchlist  " + wl.getId());
                return wl;
            }
        }
        return null;
    }

    @Override
    public ArrayList<Watchlist> getWatchlists() {
        // Replaces the field with whatever list the repository returns, so later addWatchlist
        // calls append to that returned list object.
        watchlists = watchlistRepository.getWatchlists();
        return watchlists;
    }

    @Override
    public void addQuote(QuoteLookUp quoteLookUp, String watchlistId) {

    }

    @Override
    public int getWatchlistCount() {
        // Counts the field list, which reflects the last replacement or append rather than a fresh
        // read from the repository.
        return watchlists.size();
    }

    @Override
    public Watchlist getWatchlist(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to count-1.
        return watchlists.get(position);
    }

    @Override
    public int getWatchlistIndexByName(String name) {
        // indexOf relies on Watchlist equality and returns the first equal entry; -1 when no name
        // matches ignoring case.
        for (Watchlist wl: watchlists) {
            if (wl.getListName().equalsIgnoreCase(name)) {
                return watchlists.indexOf(wl);
            }
        }
        return -1;
    }

    @Override
    public String getWatchlistIdByName(String name) {
        Log.d(TAG, "getWatchlistIdForWatchlist " + name);
        Log.d(TAG, "getWatchlistIdForWatchlist watchlists size" + watchlists.size());
        for (int i = 0; i < watchlists.size(); i++) {
            Log.d(TAG, "getWatchlistIdForWatchlist watchlists names" + watchlists.get(i).getListName());
        }
        for (Watchlist wl: watchlists) {
            if (wl.getListName().equalsIgnoreCase(name)) {
                return wl.getId();
            }
        }
        return "";
    }

    @Override
    public InputState checkName(String watchlistName, boolean editFlag, String oldWatchlistName) {
        InputState state = new InputState();
        validators.clear();
        // The condition reduces to "editing and the name is unchanged ignoring case"; then the
        // unique-name check is skipped, e.g. renaming "Tech" to "TECH" is not rejected as a
        // duplicate. The remove call acts on a list just cleared, so it removes nothing.
        if (editFlag && (!editFlag || watchlistName.equalsIgnoreCase(oldWatchlistName))) {
            validators.remove(new UniqueNameValidator());
        } else {
            validators.add(new UniqueNameValidator());
        }

        validators.add(new MaxLengthValidator());
        validators.add(new NotEmptyValidator());
        validators.add(new NoLineBreakValidator());
        validators.add(new NoQuotesValidator());

        // Validators run in insertion order (unique name when added, then max length, not empty,
        // no line break, no quotes) and the first failure is returned with selected false.
        for (InputValidator validator : validators) {
            if (!validator.isValid(watchlistName)) {
                state.setSelected(false);
                state.setValidator(validator);
                return state;
            }
        }
        state.setSelected(true);
        return state;
    }

    @Override
    public void renameWatchlist(String oldWatchlistName, String newWatchlistName, WatchlistOperationCallback callback) {
        // Renaming sends no validation of the new name; checkName is left to the caller.
        view = callback;
        UserSession userSession =  UserSession.getInstance(MainApplication.appContext);
        String sessionId = userSession.getSessionId();
        String arId = userSession.getUserId();

        Log.d(TAG, "updateWatchlistName user id  " + arId);
        Log.d(TAG, "updateWatchlistName oldWatchlistName  " + oldWatchlistName);
        Log.d(TAG, "updateWatchlistName newWatchlistName  " + newWatchlistName);
        // The lookup uses the old name ignoring case, and the found object is changed in place, so
        // the in-memory list shows the new name before the server answers.
        Watchlist watchlist = findWatchlist(oldWatchlistName);

        if (watchlist != null) {
            watchlist.setListName(newWatchlistName);
            // The current elements from the map, sorted by getElementsById, are copied onto the
            // watchlist before the repository update so the stored list keeps them.
            watchlist.setWatchlistElements(getElementsById(watchlist.getId()));
            watchlistRepository.updateWatchlist(watchlist, this);
        }
        // Looking up the same id again returns the object just renamed; when the old name was not
        // found, the request below carries an empty watchlists array.
        Watchlist loadedWatchlist = watchlist != null ? getWatchlistById(watchlist.getId()) : null;
        if (loadedWatchlist != null) Log.d(TAG, "updateWatchlistName watchlistObj elements  " + loadedWatchlist.getWatchlistElements().size());

       ArrayList<Watchlist> watchlistObj = new ArrayList<>();

       if (loadedWatchlist != null) {
               watchlistObj.add(loadedWatchlist);
       }
        long time = System.currentTimeMillis();
       Log.d(TAG, "updateWatchlistName time  " + time);
            // isNew false puts the id into the request so the server renames the existing list;
            // action 4 leads to a full reconcile after the response.
            updateWatchListsRemote(context, watchlistObj, sessionId, AppConstants.SOURCE, arId, false, time, false, 4);
    }

    @Override
    public void moveWatchlist(int fromPosition, int toPosition, WatchlistOperationCallback callback) {
        view = callback;
        UserSession userSession = UserSession.getInstance(MainApplication.appContext);
        String sessionId = userSession.getSessionId();
        String arId = userSession.getUserId();
        Log.d(TAG, "updateWatchListsRetrofitCall user id  " + arId);
        // The reorder happens in local storage only; this method makes no remote call, so the
        // server order changes only when another operation uploads the lists.
        watchlistRepository.fetchWatchlistPage(watchlists, fromPosition, toPosition, this);

        ArrayList<Watchlist> wl = WatchlistManager.getWatchlists(context);
        long time = System.currentTimeMillis();
        Log.d(TAG, "updateWatchListsRetrofitCall fromPosition  " + fromPosition);
        Log.d(TAG, "updateWatchListsRetrofitCall toPosition  " + toPosition);
    }

    @Override
    public void refreshWatchlists(WatchlistOperationCallback callback) {
        view = callback;
        UserSession userSession = UserSession.getInstance(MainApplication.appContext);
        String sessionId = userSession.getSessionId();
        String arId = userSession.getUserId();
        Log.d(TAG, "updateWatchListsRetrofitCall user id  " + arId);
        // All lists stored by WatchlistManager are uploaded as existing lists with their ids; with
        // action 6 a successful response is reported at once without a reconcile.
        ArrayList<Watchlist> wl = WatchlistManager.getWatchlists(context);
        long time = System.currentTimeMillis();
        updateWatchListsRemote(context, wl, sessionId, AppConstants.SOURCE, arId, false, time, false, 6);
    }

    @Override
    public WatchlistElement getWatchlistElement(String watchlistid, int position) {
        // position is a 0-based index into the sorted list; an out-of-range index throws, while an
        // unknown id returns null.
        ArrayList<WatchlistElement> elements = getElementsById(watchlistid);
        if (elements != null) {
            return elements.get(position);
        }

        return null;
    }

    public WatchlistElement findElementByIssueId(String masterList, String issueId) {
        // Searches the sorted in-memory list with an exact, case-sensitive issue id match; null
        // when the id has no entry or the issue is absent.
        ArrayList<WatchlistElement> wl = getElementsById(masterList);
        if (wl != null) {
            for (WatchlistElement wle : wl) {
                if (wle.getIssueId().equals(issueId)) {
                    return wle;
                }
            }
        }
        return null;
    }

    public WatchlistElement findRemoteElementByIssueId(String masterList, String issueId) {
        // Searches the elements WatchlistManager returns for the list; moveElementToWatchlist uses
        // this when the in-memory map lacks the element.
        ArrayList<WatchlistElement> wl = WatchlistManager.getWatchlistElements(context, masterList);
        if (wl != null) {
            for (WatchlistElement wle : wl) {
                if (wle.getIssueId().equals(issueId)) {
                    return wle;
                }
            }
        }
        return null;
    }

    @Override
    public void moveElement(String watchlistId, int from, int to) {
        try {
            ArrayList<WatchlistElement> wlElements = getElementsById(watchlistId);
            // Swaps two elements and their position values in memory only, e.g. from 0 (pos 1) and
            // to 2 (pos 3) leaves the old pos-3 element first with pos 1; the element between them
            // stays, and a later sorted lookup can reorder the swap.
            WatchlistElement fromElement = wlElements.get(from);
            WatchlistElement toElement = wlElements.get(to);
            int fromElementCurPos = fromElement.getPosition();
            fromElement.setPosition(toElement.getPosition());
            toElement.setPosition(fromElementCurPos);
            wlElements.set(from, toElement);
            wlElements.set(to, fromElement);
            watchlistElementsMap.put(watchlistId,wlElements);
        } catch (Exception e) {
            // A missing list or an index out of range is logged and ignored, leaving the map
            // unchanged.
            Log.d("Exception thrown at:", "updateWatchlistElementsAtPosition, \nFailure: " + e.toString());
        }
    }

    @Override
    public Quote getQuote(String watchlistId, int position) {
        try {
            ArrayList<WatchlistElement> wlElements = getElementsById(watchlistId);
            if (wlElements != null && wlElements.size()> 0) {
                WatchlistElement element = wlElements.get(position);
                if (element != null && element.getQuote() != null) {
                    Quote quote = element.getQuote();
                    // Range data is attached on every read from the cache, which fills
                    // batch-fetched quotes that the refresh pipelines left without it.
                    quote.setRangeReturnData(getRangeReturnData(quote.getIssueID()));
                    return quote;
                }
            }
        } catch (Exception e) {
            // Any failure, including an index outside the list, yields null instead of an
            // exception.
            Log.d("getQuoteForPosition", "Failed with exception: \n" + e.toString());
        }
        return null;
    }

    @Override
    public int countElements(String watchlistid) {
        // Returns 0 for an id with no map entry; for a known id the count comes from the sorted
        // list.
        if (watchlistElementsMap.containsKey(watchlistid)) {
            ArrayList<WatchlistElement> elements = getElementsById(watchlistid);
            return elements.size();
        }
        else return 0;
    }

    @Override
    public void addQuoteCallback(QuoteLookUp item, String watchlistId, WatchlistOperationCallback callback) {
        view = callback;

        UserSession userSession = UserSession.getInstance(MainApplication.appContext);
        String sessionId = userSession.getSessionId();
        String arId = userSession.getUserId();
        Watchlist watchlist = getWatchlistById(watchlistId);
        Log.d(TAG, "addSymbolForWatchlist quoteLookUp  " + item.getSymbolName());

        ArrayList<WatchlistElement> watchlistElements = new ArrayList<>();
        // Only the new element is sent; updateWatchListElementsRemote adds it to the server list
        // and the following reconcile with action 8 adds it locally.
        WatchlistElement wl = new WatchlistElement();
        wl.setWatchlistId(watchlistId);

        // The position is the Watchlist object's own element count, not the map's, e.g. three
        // elements give 3, while an empty list, a one-element list and an unknown list all give 1.
        if (watchlist != null && watchlist.getWatchlistElements() != null && watchlist.getWatchlistElements().size() > 0) {
            wl.setPosition(watchlist.getWatchlistElements().size());
        }
        else {
            wl.setPosition(1);
        }

        wl.setIssueId(item.getIssueID());
        wl.setStockName(item.getCompanyName());
        wl.setSymbol(item.getSymbolName());
        watchlistElements.add(wl);

        long time = System.currentTimeMillis();
            // isNew false leaves out the item id; the watchlist id must be a numeric string,
            // because the remote call parses it with Integer.valueOf.
            updateWatchListElementsRemote(context, sessionId, AppConstants.SOURCE, arId, watchlistId, watchlistElements, watchlist, time, false);
    }

    @Override
    public void addQuoteAt(QuoteLookUp item, String watchlistId, int position, WatchlistOperationCallback callback) {
        view = callback;

        UserSession userSession = UserSession.getInstance(MainApplication.appContext);
        String sessionId = userSession.getSessionId();
        String arId = userSession.getUserId();
        Log.d(TAG, "addSymbolForWatchlist user id  " + arId);
        Log.d(TAG, "addSymbolForWatchlist watchlistId  " + watchlistId);
        Watchlist watchlist = getWatchlistById(watchlistId);


        ArrayList<WatchlistElement> watchlistElements = new ArrayList<>();
        WatchlistElement wl = new WatchlistElement();
        wl.setWatchlistId(watchlistId);
        // The caller's position is sent unchanged, with no range check against the current list.
        wl.setPosition(position);
        wl.setIssueId(item.getIssueID());
        wl.setStockName(item.getCompanyName());
        wl.setSymbol(item.getSymbolName());
        watchlistElements.add(wl);

        long time = System.currentTimeMillis();

        updateWatchListElementsRemote(context, sessionId, AppConstants.SOURCE, arId, watchlistId, watchlistElements, watchlist, time, false);
    }

    @Override
    public void removeElement(String watchlistId, int position, WatchlistOperationCallback callback) {
        view = callback;
        UserSession userSession =  UserSession.getInstance(MainApplication.appContext);
        String sessionId = userSession.getSessionId();
        String arId = userSession.getUserId();
        Log.d(TAG, "removeSymbolForWatchlist watchlistId  " + watchlistId);
        Watchlist watchlist = getWatchlistById(watchlistId);

        ArrayList<WatchlistElement> watchlistElements = new ArrayList<>();
        WatchlistElement watchlistElement = new WatchlistElement();
        // position is 1-based here, so index position-1 is read from the map's current order; an
        // unknown id or a position of 0 throws to the caller because nothing here catches it.
        WatchlistElement elementToDelete = watchlistElementsMap.get(watchlistId).get(position-1);

        if (elementToDelete != null) {
            Log.d(TAG, "removeSymbolForWatchlist ");
            watchlistElements.add(elementToDelete);
        }
        long time = System.currentTimeMillis();

        // At most one element is passed, so the remote step sends at most one delete request.
        deleteWatchlistElementsRemote(context, sessionId, AppConstants.SOURCE, arId, watchlistId, watchlistElements, time);
    }


    @Override
    public void moveElementToWatchlist(String watchlistId, String issueId, WatchlistOperationCallback callback) {
        view = callback;
        UserSession userSession =  UserSession.getInstance(MainApplication.appContext);
        String sessionId = userSession.getSessionId();
        String arId = userSession.getUserId();
        Log.d(TAG, "removeSymbolForWatchlist watchlistId  " + watchlistId);
        ArrayList<WatchlistElement> watchlistElements = new ArrayList<>();
        WatchlistElement watchlistElement = new WatchlistElement();
        // Despite the method name, the element with this issue id is deleted from watchlistId
        // remotely; the in-memory map is searched first.
        WatchlistElement elementToDelete = findElementByIssueId(watchlistId, issueId);

        if (elementToDelete != null) {
            Log.d(TAG, "removeSymbolForWatchlist watchlistElement if here " + elementToDelete.getStockName());
            watchlistElements.add(elementToDelete);
        } else {
            Log.d(TAG, "removeSymbolForWatchlist watchlistElement else  ");
            // When the element is in neither the map nor WatchlistManager, an empty list goes out
            // and the remote step sends no delete and reports nothing.
            WatchlistElement remoteElement = findRemoteElementByIssueId(watchlistId,issueId);

            if (remoteElement != null) {
                watchlistElements.add(remoteElement);
            }

        }

        long time = System.currentTimeMillis();

        deleteWatchlistElementsRemote(context, sessionId, AppConstants.SOURCE, arId, watchlistId, watchlistElements, time);
    }

    @Override
    public boolean hasQuote(QuoteLookUp quoteLookUp, String watchlistId) {
        // Answered by the repository's stored data, not by the in-memory map.
        return watchlistRepository.isQuoteInWatchlist(quoteLookUp, watchlistId);
    }

    @Override
    public boolean isSymbolInWatchlist(String symbol, String watchlistId) {
        return watchlistRepository.isSymbolInWatchlist(symbol, watchlistId);
    }

    @Override
    public boolean isElementInWatchlist (String issueId, String watchlistId) {
        return watchlistRepository.containsElement(issueId, watchlistId);
    }

    @Override
    public ArrayList<WatchlistElement> getElements(String watchlistId) {

        // Same lookup as getElementsById except that sorting is skipped when the list's saved sort
        // option is "List"; an id with no entry makes the quote loop throw, which the catch
        // absorbs, so null is returned.
        ArrayList<WatchlistElement> wlElements = watchlistElementsMap.get(watchlistId);
        boolean hasQuotes = true;

        Watchlist watchlist = null;

        try {
            for (Watchlist w: watchlists) {
                if (w.getId().equalsIgnoreCase(watchlistId)) {
                    watchlist = w;
                    break;
                }
            }

            for (WatchlistElement wle: wlElements) {
                // One element without a quote keeps the comparator from being recomputed, e.g. [A
                // with quote, B without] is still sorted with whatever comparator an earlier
                // lookup left, unless this list's option is "List".
                if (wle.getQuote() == null) hasQuotes = false;
            }

            if (watchlist != null && hasQuotes && !suppressSort) {
                String sortName = getSortNameFor(watchlist.getListName());
                sortComparator = getComparatorForSort(sortName);
            }

            if (wlElements != null && sortComparator != null ) {
                // When the watchlist is not in the field list but a comparator exists, getListName
                // throws here and the catch returns the list unsorted.
                String sortName = getSortNameFor(watchlist.getListName());

                if (!sortName.equals("List")) {
                    Collections.sort(wlElements, sortComparator);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return wlElements;
    }

    @Override
    public void saveElements(final String watchlistId, ArrayList<WatchlistElement> watchlistElements) {

        if (watchlistElements != null && watchlistElements.size() > 0) {
            int i = 0;
            // Each element is moved to its 0-based index in the given order, then the repository
            // sorts the list, so local storage follows the order shown before the upload.
            for (WatchlistElement element : watchlistElements) {
                watchlistRepository.moveElement(watchlistId, element, i++, this);
            }
        }
        watchlistRepository.sortElements(watchlistId, this);

        UserSession userSession = UserSession.getInstance(MainApplication.appContext);
        final String sessionId = userSession.getSessionId();
        final String arId = userSession.getUserId();
        Log.d(TAG, "updateWatchlistElements user id  " + arId);
        // The watchlist must be in the field list: wl.getId() below runs outside any try, so an
        // unknown id throws to the caller.
        final Watchlist wl = getWatchlistById(watchlistId);

        final long time = System.currentTimeMillis();

        final ArrayList<Watchlist> remoteWatchlists = new ArrayList<>();


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .build();

        WatchlistApi wlApi = retrofit.create(WatchlistApi.class);
            // Fetches this one list from the server to learn its item ids before uploading the new
            // order.
            Call<ResponseBody> wlCall = wlApi.getWatchlistsByIds(sessionId, AppConstants.SOURCE, arId, true, wl.getId());

            wlCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                    //this method is called when we get any valid response from the server:
                    //404 not found,401 unauthorized, code 200 ok, etc...
                    //by checkin response.isSuccess() we know if the response code is between 200-300
                    // if this is true, we had a success response
                    try {
                        if (response.isSuccess()) {
                            Log.d(TAG, "updateWatchlistElements get details response success ");
                            // The stream is read fully into a string and then parsed as a JSON
                            // tree.
                            String info = AppDataManager.readStream(response.body().byteStream());
                            Log.d(TAG, "updateWatchlistElements get details information " + info);

                            JsonNode allResponses = AppDataManager.getInstance().getJsonMapper().readTree(info);
                            JsonNode wlNode = allResponses.get("watchlists");//reads the array watchlists
                            if (wlNode != null && wlNode.isArray()) {
                                Log.d(TAG, "updateWatchlistElements get details watchlists available");
                                Iterator<JsonNode> iter = wlNode.iterator(); //iterates the watchlilsts
                                while (iter.hasNext()) {
                                    Watchlist watchlist = new Watchlist();
                                    JsonNode currentWatchlist = iter.next();
                                    watchlist.setId(currentWatchlist.findValue("id").asText());
                                    watchlist.setPosition(currentWatchlist.findValue("pos").asInt());
                                    watchlist.setListName(currentWatchlist.findValue("name").asText());
                                    watchlist.setSortAscendingPref("ASC");
                                    watchlist.setSortOrderPref("symbol");

                                    JsonNode wlElmsNode = currentWatchlist.get("items");
                                    if (wlElmsNode != null && wlElmsNode.isArray()) {
                                        Log.d(TAG, "updateWatchlistElements watchlistElements available");
                                        Iterator<JsonNode> iterator = wlElmsNode.iterator();//iterates element inside each watchlist
                                        while (iterator.hasNext()) {
                                            WatchlistElement wlElement = new WatchlistElement();
                                            JsonNode wlElementNode = iterator.next();
                                            // In this response the item's own "id" is stored in
                                            // the element's watchlistId field, so here that field
                                            // holds the server item id, not the list id.
                                            wlElement.setWatchlistId(wlElementNode.findValue("id").asText());
                                            wlElement.setIssueId(wlElementNode.findValue("issue_id").asText());
                                            wlElement.setStockName(wlElementNode.findValue("symbol_name").asText());
                                            wlElement.setPosition(wlElementNode.findValue("pos").asInt());
                                            wlElement.setSymbol(wlElementNode.findValue("symbol").asText());
                                            Log.d(TAG, "updateWatchlistElements adding watchlistElements to arraylist " + wlElement.getStockName());
                                            watchlist.addElement(wlElement);
                                        }
                                    }
                                    // This block runs inside the loop, so one upload is sent per
                                    // returned list, each built from the first parsed list; a
                                    // request for one id normally returns one list.
                                    remoteWatchlists.add(watchlist);
                                    Watchlist remoteWatchlist = remoteWatchlists.get(0);
                                    ArrayList<WatchlistElement> remoteWlElms = new ArrayList<>();
                                    remoteWlElms = remoteWatchlist.getWatchlistElements();
                                    ArrayList<WatchlistElement> localWlElms = new ArrayList<>();
                                    // A missing map entry makes the size() call below throw, which
                                    // the outer catch absorbs and no upload is sent.
                                    localWlElms = getElementsById(watchlistId);
                                    for (int i = 0; i < localWlElms.size(); i++) {
                                        for (int j = 0; j < remoteWlElms.size(); j++) {
                                            if (remoteWlElms.get(j).getIssueId().equals(localWlElms.get(i).getIssueId())) {
                                                // Copies server item ids onto local elements matched
                                                // by issue id, e.g. local issue X and server item
                                                // {id 57, issue_id X} give the local element an id
                                                // of 57, which the upload sends as "id".
                                                localWlElms.get(i).setWatchlistId(remoteWlElms.get(j).getWatchlistId());
                                            }
                                        }
                                    }
                                    // isNew true makes updateWatchListElementsRemote include each
                                    // element's item id, so the server updates existing items in
                                    // the new order.
                                    updateWatchListElementsRemote(context, sessionId, AppConstants.SOURCE, arId, watchlistId, localWlElms, wl, time, true);
                                }
                            }

                        } else {
                            String info = AppDataManager.readStream(response.errorBody().byteStream());
                            // A body without "error_code" makes findValue return null and asText
                            // throw, which the catch absorbs without notifying the view.
                            String errorCode = AppDataManager.getInstance().getJsonMapper().readTree(info).findValue("error_code").asText();
                            if (view != null ) {
                                view.onMessage(errorCode);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.d(TAG, "deleteWatchlistElementsRetrofitCall Failed with: " + t.toString());
                }
            });
    }

    @Override
    public RangeReturnData getRangeReturnData(String issueId) {
        // Returns null for an issue whose range data has not arrived yet.
        if (rangeReturnCache.containsKey(issueId)) return rangeReturnCache.get(issueId);
        else return null;
    }

    @Override
    public void sortWatchlists(Comparator comparator) {
        // The comparator set here is replaced by getElementsById whenever a known list with quotes
        // on every element is looked up outside edit mode.
        sortComparator = comparator;
    }

    @Override
    public void addWatchlist(Watchlist inputWatchlist) {
        Log.d(TAG, "onWatchlistCreated " + inputWatchlist.getListName());
        Log.d(TAG, "onWatchlistCreated watchlistID " + inputWatchlist.getId());
        // Appends to the field list, which after getWatchlists is the list object the repository
        // returned.
        watchlists.add(inputWatchlist);
    }

    @Override
    public void removeWatchlist(Watchlist watchlist) {
        Log.d(TAG, "onWatchlistDeleted " + watchlist.getListName());
        Log.d(TAG, "onWatchlistDeleted watchlistID " + watchlist.getId());
          // Removes by equality, then asks the repository to reload every list, which reports back
          // through the listener methods.
          watchlists.remove(watchlist);
        watchlistRepository.fetchAllWatchlists(this);
    }

    public void syncWatchlists(WatchlistOperationCallback callback) {
        view = callback;
        UserSession userSession = UserSession.getInstance(MainApplication.appContext);
        String sessionId = userSession.getSessionId();
        String arId = userSession.getUserId();

        // The timestamp defaults to 0 when no sync has been saved; fetchWatchlistsRemote saves a
        // new one only when a view is set.
        long syncTime = SharedPreferenceHelper.getInstance().getLong("wl360SyncTimeStamp", 0);
        Log.d(TAG, "syncInfoRetrofitCall syncWatchlists :: " + syncTime);

        // Action 11 is reported after the server says whether anything changed, before any
        // follow-up fetch finishes.
        syncInfoRemote(context, sessionId, AppConstants.SOURCE, arId, syncTime, 11);
    }

    @Override
    public void deleteWatchlists(WatchlistOperationCallback callback) {
        view = callback;
        UserSession userSession = UserSession.getInstance(MainApplication.appContext);
        String sessionId = userSession.getSessionId();
        String arId = userSession.getUserId();
        Log.d(TAG, "refreshWatchlists user id  " + arId);

        // Fetches and reconciles with action 1; no list is deleted directly, only those the
        // reconcile removes because the server no longer has them.
        fetchWatchlistsRemote(context, sessionId, AppConstants.SOURCE, arId, true, 1);
    }

    @Override
    public void updateWatchlist(Watchlist inputWatchlist) {
        // The argument is ignored; the repository reloads every list.
        watchlistRepository.fetchAllWatchlists(this);
    }


    @Override
    public void addWatchlists(ArrayList<Watchlist> watchlists) {
        // Replaces the whole list rather than merging, as removeWatchlists does too.
        this.watchlists = watchlists;

    }

    @Override
    public void removeWatchlists(ArrayList<Watchlist> watchlists) {
        this.watchlists = watchlists;
    }

    @Override
    public void onElementLoaded(final String watchlistId, final WatchlistElement watchlistElement) {
        Log.d(TAG, "getWatchlistsRetrofitCall onSymbolAdded");
        if (watchlistElement != null) {
            Log.d(TAG, "getWatchlistsRetrofitCall onSymbolAdded :: " + watchlistElement.getSymbol());
            // Each element the repository loads gets its quote fetched; only after a quote arrives
            // is the element put into the map.
            fetchQuote(watchlistElement.getIssueId(), new Observer<Quote>() {
                @Override
                public void onCompleted() {}

                @Override
                public void onError(Throwable e) {
                    // An issue whose quote cannot be fetched is removed from local storage, so
                    // elements without quotes do not stay in the list.
                    watchlistRepository.removeElement(watchlistId, watchlistElement, WatchlistPresenterImpl.this);
                    // new Handler() binds to the thread this observer runs on, which must have a
                    // Looper; the one-second delay gives the repository time before refreshOnce
                    // reads the map.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshOnce(watchlistId, view);
                        }
                    },1000);
                    // Action 8 is reported and position 0 broadcast without a null check, so view
                    // must be set before quote errors arrive.
                    view.onPosition(8);
                    broadcastUpdate(-1, "updated");
                }

                @Override
                public void onNext(Quote quote) {
                    loadQuote(quote);
                }

                public void loadQuote(Quote quote) {
                    quote.setRangeReturnData(getRangeReturnData(quote.getIssueID()));
                    // The element is marked valid and given its quote before it enters the map, so
                    // lookups never see it without a quote from this path.
                    watchlistElement.markValid();
                    watchlistElement.setQuote(quote);
                    Log.d(TAG, "getWatchlistsRetrofitCall watchlistElement.setQuote :: " + watchlistElement.getStockName());
                    if (watchlistElementsMap.containsKey(watchlistId)) {
                        ArrayList<WatchlistElement> wlElements = getElementsById(watchlistId);
                        // Appends without a duplicate check; a second load of the same element
                        // adds a second entry.
                        wlElements.add(watchlistElement);
                        watchlistElementsMap.put(watchlistId,wlElements);
                        Log.d(TAG, "getWatchlistsRetrofitCall watchlistQuoteArrayMap watchlistElements size  :: " + wlElements.size());
                    } else {
                        ArrayList<WatchlistElement> elements = new ArrayList<WatchlistElement>();
                        elements.add(watchlistElement);
                        watchlistElementsMap.put(watchlistId,elements);
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshOnce(watchlistId, view);
                        }
                    },1000);
                    view.onPosition(8);
                    // The broadcast position is the element's position plus one, e.g. position 3
                    // is sent as 4.
                    broadcastUpdate(watchlistElement.getPosition(), "updated");
                }
            });
        }
    }

    @Override
    public void onElementRemoved(String watchlistId) {
        Log.d(TAG, "onSymbolRemoved " + watchlistId);
        // Only the repository re-sorts here; the in-memory map keeps its entry until the next
        // onElementsLoaded.
        watchlistRepository.sortElements(watchlistId, this);
    }


    @Override
    public void onElementsLoaded(final String watchlistId, ArrayList<WatchlistElement> watchlistElements) {
        Log.d(TAG, "onSymbolsRetrieved");
        // The map entry is replaced by the repository's list, which may not have quotes yet; the
        // immediate broadcast lets listeners show elements while refreshOnce fetches quotes a
        // second later.
        watchlistElementsMap.put(watchlistId, watchlistElements);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshOnce(watchlistId, view);
            }
        },1000);

        broadcastUpdate(-1, "updated");
    }

    //region Private Methods
    private void broadcastUpdate(int position, String action) {
        // Listeners receive action "watchlist-updated" or "watchlist-removed" with a position
        // extra shifted by one, so -1 arrives as 0 and element position 2 as 3.
        Intent intent = new Intent("watchlist-" + action);
        intent.putExtra("position", position + 1);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private ArrayList<WatchlistElement> getElementsById(String watchlistId) {
        // Returns the map's own list, sorted in place, so callers and later lookups share the
        // reordering; null when the id has no entry.
        ArrayList<WatchlistElement> wlElements = watchlistElementsMap.get(watchlistId);
        boolean hasQuotes = true;

        Watchlist watchlist = null;

        try {
            for (Watchlist w: watchlists) {
                if (w.getId().equalsIgnoreCase(watchlistId)) {
                    watchlist = w;
                    break;
                }
            }

            if (wlElements != null) for (WatchlistElement wle: wlElements) {
                if (wle.getQuote() == null) hasQuotes = false;
            }

            // The comparator is recomputed from the list's saved sort option only when the list is
            // known, every element has a quote and editing is off.
            if (watchlist != null && hasQuotes && !suppressSort) {
                String sortName = getSortNameFor(watchlist.getListName());
                sortComparator = getComparatorForSort(sortName);
            }

            if (wlElements != null && sortComparator != null ) {
                // Unlike getElements, sorting does not skip the "List" option; any stored
                // comparator is applied, and an exception during sort leaves the list as it was
                // and is printed.
                Collections.sort(wlElements, sortComparator);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return wlElements;
    }

    private void fetchQuote(String issueId, Observer observer) {
        // Subscribes the given observer directly; the thread its callbacks run on is whatever
        // ServiceRunner's observable uses.
        ServiceRunner.getInstance().executeAsync(new QuoteRequest<Quote>(true, issueId)).subscribe(observer);
    }

    private Observable<Quote> fetchQuoteObservable(String issueId) {
        return ServiceRunner.getInstance().executeAsync(new QuoteRequest<Quote>(true, issueId));
    }

    private Observable<ArrayList<Quote>> fetchQuotesBatch(ArrayList<String> issueIDs) {
        // One request carries every issue id, so a batch failure affects all elements of the list
        // at once.
        String[] qli = issueIDs.toArray(new String[issueIDs.size()]);
        return ServiceRunner.getInstance().executeAsync(new QuotesRequest<ArrayList<Quote>>(true, qli));
    }

    private void applyQuotes(ArrayList<WatchlistElement> elements, List<Quote> quotes) {
        // Compares every element with every quote; null quotes or ids are skipped, and when
        // several quotes match one element the last one wins.
        for (WatchlistElement wl : elements) {
            for (Quote q : quotes) {
                if (q != null && q.getIssueID() != null && q.getIssueID().equalsIgnoreCase(wl.getIssueId())) {
                    wl.markValid();
                    wl.setQuote(q);
                }
            }
        }
    }


    private Comparator getComparatorForSort(String sortName) {
        // Chooses the comparator from the saved sort option through QuoteSorter.
        return QuoteSorter.getSortComparator(sortName);
    }


    private String getSortNameFor(String watchlistName) {
        // Sort options are stored per watchlist name, so a renamed list looks up its option under
        // the new name.
        return sortHelper.getWatchlistSortOption(watchlistName);
    }

    public List<Watchlist> insertWatchlistRemote(final Context context, final String sessionId, int source, final String arId, final String newWatchListName, final int actionCode) {
        Log.d(TAG, "insertWatchListRetrofitCall Watchlist360Presenter base url " + baseUrl);
        // Nothing adds to this list, so the method returns it empty; the created list reaches
        // local storage through the asynchronous response.
        final ArrayList<Watchlist> remoteWatchlists = new ArrayList<>();

        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .build();

            WatchlistApi wlApi = retrofit.create(WatchlistApi.class);

            JSONObject postObject = new JSONObject();
            postObject.put("name", newWatchListName);
            postObject.put("watchlist_note", "WL_V");
            postObject.put("sort_preference", "DEFAULT_ORDER");
            // The new list's position is the number of lists WatchlistManager stores, e.g. three
            // existing lists give pos 3, placing it after them.
            postObject.put("pos", WatchlistManager.countWatchlists(this.context));


            Call<ResponseBody> wlCall = wlApi.createWatchlist(sessionId, source, arId,
                    RequestBody.create(MediaType.parse("application/json; " +
                            "charset=utf-8"), postObject.toString()));

            wlCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                    //this method is called when we get any valid response from the server:
                    //404 not found,401 unauthorized, code 200 ok, etc...
                    //by checkin response.isSuccess() we know if the response code is between 200-300
                    // if this is true, we had a success response
                    try {
                        if (response.isSuccess()) {
                            Log.d(TAG, "insertWatchListRetrofitCall success ");

                            try {
                                String info = AppDataManager.readStream(response.body().byteStream());
                                Log.d(TAG, "insertWatchListRetrofitCall information " + info);
                                JsonNode allResponses = AppDataManager.getInstance().getJsonMapper().readTree(info);
                                JsonNode wlNode = allResponses.get("watchlists");//reads the array watchlists
                                if (wlNode != null && wlNode.isArray()) {
                                    Log.d(TAG, "insertWatchListRetrofitCall watchlists available");
                                    Iterator<JsonNode> iter = wlNode.iterator(); //iterates the watchlilsts
                                    while (iter.hasNext()) {
                                        Watchlist watchlist = new Watchlist();
                                        JsonNode currentWatchlist = iter.next();
                                        watchlist.setId(currentWatchlist.findValue("id").asText());
                                        watchlist.setPosition(currentWatchlist.findValue("pos").asInt());
                                        watchlist.setListName(currentWatchlist.findValue("name").asText());
                                        watchlist.setSortAscendingPref("ASC");
                                        watchlist.setSortOrderPref("symbol");
                                        Log.d(TAG, "insertWatchListRetrofitCall inserting watchlist " + watchlist.getListName() + " ;; " + watchlist.getId());
                                        // Each list in the response is passed to the repository
                                        // with this as listener before the full reconcile runs.
                                        watchlistRepository.fetchWatchlist(watchlist, WatchlistPresenterImpl.this);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // A full reconcile follows with the caller's action code, so the view
                            // hears it only after local data matches the server.
                            fetchWatchlistsRemote(WatchlistPresenterImpl.this.context, sessionId, AppConstants.SOURCE, arId, true, actionCode);

                        } else {
                            String info = AppDataManager.readStream(response.errorBody().byteStream());
                            String errorCode = AppDataManager.getInstance().getJsonMapper().readTree(info).findValue("error_code").asText();
                            Log.d(TAG, "insertWatchListRetrofitCall error response " + info);
                            if (view != null) {
                                Log.d(TAG, "insertWatchListRetrofitCall  inside error response " + info);
                                view.onMessage(errorCode);
                            }
                            // The reconcile also runs after an error reply, so local data follows
                            // the server even when creation fails.
                            fetchWatchlistsRemote(WatchlistPresenterImpl.this.context, sessionId, AppConstants.SOURCE, arId, true, actionCode);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "insertWatchListRetrofitCall io_exception " + e.getLocalizedMessage().toString());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.d(TAG, "Failed with: " + t.toString());
                }
            });
        }
        catch (Exception e) {
            Log.d(TAG, "insertWatchListRetrofitCall Exception " + e.getLocalizedMessage().toString());
            e.printStackTrace();
        }
        return remoteWatchlists;
    }

    public void fetchWatchlistsRemote(final Context context, String sessionId, int source, String arId, final boolean recache, final int actionCode) {
        final ArrayList<Watchlist> remoteWatchlists = new ArrayList<>();

        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .build();

            Log.d(TAG, "getWatchlistsRetrofitCall WL360Url " + baseUrl);
            WatchlistApi wlApi = retrofit.create(WatchlistApi.class);
            // recache is passed straight to the service; the response is parsed into
            // remoteWatchlists before any local change is made.
            Call<ResponseBody> wlCall = wlApi.getWatchlists(sessionId, source, arId, recache);

            wlCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                    //this method is called when we get any valid response from the server:
                    //404 not found,401 unauthorized, code 200 ok, etc...
                    //by checkin response.isSuccess() we know if the response code is between 200-300
                    // if this is true, we had a success response
                    try {
                        if (response.isSuccess()) {
                            Log.d(TAG, "getWatchlistsRetrofitCall response success ");
                            String info = AppDataManager.readStream(response.body().byteStream());
                            Log.d(TAG, "getWatchlistsRetrofitCall information " + info);
                            JsonNode allResponses = AppDataManager.getInstance().getJsonMapper().readTree(info);
                            JsonNode wlNode = allResponses.get("watchlists");//reads the array watchlists
                            if (wlNode != null && wlNode.isArray()) {
                                Log.d(TAG, "getWatchlistsRetrofitCall watchlists available");
                                Iterator<JsonNode> iter = wlNode.iterator(); //iterates the watchlilsts
                                while (iter.hasNext()) {
                                    Watchlist watchlist = new Watchlist();
                                    JsonNode currentWatchlist = iter.next();
                                    watchlist.setId(currentWatchlist.findValue("id").asText());
                                    watchlist.setPosition(currentWatchlist.findValue("pos").asInt());
                                    watchlist.setListName(currentWatchlist.findValue("name").asText());
                                    watchlist.setSortAscendingPref("ASC");
                                    watchlist.setSortOrderPref("symbol");

                                    // A list without an "items" array is kept with no elements,
                                    // which part 2 then treats as having no remote elements.
                                    JsonNode wlElmsNode = currentWatchlist.get("items");
                                    if (wlElmsNode != null && wlElmsNode.isArray()) {
                                        Log.d(TAG, "getWatchlistsRetrofitCall watchlistElements available");
                                        Iterator<JsonNode> iterator = wlElmsNode.iterator();//iterates element inside each watchlist
                                        while (iterator.hasNext()) {
                                            WatchlistElement wlElement = new WatchlistElement();
                                            JsonNode wlElementNode = iterator.next();
                                            wlElement.setWatchlistId(wlElementNode.findValue("id").asText());
                                            // The item id just set is overwritten with the list
                                            // id, so in this method an element's watchlistId is
                                            // its list id, unlike the other parsers where it holds
                                            // the item id.
                                            wlElement.setWatchlistId(watchlist.getId());
                                            wlElement.setIssueId(wlElementNode.findValue("issue_id").asText());
                                            wlElement.setStockName(wlElementNode.findValue("symbol_name").asText());
                                            wlElement.setPosition(wlElementNode.findValue("pos").asInt());
                                            wlElement.setSymbol(wlElementNode.findValue("symbol").asText());
                                            Log.d(TAG, "getWatchlistsRetrofitCall adding watchlistElements to arraylist " + wlElement.getStockName());
                                            watchlist.addElement(wlElement);
                                        }
                                    }
                                    remoteWatchlists.add(watchlist);

                                }
                            }
                            Log.d(TAG, "getWatchlistsRetrofitCall watchlists from remote available size " + remoteWatchlists.size());
                            // Part 1 walks the remote lists: an existing list has its position
                            // and, for actions 10 and 12, its element positions aligned with the
                            // server, and missing elements are added; an unknown list is stored
                            // and all its elements added.
                            for (int i = 0; i < remoteWatchlists.size(); i++) {
                                Watchlist remoteWatchlist = remoteWatchlists.get(i);

                                Log.d(TAG, "getWatchlistsRetrofitCall part 1 remoteWatchlist :: " + remoteWatchlist.getListName() + " : ID is : " + remoteWatchlist.getId() + " : position : " + remoteWatchlist.getPosition());

                                if (watchlistRepository.hasWatchlist(remoteWatchlist.getId())) { //  watchlist is available locally, check for position and index change
                                    ArrayList<Watchlist> localWatchlist = watchlistRepository.getWatchlists();
                                    Watchlist wl = WatchlistManager.findWatchlist(context, remoteWatchlist.getId());
                                    // A position change moves the local list, e.g. local pos 2 and
                                    // remote pos 0 call fetchWatchlistPage with 2 and 0.
                                    if (wl.getPosition() != remoteWatchlist.getPosition()) {
                                        Log.d(TAG, "getWatchlistsRetrofitCall part 1 updating wl position :: " + wl.getListName() + " : ID is : " + wl.getId() + " : fromposition : " + wl.getPosition() + " toPosition " + remoteWatchlist.getPosition());
                                        watchlistRepository.fetchWatchlistPage(localWatchlist, wl.getPosition(), remoteWatchlist.getPosition(), WatchlistPresenterImpl.this);
                                    }

                                    // now check and compare  elements
                                    for (int j = 0; j < remoteWatchlist.getWatchlistElements().size(); j++) {
                                        // Each remote element is checked against local storage by
                                        // issue id within this list.
                                        WatchlistElement remoteWatchlistElm = remoteWatchlist.getWatchlistElements().get(j);

                                        if (isElementInWatchlist(remoteWatchlistElm.getIssueId(), remoteWatchlist.getId())) {
                                            // Only actions 10 and 12 take element positions from
                                            // the server; other actions leave local element order
                                            // as it is.
                                            if ((actionCode == 10) || (actionCode == 12)) {
                                                ArrayList<WatchlistElement> localElements = wl.getWatchlistElements();
                                                for (int k = 0; k < localElements.size(); k++) {
                                                    if (localElements.get(k).getIssueId().equals(remoteWatchlistElm.getIssueId())) {
                                                        if (localElements.get(k).getPosition() != remoteWatchlistElm.getPosition()) {
                                                            Log.d(TAG, "getWatchlistsRetrofitCall part 1 wl element pos :: " + localElements.get(k).getStockName() + " :fromPosition " + localElements.get(k).getPosition() + " toPosition " + remoteWatchlistElm.getPosition());
                                                            // Each moved element triggers its own sort, so the
                                                            // list is re-sorted once per differing position.
                                                            watchlistRepository.moveElement(wl.getId(), localElements.get(k), remoteWatchlistElm.getPosition(), WatchlistPresenterImpl.this);
                                                            watchlistRepository.sortElements(wl.getId(), WatchlistPresenterImpl.this);
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        //    not there locally yet: add the quote to the watchlist
                                        else {
                                        // An element missing locally is added through addQuote,
                                        // which later reaches onElementLoaded to fetch its quote.
                                        QuoteLookUp quoteLookUp = new QuoteLookUp();
                                        quoteLookUp.setCompanyName(remoteWatchlistElm.getStockName());
                                        quoteLookUp.setIssueID(remoteWatchlistElm.getIssueId());
                                        quoteLookUp.setSymbolName(remoteWatchlistElm.getSymbol());
                                        Log.d(TAG, "getWatchlistsRetrofitCall part 1 addSymbolForWatchlist case 1 :: " + quoteLookUp.getCompanyName());
                                        // remoteWatchlistElm.getWatchlistId() equals the list id
                                        // here because of the overwrite during parsing.
                                        if (!watchlistRepository.containsElement(remoteWatchlistElm.getIssueId(), remoteWatchlistElm.getWatchlistId()))
                                            watchlistRepository.addQuote(remoteWatchlist.getId(), quoteLookUp, WatchlistPresenterImpl.this);
                                        }
                                    }
                                } else {    // watchlist is not there in local
                                    // add it, then add the elements of this new remote watchlist
                                    watchlistRepository.fetchWatchlist(remoteWatchlist, WatchlistPresenterImpl.this);
                                    // The list is read back from WatchlistManager right after
                                    // fetchWatchlist, so fetchWatchlist must have stored it by
                                    // then for wl.getId() to succeed.
                                    Watchlist wl = WatchlistManager.findWatchlist(context, remoteWatchlist.getId());
                                    for (int k = 0; k < remoteWatchlist.getWatchlistElements().size(); k++) {
                                        WatchlistElement remoteWatchlistElm = remoteWatchlist.getWatchlistElements().get(k);
                                        QuoteLookUp quoteLookUp = new QuoteLookUp();
                                        quoteLookUp.setCompanyName(remoteWatchlistElm.getStockName());
                                        quoteLookUp.setIssueID(remoteWatchlistElm.getIssueId());
                                        quoteLookUp.setSymbolName(remoteWatchlistElm.getSymbol());
                                        Log.d(TAG, "getWatchlistsRetrofitCall part 1 addSymbolForWatchlist case 2 :: " + quoteLookUp.getSymbolName());
                                        if (!watchlistRepository.containsElement(remoteWatchlistElm.getIssueId(), remoteWatchlistElm.getWatchlistId()))
                                            watchlistRepository.addQuote(wl.getId(), quoteLookUp, WatchlistPresenterImpl.this);
                                    }
                                }
                            }

                            Log.d(TAG, "getWatchlistsRetrofitCall part 2 ----------------------------------");
                            // Part 2 runs against the local lists after part 1 has added and moved
                            // entries. Any local list whose id is absent from the response is
                            // deleted. A successful response without a "watchlists" array leaves
                            // remoteWatchlists empty, so every local list is deleted here.
                            ArrayList<Watchlist> localWatchLists = WatchlistManager.getWatchlists(WatchlistPresenterImpl.this.context);
                            for (int i = 0; i < localWatchLists.size(); i++) {
                                Watchlist localWatchlist = localWatchLists.get(i);
                                // Lists present on both sides get their name taken from the
                                // server, then lose local elements the server no longer has.
                                if (containsWatchlist(remoteWatchlists, localWatchlist)) {
                                    Log.d(TAG, "getWatchlistsRetrofitCall part 2 isLocalWatchlistAlreadyInRemote " + localWatchlist.getListName());
                                    // check if their names are same. if not, rename them.
                                    for (int j = 0; j < remoteWatchlists.size(); j++) {
                                        if (remoteWatchlists.get(j).getId().equals(localWatchlist.getId())) {
                                            if (!localWatchlist.getListName().equals(remoteWatchlists.get(j).getListName())) {
                                                Log.d(TAG, "getWatchlistsRetrofitCall part 2 isLocalWatchlistAlreadyInRemote updating name " + remoteWatchlists.get(j).getListName());
                                                localWatchlist.setListName(remoteWatchlists.get(j).getListName());
                                                watchlistRepository.updateWatchlist(localWatchlist, WatchlistPresenterImpl.this);
                                                // Action 4 is reported once for each renamed list,
                                                // before the final action code below.
                                                view.onPosition(4);
                                            }
                                        }
                                    }
                                    // remove local elements that are no longer in the remote watchlist
                                    for (int j = 0; j < remoteWatchlists.size(); j++) {
                                        if (remoteWatchlists.get(j).getId().equals(localWatchlist.getId())) {
                                            Watchlist remoteWatchlist = remoteWatchlists.get(j);
                                            for (int k = 0; k < localWatchlist.getWatchlistElements().size(); k++) {
                                                if (containsElement(remoteWatchlist.getWatchlistElements(), localWatchlist.getWatchlistElements().get(k))) {
                                                    Log.d(TAG, "getWatchlistsRetrofitCall isLocalWatchlistElementAlreadyInRemote :: " + localWatchlist.getWatchlistElements().get(k).getStockName());
                                                } else {
                                                    Log.d(TAG, "getWatchlistsRetrofitCall deleteWatchlistElement :: " + localWatchlist.getWatchlistElements().get(k).getStockName());
                                                    // Elements are removed through the repository, which
                                                    // reports back through onElementRemoved.
                                                    watchlistRepository.removeElement(localWatchlist.getId(), localWatchlist.getWatchlistElements().get(k), WatchlistPresenterImpl.this);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    Log.d(TAG, "getWatchlistsRetrofitCall deleteWatchlist :: " + localWatchlist.getListName());
                                    watchlistRepository.deleteWatchlist(localWatchlist, WatchlistPresenterImpl.this);
                                }
                            }
                            // The final action code and the new sync timestamp are both skipped
                            // when no view is set, so such a reconcile does not move the sync time
                            // forward.
                            if (view != null) {
                                Log.d(TAG, "getWatchlistsRetrofitCall actionCode :: " + actionCode);
                                view.onPosition(actionCode);

                                long time = System.currentTimeMillis();

                                Log.d(TAG, "syncInfoRetrofitCall saving syncTime :: " + time);
                                SharedPreferenceHelper.getInstance().commitLong("wl360SyncTimeStamp", time);

                            }
                        } else {
                            String info = AppDataManager.readStream(response.errorBody().byteStream());
                            // The error code from the body is shown; no local change is made after
                            // an error reply.
                            String errorCode = AppDataManager.getInstance().getJsonMapper().readTree(info).findValue("error_code").asText();
                            Log.d(TAG, "getWatchlistsRetrofitCall error information " + errorCode);
                            if (view != null) {
                                view.onMessage(errorCode);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d(TAG, "getWatchlistsRetrofitCall io_exception information " + e.getLocalizedMessage().toString());
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.d(TAG, "getWatchlistsRetrofitCall Failed with: " + t.toString());
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteWatchlistsRemote(final Context context, final String sessionId, int source, final String arId, String[] watchlistsToBeDeleted, final ArrayList<String> list, final int actionCode) {
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .build();

            // The request body is {"ids":[...]} built from list; the array parameter is not read.
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                jsonArray.put(list.get(i));
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ids", jsonArray);
            Log.d(TAG, "deleteWatchlistsRetrofitCall jsonObject: " + jsonObject.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

            WatchlistApi wlApi = retrofit.create(WatchlistApi.class);
            Call<ResponseBody> wlCall = wlApi.deleteWatchlists(sessionId, source, arId, requestBody);

            wlCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                    //this method is called when we get any valid response from the server:
                    //404 not found,401 unauthorized, code 200 ok, etc...
                    //by checkin response.isSuccess() we know if the response code is between 200-300
                    // if this is true, we had a success response
                    try {
                        if (response.isSuccess()) {
                            String info = AppDataManager.readStream(response.body().byteStream());
                            Log.d(TAG, "deleteWatchlistsRetrofitCall information " + info);

                            for (int i = 0; i < list.size(); i++) {
                                // getWatchlistById returns null for an id missing from the field
                                // list, and that null goes to the repository unchecked.
                                Watchlist watchlist = getWatchlistById(list.get(i));
                                watchlistRepository.deleteWatchlist(watchlist, WatchlistPresenterImpl.this);
                            }
                            // Both success and error replies end in a reconcile with the caller's
                            // action code.
                            fetchWatchlistsRemote(WatchlistPresenterImpl.this.context, sessionId, AppConstants.SOURCE, arId, true, actionCode);
                        } else {
                            String info = AppDataManager.readStream(response.errorBody().byteStream());
                            String errorCode = AppDataManager.getInstance().getJsonMapper().readTree(info).findValue("error_code").asText();
                            Log.d(TAG, "deleteWatchlistsRetrofitCall error information " + info);
                            if (view != null) {
                                view.onMessage(errorCode);
                            }
                            fetchWatchlistsRemote(WatchlistPresenterImpl.this.context, sessionId, AppConstants.SOURCE, arId, true, actionCode);
                        }

                    } catch (IOException e) {
                        Log.d(TAG, "deleteWatchlistsRetrofitCall ioException " + e.getLocalizedMessage().toString());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.d(TAG, "deleteWatchlistsRetrofitCall Failed with: " + t.toString());
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }




    public void updateWatchListsRemote(final Context context, List<Watchlist> watchlistToUpdate, final String sessionId, final int source, final String arId, final boolean isNew, final long timestamp, final boolean forceSync, final int actionCode) {
        Log.d(TAG, " In updateWatchListsRetrofitCall ");

        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .build();

            JSONArray jsonWatchListsArr = new JSONArray();

            for (int i = 0; i < watchlistToUpdate.size(); i++) {

                JSONObject jsonWatchlistObj = new JSONObject();
                JSONArray jsonWatchListItemsArr = new JSONArray();
                Watchlist watchlist = watchlistToUpdate.get(i);
                // Each list is sent with all its elements as items carrying pos, issue_id, symbol
                // and symbol_name; a list with null elements throws here and the outer catch stops
                // the upload.
                for (int j = 0; j < watchlist.getWatchlistElements().size(); j++) {
                    JSONObject jsonWatchlistItemsObj = new JSONObject();
                    jsonWatchlistItemsObj.put("pos", watchlist.getWatchlistElements().get(j).getPosition());
                    jsonWatchlistItemsObj.put("issue_id", watchlist.getWatchlistElements().get(j).getIssueId());
                    jsonWatchlistItemsObj.put("symbol", watchlist.getWatchlistElements().get(j).getSymbol());
                    jsonWatchlistItemsObj.put("symbol_name", watchlist.getWatchlistElements().get(j).getStockName());
                    jsonWatchListItemsArr.put(jsonWatchlistItemsObj);
                }
                jsonWatchlistObj.put("name", watchlist.getListName());
                jsonWatchlistObj.put("watchlist_note", "WL_V");
                jsonWatchlistObj.put("pos", watchlist.getPosition());
                // New lists are sent without an id so the server creates them; existing lists
                // carry their id so the server updates them.
                if (!isNew) jsonWatchlistObj.put("id", watchlist.getId());
                jsonWatchlistObj.put("items", jsonWatchListItemsArr);
                jsonWatchListsArr.put(jsonWatchlistObj);
            }

            JSONObject jsonWatchlistsObject = new JSONObject();
            jsonWatchlistsObject.put("watchlists", jsonWatchListsArr);

            Log.d(TAG, "updateWatchListsRetrofitCall  jsonWatchlistsObject " + jsonWatchlistsObject.toString());

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonWatchlistsObject.toString());

            WatchlistApi wlApi = retrofit.create(WatchlistApi.class);
            Call<ResponseBody> wlCall = wlApi.updateWatchlists(sessionId, source, arId, isNew, timestamp, true, requestBody);
            wlCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                    //this method is called when we get any valid response from the server:
                    //404 not found,401 unauthorized, code 200 ok, etc...
                    //by checkin response.isSuccess() we know if the response code is between 200-300
                    // if this is true, we had a success response

                    try {
                        if (response.isSuccess()) {
                            String information = AppDataManager.readStream(response.body().byteStream());
                            Log.d(TAG, "updateWatchListsRetrofitCall information success" + information);

                            // Action 10 is reported here and, because 10 is not 6, the else below
                            // also reconciles with 10, so the view hears 10 twice.
                            if (actionCode == 10) {
                                if (view != null) {
                                    Log.d(TAG, "updateWatchListsRetrofitCall else actionCode :: " + actionCode);
                                    view.onPosition(actionCode);
                                }
                            }

                            // Action 6 is only reported, with no reconcile; every other action
                            // code reconciles after the upload.
                            if (actionCode == 6) {
                                if (view != null) {
                                    Log.d(TAG, "updateWatchListsRetrofitCall else actionCode :: " + actionCode);
                                    view.onPosition(actionCode);
                                }
                            }

                            else {
                                Log.d(TAG, "updateWatchListsRetrofitCall calling getWatchlistsRetrofitCall :: " + actionCode);
                                fetchWatchlistsRemote(WatchlistPresenterImpl.this.context, sessionId, source, arId, true, actionCode);
                            }

                        } else {
                            String info = AppDataManager.readStream(response.errorBody().byteStream());
                            String errorCode = AppDataManager.getInstance().getJsonMapper().readTree(info).findValue("error_code").asText();

                            if (view != null) {
                                view.onMessage(errorCode);
                            }
                            Log.d(TAG, "updateWatchListsRetrofitCall information error" + info);
                            // After an error reply, actions 10 and 6 are reported directly and any
                            // other action code reconciles, following the error message already
                            // shown.
                            if (actionCode == 10 || actionCode == 6) {
                                if (view != null) {
                                    Log.d(TAG, "getWatchlistsRetrofitCall actionCode :: " + actionCode);
                                    view.onPosition(actionCode);
                                }
                            }

                            else {
                                fetchWatchlistsRemote(WatchlistPresenterImpl.this.context, sessionId, source, arId, true, actionCode);
                            }
                        }
                    } catch (IOException e) {
                        Log.d(TAG, "updateWatchListsRetrofitCall  io_exception " + e.getLocalizedMessage().toString());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.d(TAG, "updateWatchListsRetrofitCall Failed with: " + t.toString());
                }


            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void deleteWatchlistElementsRemote(final Context context, final String sessionId, final int source, final String arId, final String watchlistid, final ArrayList<WatchlistElement> list, final long timeStamp) {
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .build();

            final ArrayList<Watchlist> allWatchlists = new ArrayList<>();

            Log.d(TAG, "deleteWatchlistElementsRetrofitCall WL360Url " + watchlistid);

            WatchlistApi wlApi = retrofit.create(WatchlistApi.class);
            // Deleting takes two calls: the list is fetched first to learn the server item ids of
            // the elements to delete.
            Call<ResponseBody> wlCall = wlApi.getWatchlistsByIds(sessionId, source, arId, true, watchlistid);

                wlCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Response<ResponseBody> response, final Retrofit retrofit) {
                        //this method is called when we get any valid response from the server:
                        //404 not found,401 unauthorized, code 200 ok, etc...
                        //by checkin response.isSuccess() we know if the response code is between 200-300
                        // if this is true, we had a success response
                        try {
                            if (response.isSuccess()) {
                                Log.d(TAG, "deleteWatchlistElementsRetrofitCall get details response success ");
                                String info = AppDataManager.readStream(response.body().byteStream());
                                Log.d(TAG, "deleteWatchlistElementsRetrofitCall get details information " + info);

                                JsonNode allResponses = AppDataManager.getInstance().getJsonMapper().readTree(info);
                                JsonNode wlNode = allResponses.get("watchlists");//reads the array watchlists
                                if (wlNode != null && wlNode.isArray()) {
                                    Log.d(TAG, "deleteWatchlistElementsRetrofitCall get details watchlists available");
                                    Iterator<JsonNode> iter = wlNode.iterator(); //iterates the watchlilsts
                                    while (iter.hasNext()) {
                                        Watchlist watchlist = new Watchlist();
                                        JsonNode currentWatchlist = iter.next();
                                        watchlist.setId(currentWatchlist.findValue("id").asText());
                                        watchlist.setPosition(currentWatchlist.findValue("pos").asInt());
                                        watchlist.setListName(currentWatchlist.findValue("name").asText());
                                        watchlist.setSortAscendingPref("ASC");
                                        watchlist.setSortOrderPref("symbol");

                                        JsonNode wlElmsNode = currentWatchlist.get("items");
                                        if (wlElmsNode != null && wlElmsNode.isArray()) {
                                            Log.d(TAG, "deleteWatchlistElementsRetrofitCall watchlistElements available");
                                            Iterator<JsonNode> iterator = wlElmsNode.iterator();//iterates element inside each watchlist
                                            while (iterator.hasNext()) {
                                                WatchlistElement wlElement = new WatchlistElement();
                                                JsonNode wlElementNode = iterator.next();
                                                wlElement.setWatchlistId(wlElementNode.findValue("id").asText());
                                                wlElement.setIssueId(wlElementNode.findValue("issue_id").asText());
                                                wlElement.setStockName(wlElementNode.findValue("symbol_name").asText());
                                                wlElement.setPosition(wlElementNode.findValue("pos").asInt());
                                                wlElement.setSymbol(wlElementNode.findValue("symbol").asText());
                                                Log.d(TAG, "deleteWatchlistElementsRetrofitCall adding watchlistElements to arraylist " + wlElement.getStockName());
                                                watchlist.addElement(wlElement);
                                            }
                                        }
                                        allWatchlists.add(watchlist);
                                        // The ids array is created once per returned list and
                                        // filled inside the loop below, so each delete request
                                        // repeats earlier ids, e.g. deleting A then B sends [A]
                                        // and then [A,B].
                                        JSONArray jsonArray = new JSONArray();
                if (allWatchlists.size() == 1) {
                    Log.d(TAG, "deleteWatchlistElementsRetrofitCall only one watchlist available");
                }
                for ( int j = 0; j < list.size(); j++) {
                    // Matches are looked up in the first returned list only.
                    ArrayList<WatchlistElement> wlElements = allWatchlists.get(0).getWatchlistElements();

                    for( int i = 0; i < wlElements.size(); i++ )
                    {
                        if(list.get(j).getIssueId().equals(wlElements.get(i).getIssueId())) {
                            // The item id stored in the element's watchlistId field must be
                            // numeric, since it is parsed with Integer.valueOf and sent as a
                            // number.
                            jsonArray.put(Integer.valueOf(wlElements.get(i).getWatchlistId()).intValue());
                        }
                    }

                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("ids", jsonArray);
                        Log.d(TAG, "deleteWatchlistElementsRetrofitCall jsonObject " + jsonObject.toString());

                        // The list id must be numeric too; the path parameter is an int.
                        final int intWatchlistId = Integer.valueOf(watchlistid);

                        Log.d(TAG, "deleteWatchlistElementsRetrofitCall watchlistid " + intWatchlistId);

                        WatchlistApi wlApi = retrofit.create(WatchlistApi.class);
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                        Call<ResponseBody> wlCall = wlApi.deleteWatchlistItems(sessionId, source, arId, intWatchlistId, timeStamp, true, requestBody);
                        wlCall.enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                                //this method is called when we get any valid response from the server:
                                //404 not found,401 unauthorized, code 200 ok, etc...
                                //by checkin response.isSuccess() we know if the response code is between 200-300
                                // if this is true, we had a success response
                                try {
                                    if (response.isSuccess()) {
                                        String info = AppDataManager.readStream(response.body().byteStream());
                                        Log.d(TAG, "deleteWatchlistElementsRetrofitCall response success " + info);
                                        if (list != null && list.size() > 0) {
                                            for (WatchlistElement wlValue : list) {
                                                // Each success removes every element in list locally
                                                // and broadcasts "removed" with its position plus
                                                // one.
                                                watchlistRepository.removeElement(watchlistid, wlValue, WatchlistPresenterImpl.this);
                                                broadcastUpdate(wlValue.getPosition(), "removed");
                                            }
                                        }
                                        // Action 9 follows both success and error replies, so the
                                        // view always hears the same code after a delete reply.
                                        fetchWatchlistsRemote(WatchlistPresenterImpl.this.context, sessionId, source, arId, true, 9);
                                    } else {
                                        String info = AppDataManager.readStream(response.errorBody().byteStream());
                                        String errorCode = AppDataManager.getInstance().getJsonMapper().readTree(info).findValue("error_code").asText();
                                        if (view != null) {
                                            view.onMessage(errorCode);
                                        }
                                        Log.d(TAG, "deleteWatchlistElementsRetrofitCall response error " + info);
                                        fetchWatchlistsRemote(WatchlistPresenterImpl.this.context, sessionId, source, arId, true, 9);
                                    }

                                } catch (IOException e) {
                                    Log.d(TAG, "deleteWatchlistElementsRetrofitCall io_exception " + e.getLocalizedMessage().toString());
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                Log.d(TAG, "deleteWatchlistElementsRetrofitCall Failed with: " + t.toString());
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                            }
                        }

                        } else {
                            String info = AppDataManager.readStream(response.errorBody().byteStream());
                            String errorCode = AppDataManager.getInstance().getJsonMapper().readTree(info).findValue("error_code").asText();
                            Log.d(TAG, "deleteWatchlistElementsRetrofitCall error information " + info);
                            if (view != null) {
                                view.onMessage(errorCode);
                            }
                        }
                    } catch (IOException e) {
                        Log.d(TAG, "deleteWatchlistElementsRetrofitCall io_exception " + e.getLocalizedMessage().toString());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.d(TAG, "deleteWatchlistElementsRetrofitCall Failed with: " + t.toString());
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateWatchListElementsRemote(final Context context, final String sessionId, final int source, final String arId, String watchlistid, ArrayList<WatchlistElement> watchlistElements, Watchlist wl, final long timestamp, final boolean isNew) {
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .build();

            JSONArray jsonWatchListItemsArr = new JSONArray();
            for (int i = 0; i < watchlistElements.size(); i++) {
                JSONObject jsonWatchlistItemsObj = new JSONObject();
                jsonWatchlistItemsObj.put("pos", watchlistElements.get(i).getPosition());
                jsonWatchlistItemsObj.put("issue_id", watchlistElements.get(i).getIssueId());
                jsonWatchlistItemsObj.put("symbol", watchlistElements.get(i).getSymbol());
                // The item id is included only when isNew is true, which is how saveElements sends
                // server item ids copied onto local elements; addQuoteCallback and addQuoteAt send
                // none.
                if (isNew) {
                    jsonWatchlistItemsObj.put("id", watchlistElements.get(i).getWatchlistId());
                }
                jsonWatchlistItemsObj.put("symbol_name", watchlistElements.get(i).getStockName());
                jsonWatchListItemsArr.put(jsonWatchlistItemsObj);
            }

            JSONObject jsonWatchlistItemsObject = new JSONObject();
            jsonWatchlistItemsObject.put("items", jsonWatchListItemsArr);

            Log.d(TAG, "updateWatchListElementsRetrofitCall itemsObject " + jsonWatchlistItemsObject.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonWatchlistItemsObject.toString());


            WatchlistApi wlApi = retrofit.create(WatchlistApi.class);
            // A non-numeric watchlist id throws NumberFormatException here, which the outer catch
            // prints, and no request or callback follows.
            final int intWatchlistId = Integer.valueOf(watchlistid);

            Log.d(TAG, "updateWatchListElementsRetrofitCall watchlistid " + intWatchlistId);

            Call<ResponseBody> wlCall = wlApi.updateWatchlistItems(sessionId, source, arId, intWatchlistId, timestamp, true, requestBody);

            wlCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                    //this method is called when we get any valid response from the server:
                    //404 not found,401 unauthorized, code 200 ok, etc...
                    //by checkin response.isSuccess() we know if the response code is between 200-300
                    // if this is true, we had a success response
                    try {
                        if (response.isSuccess()) {
                            String info = AppDataManager.readStream(response.body().byteStream());
                            Log.d(TAG, "updateWatchListElementsRetrofitCall success " + info);
                            // Success and error replies both reconcile with action 8, so a new
                            // element is added locally through that reconcile.
                            fetchWatchlistsRemote(WatchlistPresenterImpl.this.context, sessionId, source, arId, true, 8);
                            }
                        else {
                            String info = AppDataManager.readStream(response.errorBody().byteStream());
                            String errorCode = AppDataManager.getInstance().getJsonMapper().readTree(info).findValue("error_code").asText();
                            Log.d(TAG, "updateWatchListElementsRetrofitCall error " + info);
                            if (view != null) {
                                view.onMessage(errorCode);
                            }
                            fetchWatchlistsRemote(WatchlistPresenterImpl.this.context, sessionId, source, arId, true, 8);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d(TAG, "updateWatchListElementsRetrofitCall io_exception " + e.getLocalizedMessage().toString());
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.d(TAG, "updateWatchListElementsRetrofitCall Failed with: " + t.toString());
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void syncInfoRemote(final Context context, String sessionId, int source, String arId, long lastSyncTime, final int actionCode) {

        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .build();

            WatchlistApi wlApi = retrofit.create(WatchlistApi.class);
            Call<ResponseBody> wlCall = wlApi.getSyncInfo(sessionId, source, arId, lastSyncTime);

            wlCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                    //this method is called when we get any valid response from the server:
                    //404 not found,401 unauthorized, code 200 ok, etc...
                    //by checkin response.isSuccess() we know if the response code is between 200-300
                    // if this is true, we had a success response
                    try {
                        if (response.isSuccess()) {
                            String information = AppDataManager.readStream(response.body().byteStream());
                            Log.d(TAG, "syncInfoRetrofitCall information " + information);
                            JsonNode allResponses = AppDataManager.getInstance().getJsonMapper().readTree(information);
                            JsonNode wlNode = allResponses.get("watchlists"); //reads the array watchlists
                            Log.d(TAG, "syncInfoRetrofitCall watchlists size " + (wlNode != null ? wlNode.size() : 0));

                            // A "watchlists" array that is present and empty marks the data as
                            // synced; a missing array or any entries mark it unsynced and start a
                            // full fetch, e.g. {"watchlists":[]} is synced and
                            // {"watchlists":[{…}]} refetches.
                            if (wlNode != null && wlNode.size() == 0) {
                                Log.d(TAG, "syncInfoRetrofitCall watchlists synced " + wlNode.size());
                                SharedPreferenceHelper.getInstance().commitBoolean("wl360Synced", true);
                            }

                            else {
                                SharedPreferenceHelper.getInstance().commitBoolean("wl360Synced", false);
                                Log.d(TAG, "syncInfoRetrofitCall watchlists not synced else case " + (wlNode != null ? wlNode.size() : 0));
                                // setSelectAll with false fetches and reconciles with action 10,
                                // reusing the current view.
                                setSelectAll(false, view);
                            }
                        // Action 11 is reported without a null check and before the fetch above
                        // completes.
                        view.onPosition(actionCode);
                        }
                        else {
                            String info = AppDataManager.readStream(response.errorBody().byteStream());
                            String errorCode = AppDataManager.getInstance().getJsonMapper().readTree(info).findValue("error_code").asText();
                            if (view != null) {
                                view.onMessage(errorCode);
                            }
                            Log.d(TAG, "syncInfoRetrofitCall error information " + info);
                        }
                    } catch (IOException e) {
                        Log.d(TAG, "syncInfoRetrofitCall io_exception information " + e.getLocalizedMessage().toString());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    Log.d(TAG, "syncInfoRetrofitCall Failed with: " + t.toString());
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean containsWatchlist(ArrayList<Watchlist> wlList, Watchlist wl) {
        for (int i = 0; i < wlList.size(); i++) {
            // Lists are matched by exact id only; names are not compared.
            if (wlList.get(i).getId().equals(wl.getId())) return true;
        }
        return false;
    }

    public boolean containsElement(ArrayList<WatchlistElement> wlElements, WatchlistElement wl) {
        for (int i = 0; i < wlElements.size(); i++) {
            // Elements are matched by exact issue id only; positions and item ids are not
            // compared.
            if (wlElements.get(i).getIssueId().equals(wl.getIssueId())) return true;
        }
        return false;
    }

    public void migrateWatchListsRemote(final String sessionId, final int source, final String arId, final int actionCode) {
        final ArrayList<Watchlist> localWatchlist = new ArrayList<>();
        final ArrayList<Watchlist> remoteWatchlists = new ArrayList<>();
        // The builder runs outside any try, so a failure here reaches the caller, unlike the other
        // remote methods.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .build();

        Log.d(TAG, "migrateWatchListsRetrofitCall WL360Url " + baseUrl);

        WatchlistApi wlApi = retrofit.create(WatchlistApi.class);
        Call<ResponseBody> wlCall = wlApi.getWatchlists(sessionId, source, arId, true);

        wlCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                //this method is called when we get any valid response from the server:
                //404 not found,401 unauthorized, code 200 ok, etc...
                //by checkin response.isSuccess() we know if the response code is between 200-300
                // if this is true, we had a success response
                try {
                    if (response.isSuccess()) {
                        Log.d(TAG, "migrateWatchListsRetrofitCall get details response success ");
                        String info = AppDataManager.readStream(response.body().byteStream());
                        Log.d(TAG, "migrateWatchListsRetrofitCall get details information " + info);

                        JsonNode allResponses = AppDataManager.getInstance().getJsonMapper().readTree(info);
                        JsonNode wlNode = allResponses.get("watchlists");//reads the array watchlists
                        if (wlNode != null && wlNode.isArray()) {
                            Log.d(TAG, "migrateWatchListsRetrofitCall get details watchlists available");
                            Iterator<JsonNode> iter = wlNode.iterator(); //iterates the watchlilsts
                            while (iter.hasNext()) {
                                Watchlist watchlist = new Watchlist();
                                JsonNode currentWatchlist = iter.next();
                                watchlist.setId(currentWatchlist.findValue("id").asText());
                                watchlist.setPosition(currentWatchlist.findValue("pos").asInt());
                                watchlist.setListName(currentWatchlist.findValue("name").asText());
                                watchlist.setSortAscendingPref("ASC");
                                watchlist.setSortOrderPref("symbol");

                                JsonNode wlElmsNode = currentWatchlist.get("items");
                                if (wlElmsNode != null && wlElmsNode.isArray()) {
                                    Log.d(TAG, "migrateWatchListsRetrofitCall watchlistElements available");
                                    Iterator<JsonNode> iterator = wlElmsNode.iterator();//iterates element inside each watchlist
                                    while (iterator.hasNext()) {
                                        WatchlistElement wlElement = new WatchlistElement();
                                        JsonNode wlElementNode = iterator.next();
                                        wlElement.setWatchlistId(wlElementNode.findValue("id").asText());
                                        wlElement.setIssueId(wlElementNode.findValue("issue_id").asText());
                                        wlElement.setStockName(wlElementNode.findValue("symbol_name").asText());
                                        wlElement.setPosition(wlElementNode.findValue("pos").asInt());
                                        wlElement.setSymbol(wlElementNode.findValue("symbol").asText());
                                        Log.d(TAG, "migrateWatchListsRetrofitCall adding watchlistElements to arraylist " + wlElement.getStockName());
                                        watchlist.addElement(wlElement);
                                    }
                                }
                                remoteWatchlists.add(watchlist);

                            }
                        }

                        UserSession userSession = UserSession.getInstance(MainApplication.appContext);
                        String currentSessionId = userSession.getSessionId();
                        String currentArId = userSession.getUserId();
                        long time = System.currentTimeMillis();

                        Log.d(TAG, "migrateWatchListsRetrofitCall user id  " + currentArId);
                        // Local lists come from the repository, while part 2 of
                        // fetchWatchlistsRemote uses WatchlistManager's lists.
                        ArrayList<Watchlist> localWatchLists = watchlistRepository.getWatchlists();
                        ArrayList<Watchlist> updateList = new ArrayList<>();
                        ArrayList<Watchlist> migrateList = new ArrayList<>();

                        for (int i=0;i<localWatchLists.size();i++) {
                            Watchlist wl = localWatchLists.get(i);
                            Log.d(TAG, "migrateWatchListsRetrofitCall here LocalWatchlist name " + wl.getListName() );
                            // A local list whose id the server lacks is uploaded as new; one the
                            // server has is uploaded only when its element count differs, so
                            // same-sized lists with different issues are not sent.
                            if (!containsWatchlist(remoteWatchlists, wl)) {
                                migrateList.add(wl);
                            }
                            else {
                                for (int j=0;j<remoteWatchlists.size();j++) {
                                    if ((remoteWatchlists.get(j).getId().equals(wl.getId())) && (remoteWatchlists.get(j).getWatchlistElements().size()!= wl.getWatchlistElements().size())) {
                                        updateList.add(wl);
                                    }
                                }
                            }
                        }

                        Log.d(TAG, "migrateWatchListsRetrofitCall here updateList size "+updateList.size());
                        Log.d(TAG, "migrateWatchListsRetrofitCall here migrateList size "+migrateList.size());
                        if (migrateList.size()>0) {
                            // When both lists are non-empty both uploads run, each reporting 10
                            // and reconciling; the two requests use freshly read session values.
                            updateWatchListsRemote(context, migrateList, currentSessionId, AppConstants.SOURCE, currentArId, true, time, false, 10);
                        }
                        if (updateList.size()>0) {
                            updateWatchListsRemote(context, updateList, currentSessionId, AppConstants.SOURCE, currentArId, false, time, false, 10);
                        }
                        else if ((updateList.size() == 0) && (migrateList.size() == 0))  {
                            // With nothing to upload, the lists are reconciled directly with the
                            // caller's action code and the session values passed in.
                            fetchWatchlistsRemote(context, sessionId, source, arId, true, actionCode);
                        }
                    } else {
                        String info = AppDataManager.readStream(response.errorBody().byteStream());
                        String errorCode = AppDataManager.getInstance().getJsonMapper().readTree(info).findValue("error_code").asText();
                        if (view != null) {
                            view.onMessage(errorCode);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d(TAG, "migrateWatchListsRetrofitCall Failed with: " + t.toString());
            }
        });


    }


    //endregion

    // Live Quote implementtation
    @Override
    public Subscription subscribeWatchlist(final String watchlistId) {

        // Runs the same three stages as deleteWatchlist's poll, but the caller owns the returned
        // Subscription and must unsubscribe it to stop polling; it is not stored in subscriptions,
        // so loadWatchlists does not stop it.
        return Observable.interval(0, context.getResources().getInteger(R.integer.quote_refresh_timer), TimeUnit.SECONDS)
                .timeInterval()
                .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<TimeInterval<Long>, Observable<? extends TimeInterval<Long>>>() {
                @Override
                public Observable<TimeInterval<Long>> call(final TimeInterval<Long> interval) {
                    // Range requests start from this stage just as in the other pipelines, so
                    // results from either poll fill the same static cache.
                    ArrayList<WatchlistElement> elements = getElementsById(watchlistId);
                    if (elements != null && elements.size() > 0) {
                        for (final WatchlistElement element: elements) {
                            try {
                                if (element.getQuote() != null && !(element.getQuote() instanceof Commodity) && !rangeReturnCache.containsKey(element.getIssueId())) {
                                        ServiceRunner.getInstance().executeAsync(new IssueIdRequest<RangeReturnData>(element.getIssueId())).subscribe(new Observer<RangeReturnData>() {
                                        @Override
                                        public void onCompleted() {}

                                        @Override
                                        public void onError(Throwable e) {}

                                        @Override
                                        public void onNext(RangeReturnData rangeReturnData) {
                                            storeRange(rangeReturnData);
                                        }

                                        public void storeRange(RangeReturnData rrd) {
                                            if (rrd != null) rangeReturnCache.put(element.getIssueId(), rrd);
                                        }
                                    });
                                }
                            } catch (Exception ex) {
                                Log.e(WatchlistPresenter2.class.getName(), "refreshWatchlistData RangeReturnService " + ex.getMessage());
                            }
                        }
                    }
                    return Observable.just(interval);
                }
            })
                .concatMap(new Func1<TimeInterval<Long>, Observable<? extends Quote>>() {
                @Override
                public Observable<Quote> call(final TimeInterval<Long> interval) {
                    ArrayList<WatchlistElement> elements = getElementsById(watchlistId);
                    // As in the other pipelines, one element gets a single request and any other
                    // size goes to the batch stage.
                    if (elements != null && elements.size() == 1 && !AuthManager.getInstance().isPaused()) return fetchQuoteObservable(elements.get(0).getIssueId());
                    else return Observable.just(null);
                }
            })
            .concatMap(new Func1<Quote, Observable<? extends ArrayList<Quote>>>() {
                @Override
                public Observable<ArrayList<Quote>> call(final Quote quote) {
                    ArrayList<WatchlistElement> elements = getElementsById(watchlistId);
                    // Every element is marked valid before the batch request, whether or not its
                    // quote comes back.
                    if (quote == null && elements != null) {
                        ArrayList<String> issueIDs = new ArrayList<>();
                        for (WatchlistElement wle: elements) {
                            wle.markValid();
                            issueIDs.add(wle.getIssueId());
                        }
                        if (!AuthManager.getInstance().isPaused()) return fetchQuotesBatch(issueIDs);
                        else return Observable.just(null);
                    }
                    else if (quote == null) return Observable.just(null);
                    else
                    return Observable.just(quote).map(new Func1<Quote, ArrayList<Quote>>() {
                        @Override
                        public ArrayList<Quote> call(final Quote q) {
                            ArrayList<Quote> quotes = new ArrayList<>();
                            q.setRangeReturnData(rangeReturnCache.get(q.getIssueID()));
                            quotes.add(q);
                            return quotes;
                        }
                    });
            }
            })
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<List<Quote>>() {
                @Override
                public void onNext(List<Quote> loadedQuotes) {
                    applyLoadedQuotes(loadedQuotes);
                }

                @Override
                public void onCompleted() {
                    Log.d(TAG, "refreshWatchlistData " + watchlistId);
                    view.onPosition(1);
                }

                @Override
                public void onError(Throwable throwable) {
                    Log.e(TAG, "refreshWatchlistData subscribe onError: " + throwable.getMessage());
                    broadcastUpdate(-1, "updated");
                }

                public void applyLoadedQuotes(List<Quote> quotes) {
                    if (quotes != null) {
                        // The list is sorted again on lookup before the quotes are matched by
                        // issue id.
                        ArrayList<WatchlistElement> elements = getElementsById(watchlistId);
                        applyQuotes(elements, quotes);
                        watchlistElementsMap.put(watchlistId,elements);
                        broadcastUpdate(-1, "updated");
                    }
                }
            });
    }

    public void refreshOnce(final String watchlistId, final WatchlistOperationCallback callback) {
        Log.d(TAG, "refreshOnce " + watchlistId);

            // timer(0) emits one tick and completes, so this refresh runs once and then reaches
            // onCompleted; its subscription is not kept and cannot be cancelled.
            Observable.timer(0, TimeUnit.SECONDS)
                    .timeInterval()
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Func1<TimeInterval<Long>, Observable<? extends TimeInterval<Long>>>() {
                        @Override
                        public Observable<TimeInterval<Long>> call(final TimeInterval<Long> interval) {
                            ArrayList<WatchlistElement> elements = getElementsById(watchlistId);
                            if (elements != null && elements.size() > 0) {
                                for (final WatchlistElement element: elements) {
                                    try {
                                        if (element.getQuote() != null && !(element.getQuote() instanceof Commodity) && !rangeReturnCache.containsKey(element.getIssueId())) {
                                            try {
                                                ServiceRunner.getInstance().executeAsync(new IssueIdRequest<RangeReturnData>(element.getIssueId())).subscribe(new Observer<RangeReturnData>() {
                                                    @Override
                                                    public void onCompleted() {}

                                                    @Override
                                                    public void onError(Throwable e) {}

                                                    @Override
                                                    public void onNext(RangeReturnData rangeReturnData) {
                                                        storeRange(rangeReturnData);
                                                    }

                                                    public void storeRange(RangeReturnData rrd) {
                                                        if (rrd != null) rangeReturnCache.put(element.getIssueId(), rrd);
                                                    }
                                                });
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        Log.e(WatchlistPresenter2.class.getName(), "refreshWatchlistData RangeReturnService " + ex.getMessage());
                                    }
                                }
                            }
                            return Observable.just(interval);
                        }
                    })
                    .concatMap(new Func1<TimeInterval<Long>, Observable<? extends Quote>>() {
                        @Override
                        public Observable<Quote> call(final TimeInterval<Long> interval) {
                            ArrayList<WatchlistElement> elements = getElementsById(watchlistId);
                            // With no map entry for the id this stage emits null.
                            if (elements != null && elements.size() == 1 && !AuthManager.getInstance().isPaused()) return fetchQuoteObservable(elements.get(0).getIssueId());
                            else return Observable.just(null);
                        }
                    })
                    .concatMap(new Func1<Quote, Observable<? extends ArrayList<Quote>>>() {
                        @Override
                        public Observable<ArrayList<Quote>> call(final Quote quote) {
                            ArrayList<WatchlistElement> elements = getElementsById(watchlistId);
                            // Unlike the polling pipelines, a null quote with no element list
                            // falls through to the map below, where setRangeReturnData on null
                            // throws, ending this refresh through onError.
                            if (quote == null && elements != null) {
                                ArrayList<String> issueIDs = new ArrayList<>();
                                for (WatchlistElement wle: elements) {
                                    wle.markValid();
                                    issueIDs.add(wle.getIssueId());
                                }
                                if (!AuthManager.getInstance().isPaused()) return fetchQuotesBatch(issueIDs);
                                else return Observable.just(null);
                            }
                            else
                                return Observable.just(quote).map(new Func1<Quote, ArrayList<Quote>>() {
                                    @Override
                                    public ArrayList<Quote> call(final Quote q) {
                                        ArrayList<Quote> quotes = new ArrayList<>();
                                        q.setRangeReturnData(rangeReturnCache.get(q.getIssueID()));
                                        quotes.add(q);
                                        return quotes;
                                    }
                                });
                        }
                    })
                    .subscribeOn(Schedulers.computation())
                    .subscribe(new Subscriber<List<Quote>>() {
                        @Override
                        public void onNext(List<Quote> loadedQuotes) {
                            applyLoadedQuotes(loadedQuotes);
                        }

                        @Override
                        public void onCompleted() {
                            Log.d(TAG, "refreshLog " + watchlistId);
                            // The passed callback, not the view field, hears action 1, and only
                            // when it is non-null.
                            if (callback != null) callback.onPosition(1);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Log.e(TAG, "refreshLog subscribe onError: " + throwable.getMessage());
                            // A failure still broadcasts position 0 so listeners redraw what they
                            // already have.
                            broadcastUpdate(-1, "updated");
                        }

                        public void applyLoadedQuotes(List<Quote> quotes) {
                            if (quotes != null) {
                                ArrayList<WatchlistElement> elements = getElementsById(watchlistId);
                                // Quotes are applied to the sorted list, and the same list object
                                // is put back under the id.
                                applyQuotes(elements, quotes);
                                watchlistElementsMap.put(watchlistId,elements);
                                broadcastUpdate(-1, "updated");
                            }
                        }
                    });
    }

}
