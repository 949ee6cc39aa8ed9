/*
 * Shows one security's quote page: a header with symbol, exchange, price, change and an optional
 * extended-hours line, and a two-tab pager for overview and news. onCreate picks the data source
 * in this order: a quote saved in state, then a Quote or PreMarket in the intent, then a
 * QuoteLookUp that starts a network fetch. Observers then fill the shared quote, quoteLookUp and
 * symbol fields before setupTabs and updateQuoteViews run. While resumed, a handler re-posts
 * refreshRunnable every refreshIntervalMs. The app bar's scroll offset drives the fade and slide
 * between title and symbol, and local connectivity broadcasts toggle a no-internet view between
 * onStart and onStop.
 */
package com.dalvolia.client.Activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.adobe.mobile.Config;
import com.apptentive.android.sdk.Apptentive;
import com.dalvolia.client.Fragments.DebugToolsDialogFragment;
import com.dalvolia.client.Interfaces.FranchiseListener;
import com.dalvolia.client.Interfaces.Finishable;
import com.dalvolia.client.Interfaces.IndexProvider;
import com.dalvolia.client.Interfaces.Layoutable;
import com.dalvolia.client.Interfaces.Refreshable;
import com.dalvolia.client.Interfaces.WatchlistQuoteListener;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.Models.PreMarket;
import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.QuoteDetail;
import com.dalvolia.client.Models.QuoteLookUp;
import com.dalvolia.client.Models.QuoteTypes.Bond;
import com.dalvolia.client.Models.QuoteTypes.ExtendedMarketQuote;
import com.dalvolia.client.Models.QuoteTypes.Stock;
import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.Presenters.QuoteToolbarPresenter;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.AuthTokenManager;
import com.dalvolia.client.Services.DataService.QuoteLookUpRequest;
import com.dalvolia.client.Services.DataService.QuoteRequest;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.SpecialReports.SpecialReportsActivity;
import com.dalvolia.client.Utilities.AnimationUtils2;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.RecentQuotes;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.Utilities.WatchlistDialogs;
import com.dalvolia.client.Watchlist.AddToWatchlistDialogFragment;
import com.dalvolia.client.Watchlist.WatchlistOperationCallback;
import com.dalvolia.client.adapters2.QuoteDetailPagerAdapter;
import com.dalvolia.client.analytics.OmnitureHelper;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.dalvolia.client.analytics.WatchlistSnackbar;
import com.comscore.Analytics;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import rx.Observer;

public class QuoteActivity extends AppCompatActivity implements FranchiseListener, IndexProvider, WatchlistQuoteListener, Refreshable, Finishable, WatchlistOperationCallback {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the activity being
     * destroyed, so an older page's destruction never clears a newer page's reference.
     */
    public static QuoteActivity instance;
    private Context context;
    /**
     * Static across all quote pages. navigateUp sets it and both intent factories clear it. While
     * it stays set, each quote page that resumes backs out in onResume, so a stack of quote pages
     * opened from one another unwinds in one go.
     */
    private static boolean navigatingUp;

    @BindView(R.id.app_bar)
    AppBarLayout appBar;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPagerTabs;

    private String symbol;
    private Quote quote;
    private QuoteLookUp quoteLookUp;
    private PreMarket preMarket;

    private QuoteToolbarPresenter toolbarPresenter;
    private View noInternetView;
    private View noInternetBar;
    private ViewGroup viewSwapContainer;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    /**
     * Delay between poll runs: 10000 ms (10 s) by default. It switches to 120000 ms (2 min) once
     * any quote reports streamable "0", and nothing in this class switches it back.
     */
    private int refreshIntervalMs = 10000;
    /**
     * Used only to post the "added to watchlist" snackbar one second after the add.
     */
    private Handler dialogHandler = new Handler();
    /**
     * True between startRefresh and stopRefresh. refreshRunnable and quoteObserver read it to
     * decide whether the poll chain should continue or be rescheduled.
     */
    private boolean refreshing = false;
    private Handler refreshHandler = new Handler();
    /**
     * Overwritten in onCreate by initDrawerLockMode before it is applied to the drawer.
     */
    private int drawerLockMode = DrawerLayout.LOCK_MODE_UNLOCKED;
    @BindView(R.id.fab_image_button)
    FloatingActionButton floatingActionButton;

    /**
     * These header views are looked up again on each updateQuoteViews call from whichever nav bar
     * selectNavBar returns, so they always point into the bar currently in use.
     */
    TextView symbolText, exchangeText, latestPriceText;
    View priceDirectionArrow;
    TextView changeText;
    TextView changePercentText;

    View extendedHoursClock;
    TextView extendedHoursTimeText;
    TextView extendedLatestPriceText;
    TextView extendedChangeText;
    TextView extendedChangePercentText;

