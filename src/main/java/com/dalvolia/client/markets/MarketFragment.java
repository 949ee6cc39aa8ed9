/*
 * Shows one market section as a swipe-refreshable list of securities and keeps its quotes current
 * while the screen is visible. On a fresh start the section's feeds are downloaded
 * (retrieveFeeds), put back into configuration order once all have arrived (sortAndFetchQuotes),
 * then sent either to the quote service or, for the top pre-markets section, to the fair-value
 * pre-market request. Quotes pass through quoteCache and are merged per feed into
 * MarketsSecuritySorting entries kept in sortings, which the adapter and the sort methods read.
 * After the first successful load a Handler runs a fast refresh for streaming ids and a slow one
 * for non-streaming ids; onPause stops it and onResume restarts it. Connectivity broadcasts swap
 * in a full-screen view or a bar saying there is no internet, and a reload runs when the
 * connection returns.
 */
package com.dalvolia.client.markets;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Interfaces.LoadListener;
import com.dalvolia.client.Interfaces.MarketQuote;
import com.dalvolia.client.Models.ConfigurationTypes.Markets;
import com.dalvolia.client.Models.ConfigurationTypes.MarketsSubTypes.Feed;
import com.dalvolia.client.Models.FairValueQuoteResult;
import com.dalvolia.client.Models.FeedXml;
import com.dalvolia.client.Models.MarketsSecurity;
import com.dalvolia.client.Models.PreMarket;
import com.dalvolia.client.Models.RangeReturnData;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.FeedXmlService;
import com.dalvolia.client.Services.DataService.IssueIdRequest;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Services.QuotesService.FairValueQuoteRequest;
import com.dalvolia.client.Services.QuotesService.QuotesClient;
import com.dalvolia.client.Services.QuotesService.Quote.IQuote;
import com.dalvolia.client.Services.QuotesService.Quote.MultiQuote;
import com.dalvolia.client.Services.QuotesService.Quote.QuoteResponse;
import com.dalvolia.client.Utilities.AppConfig;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.AppSettings;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.MarketsSecuritySorting;
import com.dalvolia.client.Utilities.SortPreferences;
import com.dalvolia.client.markets.adapters.MarketsSectionAdapter;

import java.util.ArrayList;
import java.util.Collections;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as LoadListener so outside loaders can ask for a refresh, and is passed to
 * MarketsSectionAdapter as the MarketsSortingProvider whose sortings it reads.
 */
public class MarketFragment extends Fragment implements LoadListener, MarketsSortingProvider {


