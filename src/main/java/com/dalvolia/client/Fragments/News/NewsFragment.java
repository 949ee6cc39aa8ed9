/*
 * Shows news franchises in a swipe-refreshable RecyclerView, either for one content id or, when
 * that id equals AppConstants.WATCHLIST_NEWS_ID, for every symbol across the user's watchlists.
 * The configuration arrives through newInstance and is resolved to contentId in onCreate;
 * onCreateView binds views, onActivityCreated starts the first load, and onStart/onStop add and
 * remove a local connectivity receiver. Each load cancels the previous RxJava subscription and
 * reports to newsObserver, which rebuilds the adapter through displayNews. Empty and loading
 * states go to the host activity through WatchlistNewsListener, and the empty, no-watchlist and
 * no-internet views reflect the same states on screen.
 */
package com.dalvolia.client.Fragments.News;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Activities.AccountLoginActivity;
import com.dalvolia.client.Activities.NewsActivity;
import com.dalvolia.client.Fragments.AccountLoginDialogFragment;
import com.dalvolia.client.Interfaces.FranchiseSelectListener;
import com.dalvolia.client.Models.ConfigurationTypes.NewsConfiguration;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.Models.FranchiseFeed;
import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.Models.WatchlistElement;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.DataRequest;
import com.dalvolia.client.Services.DataService.MultiSymbolRequest;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.ViewUtils;
import com.dalvolia.client.Watchlist.WatchlistFactory;
import com.dalvolia.client.Watchlist.WatchlistPresenter;
import com.dalvolia.client.Watchlist.WatchlistsActivity;
import com.dalvolia.client.analytics.GridLayoutFactory;
import com.dalvolia.client.analytics.QuoteIdExtractor;
import com.dalvolia.client.analytics.SingleColumnGridFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observer;
import rx.Subscription;

/**
 * Passed as this to each NewsAdapter, so franchise selections come back to onFranchiseSelected.
 */