    /**
     * appBarExpanded is the header state the offset listener compares against, and it is saved
     * under "expandedTag". appBarAnimating blocks a new transition until the current slide
     * animation ends.
     */
    private boolean appBarExpanded = true;
    private boolean appBarAnimating = false;
    /**
     * Kept so setupTabs can detach the previous listener before adding a new one, because
     * setupTabs can run several times on one page.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Receives the quote fetched for a QuoteLookUp in onCreate. onNext stores it and updates the
     * header and lookup, onCompleted builds the tabs, and onError shows the no-internet view.
     */
    private Observer<Quote> quoteObserver = new Observer<Quote>() {
        @Override
        public void onNext(Quote quote) {
            handleQuote(quote);
        }

        @Override
        public void onCompleted() {
            setupTabs();
        }
        //This method is used to handle the Quote response in Quote activity page
        public void handleQuote(Quote quote) {

            QuoteActivity.this.quote = quote;
            QuoteActivity.this.toolbarPresenter.setQuote(quote);
            updateQuoteViews();

            // Copies the fetched issue ID and symbol into the lookup, so the watchlist button
            // sends the values the server returned.
            quoteLookUp.setIssueID(quote.getIssueID());
            quoteLookUp.setSymbolName(quote.getSymbol());

            // Quotes with streamable "0" are polled on the slower 120000 ms interval.
            if (quote != null && "0".equals(quote.getStreamable())){
                if (QuoteActivity.this.refreshIntervalMs != 120000) {
                    QuoteActivity.this.refreshIntervalMs = 120000;
                }
            }

            // Restarts a pending poll so the next run uses the interval just chosen. For example,
            // a run pending at 10000 ms is replaced by one at 120000 ms.
            if (refreshing) {
                stopRefresh();
                startRefresh();
            }
        }

        public void onError(Throwable e) {
            showNoInternet();
        }

    };

    /**
     * Listens for "internet-availability" broadcasts. The boolean extra "isOnline" decides whether
     * the no-internet view is removed or shown.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras().getBoolean("isOnline")) {
                hideNoInternet();
            } else {
                showNoInternet();
            }
        }
    };

    /**
     * One poll cycle. A pre-market page refetches by the pre-market issue ID and marks the result
     * "PRE_MKT". Any other page refetches its current quote's issue ID through
     * streamQuoteObserver, but only once a quote exists. The runnable then reposts itself while
     * refreshing, so the cycle repeats every refreshIntervalMs until stopRefresh.
     */
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {

            if (preMarket != null) {
                fetchQuoteByIssueId(preMarket.getIssueID(), new Observer<Quote>() {
                    @Override
                    public void onNext(Quote quote) {
                        handleQuote(quote);
                    }

                    @Override
                    public void onCompleted() {
                        updateQuoteViews();
                    }

                    public void handleQuote(Quote quote) {
                        QuoteActivity.this.quote = quote;
                        QuoteActivity.this.quote.setType("PRE_MKT");
                        symbol = QuoteActivity.this.quote.getSymbol();
                        QuoteActivity.this.toolbarPresenter.setQuote(QuoteActivity.this.quote);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
            }



            // Before the lookup fetch in onCreate returns, quote is still null, so this cycle
            // skips the request and only reposts.
            if (preMarket == null && quote !=null) {
                ServiceRunner.getInstance().executeAsync(new QuoteRequest(true, quote.getIssueID())).subscribe(streamQuoteObserver);
            }

            // Checking the flag here, and not just relying on removeCallbacks, also ends the chain
            // when stopRefresh runs while this cycle is executing.
            if (refreshing) {
                startRefresh();
            }

        }
    };

    /**
     * Receives the quotes polled for non-pre-market pages. It updates the quote, toolbar, header
     * and interval, but unlike quoteObserver it leaves the lookup and tabs alone and ignores
     * errors. A new interval takes effect at the next startRefresh.
     */
    private Observer<Quote> streamQuoteObserver = new Observer<Quote>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Quote quote) {
            handleQuote(quote);
        }

        public void handleQuote(Quote quote) {

            QuoteActivity.this.quote = quote;
            QuoteActivity.this.toolbarPresenter.setQuote(quote);
            updateQuoteViews();

            if (quote != null && "0".equals(quote.getStreamable())){
                if (QuoteActivity.this.refreshIntervalMs != 120000) {
                    QuoteActivity.this.refreshIntervalMs = 120000;
                }
            }
        }
    };

    /**
     * Carries either a Quote or a PreMarket under "quoteTag", and onCreate tells them apart by
     * type. Clearing navigatingUp stops the new page from backing out on resume, and the stored
     * "selectedQuoteTimeSelector" is reset to 0.
     */
    public static Intent createParcelableIntent(final Context context, final Parcelable props) {
        final Intent intent = new Intent(context, QuoteActivity.class);
        intent.putExtra("quoteTag", props);
        navigatingUp = false;
        SharedPreferenceHelper.getInstance().commitInt("selectedQuoteTimeSelector", 0);
        return intent;
    }

    //This method is used to create the look up intent for quote activity
    public static Intent createLookUpIntent(final Context context, final QuoteLookUp props) {
        // onCreate reads this extra only when there is no saved quote and no "quoteTag" extra. It
        // then fetches the quote asynchronously from the lookup's ID.
        final Intent intent = new Intent(context, QuoteActivity.class);
        intent.putExtra("quoteLookUpTag", props);
        navigatingUp = false;
        SharedPreferenceHelper.getInstance().commitInt("selectedQuoteTimeSelector", 0);
        return intent;
    }