    /**
     * onAttach requires the host activity to implement this, and onResume reports the stored sort
     * option through it each time the fragment resumes.
     */
    public interface MarketsFragmentListener {
        public void onSortChanged(String newSort);
    }
    /**
     * Set once in onAttach; onResume calls it without a null check.
     */
    private MarketsFragmentListener listener;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.marketLayout)
    RecyclerView marketLayout;

    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set in onCreate and cleared in callQuoteService the first time a reload on a tablet in
     * portrait fires its extra triggerRefresh, so that extra refresh happens at most once per
     * fragment instance.
     */
    boolean sortPending;


    private MarketsSectionAdapter adapter;

    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private SortPreferences sortManager;
    /**
     * Section configuration, taken from the arguments or the saved state in onCreateView; most
     * methods dereference it directly, so they assume onCreateView has already run.
     */
    private Markets markets;

    /**
     * Passed to the adapter when it is built and again through setSectioned; true groups rows into
     * region or type sections.
     */
    private boolean byRegionOrType = false;
    /**
     * Cleared by the first run of quoteRefreshTask, together with the interval change.
     */
    private boolean initialRefresh = true;
    /**
     * Milliseconds: the first rerun of the streaming refresh comes 1000 ms after the start, and
     * quoteRefreshTask then raises this to 7000.
     */
    private int quickRefreshInterval = 1000;
    /**
     * Milliseconds between non-streaming refreshes, 120000 being two minutes.
     */
    private int slowRefreshInterval = 120000;
    private ViewGroup rootLayout;
    private View noInternetView;
    private View noInternetBarView;
    /**
     * Range data per issue id, filled only on tablets; an id already present is never requested
     * again, and entries last for the fragment's lifetime across refreshes.
     */
    private androidx.collection.ArrayMap<String, RangeReturnData> rangeDataCache;
    /**
     * Null until the first successful load reaches startDataRefresh, so onResume restarts the
     * timers only after data has been shown once.
     */
    private Handler refreshHandler;
    /**
     * Latest quote per issue id, filled from both fast and slow fetches. Entries are overwritten
     * but never removed, so an id missing from a later response keeps its older quote.
     */
    private androidx.collection.ArrayMap<String, MarketQuote> quoteCache;

    // Reschedules itself; after the first run the interval grows to seven seconds.
    Runnable quoteRefreshTask = new Runnable() {
        @Override
        public void run() {
            // The top pre-markets section has no quote-service ids, so it is refreshed through the
            // fair-value request instead.
            if(markets != null && feeds != null
                    && !markets.getId().equalsIgnoreCase("MARKETS_NAVIGATION_SECTION_TOP_PREMARKETS")) {
                fetchQuotes(feeds, true);
            } else {
                fetchPreMarkets(feeds);
            }
            // The task reposts itself before the interval changes, so the second run still follows
            // the first by 1000 ms; only the third and later runs use 7000 ms.
            refreshHandler.postDelayed(this, quickRefreshInterval);
            if(initialRefresh)
            {
                quickRefreshInterval = 7000;
                initialRefresh = false;
            }
        }
    };

    // Refreshes the non-streaming quotes.
    Runnable slowRefreshTask = new Runnable() {
        @Override
        public void run() {
            // For the pre-markets section nothing is fetched here, but the task still reposts
            // itself every slowRefreshInterval.
            if(markets != null && feeds != null){
                if(!markets.getId().equalsIgnoreCase("MARKETS_NAVIGATION_SECTION_TOP_PREMARKETS")) {
                    fetchQuotes(feeds, false);
                }
            }
            refreshHandler.postDelayed(this, slowRefreshInterval);
        }
    };


    /**
     * One FeedXml per configured feed; sortAndFetchQuotes replaces the list with one in
     * configuration order, and onSaveInstanceState saves it.
     */
    private ArrayList<FeedXml> feeds = new ArrayList<>();
    /**
     * Seeded with every feed item id on the first fetchQuotes call; callQuoteService then moves
     * ids between this list and nonStreamingIssueIds according to each quote's streamable flag.
     */
    private ArrayList<String> streamingIssueIds = new ArrayList<>();
    private ArrayList<String> nonStreamingIssueIds = new ArrayList<>();
    /**
     * One entry per feed after each load; both load paths replace the whole list in their
     * onCompleted.
     */
    private ArrayList<MarketsSecuritySorting> sortings = new ArrayList<>();

    @Override
    public ArrayList<MarketsSecuritySorting> getSortings() {
        return sortings;
    }

    @Override
    public void setSortings(ArrayList<MarketsSecuritySorting> sortedList) {
        // Replaces the reference only; the next completed load replaces it again with fresh
        // results.
        this.sortings = sortedList;
    }

    @Override
    public MarketsSecuritySorting getSelectedSorting() {
        return buildCombinedSorting();
    }

    /**
     * Returns the first feed's current sort, or an empty string before anything has loaded.
     */
    public String getSortKey() {
        if (sortings.size() > 0) {
            return  sortings.get(0).getCurrentSort();
        }
        return "";
    }
    /**
     * Returns an empty string while no section is set.
     */
    public String getMarketTitle()
    {
        if (markets != null)
        return markets.getTitle();
        else
            return "";
    }

    /**
     * Merges every per-feed sorting into one MarketsSecuritySorting with an empty region and
     * applies its sort, skipping null entries; for example, feeds holding 3 and 5 quotes give one
     * sorting with 8. Each call builds a new object that is not stored in sortings.
     */
    private MarketsSecuritySorting buildCombinedSorting() {
        MarketsSecuritySorting mss = new MarketsSecuritySorting(markets);
        MarketsSecurity security = new MarketsSecurity();
        ArrayList<FeedXml.Item> items = new ArrayList<>();
        ArrayList<MarketQuote> quotes = new ArrayList<>();
        for(MarketsSecuritySorting selectedMss : sortings) {
            if (selectedMss != null) {
                quotes.addAll(selectedMss.getMarketSecurity().getSecurities());
                items.addAll(selectedMss.getMarketSecurity().getItems());
            }
        }
        security.setItems(items);
        security.setSecurities(quotes);
        security.setRegion("");
        security.setMarketSection(markets.getId());

        mss.setMarketSecurity(security);
        mss.applySort();
        return mss;
    }


    /**
     * Reads the boolean extra isOnline from each local broadcast; onStart registers it and onStop
     * removes it, so it reacts only while the fragment is started.
     */
    private BroadcastReceiver connectivityReceiver = (new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getExtras().getBoolean("isOnline")) {
                hideNoInternet();
            }
            else
                showNoInternet();
        }
    });

    /**
     * Stores the section under marketsTag, the key onCreateView reads when there is no saved
     * state.
     */
    public static MarketFragment newInstance(Markets marketsTag)
    {
        MarketFragment fragment = new MarketFragment();
        Bundle args = new Bundle();
        args.putParcelable("marketsTag",marketsTag);
        fragment.setArguments(args);
        return  fragment;
    }
    /**
     * Recreates both caches on every creation and arms sortPending before the superclass runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        sortPending = true;
        rangeDataCache = new androidx.collection.ArrayMap<>();
        quoteCache = new androidx.collection.ArrayMap<>();
        Log.d("MarketFragment", "MarketsLog onCreate");
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Copies the global extended-hours setting onto the toggle each time the menu is prepared; the
     * item can be absent because only some sections inflate this menu.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem item = menu.findItem(R.id.extendedHoursToggle);
        if (item!= null)
        item.setChecked(AppSettings.getInstance().isExtendedHoursEnabled());
    }

    /**
     * Registration here is paired with removal in onStop.
     */
    @Override
    public void onStart() {
        Log.d("MarketFragment", "MarketsLog onStart " + markets.getTitle());
        super.onStart();

        registerConnectivityReceiver();

    }

    public void registerConnectivityReceiver()
    {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                connectivityReceiver, new IntentFilter("internet-availability"));
    }

    public void unregisterConnectivityReceiver()
    {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(
                connectivityReceiver);
    }

    /**
     * Clearing refreshListener makes triggerRefresh do nothing until setupSwipeRefresh runs again
     * in onResume.
     */
    @Override
    public void onStop() {
        Log.d("MarketFragment", "MarketsLog onStop");
        super.onStop();
        refreshListener = null;
        unregisterConnectivityReceiver();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Sections without the menu add no items at all.
        if (shouldShowOptionsMenu())
            inflater.inflate(R.menu.markets_menu, menu);
    }

    /**
     * Only four section ids get the menu; any other id, or a null section, returns false.
     */
    public boolean shouldShowOptionsMenu()
    {
        if (markets != null)
        switch(markets.getId()) {
            case "stocksOnCNBC":
            case "dow30":
            case "nasdaq100":
            case "MARKETS_NAVIGATION_SECTION_ETFS":
                return true;

        }
            return false;
    }


    /**
     * Fails immediately with a descriptive ClassCastException when the host activity does not
     * implement MarketsFragmentListener.
     */
    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (MarketsFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement MarketsFragmentListener");
        }
    }


    /**
     * Builds the view and starts loading. With saved state, an empty restored feed list is
     * downloaded again, while otherwise the restored feeds go straight to sorting and quote
     * fetching without a download; with no saved state the section comes from the arguments and
     * its feeds are always downloaded.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        Log.d("MarketFragment", "MarketsLog onCreateView");

        rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_market, container, false);

        ButterKnife.bind(this, rootLayout);

        // Both placeholder views are inflated once per view creation and stay detached until
        // showNoInternet adds one of them.
        noInternetView =  LayoutInflater.from(getContext()).inflate(R.layout.no_internet, null);
        noInternetBarView = LayoutInflater.from(getContext()).inflate(R.layout.no_internet_bar, null);

        if (savedInstanceState != null) {
            Log.d("MarketFragment", "MarketsLog saveInstanceState not null");

            markets = savedInstanceState.getParcelable("marketsTag");
            feeds = savedInstanceState.getParcelableArrayList("feedsTag");
            // SortPreferences must exist before determineRegionSort, which reads the stored sort
            // option through it.
            sortManager = new SortPreferences(markets);
            determineRegionSort();
            if (feeds != null && feeds.size() == 0) {
                Log.d("MarketFragment", "MarketsLog saveInstanceState feeds not null " + feeds.size());
                retrieveFeeds();
            }
            else
            {
                Log.d("MarketFragment", "MarketsLog saveInstanceState marketsSecurities case " + sortings.size());
                sortAndFetchQuotes();
            }
        } else {
            markets = getArguments().getParcelable("marketsTag");
            Log.d("MarketFragment", "MarketsLog saveInstanceState else: "+ markets.getTitle()+" :: "+markets.getFeeds().size());
            sortManager = new SortPreferences(markets);
            determineRegionSort();
            retrieveFeeds();
        }

        // Keeps up to 30 off-screen rows cached in a vertical list.
        marketLayout.setHasFixedSize(true);
        marketLayout.setLayoutManager(new LinearLayoutManager(rootLayout.getContext(), LinearLayoutManager.VERTICAL, false));
        marketLayout.setItemViewCacheSize(30);

        // Also called from onResume, because onStop and onPause drop the listener built here.
        setupSwipeRefresh();

        return rootLayout;
    }

    /**
     * Compares the stored option, ignoring case, with the literals By Region and By Type; it can
     * only set the flag to true, and sortSecurities is where it is reset.
     */
    public void determineRegionSort()
    {
        Log.d("MarketFragment", "MarketsLog determineRegionSort " + markets.getTitle());
        String sortType = getSortType();
        if(sortType.equalsIgnoreCase("By Region") || sortType.equalsIgnoreCase("By Type"))
        {
            byRegionOrType = true;
        }
    }
    public String getMarketType()
    {
        return markets.getType();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Reports the stored sort to the activity and rebuilds the swipe listener. If a handler
     * already exists, both timers restart at once; the slow one restarts only when some ids are
     * non-streaming.
     */
    @Override
    public void onResume() {
        super.onResume();
        listener.onSortChanged(sortManager.getSortOption());
        setupSwipeRefresh();

        if(refreshHandler != null)
        {
            refreshHandler.postDelayed(quoteRefreshTask, 0);
            if (!(nonStreamingIssueIds.isEmpty()))
                refreshHandler.postDelayed(slowRefreshTask, 0);
        }
    }

    /**
     * Only the section and the downloaded feeds are saved; sortings and both caches are not, so a
     * restored fragment fetches its quotes again.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("marketsTag", markets);
        outState.putParcelableArrayList("feedsTag", feeds);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    /**
     * Creates the adapter only when none exists; a swipe refresh sets it back to null, so the next
     * completed load builds a new one and restarts the timers.
     */
    public void setupAdapter()
    {
        if (adapter == null)
        {
                adapter = new MarketsSectionAdapter(MarketFragment.this, markets, feeds, DeviceUtils.isTablet(getActivity()), byRegionOrType, this);
                adapter.setHasStableIds(true);
                marketLayout.setAdapter(adapter);
        }

    }

    public void showProgress()
    {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress()
    {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * The listener acts only while the layout shows the refresh spinner. It clears sortings and
     * drops the adapter, then reuses the downloaded feeds when the section has configured feeds,
     * or downloads them when it has none. sortAndFetchQuotes only proceeds if the downloaded count
     * matches the configured count.
     */
    private void setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeColors(AppDataManager.getColorCompat(getContext(), R.color.primary));
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (swipeRefreshLayout.isRefreshing()) {
                    showProgress();
                    sortings.clear();
                    if (adapter != null) {
                        adapter.refresh();
                        adapter = null;
                    }
                    if (markets != null && markets.getFeeds() != null && markets.getFeeds().size() > 0)
                        sortAndFetchQuotes();
                    else
                        retrieveFeeds();
                }
            }
        };
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
    }


    /**
     * Loader callbacks reload the same way as a user swipe.
     */
    @Override
    public void onLoad() {
        Log.d("MarketFragment", "MarketsLog update");
        triggerRefresh();
    }

    public void stopRefreshing() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Persists the option through SortPreferences; it does not reorder anything by itself.
     */
    public void setSortType(String sortType){
        sortManager.setSortOption(sortType);
    }

    @Override
    public String getSortType()
    {
        return sortManager.getSortOption();
    }


    /**
     * Flips the global extended-hours setting, mirrors it on the item and reloads; other items go
     * to the superclass.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.extendedHoursToggle:
                boolean checked = AppSettings.getInstance().isExtendedHoursEnabled();
                AppSettings.getInstance().setExtendedHoursEnabled(!checked);
                item.setChecked(!checked);
                triggerRefresh();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Clears feeds and starts one asynchronous download per configured feed. Each completion calls
     * sortAndFetchQuotes, which waits until every feed is present, so with three feeds only the
     * completion that brings the count to three goes on to fetch quotes, whatever the arrival
     * order. A failed download hides the spinners but leaves the count short, so no quotes are
     * fetched on that attempt.
     */
    private void retrieveFeeds() {
        Log.d("MarketFragment", "MarketsLog retrieveFeedList title = " + markets.getTitle());
        showProgress();
        feeds.clear();
        for(final Feed feed : markets.getFeeds())
            {
                Log.d("MarketFragment", "MarketsLog feed title " + feed.getHeadLine());

                FeedXmlService<FeedXml> feedService = new FeedXmlService<FeedXml>(
                        FeedXml.class, feed, AppDataManager.getInstance().getThrottle());
                ServiceRunner.getInstance().executeAsync(feedService)
                        .subscribe(new Observer<FeedXml>() {
                            @Override
                            public void onCompleted() {
                                sortAndFetchQuotes();
                            }

                            @Override public void onError(Throwable e) {
                                e.printStackTrace();
                                swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopRefreshing();
                                        hideProgress();
                                    }
                                });
                            }

                            @Override public void onNext(FeedXml feedXml) {
                                addFeed(feedXml);

                            }

                            // Tags the feed with the section id and its configured URL;
                            // sortAndFetchQuotes matches on that URL to restore configuration
                            // order.
                            void addFeed(FeedXml feedXml) {
                                feedXml.setMarketSection(markets.getId());
                                feedXml.setMarketSubSection(feed.getUrl());
                                feeds.add(feedXml);
                            }
                        });
            }

    }

    /**
     * Resets sectioning, then applies region or type ordering to each per-feed sorting and turns
     * sections on; every other option is applied to a combined sorting from getSelectedSorting. An
     * unrecognised option changes no order and leaves sectioning off. The adapter is told the
     * sectioned mode, and triggerRefresh reloads the data.
     */
    public void sortSecurities(String sortType) {
        Log.d("MarketFragment", "MarketsLog sortSecuritiesList title = " + sortType);
        byRegionOrType = false;
        if (sortType.equalsIgnoreCase(getResources().getString(R.string.by_type)) ||
                sortType.equalsIgnoreCase(getResources().getString(R.string.by_region)))
        {
            for(MarketsSecuritySorting s : sortings) {
                s.sortByRegion();
            }
            byRegionOrType = true;
        }
         else if (sortType.equalsIgnoreCase(getResources().getString(R.string.desc_percent_change))) {
            getSelectedSorting().sortByPercentChange(false);
        } else if (sortType.equalsIgnoreCase(getResources().getString(R.string.asc_percent_change))) {
            getSelectedSorting().sortByPercentChange(true);
        } else if (sortType.equalsIgnoreCase(getResources().getString(R.string.a_z))) {
            getSelectedSorting().sortAlphabetically(true);
        } else if (sortType.equalsIgnoreCase(getResources().getString(R.string.z_a))) {
            getSelectedSorting().sortAlphabetically(false);
        } else if (sortType.equalsIgnoreCase(getResources().getString(R.string.asc_volume))) {
            getSelectedSorting().sortByVolume(true);
        } else if (sortType.equalsIgnoreCase(getResources().getString(R.string.desc_volume))) {
            getSelectedSorting().sortByVolume(false);
        } else if (sortType.equalsIgnoreCase(getResources().getString(R.string.asc_yield))) {
            getSelectedSorting().sortByYield(true);
        } else if (sortType.equalsIgnoreCase(getResources().getString(R.string.desc_yield))) {
            getSelectedSorting().sortByYield(false);
        }

        if (adapter != null)
        {
            adapter.setSectioned(byRegionOrType);
        }
        triggerRefresh();
    }

    /**
     * Does nothing until every configured feed has arrived. The copy starts in arrival order, and
     * each slot i is then set to the feed whose URL matches configured feed i; for example,
     * configured u1, u2, u3 and arrived u3, u1, u2 end as u1, u2, u3. A slot with no match keeps
     * its arrived entry.
     */
    private void sortAndFetchQuotes() {
        Log.d("MarketFragment", "MarketsLog sortAndCallQuoteServiceAsynch " + markets.getTitle());
        AppDataManager.getInstance().getJsonMapper();

        if (feeds.size() == markets.getFeeds().size()) {
            ArrayList<FeedXml> sortedFeeds = new ArrayList<>(feeds);
            for(int i =0; i<markets.getFeeds().size();i++)
            {
                Feed feed = markets.getFeeds().get(i);
                for (FeedXml fXml : feeds)
                {
                    if(fXml.getMarketSubSection().equalsIgnoreCase(feed.getUrl()))
                    {
                        sortedFeeds.set(i, fXml);
                        break;
                    }
                }
            }

            feeds = sortedFeeds;

            // The pre-markets section goes through the fair-value request instead of the quote
            // service.
            if(!markets.getId().equalsIgnoreCase("MARKETS_NAVIGATION_SECTION_TOP_PREMARKETS")) {
                fetchQuotes(feeds, true);
            }
            else {
                fetchPreMarkets(feeds);
            }
        }
    }
    /**
     * The id lists are seeded only while both are empty, so every id starts as streaming and
     * callQuoteService later moves the non-streamable ones. A copy of the chosen list is sent so
     * that moves made while the request runs do not change it. The request runs on an io thread
     * and results arrive on the main thread.
     */
    public void fetchQuotes(final ArrayList<FeedXml> aFeeds, final boolean isStreaming)
    {
        if (streamingIssueIds.isEmpty() && nonStreamingIssueIds.isEmpty())
        {
            for(FeedXml fXml : aFeeds)
            {
                ArrayList<FeedXml.Item> items = fXml.getItems();
                for (FeedXml.Item i : items)
                    streamingIssueIds.add(i.getId());
            }
        }

        // For example, one streaming id sends a single-quote request and five send a multi-quote
        // request.
        final ArrayList<String> requestIds = new ArrayList<String>(isStreaming ? streamingIssueIds : nonStreamingIssueIds);
        final boolean isMulti = requestIds.size() > 1;
        Observable.just(markets.getTitle())
                .flatMap(new Func1<String, Observable<IQuote>>() {

                    @Override
                    public Observable<IQuote> call(String s) {
                        // Selects a multi-issue request only when the chosen list holds more than
                        // one id. handleQuote uses the same isMulti value to choose between the
                        // MultiQuote and QuoteResponse casts.
                        QuotesClient client = new QuotesClient();

                       String issueList = client.buildIssueIdList(true, requestIds).toString();

                        return Observable.just(client.fetchQuote(isMulti, issueList));
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<IQuote>() {
                    @Override public void onCompleted() {}

                    @Override public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override public void onNext(IQuote iQuote) {
                        handleQuote(iQuote);
                    }

                    void handleQuote(IQuote iQuote)
                    {
                        ArrayList<MarketQuote> quoteList;
                        if(isMulti)
                        {
                            quoteList = new ArrayList<>(((MultiQuote)iQuote).getITVQuoteResult().getITVQuote());
                        } else {
                            quoteList = new ArrayList<>();
                            quoteList.add(((QuoteResponse)iQuote).getITVQuoteResult().getITVQuote());
                        }
                        // Null entries are dropped before caching, since each quote's issue id is
                        // used as the cache key.
                        quoteList.removeAll(Collections.singleton(null));
                        for (int i=0; i<quoteList.size(); i++) {
                            MarketQuote quote = quoteList.get(i);
                            quoteCache.put(quote.getIssueID(), quote);

                        }

                        // The whole cache is passed on, so each rebuild shows the newest quote for
                        // every id, whether it came from a fast or a slow fetch.
                        callQuoteService(aFeeds, quoteCache);

                    }
                });
    }

    /**
     * Rebuilds one MarketsSecurity per feed from the cached quotes, kept in feed order because
     * concatMap preserves it. On tablets it first starts range requests for uncached ids; they
     * finish asynchronously, so their data appears only on a later pass once it is in
     * rangeDataCache. Ids move between the streaming lists during this pass, before onCompleted,
     * so startDataRefresh already sees the first response's split.
     */
    public void callQuoteService(final ArrayList<FeedXml> aFeeds, final androidx.collection.ArrayMap<String, MarketQuote> quoteResults) {

        Log.d("MarketFragment", "MarketsLog callQuoteService feeds size:" + aFeeds.size() +
                        " Securities Size:" + quoteResults.size() + " Title:" + markets.getTitle());
            final ArrayList<MarketsSecuritySorting> results = new ArrayList<>();

            if ((aFeeds != null) && (aFeeds.size() > 0)) {
                Observable.from(aFeeds)
                        .flatMap(new Func1<FeedXml, Observable<FeedXml>>() {
                            @Override
                            public Observable<FeedXml> call(FeedXml fXml) {
                                if (DeviceUtils.isTablet(getContext())) {
                                    final ArrayList<FeedXml.Item> items = fXml.getItems();

                                    for (final FeedXml.Item i : items) {

                                        if (!rangeDataCache.containsKey(i.getId())) {
                                            try {
                                                // Range requests start only while the fragment is
                                                // attached.
                                                if (isAdded()) {

                                                    IssueIdRequest<RangeReturnData> issueRequest = new IssueIdRequest<>(i.getId());

                                                    ServiceRunner.getInstance().executeAsync(issueRequest)
                                                            .subscribe(new Observer<RangeReturnData>() {
                                                                @Override
                                                                public void onCompleted() {

                                                                }

                                                                void storeRange(RangeReturnData rangeReturnData) {
                                                                    if (rangeReturnData != null) {
                                                                        rangeDataCache.put(i.getId(), rangeReturnData);
                                                                    }
                                                                }
                                                                @Override
                                                                public void onError(Throwable e) {
                                                                }

                                                                @Override
                                                                public void onNext(RangeReturnData rangeReturnData) {
                                                                    storeRange(rangeReturnData);
                                                                }
                                                            });
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }

                                return Observable.just(fXml);
                            }
                        })
                        .concatMap(new Func1<FeedXml, Observable<MarketsSecurity>>() {
                            @Override
                            public Observable<MarketsSecurity> call(FeedXml fXml) {
                                if (fXml.getMarketSubSection().equalsIgnoreCase("aubonds")) {
                                    Log.d("MarketFragment", "MarketsLog feed xml size (aubonds): " + fXml.getItems().size());
                                }
                                ArrayList<FeedXml.Item> items = fXml.getItems();
                                ArrayList<MarketQuote> quotes = new ArrayList<>();
                                for (FeedXml.Item i : items) {
                                    String issueID = i.getId();
                                    if (quoteResults.containsKey(issueID)) {
                                        MarketQuote marketQuote = quoteResults.get(issueID);
                                        quotes.add(marketQuote);
                                        // A quote flagged 0 moves its id to the slow list and one
                                        // flagged 1 moves it back; for example, an id flagged 0
                                        // that is still in the streaming list is fetched only by
                                        // slowRefreshTask afterwards.
                                        if (("0".equals(marketQuote.getStreamable())) && (streamingIssueIds.contains(marketQuote.getIssueID()))) {
                                            streamingIssueIds.remove(marketQuote.getIssueID());
                                            nonStreamingIssueIds.add(marketQuote.getIssueID());
                                        } else if (("1".equals(marketQuote.getStreamable())) && (nonStreamingIssueIds.contains(marketQuote.getIssueID()))) {
                                            nonStreamingIssueIds.remove(marketQuote.getIssueID());
                                            streamingIssueIds.add(marketQuote.getIssueID());
                                        }
                                        if (DeviceUtils.isTablet(getContext()))
                                            if (rangeDataCache.containsKey(marketQuote.getIssueID()))
                                                marketQuote.setRangeReturnData(rangeDataCache.get(marketQuote.getIssueID()));
                                    }
                                }
                                // The region comes from the feed, while both the section and the
                                // subsection are set to the section id.
                                MarketsSecurity security = new MarketsSecurity();
                                security.setItems(fXml.getItems());
                                security.setRegion(fXml.getRegion());
                                security.setMarketSubSection(markets.getId());
                                security.setMarketSection(markets.getId());
                                security.setSecurities(quotes);

                                return Observable.just(security);
                            }
                        }).subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<MarketsSecurity>() {
                            // Acts only when at least one feed produced a security. The first load
                            // creates the adapter, clears the indicators and starts the timers;
                            // later loads refresh the existing adapter. A reload on a tablet in
                            // portrait also triggers one extra refresh.
                            @Override
                            public void onCompleted() {
                                if (results.size() > 0) {
                                    sortings = results;
                                    if (adapter == null) {
                                        setupAdapter();
                                        stopRefreshing();
                                        hideProgress();
                                        startDataRefresh();
                                    } else {
                                        if(sortPending && DeviceUtils.isTablet(getActivity()) && !DeviceUtils.isLandscape(getActivity())) {
                                            triggerRefresh();
                                            sortPending = false;
                                        }
                                        adapter.refresh();
                                        stopRefreshing();
                                        hideProgress();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }


                            @Override
                            public void onNext(MarketsSecurity security) {
                                addSecurity(security);
                            }

                            // Wraps each feed's security in its own sorting bound to this section.
                            private void addSecurity(MarketsSecurity security) {

                                MarketsSecuritySorting mss = new MarketsSecuritySorting(markets);
                                mss.setMarketSecurity(security);
                                results.add(mss);

                            }
                        });

            }
        }



    /**
     * Removes both tasks from any previous handler and drops that handler from
     * MarketsActivity.pendingCallbacks, then builds a new Handler on the calling thread, which is
     * the main thread from the load callbacks. The fast task is posted at once, the slow one only
     * when some ids are non-streaming, and the new handler is recorded with the fast task in the
     * shared map.
     */
    private void startDataRefresh() {
        Log.d("MarketFragment", "MarketsLog startDataRefresh");
        if(feeds != null || feeds.size() > 0) {

            if (refreshHandler != null) {
                refreshHandler.removeCallbacks(quoteRefreshTask);
                refreshHandler.removeCallbacks(slowRefreshTask);
                MarketsActivity.pendingCallbacks.remove(refreshHandler);
            }
            refreshHandler = new Handler();
            refreshHandler.postDelayed(quoteRefreshTask, 0);
            if (!(nonStreamingIssueIds.isEmpty()))
                refreshHandler.postDelayed(slowRefreshTask, 0);
            MarketsActivity.pendingCallbacks.put(refreshHandler,quoteRefreshTask);
        }
    }

    /**
     * Runs one fair-value request per feed, in order and synchronously within concatMap on an io
     * thread. Item titles are turned into symbols and sent with | as separator, and each returned
     * entry gets the description of the item whose title matches its alternate symbol or its
     * contract id.
     */
    public void fetchPreMarkets(final ArrayList<FeedXml> aFeeds)
    {
        final ArrayList<MarketsSecuritySorting> results = new ArrayList<>();
        Observable.from(aFeeds)
                .concatMap(new Func1<FeedXml, Observable<FairValueQuoteResult>>() {
                    @Override
                    public Observable<FairValueQuoteResult> call(FeedXml fXml) {

                        ArrayList<String> fxIssues = new ArrayList<>();
                        for (FeedXml.Item i : fXml.getItems()) {
                            fxIssues.add(AppDataManager.getInstance().getSymbolForFeed(i.getTitle()));
                        }

                        String scheme;

                        // Plain http is used only for this one configured QA host; any other host
                        // uses https.
                        if(AppConfig.getInstance().getQuoteHost().equals("qa.quote.example"))
                            scheme = "http";
                        else
                            scheme = "https";
                        FairValueQuoteRequest requestUrl = new FairValueQuoteRequest(  scheme, AppConfig.getInstance().getQuoteHost()
                                , "quote-html-webservice", "fvquote.htm");
                        requestUrl.addQueryParam("requestMethod", "quick");
                        requestUrl.addQueryParam("noform", "1");
                        requestUrl.addQueryParam("realtime", "0");
                        requestUrl.addQueryParam("client", "fairValue");
                        requestUrl.addQueryParam("partnerId", AppConstants.PARTNER_ID);
                        requestUrl.addJoinedQueryParam("symbols", "|", fxIssues);


                        FairValueQuoteResult preMarkets = requestUrl.execute();
                       ArrayList<PreMarket> preMarketList = (ArrayList<PreMarket>) preMarkets.getPreMarkets();
                        ArrayList<FeedXml.Item> items = fXml.getItems();

                        for(PreMarket pm : preMarketList) {
                            for (FeedXml.Item item : items) {

                                if (item.getTitle().equalsIgnoreCase(pm.getSymbolAlt())
                                        || item.getTitle().equalsIgnoreCase(AppDataManager.getInstance().getContractIdForSymbol(pm.getSymbol()))) {
                                    pm.setShortName(item.getDescription());
                                }
                            }
                        }
                        preMarkets.setPreMarkets(preMarketList);
                        return Observable.just(preMarkets);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FairValueQuoteResult>() {

                    // Follows the same first-load versus reload path as callQuoteService, without
                    // the tablet portrait extra refresh.
                    @Override
                    public void onCompleted() {
                        if (results.size() > 0) {
                            sortings = results;
                            if (adapter == null) {

                                setupAdapter();
                                stopRefreshing();
                                hideProgress();
                                startDataRefresh();
                            } else {
                                adapter.refresh();
                                stopRefreshing();
                                hideProgress();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }


                    @Override
                    public void onNext(FairValueQuoteResult result) {
                        addFairValue(result);
                    }

                    // The pre-market entries serve directly as the quote list; no feed items or
                    // region are attached to the security.
                    private void addFairValue(FairValueQuoteResult result) {
                        ArrayList<PreMarket> preMarkets = (ArrayList<PreMarket>)result.getPreMarkets();
                        ArrayList<MarketQuote> fxServiceResults = new ArrayList<>(result.getPreMarkets());
                        MarketsSecurity security = new MarketsSecurity();
                        security.setMarketSubSection(markets.getId());
                        security.setMarketSection(markets.getId());
                        security.setSecurities(fxServiceResults);
                        MarketsSecuritySorting mss = new MarketsSecuritySorting(markets);
                        mss.setMarketSecurity(security);
                        results.add(mss);

                    }
                });


    }

    /**
     * Stops both timers and removes the handler from the shared map, but keeps the handler itself
     * so onResume can repost the tasks; it also clears the swipe listener.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(refreshHandler != null) {
            refreshHandler.removeCallbacks(quoteRefreshTask);
            refreshHandler.removeCallbacks(slowRefreshTask);
            MarketsActivity.pendingCallbacks.remove(refreshHandler);
        }
        refreshListener = null;
    }

    /**
     * Before anything has loaded, a full-screen notice replaces the list; once an adapter exists,
     * a bar is added at the top and the list is laid out below it. The findViewById checks keep
     * either view from being added twice. The layout-param casts need the root to be a
     * RelativeLayout.
     */
    public void showNoInternet()
    {
        hideProgress();
        stopRefreshing();

        if(adapter == null) {
            if (rootLayout.findViewById(R.id.no_internet_view) == null) {

                rootLayout.addView(noInternetView, 0);
                rootLayout.setBackgroundColor(AppDataManager.getColorCompat(getActivity(), R.color.background));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) noInternetView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                noInternetView.setLayoutParams(params);
                swipeRefreshLayout.setVisibility(View.GONE);
                if(progressBar != null)
                progressBar.setVisibility(View.GONE);
            }
        } else {
            if (rootLayout.findViewById(R.id.no_internet_bar) == null) {
                rootLayout.addView(noInternetBarView, 0);
                rootLayout.setBackgroundColor(AppDataManager.getColorCompat(getActivity(), R.color.background));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
                params.addRule(RelativeLayout.BELOW, R.id.no_internet_bar);
                swipeRefreshLayout.setLayoutParams(params);
            }
        }

    }

    /**
     * Removes whichever notice is present and reloads by downloading the feeds and triggering a
     * refresh. With no notice present it only stops the refresh indicator and hides the progress
     * bar.
     */
    public void hideNoInternet()
    {
        if(swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);

        if(rootLayout.findViewById(R.id.no_internet_view) != null)
        {
            rootLayout.removeView(noInternetView);
            if(swipeRefreshLayout != null)
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            if(progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            retrieveFeeds();
            triggerRefresh();
        }

        if(rootLayout.findViewById(R.id.no_internet_bar) != null)
        {
            rootLayout.removeView(noInternetBarView);
            rootLayout.setBackgroundColor(AppDataManager.getColorCompat(getActivity(), R.color.app_white));
            retrieveFeeds();
            triggerRefresh();
        }

        hideProgress();

    }

    /**
     * Posts to the swipe layout's queue, shows the spinner and calls the listener directly,
     * because setting the refreshing state from code does not invoke it; setting it first also
     * lets the listener's isRefreshing check pass. It does nothing while the listener is null, and
     * checks again inside the posted task because onStop or onPause may clear the listener before
     * the task runs.
     */
    public void triggerRefresh() {

        if (swipeRefreshLayout != null && refreshListener != null) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    if(refreshListener != null)
                        refreshListener.onRefresh();
                }
            });
        }

    }
}