public class NewsFragment extends Fragment implements FranchiseSelectListener {
    public static final String TAG = NewsFragment.class.getName();
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.news_recycler)
    RecyclerView newsRecyclerView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.go_to_watchlists)
    Button gotoWatchlists;

    @BindView(R.id.emptyView)
    LinearLayout emptyView;

    @BindView(R.id.emptyTextView)
    TextView emptyTextView;

    ViewGroup container;

    /**
     * Either the configured content id or one extracted from the river URL; the watchlist id
     * switches loading to the multi-symbol path. Stays null when no configuration was passed.
     */
    private String contentId;
    private ViewGroup rootView;
    private LinearLayout noWatchlistView;
    private View noInternetView;
    private View noInternetBar;
    /**
     * Starts false and only hideNoInternet sets it true, so pull-to-refresh just stops the spinner
     * until a connectivity broadcast reports online.
     */
    private boolean online;
    /**
     * Replaced with a fresh list in each onCreateView; getWatchlistSymbols appends into this same
     * list and returns it.
     */
    private ArrayList<String> symbols;
    private ArrayList<Franchise> franchises = new ArrayList<>();
    private NewsConfiguration configuration;
    private Watchlist currentWatchlist;
    private WatchlistPresenter watchlistCollection;
    private Subscription subscription;
    /**
     * Starts true; set false when a watchlist request has symbols or a symbol-built feed has
     * items, and back to true only when the watchlists hold no symbols.
     */
    private boolean isEmpty = true;

    /**
     * The host activity must implement WatchlistNewsListener; a failed cast is rethrown with the
     * activity's toString so the requirement shows in the crash.
     */
    @Override
    public void onAttach(Activity context){
        super.onAttach(context);

        try {
            listener = (WatchlistNewsListener) context;
        } catch (ClassCastException castException) {
            throw new ClassCastException(context.toString() + " must implement IWatchlistNewsUpdate");
        }
    }

    /**
     * The configuration travels in the arguments Bundle under "newsConfigTag", which onCreate
     * reads back, so it survives the system recreating the fragment.
     */
    public static NewsFragment newInstance(NewsConfiguration newsConfiguration){
        NewsFragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("newsConfigTag", newsConfiguration);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated once with no parent; showNoInternet adds it to rootView only when needed.
        noInternetView = LayoutInflater.from(getContext()).inflate(R.layout.no_internet, null);
        configuration = getArguments().getParcelable("newsConfigTag");

        if (configuration != null){
            // Without an explicit content id, the ids come from the river content URL through
            // QuoteIdExtractor.
            if (configuration.getContentId()==null){
                QuoteIdExtractor idExtractor = new QuoteIdExtractor(configuration.getRiverContentURL());
                contentId = idExtractor.extractIds();
            }else {
                contentId = configuration.getContentId();
            }
        }
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeColors(AppDataManager.getColorCompat(getContext(), R.color.primary));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline refreshes only stop the spinner; no request is made.
                if (online){
                    loadNews();
                }else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        this.container = container;
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_news, container, false);
        // Fills the @BindView fields, which every call below needs to be non-null.
        ButterKnife.bind(this, rootView);

        noWatchlistView = rootView.findViewById(R.id.noWatchlistNewsView);
        noInternetBar = rootView.findViewById(R.id.no_internet_bar);

        newsRecyclerView.setLayoutManager(createLayoutManager());
        setupSwipeRefresh();

        symbols = new ArrayList<>();

        // For the watchlist feed the view is shown up front; hideNoWatchlistView is public and is
        // not called from this class.
        showNoWatchlistView();

        if (emptyTextView != null){
            emptyTextView.setText(getActivity().getResources().getString(R.string.quote_news_empty));
        }

        gotoWatchlists.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent watchlists = new Intent(getActivity(), WatchlistsActivity.class);
                startActivity(watchlists);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads contentId, so it must run after onCreate; other feeds leave the view untouched.
     */
    public void showNoWatchlistView(){

        if (contentId.equals(AppConstants.WATCHLIST_NEWS_ID)){
            if (noWatchlistView != null && rootView != null){
                noWatchlistView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideNoWatchlistView(){
        if (noWatchlistView != null){
            if (contentId.equals(AppConstants.WATCHLIST_NEWS_ID)){
                noWatchlistView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The first load happens here, after onCreateView has bound the views and reset symbols.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadNews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupItemDecoration();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Dropping the subscription stops newsObserver from reaching the views once the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        cancelSubscription();
        super.onDestroy();
    }

    /**
     * Tablets use GridLayoutFactory, phones SingleColumnGridFactory; either way a
     * GridLayoutManager comes back.
     */
    private GridLayoutManager createLayoutManager(){

        if (DeviceUtils.isTablet(getActivity())){
            GridLayoutFactory factory = new GridLayoutFactory();
            return factory.createGridLayoutManager(getContext());
        }else{
            SingleColumnGridFactory factory = new SingleColumnGridFactory();
            return factory.createGridLayoutManager(getContext());
        }
    }


    /**
     * Cancels any in-flight request first, so a refresh or reconnect replaces the previous load
     * instead of overlapping it. The watchlist feed asks for every deduplicated symbol in one
     * MultiSymbolRequest, any other feed makes one DataRequest by contentId, and both report to
     * newsObserver.
     */
    private void loadNews(){
        cancelSubscription();

        if (contentId.equals(AppConstants.WATCHLIST_NEWS_ID)){

            // Cleared first because getWatchlistSymbols appends to this same list; without it each
            // reload would repeat the earlier symbols.
            symbols.clear();
            symbols = getWatchlistSymbols();

            Log.d(TAG, "retrieveNews symbols before " + symbols.size());
            // Removing duplicate symbols.
            Set<String> syms = new HashSet<>();
            syms.addAll(symbols);
            symbols.clear();
            symbols.addAll(syms);

            if (symbols != null){
                // HashSet loses order, so sorting gives a stable request; for example [B, A, B]
                // becomes {A, B} and then [A, B].
                Collections.sort(symbols);
            }

            Log.d(TAG, "retrieveNews symbols after " + symbols.size());

            for (int i = 0; i < symbols.size(); i++) {
                Log.d(TAG, "retrieveNews Retrieving symbol : " + symbols.get(i));
            }

            // With symbols, the host is told the list is not empty and a load is running. Without
            // any, it is told the feed is empty, the list is cleared through displayNews and the
            // progress bar hidden, and no request is made.
            if (symbols.size() > 0){
                isEmpty = false;
                listener.updateNewsState(isEmpty, true);
                ServiceRunner runner = ServiceRunner.getInstance();
                MultiSymbolRequest<FranchiseFeed> request = new MultiSymbolRequest<>(FranchiseFeed.class, symbols);
                subscription = runner.executeAsync(request).subscribe(newsObserver);
            } else {
                isEmpty = true;
                listener.updateNewsState(isEmpty, false);
                franchises.clear();
                displayNews(franchises, false);
                hideProgressBar();
            }

        }else {
            ServiceRunner runner = ServiceRunner.getInstance();
            DataRequest<FranchiseFeed> request = new DataRequest<>(FranchiseFeed.class, contentId, true);
            subscription = runner.executeAsync(request).subscribe(newsObserver);
        }

    }

    /**
     * Shared by both request types; onNext rebuilds the list, and onCompleted and onError each
     * stop the progress and refresh indicators.
     */
    private Observer<FranchiseFeed> newsObserver = new Observer<FranchiseFeed>() {
        @Override
        public void onNext(FranchiseFeed franchiseFeed) {
            handleNews(franchiseFeed);
        }

        @Override
        public void onCompleted() {
            hideProgressBar();
            swipeRefreshLayout.setRefreshing(false);
        }

        // Only the watchlist feed shows emptyView on failure. Every feed stops its progress and
        // refresh indicators.
        @Override
        public void onError(Throwable error) {
            Log.wtf("TEST", error);
            hideProgressBar();
            if (swipeRefreshLayout != null){
                swipeRefreshLayout.setRefreshing(false);
            }
            if (contentId != null && emptyView != null){
                if (contentId.equals(AppConstants.WATCHLIST_NEWS_ID)){
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }

        public void handleNews(FranchiseFeed franchiseFeed){
            franchises.clear();
            // Replaces rather than appends, so each emission shows only its own franchises.
            franchises.addAll(franchiseFeed.getFranchises());
            displayNews(franchises, true);
        }
    };

    /**
     * Builds a new NewsAdapter on every call instead of updating the old one. isEmpty is only
     * cleared here, never set, so buildBySymbol false keeps whatever loadNews decided; the host is
     * then told loading is over.
     */
    private void displayNews(List<Franchise> franchises, boolean buildBySymbol){

        if (buildBySymbol && franchises.size() > 0){
            isEmpty = false;
        }

        // Hidden even when franchises is empty; only onError shows it.
        if (emptyView != null){
            emptyView.setVisibility(View.GONE);
        }

        NewsAdapter adapter = new NewsAdapter(franchises, configuration, DeviceUtils.isTablet(getActivity()), this, getWatchlistCollection());

        newsRecyclerView.setAdapter(adapter);
        hideProgressBar();
        swipeRefreshLayout.setRefreshing(false);
        listener.updateNewsState(isEmpty, false);
    }


    /**
     * Dividers are added on phones only; the tablet grid gets none.
     */
    private void setupItemDecoration() {
        if(!DeviceUtils.isTablet(getActivity())) {
            newsRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).colorResId(R.color.divider_line).sizeResId(R.dimen.divider_height).build());
        }
    }

    /**
     * Nulls the field after unsubscribing, so the repeated calls from loadNews and onDestroy do
     * nothing extra.
     */
    private void cancelSubscription() {
        if (subscription != null){
            subscription.unsubscribe();
            subscription = null;
        }
    }

    public void hideProgressBar(){
        if (progressBar != null){
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Appends the symbol of every element in every watchlist to this.symbols and returns that same
     * list, so duplicates across watchlists remain for loadNews to remove. When no
     * WatchlistFactory exists yet, the host is cast to NewsActivity to create the watchlist
     * manager, so that path requires that host.
     */
    public ArrayList<String> getWatchlistSymbols () {
        if (WatchlistFactory.getInstance() == null) {
            ((NewsActivity) getActivity()).initWatchlistManager();
        }

        if (getWatchlistCollection() != null) {
            for (int j = 0; j < getWatchlistCollection().getWatchlists().size(); j++) {
                currentWatchlist = getWatchlistCollection().getWatchlists().get(j);
                ArrayList<WatchlistElement> elements = getWatchlistCollection().getElements(currentWatchlist.getId());
                for (int i = 0; i < elements.size(); i++) {
                    if (elements.size() > 0) {
                        Log.d(TAG, "getWatchlistSymbols adding symbol : " + elements.get(i).getSymbol());
                        symbols.add(elements.get(i).getSymbol());
                    }
                }
            }
        }

        Log.d(TAG, "getWatchlistSymbols size : " + symbols.size());

        return this.symbols;
    }

    /**
     * Re-reads the presenter from WatchlistFactory on every call and caches it in
     * watchlistCollection; returns null while no factory instance exists.
     */
    private WatchlistPresenter getWatchlistCollection() {
        if (WatchlistFactory.getInstance() != null) {
            watchlistCollection = WatchlistFactory.getInstance().getPresenter();
            return watchlistCollection;
        } else {
            return null;
        }
    }

    /**
     * Set in onAttach; loadNews and displayNews call it without a null check, so they rely on
     * onAttach having run.
     */
    private WatchlistNewsListener listener;

    /**
     * Paired with onStop, so connectivity broadcasts are handled only while the fragment is
     * started.
     */
    @Override
    public void onStart() {
        super.onStart();
        registerReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver();
    }

    public void registerReceiver(){
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(connectivityReceiver,
                new IntentFilter("internet-availability"));
    }

    public void unregisterReceiver(){
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(connectivityReceiver);
    }

    /**
     * Handles local broadcasts with action "internet-availability"; senders must include extras
     * with a boolean "isOnline", and true hides the offline UI (reloading if the full view was up)
     * while false shows it.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isOnline = intent.getExtras().getBoolean("isOnline");

            if (isOnline){
                hideNoInternet();
            }else {
                showNoInternet();
            }
        }
    };

    /**
     * Before anything has loaded (no adapter), the whole list is replaced by the centred
     * noInternetView; once content exists it stays visible and only the thin noInternetBar shows.
     */
    public void showNoInternet(){
        online = false;
        if (newsRecyclerView.getAdapter() == null){
            // The lookup by no_internet_view id serves as the check that the full view is already
            // in rootView; hideNoInternet uses the same id.
            if (rootView.findViewById(R.id.no_internet_view) == null){
                ViewUtils.removeFromParent(noInternetView);
                rootView.addView(noInternetView, 0);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) noInternetView.getLayoutParams();
                // -1 is RelativeLayout.TRUE, enabling the centre rule; the cast requires rootView
                // to be a RelativeLayout so that addView gave the view RelativeLayout params.
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                noInternetView.setLayoutParams(params);

                //hide all other views
                swipeRefreshLayout.setVisibility(View.GONE);

                if (progressBar != null){
                    progressBar.setVisibility(View.GONE);
                }
            }
        }else {
            noInternetBar.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public String getContentId(){
        return contentId;
    }

    /**
     * Only the full-screen offline case calls loadNews, since nothing had loaded then; with just
     * the bar showing, the existing list is kept and the bar is hidden.
     */
    public void hideNoInternet(){
        online = true;
        if (rootView.findViewById(R.id.no_internet_view) != null){
            rootView.removeView(noInternetView);
            swipeRefreshLayout.setVisibility(View.VISIBLE);

            if (progressBar != null){
                progressBar.setVisibility(View.VISIBLE);
            }

            loadNews();
        }else {
            noInternetBar.setVisibility(View.GONE);
        }
    }

    /**
     * Each case starts AccountLoginActivity with the content type and franchise, except a tablet
     * where isLoggedIn is false, which shows AccountLoginDialogFragment instead. Any type other
     * than "Video" is sent as an article.
     */
    @Override
    public void onFranchiseSelected(String type, Franchise franchise){
        if (DeviceUtils.isLoggedIn()){
            Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
            if (type.equals("Video")){
                intent.putExtra(AppConstants.EXTRA_CONTENT_TYPE, AppConstants.TYPE_VIDEO);
            }else {
                intent.putExtra(AppConstants.EXTRA_CONTENT_TYPE, AppConstants.TYPE_ARTICLE);
            }
            intent.putExtra(AppConstants.EXTRA_FRANCHISE, franchise);
            startActivity(intent);
        }else {
            if (DeviceUtils.isTablet(getActivity())){
                AccountLoginDialogFragment fragment = AccountLoginDialogFragment.newInstance(type.equals("Video") ? AppConstants.TYPE_VIDEO : AppConstants.TYPE_ARTICLE, franchise);

                fragment.show(getActivity().getFragmentManager(), AccountLoginDialogFragment.TAG);
            }else {
                Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
                if (type.equals("Video")){
                    intent.putExtra(AppConstants.EXTRA_CONTENT_TYPE, AppConstants.TYPE_VIDEO);
                }else {
                    intent.putExtra(AppConstants.EXTRA_CONTENT_TYPE, AppConstants.TYPE_ARTICLE);
                }
                intent.putExtra(AppConstants.EXTRA_FRANCHISE, franchise);
                startActivity(intent);
            }
        }
    }

    /**
     * isEmpty tells whether the feed has content; showProgress is true only when loadNews has just
     * started a watchlist request.
     */
    public interface WatchlistNewsListener {
        void updateNewsState(boolean isEmpty, boolean showProgress);
    }

    /**
     * Public reload that, unlike pull-to-refresh, skips the online check; it still cancels any
     * request in flight.
     */
    public void refresh(){
        loadNews();
    }


}