    /**
     * The order of steps matters here. Views are bound and the toolbar installed before anything
     * reads them, and the presenter is built from the support action bar that setupToolbar
     * creates. After that the data source is chosen, the tabs are built for sources that already
     * hold a quote, and the app bar state and its offset listener are set up last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.quote_activity);
        ButterKnife.bind(this);
        instance = QuoteActivity.this;
        context = QuoteActivity.this;
        setupToolbar();
        initDrawerLockMode();
        drawerLayout.setDrawerLockMode(drawerLockMode);

        viewSwapContainer = (ViewGroup) findViewById(R.id.view_swap);
        noInternetView = LayoutInflater.from(getBaseContext()).inflate(R.layout.no_internet, null);
        noInternetBar = LayoutInflater.from(getBaseContext()).inflate(R.layout.no_internet_bar, null);

        // Starts collapsed. The block at the end of onCreate sets the final state: expanded on a
        // fresh start, or as saved.
        setAppBarExpanded(false);

        toolbarPresenter = new Layoutable.ViewInflater<>(getSupportActionBar(), QuoteToolbarPresenter.class).create();
        toolbarPresenter.showTitleOnly();

        // Saved state is checked first, so a recreated page keeps the latest polled quote rather
        // than the one it was launched with.
        if (savedInstanceState != null && savedInstanceState.containsKey("quoteTag")) {
            quote = savedInstanceState.getParcelable("quoteTag");
            toolbarPresenter.setQuote(quote);
            Log.d(QuoteActivity.class.getCanonicalName(), "Quote activity onCreate case 1 :: " + quote.getName());
        } else if (getIntent() != null && getIntent().hasExtra("quoteTag")) {
            if(getIntent().getParcelableExtra("quoteTag") instanceof Quote) {
                quote = getIntent().getParcelableExtra("quoteTag");
                Log.d("QuoteActivity","quote.getShortName: " + quote.getShortName());
                Log.d("QuoteActivity","quote.getSymbol: " + quote.getSymbol()) ;
                Log.d("QuoteActivity","quote.getAltSymbol: " + quote.getAltSymbol());
                Log.d("QuoteActivity","quote.getIssueID: " + quote.getIssueID());
                toolbarPresenter.setQuote(quote);
                Log.d(QuoteActivity.class.getCanonicalName(), "Quote activity onCreate case 2 :: " + quote.getName());
                // The 120000 ms interval rule is also applied to quotes passed in directly.
                if (quote != null && "0".equals(quote.getStreamable())){
                    if (QuoteActivity.this.refreshIntervalMs != 120000) {
                        QuoteActivity.this.refreshIntervalMs = 120000;
                    }
                }
            }else if(getIntent().getParcelableExtra("quoteTag") instanceof PreMarket){
                // A PreMarket has no full quote yet; the fetch below loads one by its issue ID.
                preMarket = getIntent().getParcelableExtra("quoteTag");
                Log.d(QuoteActivity.class.getCanonicalName(), "Quote activity onCreate case 3 :: " + preMarket.getName());
            }


        } else if (getIntent() != null && getIntent().hasExtra("quoteLookUpTag")) {
            quoteLookUp = getIntent().getParcelableExtra("quoteLookUpTag");
            Log.d(QuoteActivity.class.getCanonicalName(), "Quote activity onCreate case 4 :: " + quoteLookUp.getSymbolName());
            // On this path quote stays null until quoteObserver receives a result, and the tabs
            // are built in its onCompleted.
            ServiceRunner.getInstance().executeAsync(new QuoteRequest(quoteLookUp.isUseIssueId(), quoteLookUp.getID())).subscribe(quoteObserver);
        }
        // On the pre-market path the fetched quote is marked "PRE_MKT". When the fetch completes,
        // matchLookUp looks for a lookup to pair with it (and builds the tabs), then the header is
        // drawn.
        if (preMarket !=null){
            fetchQuoteByIssueId(preMarket.getIssueID(), new Observer<Quote>() {
                @Override
                public void onNext(Quote quote) {
                    handleQuote(quote);
                }

                @Override
                public void onCompleted() {
                    matchLookUp(QuoteActivity.this.quote);
                    updateQuoteViews();
                }



                public void handleQuote(Quote quote) {
                    QuoteActivity.this.quote = quote;
                    QuoteActivity.this.quote.setType("PRE_MKT");
                    symbol = QuoteActivity.this.quote.getSymbol();
                    QuoteActivity.this.toolbarPresenter.setQuote(QuoteActivity.this.quote);
                }

                @Override
                public void onError(Throwable e) {
                    showNoInternet();
                }
            });
        }

        // On the direct-quote path the lookup is built locally from the quote, so the watchlist
        // button works without a search request, and the tabs are built at once.
        if (preMarket == null && quote !=null) {
            quoteLookUp = new QuoteLookUp();
            quoteLookUp.setIssueID(quote.getIssueID());
            quoteLookUp.setExchangeName(quote.getExchange());
            quoteLookUp.setSymbolName(quote.getSymbol());
            symbol = quote.getSymbol();
            setupTabs();
        }

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing until a lookup exists; on the pre-market path that happens only
                // after matchLookUp finds a match.
                if (quoteLookUp != null){
                    //This method is used to track the click event of Add to Watchlist button in the QuoteActivity
                    OmnitureHelper.trackQuoteSheetAddToWatchlist(quoteLookUp.getSymbolName());
                    // On Lollipop and later, the add dialog is an activity that opens with a
                    // shared-element transition from the button, and its result arrives in
                    // onActivityResult under request code 1347. Older versions show the dialog
                    // fragment instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Intent intent = new Intent(QuoteActivity.this, AddToWatchlistDialogActivity.class);
                        intent.putExtra("quoteLookUpTag", quoteLookUp);
                        ActivityOptions options =
                                ActivityOptions.makeSceneTransitionAnimation(QuoteActivity.this, floatingActionButton, "transition_dialog");
                        QuoteActivity.this.startActivityForResult(intent, 1347, options.toBundle());
                    } else {
                        showAddToWatchlistDialog(quoteLookUp);
                    }
                }

            }
        });

        // The header needs a quote. On the lookup path only the symbol is known for now, and the
        // header is drawn when the fetch returns.
        if (quote != null) {
            symbol = quote.getSymbol();
            updateQuoteViews();
        } else if (quoteLookUp != null) {
            symbol = quoteLookUp.getSymbolName();
        }

        // A fresh start expands the bar, and a recreated page restores the saved "expandedTag"
        // value.
        if (savedInstanceState == null) {
            setAppBarExpanded(true);
        } else {
            appBarExpanded = savedInstanceState.getBoolean("expandedTag");
            setAppBarExpanded(appBarExpanded);
        }

        setupAppBarListener();
    }

    /**
     * Returns the most recently created live quote page, or null once that page has been
     * destroyed.
     */
    public static QuoteActivity getInstance() {
        return instance;
    }

    /**
     * Searches lookups by the quote's symbol and keeps the entry whose symbol name equals it
     * exactly, running setupTabs for each match. For example, results "AB" and "ABC" for symbol
     * "ABC" keep only the second. An empty result builds the tabs without a lookup. When results
     * exist but none match, nothing changes. Errors are ignored.
     */
    private void matchLookUp(final Quote quote) {
        if (quote != null) {
            fetchLookUpsBySymbol(quote.getSymbol(), new Observer<List<QuoteLookUp>>() {

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(List<QuoteLookUp> quoteLookUps) {
                    handleLookUps(quoteLookUps);
                }

                public void handleLookUps(List<QuoteLookUp> quoteLookUps) {
                    if (quoteLookUps.size() > 0) {
                        for (int i = 0; i < quoteLookUps.size(); i++) {
                            if (quoteLookUps.get(i).getSymbolName().equals(quote.getSymbol())) {
                                quoteLookUp = quoteLookUps.get(i);
                                setupTabs();
                            }
                        }
                    } else {
                        setupTabs();
                    }
                }

            });
        }
    }

    /**
     * installToolbar must run first, because configureActionBar reads the action bar that it
     * installs.
     */
    private void setupToolbar() {
        installToolbar();
        configureActionBar();

    }

    private void installToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Configure action bar attributes
     */
    private void configureActionBar()
    {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * Takes a raw Observer so that callers can pass observers typed to the payload they expect.
     */
    private void fetchLookUpsBySymbol(final String symbol, final Observer observer) {
        ServiceRunner.getInstance().executeAsync(new QuoteLookUpRequest(symbol))
                .subscribe(observer);
    }

    private void fetchQuoteByIssueId(final String issueId, final Observer observer) {
        ServiceRunner.getInstance().executeAsync(new QuoteRequest(true, issueId))
                .subscribe(observer);
    }

    /**
     * Used on pre-Lollipop devices. It shows the fragment dialog and records the add-to-watchlist
     * analytics event.
     */
    public void showAddToWatchlistDialog(final QuoteLookUp lookUp) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        AddToWatchlistDialogFragment dialog = AddToWatchlistDialogFragment.newInstance(lookUp);
        dialog.show(transaction, AddToWatchlistDialogFragment.class.getSimpleName());
        //This method is used to track the click event of Add to Watchlist button in the QuoteActivity
        OmnitureHelper.trackAddToWatchlist(lookUp.getSymbolName());
    }

    /**
     * Backs out first if an up-navigation chain is in progress. Otherwise it resumes the analytics
     * lifecycle tracking and starts polling; onPause undoes both steps.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (navigatingUp) {
            onBackPressed();
        }
        Config.collectLifecycleData(this);
        Analytics.notifyEnterForeground();
        startRefresh();
    }

    @Override
    public void onBackPressed() {

        // Clears the shared SpecialReportsActivity flag whenever this page is left through back or
        // up.
        super.onBackPressed();
        if (SpecialReportsActivity.quoteOpenedFromReport) {
            SpecialReportsActivity.quoteOpenedFromReport = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRefresh();
        Analytics.notifyExitForeground();
        Config.pauseCollectingLifecycleData();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes any pending poll so the handler no longer posts to a destroyed page.
        stopRefresh();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The latest quote, including any polled updates, is saved under "quoteTag", which
        // onCreate checks before anything else.
        if (quote != null)
        {
            outState.putParcelable("quoteTag", quote);
        }
        outState.putBoolean("expandedTag", appBarExpanded);
    }

    public void inflateSearchMenu(final Menu menu)
    {
        inflateMenu(menu, R.menu.search_menu);
    }

    /**
     * Removes the debug item from every menu inflated through here, after inflation.
     */
    public void inflateMenu(final Menu menu, final int menuId)
    {
        getMenuInflater().inflate(menuId, menu);
        menu.removeItem(R.id.action_debug);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        inflateSearchMenu(menu);
        return true;
    }

    /**
     * Home starts the up-navigation chain, search opens the search screen under request code 1337,
     * and the debug item shows the debug tools.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                navigateUp();
                return true;
            }
            case R.id.action_search:
            {
                Intent intent = new Intent(this, QuoteSearchActivity.class);
                startActivityForResult(intent, 1337);
                return true;
            }
            case R.id.action_debug:
            {
                showDebugTools();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void navigateUp()
    {
        // Sets the flag before going back, so each quote page beneath this one also backs out when
        // it resumes.
        navigatingUp = true;
        onBackPressed();
    }

    /**
     * Reuses the fragment already registered under the tag and shows it only when it is not
     * visible, so repeated taps never stack copies.
     */
    public void showDebugTools()
    {
        DebugToolsDialogFragment debugTools = (DebugToolsDialogFragment)getFragmentManager().findFragmentByTag("DebugToolsDialog");
        if (debugTools == null)
        {
            debugTools = new DebugToolsDialogFragment();
        }

        if (!debugTools.isVisible())
        {
            debugTools.show(getFragmentManager(), "DebugToolsDialog");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A search result is added to recent quotes and opened as a new quote page on top of
            // this one.
            case 1337: {
                if (resultCode == RESULT_OK) {

                    QuoteLookUp searchedQuoteLookUp = data.getParcelableExtra("searchResult");
                    RecentQuotes.addQuote(this, searchedQuoteLookUp);

                    startActivity(createLookUpIntent(this, searchedQuoteLookUp));

                }
                break;
            }
            // The snackbar is posted one second later, as in onQuoteAdded.
            case 1347:
                if (resultCode == RESULT_OK && data != null) {
                    final QuoteLookUp quoteLookUp = data.getParcelableExtra("quoteLookUp");
                    final Watchlist watchlist = data.getParcelableExtra("watchlist");
                    dialogHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new WatchlistSnackbar(QuoteActivity.this, watchlist, QuoteActivity.this, QuoteActivity.this).showAddedSnackbar(floatingActionButton,quoteLookUp);
                        }
                    }, 1000);
                }
                break;
        }
    }

    /**
     * Builds a fresh two-page adapter on each call: the overview page gets the quote, which may
     * still be null, and the news page gets the symbol. The tab strip is then rebound, a page view
     * is recorded, and the page listener is swapped.
     */
    private void setupTabs() {
        QuoteDetailPagerAdapter pagerAdapter = new QuoteDetailPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addItem(new QuoteDetail("OVERVIEW", quote));
        if(quote != null) {
            if (symbol == null) {
                symbol = quote.getSymbol();
            }
        }
        pagerAdapter.addItem(new QuoteDetail("NEWS", symbol));
        viewPagerTabs.setAdapter(pagerAdapter);
        // ViewPager raises any value below 1 to its default of 1, so one page on each side of the
        // current page stays loaded.
        viewPagerTabs.setOffscreenPageLimit(0);
        tabLayout.setupWithViewPager(viewPagerTabs);

        // Phones get fixed tabs that fill the width and sit at the bottom with no start margin;
        // tablets keep the layout's own settings.
        if (!DeviceUtils.isTablet(this)){

            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            TabLayout tabs = findViewById(R.id.tabs);
            CollapsingToolbarLayout.LayoutParams layoutParams = new
                    CollapsingToolbarLayout.LayoutParams(tabs.getLayoutParams());
            layoutParams.setMarginStart(0);

            layoutParams.gravity = Gravity.BOTTOM;
            tabs.setLayoutParams(layoutParams);
        }

        // The page listener is attached only after this line, so the initial overview page view is
        // recorded here.
        trackQuotePage("", "Quote", quote.getSymbol());

        // Detaching the old listener first keeps repeated setupTabs calls from recording each page
        // selection more than once.
        viewPagerTabs.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is recorded as "Quote" and page 1 as "Quote News", both named by symbol.
                if(quote != null) {
                    if(position == 0){
                        trackQuotePage("", "Quote", quote.getSymbol());
                    }else if(position == 1){

                        trackQuotePage("", "Quote News", quote.getSymbol());
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPagerTabs.addOnPageChangeListener(pageChangeListener);
    }
    //This method is used to track the Quote detail page
    public void trackQuotePage(String sectionName, String pageType, String pageName){
        UserSession session = UserSession.getInstance(MainApplication.appContext);
        String sessionKey= session.getSessionKey();
        String userId= session.getUserId();
        String partnerId= session.getPartnerId();
        // A session key that is present and not "INVALID" selects the tracking variant that also
        // sends user and partner IDs. A null or "INVALID" key uses the variant without them.
        if(sessionKey!=null && !sessionKey.equalsIgnoreCase("INVALID")){
            OmnitureHelper.trackSectionOrSymbolPageWithBedrock(getResources(), (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE),
                    sectionName, "quote", pageType, pageName, userId, partnerId);
        }else {
            OmnitureHelper.trackSectionOrSymbolPage(getResources(), (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE),
                    sectionName, "quote", pageType, pageName);
        }
    }

    private View selectNavBar() {
        View container;
        // on narrower screens a long price uses the second nav bar layout
        int threshold = DeviceUtils.isTablet(this) ? 640 : 480;
        // Example: a phone 411 dp wide showing "1,234.56" (8 characters) falls under the 480 dp
        // limit with a long price, so it gets the second bar and the taller app bar. The same
        // phone showing "98.50" gets the standard bar. The app bar height changes only in the
        // second-bar branch.
        if (DeviceUtils.getScreenWidthDp(this) < threshold && hasLongPrice()) {
            container = findViewById(R.id.quote_nav_bar2);
            setAppBarHeight(getResources().getDimension(R.dimen.app_bar_height_2));
        } else {
            container = findViewById(R.id.quote_nav_bar);
        }

        // Every caller gets the chosen bar back already visible, including fadeOutView and
        // hideTabs, which then hide it on older versions.
        container.setVisibility(View.VISIBLE);

        return container;
    }

    /**
     * Counts the characters of the formatted price string: 7 or more counts as long. Any
     * exception, such as one from a missing quote or price, gives false.
     */
    private boolean hasLongPrice() {
        try {
            return quote.getLatestPrice().length() >= 7;
        } catch(Exception e) {
            return false;
        }
    }

    /**
     * Requires a non-null quote. The views are looked up again from the bar chosen for the current
     * price, and all header texts are set in sans-serif.
     */
    private void updateQuoteViews() {
        final View container = selectNavBar();

        symbolText = (TextView) container.findViewById(R.id.txtSymbol);
        exchangeText = (TextView) container.findViewById(R.id.txtExchange);
        latestPriceText = (TextView) container.findViewById(R.id.txtLatestPrice);
        priceDirectionArrow = container.findViewById(R.id.arrowPriceDirection);
        changeText = (TextView) container.findViewById(R.id.txtChange);
        changePercentText = (TextView) container.findViewById(R.id.txtPctChange);

        //For Extended Market Hours
        extendedHoursClock = container.findViewById(R.id.clockExtendedHours);
        extendedHoursTimeText = (TextView) container.findViewById(R.id.txtTimeExtendedHours);
        extendedLatestPriceText = (TextView) container.findViewById(R.id.txtLatestPriceExtendedHours);
        extendedChangeText = (TextView) container.findViewById(R.id.txtChangeExtendedHours);
        extendedChangePercentText = (TextView) container.findViewById(R.id.txtPctChangeExtendedHours);

        latestPriceText = (TextView) container.findViewById(R.id.txtLatestPrice);

        // Hides a bond's percent-change fields before the texts below are filled.
        hideBondFields();

        symbolText.setText(quote.getSymbol());
        symbolText.setTypeface(Typeface.SANS_SERIF);

        exchangeText.setText(quote.getExchange());
        exchangeText.setTypeface(Typeface.SANS_SERIF);

        String latestPrice =quote.getLatestPrice();
        latestPriceText.setText(latestPrice);
        latestPriceText.setTypeface(Typeface.SANS_SERIF);

        changeText.setText(quote.getChange());
        changeText.setTypeface(Typeface.SANS_SERIF);

        // A change percent value X is shown as "(X)".
        changePercentText.setText(String.format("(%s)", quote.getChangePercent()));
        changePercentText.setTypeface(Typeface.SANS_SERIF);

        String changeType = quote.getChangeType();
        // "UP" and "DOWN" are matched ignoring case and set the arrow and color. Any other value
        // hides the arrow but keeps its space (INVISIBLE) and uses the unchanged color.
        if (changeType.equalsIgnoreCase("UP")) {
            priceDirectionArrow.setBackgroundResource(R.drawable.priceup_small);
            priceDirectionArrow.setVisibility(View.VISIBLE);
            changeText.setTextColor(AppDataManager.getColorCompat(changeText.getContext(), R.color.quote_page_markets_green));
            changePercentText.setTextColor(AppDataManager.getColorCompat(changePercentText.getContext(), R.color.quote_page_markets_green));
        } else if (changeType.equalsIgnoreCase("DOWN")) {
            priceDirectionArrow.setBackgroundResource(R.drawable.pricedown_small);
            priceDirectionArrow.setVisibility(View.VISIBLE);
            changeText.setTextColor(AppDataManager.getColorCompat(changeText.getContext(), R.color.quote_page_markets_red));
            changePercentText.setTextColor(AppDataManager.getColorCompat(changePercentText.getContext(), R.color.quote_page_markets_red));
        } else {
            priceDirectionArrow.setVisibility(View.INVISIBLE);
            changeText.setTextColor(AppDataManager.getColorCompat(changeText.getContext(), R.color.markets_unchanged));
            changePercentText.setTextColor(AppDataManager.getColorCompat(changePercentText.getContext(), R.color.markets_unchanged));
        }

        // The cast relies on isShowExpandedHours being true only for Stock quotes; any other type
        // with it set would fail here.
        if (quote.isShowExpandedHours()) {
            final ExtendedMarketQuote extendedMarketQuote = ((Stock) quote).getExtendedMarketQuote();

            extendedHoursTimeText.setText(String.format("%s:",extendedMarketQuote.getLastTimeDate()));
            extendedHoursTimeText.setTypeface(Typeface.SANS_SERIF);
            
            extendedLatestPriceText.setText(extendedMarketQuote.getLatestPrice());
            extendedLatestPriceText.setTypeface(Typeface.SANS_SERIF);
            extendedLatestPriceText.setTextColor(AppDataManager.getColorCompat(this, R.color.extended_hours));
            
            // One color, derived from the extended change type, is used for both the change and
            // the percent text.
            int colorForChangeExtended = Quote.getColorForChangeExtended(this, extendedMarketQuote.getChangeType());
            
            extendedChangeText.setText(extendedMarketQuote.getChange());
            extendedChangeText.setTypeface(Typeface.SANS_SERIF);
            extendedChangeText.setTextColor(colorForChangeExtended);
            
            extendedChangePercentText.setText(formatExtendedChangePercent(extendedMarketQuote));
            extendedChangePercentText.setTypeface(Typeface.SANS_SERIF);
            extendedChangePercentText.setTextColor(colorForChangeExtended);

            setExtendedHoursVisibility(View.VISIBLE);
        } else {
            // Hides the whole extended-hours row, so a quote that loses extended data in a later
            // poll drops the row.
            setExtendedHoursVisibility(View.GONE);
        }
    }

    private String formatExtendedChangePercent(final ExtendedMarketQuote data) {
            return "(" + data.getChangePercent() + ")";
    }

    private void setExtendedHoursVisibility(final int visiblity) {
        extendedHoursClock.setVisibility(visiblity);
        extendedHoursTimeText.setVisibility(visiblity);
        extendedLatestPriceText.setVisibility(visiblity);
        extendedChangeText.setVisibility(visiblity);
        extendedChangePercentText.setVisibility(visiblity);
    }

    private void hideBondFields() {
        // Compares exact classes, so only instances of Bond itself match, not subclasses.
        if (quote.getClass() == Bond.class) {
            setChangeVisibility(View.GONE);
        }
    }

    /**
     * Also hides the extended percent text, which bonds never show.
     */
    private void setChangeVisibility(final int visibility) {
        changePercentText.setVisibility(visibility); // for bonds
        extendedChangePercentText.setVisibility(visibility);
    }

    /**
     * getIndex always returns LOCK_MODE_LOCKED_CLOSED, so the drawer on this page stays closed and
     * cannot be swiped open.
     */
    public void initDrawerLockMode() {
        drawerLockMode = getIndex();
    }

    @Override
    public int getIndex() {
        return DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
    }

    @Override
    public void onQuoteAdded(final Watchlist watchlist, final QuoteLookUp quoteLookUp) {
        // The snackbar is posted one second later and anchored to the floating button.
        dialogHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new WatchlistSnackbar(QuoteActivity.this, watchlist, QuoteActivity.this, QuoteActivity.this).showAddedSnackbar(floatingActionButton,quoteLookUp);
            }
        }, 1000);
    }

    @Override
    public void refresh() {
        // Recreates the page. onSaveInstanceState keeps the current quote and app bar state, and
        // onCreate restores them.
        recreate();
    }

    private void setupAppBarListener() {
        // Shows the floating button after the fab_anim_time delay, if it is still hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (floatingActionButton.getVisibility() != View.VISIBLE) {
                    AnimationUtils2.showFab(floatingActionButton);
                }
            }
        }, getResources().getInteger(R.integer.fab_anim_time));
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            final TextView titleText = (TextView) findViewById(R.id.txtTitle);
            final ViewGroup symbolGroup = (ViewGroup) findViewById(R.id.txtSymbolGroup);
            // The threshold is one eighth of app_bar_height_1, negated. For example, a height of
            // 240 px gives -30. An offset above -30 (closer to 0) counts as expanded, and -30 or
            // below counts as collapsed.
            final int collapseOffset = (int) (appBar.getContext().getResources().getDimension(R.dimen.app_bar_height_1) / -8.0F);
            final TabLayout tabs = (TabLayout) findViewById(R.id.tabs);

            @Override
            public void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
                // A transition runs only when no animation is in progress and the offset crosses
                // the threshold against the stored state. For example, scrolling from 0 to -45
                // while expanded collapses the bar once, and further scrolling to -60 does
                // nothing.
                if (!appBarAnimating && !appBarExpanded && verticalOffset > collapseOffset) {
                    appBarAnimating = true;
                    appBarExpanded = true;
                    crossFade(symbolGroup, titleText);
                    slideTitleAndSymbol(symbolGroup, titleText, false);
                    fadeInView(selectNavBar());
                    fadeInView(tabs);
                    AnimationUtils2.animateFab(floatingActionButton, true);
                } else if (!appBarAnimating && appBarExpanded && verticalOffset <= collapseOffset) {
                    appBarAnimating = true;
                    appBarExpanded = false;
                    crossFade(titleText, symbolGroup);
                    slideTitleAndSymbol(titleText, symbolGroup, true);
                    fadeOutView(selectNavBar());
                    fadeOutView(tabs);
                    AnimationUtils2.animateFab(floatingActionButton, false);
                }
            }
        });
    }

    /**
     * Tabs and the nav bar are toggled directly only on pre-Lollipop versions; newer versions only
     * set the app bar's expanded state.
     */
    protected void setAppBarExpanded(final boolean expanded) {
        appBar.setExpanded(expanded);
        if (expanded) {
            showTabs();
        } else {
            hideTabs();
        }
    }

    protected void setAppBarHeight(float height) {
        ViewGroup.LayoutParams params = appBar.getLayoutParams();
        // The dimension is truncated to whole pixels.
        params.height = (int) height;
        appBar.setLayoutParams(params);
    }

    /**
     * The incoming view starts fully transparent and fades in over 200 ms, while the outgoing view
     * only fades and stays VISIBLE. slideTitleAndSymbol runs on the same views right after this
     * and sets their listeners again.
     */
    private void crossFade(final View out, final View in) {
        in.setAlpha(0f);
        in.setVisibility(View.VISIBLE);
        in.animate()
                .alpha(1f)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(null);

        out.animate().alpha(0f)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(null);
    }

    private void slideTitleAndSymbol(final View out, final View in, final boolean isReverse) {
        // The slide distance is the title text size times 1.2. For example, a 20 px size gives 24
        // px.
        float scale = getResources().getDimension(R.dimen.quote_toolbar_txtTitle_text_size) * 1.2f;
        float multiplier = isReverse ? -1f : 1f;

        // When expanding, the incoming view starts 24 px above and drops to 0 while the outgoing
        // view moves 24 px down. Reversing flips both directions.
        in.setY(-(scale * multiplier));
        in.setVisibility(View.VISIBLE);
        in.animate()
                .y(0f)
                .setDuration(200)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(null);

        out.animate()
                .y(scale * multiplier)
                .setDuration(200)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        // Only when the outgoing slide ends is it hidden and appBarAnimating
                        // cleared, which re-enables the offset listener.
                        out.setVisibility(View.GONE);
                        appBarAnimating = false;
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so the receiver only runs while the page is started.
        registerConnectivity();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterConnectivity();
    }

    private void registerConnectivity() {
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(connectivityReceiver, new IntentFilter("internet-availability"));
    }

    private void unregisterConnectivity() {
        LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(connectivityReceiver);
    }

    public void showNoInternet() {

        // Shown only before any tabs exist and only once. The view is inserted at index 0,
        // centered, and the container is stretched to fill its parent. The cast below needs the
        // container to sit in a CoordinatorLayout.
        if (viewPagerTabs.getAdapter() == null && viewSwapContainer.findViewById(R.id.no_internet_view) == null) {
            viewSwapContainer.addView(noInternetView,0);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) noInternetView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            noInternetView.setLayoutParams(layoutParams);
            noInternetView.setBackgroundResource(R.color.transparent);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) viewSwapContainer.getLayoutParams();
            params.height = CoordinatorLayout.LayoutParams.MATCH_PARENT;
            viewSwapContainer.setLayoutParams(params);
        }
    }

    public void hideNoInternet() {
        // Removes the view only when it is present; the container's height is left as it is.
        if(viewSwapContainer.findViewById(R.id.no_internet_view) != null) {
            viewSwapContainer.removeView(noInternetView);
        }
    }

    private void fadeOutView(final View view) {
        // Does nothing on Lollipop and later. On older versions the view becomes GONE right after
        // its fade starts.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            view.animate().alpha(0f)
                    .setDuration(200)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(null);
            view.setVisibility(View.GONE);
        }
    }

    private void fadeInView(final View view) {
        // Does nothing on Lollipop and later. On older versions the view is made visible before
        // its alpha animates to 1.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            view.setVisibility(View.VISIBLE);
            view.animate()
                    .alpha(1f)
                    .setDuration(200)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(null);
        }
}

    private void hideTabs() {
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
            // selectNavBar shows the chosen bar first, and the line below then hides it.
            View navBar = selectNavBar();
            tabs.setVisibility(View.GONE);
            navBar.setVisibility(View.GONE);
        }
    }

    private void showTabs() {
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
            View navBar = selectNavBar();
            tabs.setVisibility(View.VISIBLE);
            navBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus) {
        super.onWindowFocusChanged (hasFocus);
        Log.d("QuoteActivity", "WindowFocus Changed");
        // Fires the engagement event every time the window regains focus, not only on first open,
        // and each firing is logged.
        if (hasFocus) {
            Apptentive.engage(this, "opened_quote_page");
            Log.d("QuoteActivity", "Apptentive: engaged opened_quote_page");
        }
    }

    public void stopRefresh() {
        // The flag is cleared before callbacks are removed, so a cycle that is already running
        // does not repost.
        refreshing = false;
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
    }

    /**
     * Each call posts one more delayed run, so it is paired with stopRefresh, as in onResume and
     * onPause and in quoteObserver's restart.
     */
    public void startRefresh() {
        refreshing = true;
        if (refreshHandler != null) {
            refreshHandler.postDelayed(refreshRunnable, refreshIntervalMs);
        }
    }

    @Override
    public void onFranchiseTitle(String text) {

        Log.d("QuoteActivity", "refresh franchise case in Quote Activity ");
    }

    /**
     * Video content opens the video screen with the franchise ID. Other non-null content types
     * check the session first: a key of "INVALID" or an invalid session clears the session and
     * stops. Otherwise the payload is requested with the auth token and session key, with this
     * page as the callback. A null session key skips the invalid check.
     */
    @Override
    public void onFranchise(Franchise franchise) {
        Log.d("QuoteActivity", "refresh franchise case in Quote Activity ");
        if(franchise != null && "Video".equals(franchise.getContentType())) {
            Intent intent=new Intent(QuoteActivity.this, ShortVideoActivity.class);
            intent.putExtra("videoId",franchise.getId());
            startActivity(intent);
        }else if(franchise != null && franchise.getContentType() != null){
            UserSession session = UserSession.getInstance(MainApplication.appContext);
            String sessionKey = session.getSessionKey();
            if (sessionKey != null && (sessionKey.equalsIgnoreCase("INVALID") || session.isSessionInvalid())) {
                session.clearSession();
                return;
            }
            String mAuthToken = session.getAuthToken();
            AuthTokenManager.getInstance(this).fetchPayload(AppConstants.PAYLOAD_KEY, mAuthToken, sessionKey, franchise, this);
        }
    }

    @Override
    public void onPosition(int position) {

    }

    @Override
    public void onSnackBarActionClick() {

    }

    @Override
    public void onMessage(String message) {
        // Only users with the "WL360_USER" preference set see the mapped message, in a dialog with
        // a single OK button; all others get nothing.
        boolean WL360user = SharedPreferenceHelper.getInstance().getBoolean("WL360_USER", false);
        if(WL360user) {
            message = WatchlistDialogs.getWatchlistErrorMessage(message);
            if (context != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(AppConstants.DIALOG_TITLE)
                        .setMessage(message)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }
}
