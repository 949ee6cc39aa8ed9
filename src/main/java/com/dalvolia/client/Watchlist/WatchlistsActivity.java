/*
 * Hosts a paged screen with one tab per watchlist, handing each tab to a WatchlistFragment through
 * a WatchlistPagerAdapter built from the presenter's current list of watchlists. The presenter
 * comes from WatchlistFactory and is cached in a field; getPresenter builds it only once the
 * "dbtransfercomplete" preference is set, while the login, sync and error paths clear the factory
 * and create a new one with a fresh WatchlistModelImpl. Results of presenter work come back
 * through onPosition, onMessage and the other callbacks, which rebuild the pages with setupPages
 * and then switch between the empty-state placeholder and the floating button in
 * updateNoWatchlistView. Lifecycle methods work in pairs: onResume refreshes and fetches, onPause
 * unsubscribes each instantiated page and resets the presenter, and onStart and onDestroy manage
 * the connectivity receiver. The sort popup saves a choice on the current page and reorders
 * through the presenter.
 */
package com.dalvolia.client.Watchlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.adobe.mobile.Config;
import com.apptentive.android.sdk.Apptentive;
import com.dalvolia.client.Activities.AccountLoginActivity;
import com.dalvolia.client.Activities.EditAllWatchlistsActivity;
import com.dalvolia.client.Activities.EditWatchlistActivity;
import com.dalvolia.client.Activities.MenuActivity;
import com.dalvolia.client.Activities.QuoteActivity;
import com.dalvolia.client.Activities.QuoteSearchActivity;
import com.dalvolia.client.Fragments.AccountLoginDialogFragment;
import com.dalvolia.client.Interfaces.Finishable;
import com.dalvolia.client.Interfaces.FranchiseListener;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.ConfigurationTypes.AppSettingsConfiguration;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.Models.QuoteLookUp;
import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.Models.WatchlistElement;
import com.dalvolia.client.Home.Navigator;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.AppSettingsService;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Utilities.AnimationUtils2;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppSettings;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.RecentQuotes;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.Utilities.WatchlistDialogs;
import com.dalvolia.client.adapters2.ParcelableStatePagerAdapter;
import com.dalvolia.client.adapters2.WatchlistPagerAdapter;
import com.dalvolia.client.analytics.OmnitureHelper;
import com.dalvolia.client.analytics.OmnitureTracker2;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.dalvolia.client.analytics.WatchlistSnackbar;
import com.comscore.Analytics;
import com.google.android.material.appbar.AppBarLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import rx.Observer;
import rx.Subscription;

/**
 * Watchlist Overview Activity.
 * WatchlistFragment hosts the watchlist listview itself.
 */

public class WatchlistsActivity extends MenuActivity implements AdapterView.OnItemClickListener, FranchiseListener, WatchListDialogFragment.Listener, Finishable, WatchlistOperationCallback {

    public static final String TAG = WatchlistsActivity.class.getName();
    /**
     * Intent extra keys used when launching quote search; POSITION_EXTRA is also the saved-state
     * key for the current tab, which onCreate reads back.
     */
    public static String WATCHLIST_ID_EXTRA = "WatchlistId";
    public static String WATCHLIST_NAME_EXTRA = "WatchlistName";
    public static String POSITION_EXTRA = "POSITION";

    private boolean editAllWatchlistsResult;
    private WatchlistPagerAdapter pagerAdapter;
    private String currentWatchlistName;
    /**
     * Counts sent with page tracking; prepareTrackingData fills them and both trackWatchlistPage
     * overloads read them, so they hold the values from the last preparation.
     */
    private int watchlistCount;
    private int elementCount;
    private Context context;
    /**
     * Cached presenter; getPresenter fills it lazily, and the sync, login and error paths replace
     * it with one from a newly created WatchlistFactory.
     */
    private WatchlistPresenter presenter;
    /**
     * The app-settings subscription, kept so subscribeToSettings and onDestroy can cancel it and
     * at most one stays live.
     */
    private Subscription subscription;
    /**
     * Set from the "isAdded" result extra after a quote add; prepareTrackingData adds one to
     * elementCount for it and clears it, so it counts once.
     */
    private boolean isWatchlistAdded;
    private Handler handler = new Handler();
    private ListPopupWindow sortPopup;
    /**
     * Raised by onOffline so that the next reload recreates the activity once connectivity
     * returns.
     */
    private boolean needsRecreate = false;
    /**
     * When true, the next onPageSelected or prepareTrackingData call skips its tracking and clears
     * the flag; onActivityResult sets it after a plain quote search so the following page event is
     * not tracked.
     */
    private boolean suppressCustomTab = false;
    /**
     * Rows of the sort popup, each a map with a "title" string and an "icon" drawable id or null;
     * these key names must match the from-array in createSortAdapter.
     */
    private List<HashMap<String, Object>> sortOptions = new ArrayList<>();
    /**
     * -1 means no tab has been tracked yet; onPageSelected compares against it so selecting the
     * same tab again is not tracked twice.
     */
    private int lastSelectedTab = -1;
    /**
     * Tab to return to: taken from saved state or the launch intent in onCreate, updated by
     * lockPaging and by quote-add results, and applied by unlockPaging.
     */
    private int savedTabPosition;
    /**
     * True only on a fresh launch with no saved state; it tells updateNoWatchlistView to fade the
     * button in once after a delay instead of showing it at once.
     */
    private boolean pendingFabAnimation;
    /**
     * These two flags hold the button's intended visibility and whether a show or hide animation
     * is running, so the app bar listener starts at most one animation per direction change.
     */
    private boolean fabVisible = true;
    private boolean fabAnimating = false;
    private View noInternetView;
    /**
     * Inflated without a parent; onOffline inserts this bar into viewSwapContainer and reload
     * removes it.
     */
    private View noInternetBar;
    private ViewGroup viewSwapContainer;
    private Button createWatchlistButton;
    private LinearLayout syncNowLayout;
    // App bar layout, for the app bar layout listener to work.
    @BindView(R.id.app_bar)
    AppBarLayout appBar;

    /**
     * Receives the app-settings response started by subscribeToSettings and stores its size limits
     * in shared preferences; a null configuration writes nothing and errors are only logged, so
     * values already stored stay in place.
     */
    private Observer<AppSettingsConfiguration> appSettingsObserver = new Observer<AppSettingsConfiguration>() {
        @Override
        public void onCompleted() {
            // Nothing to do.
        }

        @Override
        public void onError(Throwable e) {
            Log.wtf("TEST", e);
        }

        @Override
        public void onNext(AppSettingsConfiguration appSettingsConfiguration) {
            saveSettings(appSettingsConfiguration);
        }

        public void saveSettings(AppSettingsConfiguration appSettings) {
            if(appSettings != null) {
                SharedPreferenceHelper.getInstance().commitInt("MAX_WATCHLIST_SIZE", appSettings.getMaxWatchlistSize());
                SharedPreferenceHelper.getInstance().commitInt("MAX_SECURITIES_SIZE", appSettings.getMaxSecuritiesSize());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        showEmptyWatchlist();
        // Kept for onMessage and the sync-complete branch of onPosition, which build a dialog and
        // a tracking call from this context.
        context = this;
        placeholderView = findViewById(R.id.noWatchlistView);
        viewSwapContainer = (ViewGroup) findViewById(R.id.view_swap);
        noInternetView = LayoutInflater.from(getBaseContext()).inflate(R.layout.no_internet,
                null);
        noInternetBar = LayoutInflater.from(getBaseContext()).inflate(R.layout.no_internet_bar,
                null);
        createWatchlistButton = (Button) findViewById(R.id.create_a_watchlist);
        // Opening the create dialog hides the empty-state placeholder with an animation;
        // updateNoWatchlistView shows it again if the list stays empty.
        createWatchlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWatchlistDialog(false, "");
                AnimationUtils2.setVisibilityAnimated(placeholderView, false);
            }
        });

        syncNowLayout = (LinearLayout) findViewById(R.id.syncNowLayout);
        syncNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored session id falls back to the account_token_default string resource;
                // any value other than "INVALID" is taken as logged in.
                String SessionId = SharedPreferenceHelper.getInstance().getString("sessionID", getString(R.string.account_token_default));
                // Check whether the user is logged In or not.
                if(!SessionId.equals("INVALID")) {
                    Toast.makeText(WatchlistsActivity.this, "You are already logged in !! Syncing Now", Toast.LENGTH_SHORT).show();
                    // wl360OptIn ends true only when the user had not opted in before, and that
                    // value is what setSelectAll receives on the rebuilt presenter.
                    wl360OptIn = false;
                    if (!SharedPreferenceHelper.getInstance().getBoolean("wl360OptedIn", false) ){
                        OmnitureHelper.trackWatchlist360OptIn();
                        wl360OptIn = true;
                    }
                    // Set the WL360 user to True.
                    SharedPreferenceHelper.getInstance().commitBoolean("WL360_USER", true);
                    SharedPreferenceHelper.getInstance().commitBoolean("wl360OptedIn", true);

                    // Clear the Current Presenter Instance ..
                    WatchlistFactory.clearInstance();

                    // The preference was committed as true just above, so this mainly checks that
                    // clearing left no factory before a new one is created with a fresh model,
                    // replacing the cached presenter.
                    if (SharedPreferenceHelper.getInstance().getBoolean("wl360OptedIn", false) && WatchlistFactory.getInstance() == null) {
                        // Re-create a new Watchlist Factory and use new Presenter based on WL360OptedIn
                        WatchlistModelImpl model = new WatchlistModelImpl(WatchlistsActivity.this);
                        WatchlistFactory watchlistFactory = WatchlistFactory.create(WatchlistsActivity.this, model);
                        presenter = watchlistFactory.getPresenter();
                        if (presenter != null) {
                            presenter.setSelectAll(wl360OptIn, WatchlistsActivity.this);
                        }
                    }
                }
                else {
                    // Without a session the tap is tracked as "Sign In" and login starts; on
                    // phones its result returns through onActivityResult under request code 1000.
                    prepareTrackingData("Sign In");
                    openLogin();
                }
            }
        });

        // A restored instance keeps its tab and skips the delayed button fade-in; a fresh launch
        // takes the tab from the POSITION_EXTRA intent extra, default 0.
        if (savedInstanceState != null) {
            savedTabPosition = savedInstanceState.getInt(POSITION_EXTRA);
        } else {
            pendingFabAnimation = true;
            savedTabPosition = getIntent().getIntExtra(POSITION_EXTRA, 0);
        }

        // The floating button opens quote search for the page on screen, passing its watchlist id
        // and name; the result is handled under request code 1337 in onActivityResult.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WatchlistFragment fragment = getCurrentFragment();
                // Nothing happens while the adapter holds no fragment for the current item.
                if (fragment != null) {
                    if (fragment.isActionModeActive()) {
                        OmnitureHelper.trackEditWatchlistAddStart();
                    }
                    Intent intent = new Intent(WatchlistsActivity.this, QuoteSearchActivity.class);
                    intent.putExtra("watchlistBoolean", true);
                    intent.putExtra(WATCHLIST_ID_EXTRA, getCurrentFragment().getWatchlist().getId());
                    intent.putExtra(WATCHLIST_NAME_EXTRA, getCurrentFragment().getWatchlist().getListName());
                    startActivityForResult(intent, 1337);
                }

            }
        });

        // Created once and reused; showSortPopup sets the anchor, adapter and listener again each
        // time it opens.
        sortPopup = new ListPopupWindow(this);

        // Tracks a tab change once per new position and then refreshes quotes for the page on
        // screen. Example: with lastSelectedTab 2, selecting tab 2 again tracks nothing, while
        // selecting tab 3 tracks and stores 3. While suppressCustomTab is set, one selection skips
        // tracking and clears the flag.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


            @Override
            public void onPageSelected(int position) {
                if (position != lastSelectedTab && !suppressCustomTab) {
                    prepareTrackingData(getResources().getString(R.string.custom));
                    lastSelectedTab = position;
                } else {
                    if (suppressCustomTab) {
                        suppressCustomTab = false;
                    }
                }

                // When the page changes, we need to force the current QUOTES to be refreshed .
                if (presenter != null && getCurrentFragment() != null) {
                    // unsubscribe all other fragments .
                    unsubscribeAllFragments();
                    // unsubscribeAllFragments also covers the current page; refreshQuoteData is
                    // called on it afterwards with its watchlist id.
                    getCurrentFragment().refreshQuoteData(getCurrentFragment().getWatchlist().getId());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        // The listener is also kept in a field so refreshCurrentTab can call onPageSelected
        // directly.
        viewPagerTabs.setOnPageChangeListener(pageChangeListener);
        setupAppBarListener();

        // Starts the settings request; onDestroy cancels it through unsubscribeSettings.
        subscribeToSettings();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus){
            // Fires each time the window gains focus, so returning from a dialog or another
            // activity engages the event again.
            Apptentive.engage(this, "tapped_watchlists_menu");
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * @return presenter or NULL, based on appropriate db transfer complete status.
     */
    private WatchlistPresenter getPresenter() {

        // The flag is reread from preferences on each call, so a transfer that finishes later lets
        // a following call build the presenter.
        dbTransferComplete = SharedPreferenceHelper
                .getInstance().getBoolean("dbtransfercomplete", false);
        WatchlistPresenter presenter = this.presenter;
        if (presenter == null) {
            // Only dbTransferComplete leads to a presenter; being online alone still returns null.
            // Example: isOnline true with dbTransferComplete false gives null, while isOnline
            // false with dbTransferComplete true builds one.
            if (isOnline || dbTransferComplete) {
                if (dbTransferComplete) {
                    Log.d(WatchlistsActivity.class.getSimpleName(), "UpgradeTest getWatchlistPresenter ");
                    // A factory is set up before getInstance is asked for its presenter, and the
                    // result is stored in the field so later calls return it without rebuilding.
                    initWatchlistManager();
                    presenter = WatchlistFactory.getInstance().getPresenter();
                    this.presenter = presenter;
                    return presenter;
                } else {
                    return null;
                }
            } else {
                // If BOTH offline & !dbTransferComplete => return NULL .
                return null;
            }
        } else {
            // If presenter is NOT NULL, return the current presenter.
            return presenter;
        }
    }

    /**
     * Makes sure a watchlist factory exists, then opens the container the pages read it through.
     */
    public void initAppContainer() {
        initWatchlistManager();
        AppContainer.init();
    }

    private void unsubscribeSettings() {
        if(subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Cancels any earlier request first, so calling this twice leaves a single subscription, then
     * runs AppSettingsService through ServiceRunner with appSettingsObserver.
     */
    private void subscribeToSettings() {
        unsubscribeSettings();
        subscription = ServiceRunner.getInstance().executeAsync(new AppSettingsService<>()).subscribe(appSettingsObserver);
    }

    /**
     * Used after a watchlist is created: the id is looked up by name and left out when there is no
     * presenter, while the name extra is always sent.
     */
    private void launchQuoteSearch(String key) {
        Log.d(TAG, "launchQuoteSearchActivity " + key);
        Intent intent = new Intent(WatchlistsActivity.this, QuoteSearchActivity.class);
        intent.putExtra("watchlistBoolean", true);
        if (getPresenter() != null) {
            intent.putExtra(WATCHLIST_ID_EXTRA, getPresenter().getWatchlistIdByName(key));
        }
        intent.putExtra(WATCHLIST_NAME_EXTRA, key);
        Log.d(TAG, "launchQuoteSearchActivity " + (getPresenter() != null ? getPresenter().getWatchlistIdByName(key) : null));
        startActivityForResult(intent, 1337);
    }

    /**
     * Reads the fragment for the pager's current item from its ParcelableStatePagerAdapter;
     * callers check the result for null before use.
     */
    private WatchlistFragment getCurrentFragment() {
        ParcelableStatePagerAdapter adapter = (ParcelableStatePagerAdapter) viewPagerTabs.getAdapter();
        return (WatchlistFragment) adapter.getFragment(viewPagerTabs.getCurrentItem());
    }

    private WatchlistFragment getFragmentAt(int position) {
        ParcelableStatePagerAdapter adapter = (ParcelableStatePagerAdapter) viewPagerTabs.getAdapter();
        return (WatchlistFragment) adapter.getFragment(position);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the current item lets onCreate restore the same tab after recreation, including
        // the recreate calls in reload and onPosition.
        outState.putInt(POSITION_EXTRA, viewPagerTabs.getCurrentItem());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult in Watchlists Activity " + requestCode);

        // Request 1337 comes from quote search; any result other than RESULT_OK only refreshes the
        // content.
        if (requestCode == 1337) {
            if (resultCode != Activity.RESULT_OK) {
                refreshContent();
            } else {
                // Did we come from the watchlist?
                if (data.getBooleanExtra("fromWatchlistResult", false)) {
                    suppressCustomTab = false;
                    WatchlistFragment fragment = getCurrentFragment();
                    if (fragment != null) {
                        final QuoteLookUp quoteResult = data.getParcelableExtra("searchResult");
                        // The snackbar waits one second and reads the current fragment at that
                        // moment, so it shows for the page on screen after the tab switch below.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (getCurrentFragment() != null)
                                    new WatchlistSnackbar(WatchlistsActivity.this, getCurrentFragment().getWatchlist(), WatchlistsActivity.this, WatchlistsActivity.this).
                                            showAddedSnackbar(coordinatorLayout, quoteResult);
                            }
                        }, 1000);
                        // Falls back to tab 0 when there is no presenter; savedTabPosition is
                        // updated too so unlockPaging returns to this tab.
                        int position = 0;
                        if (getPresenter() != null) {
                            position = getPresenter().getWatchlistIndexByName(data.getStringExtra("watchlistName"));
                        }

                        viewPagerTabs.setCurrentItem(position);
                        isWatchlistAdded = data.getBooleanExtra("isAdded", false);
                        savedTabPosition = position;
                    }
                }
                // Else, we're from a normal search...
                else {
                    // Skip the next "Custom" page tracking.
                    suppressCustomTab = true;
                    final QuoteLookUp quoteResult = data.getParcelableExtra("searchResult");
                    // The picked quote is stored in recent quotes before the quote screen opens.
                    RecentQuotes.addQuote(this, quoteResult);
                    // Open the quote view
                    startActivity(QuoteActivity.createLookUpIntent(this, quoteResult));
                }
            }
        } else if (requestCode == 101) {
            Log.d(TAG, "EDIT_ALL_WATCHLISTS");

            editAllWatchlistsResult = true;
            if (getPresenter() != null && getPresenter().getWatchlists().size() > 0) {
                currentWatchlistName = getPresenter().getWatchlist(0).getListName();
                trackWatchlistPage();
            }
        } else if (requestCode == 102) {
            Log.d(TAG, "EDIT_WATCHLIST");


            if (getPresenter() != null && getPresenter().getWatchlists().size() > 0 && getCurrentFragment() != null) {
                currentWatchlistName = getPresenter().getWatchlist(0).getListName();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getCurrentFragment() != null) {
                            Watchlist watchlist = getCurrentFragment().getWatchlist();
                            if(watchlist != null) {
                                if(getPresenter() != null) {
                                    // Uses the presenter field directly; a non-null getPresenter
                                    // result means the field is set, since getPresenter either
                                    // returns it or stores what it builds.
                                    ArrayList<WatchlistElement> localElements = presenter.getElements(getCurrentFragment().getWatchlist().getId());
                                    presenter.saveElements(getCurrentFragment().getWatchlist().getId(), localElements);
                                }
                            }
                        }

                    }
                }, 500);

                getCurrentFragment().saveSortOrder("List");
            }
        } else if (requestCode == 1000) {
            if (data != null) {
                boolean status = data.getBooleanExtra("accountStatus", false);
                Log.d(TAG, "accountStatus in WatchlistsActivity  " + status);
                wl360OptIn = true;
                if (!SharedPreferenceHelper.getInstance().getBoolean("wl360OptedIn", false)) {
                    OmnitureHelper.trackWatchlist360OptIn();
                    wl360OptIn = true;
                }

                if (status) {
                    // If login was successful , then the user is WL360 as well .
                    SharedPreferenceHelper.getInstance().commitBoolean("WL360_USER", true);
                    SharedPreferenceHelper.getInstance().commitBoolean("wl360OptedIn", true);
                }
            } else if (data == null){
                Log.d(TAG, "data null");
                UserSession session = UserSession.getInstance(MainApplication.appContext);
                String sessionID = session.getSessionId();
                if (sessionID != null && !sessionID.equalsIgnoreCase("INVALID")) {
                    // A valid session means the user is a WL360 user.
                    wl360OptIn = true;
                    boolean before = SharedPreferenceHelper.getInstance().getBoolean("wl360OptedIn", false);
                    if (!before) {
                        OmnitureHelper.trackWatchlist360OptIn();
                        wl360OptIn = true;
                    }
                    Log.d(TAG, "data null wl360OptedIn before " + before);
                    SharedPreferenceHelper.getInstance().commitBoolean("WL360_USER", true);
                    SharedPreferenceHelper.getInstance().commitBoolean("wl360OptedIn", true);
                }
            }
            /** Re-Create Presenter with new Model for WL360 , if needed .
             *  Field populated above in the same activity .
             */
            boolean useNewModel = SharedPreferenceHelper.getInstance().getBoolean("wl360OptedIn", false);
            Log.d(TAG, "wl360OptedIn after " + useNewModel);
            // When opted in, the factory is cleared and rebuilt with a fresh model, so the
            // presenter used from here on comes from that model; setSelectAll receives wl360OptIn.
            if (useNewModel) {
                WatchlistFactory.clearInstance();
                if (WatchlistFactory.getInstance() == null) {
                    WatchlistModelImpl model = new WatchlistModelImpl(this);
                    presenter = WatchlistFactory.create(this, model).getPresenter();
                    if (presenter != null) {
                        presenter.setSelectAll(wl360OptIn, this);
                    }
                }
            }
        }
    }

    /**
     * Sends the page view with the custom-section string and the counts last stored by
     * prepareTrackingData; a session id that is neither null nor "INVALID" selects the call that
     * also carries the user id and token.
     */
    public void trackWatchlistPage() {

        UserSession session = UserSession.getInstance(MainApplication.appContext);
        String sessionId = session.getSessionId();
        String userId = session.getUserId();
        String token = session.getToken();
        if (sessionId != null && !sessionId.equalsIgnoreCase("INVALID")) {
            OmnitureHelper.trackWatchlistPageWithBedrock(getResources(), (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE), "Watchlists", "franchise",
                    getResources().getString(R.string.custom), watchlistCount, currentWatchlistName, elementCount, userId, token);
        } else {
            OmnitureHelper.trackWatchlistPage(getResources(), (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE), "Watchlists", "franchise",
                    getResources().getString(R.string.custom), watchlistCount, currentWatchlistName, elementCount);
        }
    }

    /**
     * Same as the no-argument form but tracks the section name given by the caller.
     */
    public void trackWatchlistPage(String section){

        UserSession session = UserSession.getInstance(MainApplication.appContext);
        String sessionId = session.getSessionId();
        String userId = session.getUserId();
        String token = session.getToken();

        if (sessionId != null && !sessionId.equalsIgnoreCase("INVALID")) {
            OmnitureHelper.trackWatchlistPageWithBedrock(getResources(), (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE), "Watchlists", "franchise",
                    section, watchlistCount, currentWatchlistName, elementCount, userId, token);
        } else {
            OmnitureHelper.trackWatchlistPage(getResources(), (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE), "Watchlists", "franchise",
                    section, watchlistCount, currentWatchlistName, elementCount);
        }
    }

    /**
     * Rebuilds the pages when no page exists or the current page is not in action mode. While
     * action mode is active, pages are rebuilt only if the wl360Refresh preference is set, and
     * that flag is cleared so it triggers once.
     */
    public void refreshContent() {
        if (getCurrentFragment() != null && !getCurrentFragment().isActionModeActive()) {
            Log.d(TAG, "getCurrentFragment not null mode");
            Log.d(TAG, "loadConfig refresh case 1 ");
            setupPages();
            updateNoWatchlistView(true);
        } else if (getCurrentFragment() == null) {
            Log.d(TAG, "getCurrentFragment null mode");
            Log.d(TAG, "loadConfig refresh case 2 ");
            setupPages();
            updateNoWatchlistView(true);
        } else {
            // Code for WL Status Change.
            if (SharedPreferenceHelper.getInstance().getBoolean("wl360Refresh", false)) {
                Log.d(TAG, "getCurrentFragment status mode");
                SharedPreferenceHelper.getInstance().commitBoolean("wl360Refresh", false);
                Log.d(TAG, "loadConfig refresh case 3 ");
                setupPages();
                updateNoWatchlistView(true);
            }
        }
    }

    /**
     * A page has resumed: the current tab's quotes are fetched again.
     */
    public void onFragmentResumed() {
        refreshCurrentTab();
    }

    /**
     * Rows are being selected in a page's edit mode: the pages stay put until it ends.
     */
    public void onSelectionChanged() {
        lockPaging();
    }

    /**
     * Edit mode of the current page has ended: paging and the tabs come back.
     */
    public void onEditModeFinished() {
        unlockPaging();
    }

    /**
     * Replays a page selection through pageChangeListener. With lastSelectedTab -1 it passes 0,
     * and since 0 differs from -1 that call also tracks the page and stores 0; otherwise it passes
     * the stored tab, which matches, so only the quote refresh runs.
     */
    public void refreshCurrentTab() {
        Log.d(TAG, "refreshQuoteData");
        if (presenter != null && getCurrentFragment() != null) {
            if(lastSelectedTab == -1) {
                pageChangeListener.onPageSelected(0);
            } else {
                pageChangeListener.onPageSelected(lastSelectedTab);
            }
        }
    }
    /**
     * Stops swiping, hides the tab strip and remembers the current tab; unlockPaging reverses each
     * step and moves back to that tab.
     */
    public void lockPaging() {
        viewPagerTabs.setPagingEnabled(false);
        if (tabLayout.getVisibility() == View.VISIBLE) {
            tabLayout.setVisibility(View.GONE);
        }
        savedTabPosition = viewPagerTabs.getCurrentItem();
    }

    public void unlockPaging() {
        viewPagerTabs.setPagingEnabled(true);
        if (tabLayout.getVisibility() == View.GONE) {
            tabLayout.setVisibility(View.VISIBLE);
        }

        setCurrentTab(savedTabPosition);
    }



    /**
     * verticalOffset is 0 while the app bar is fully shown and negative once it scrolls up.
     * Example: scrolling to -40 while the button shows hides it, and returning to 0 shows it. No
     * animation starts while another runs, so a change during one is picked up on the next offset
     * event.
     */
    private void setupAppBarListener() {
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (!fabAnimating && !fabVisible && verticalOffset >= 0) {
                    fabVisible = true;
                    AnimationUtils2.animateVisibility(floatingActionButton, fabVisible, createFabAnimationListener());
                } else if (!fabAnimating && fabVisible && verticalOffset < 0) {
                    fabVisible = false;
                    AnimationUtils2.animateVisibility(floatingActionButton, fabVisible, createFabAnimationListener());
                }
            }
        });
    }

    /**
     * Each animation gets a fresh listener that raises fabAnimating at its start and lowers it at
     * its end.
     */
    private Animation.AnimationListener createFabAnimationListener() {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                fabAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fabAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Do nothing ...
            }
        };
    }

    /**
     * Builds a new pager adapter from the presenter's current watchlists and loads the tabs from
     * position 0 each time. With no presenter, an existing non-empty adapter is only notified. An
     * IllegalStateException is printed and swallowed.
     */
    @Override
    protected void setupPages() {
        try {
            Log.d(TAG, "loadConfig In ");
            if (getPresenter() != null) {
                pagerAdapter = new WatchlistPagerAdapter<>(getSupportFragmentManager(), getPresenter().getWatchlists());
                loadTabs(pagerAdapter, 0, true);
                pagerAdapter.notifyDataSetChanged();
            } else {
                if(pagerAdapter != null && pagerAdapter.getCount() > 0) {
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * With at least one page, the placeholder is hidden and the button shown: faded in after the
     * fab_anim_time delay on a fresh launch, or set visible directly otherwise. With no pages, the
     * placeholder is shown animated, the button hidden and any pending fade cancelled;
     * trackCommerce then also tracks the getStarted section.
     */
    private void updateNoWatchlistView(boolean trackCommerce) {
        Log.d(TAG, "updateNoWatchlistView");
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {

            if (floatingActionButton.getVisibility() != View.VISIBLE && pendingFabAnimation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The state is checked again when the delay ends, since the button may
                        // have been shown or the empty state reached in between.
                        if (floatingActionButton.getVisibility() != View.VISIBLE && pendingFabAnimation) {
                            AnimationUtils2.setVisibilityAnimated(floatingActionButton, true);
                            pendingFabAnimation = false;
                        }
                    }
                }, getResources().getInteger(R.integer.fab_anim_time));
            } else if (floatingActionButton.getVisibility() != View.VISIBLE) {
                floatingActionButton.setVisibility(View.VISIBLE);
            }
            placeholderView.setVisibility(View.GONE);
        } else {
            if(trackCommerce) {
                prepareTrackingData(getResources().getString(R.string.getStarted));
            }
            pendingFabAnimation = false;
            placeholderView.setVisibility(View.VISIBLE);
            floatingActionButton.setVisibility(View.GONE);
            AnimationUtils2.setVisibilityAnimated(placeholderView, true);
        }
    }

    /**
     * Page subscriptions are dropped and the presenter reset while the screen is not in front;
     * onResume refreshes and fetches again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause :: ");
        Analytics.notifyExitForeground();
        Config.pauseCollectingLifecycleData();
        unsubscribeAllFragments();
        if (getPresenter() != null) {
            getPresenter().reset();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        Navigator.getInstance().setTitle(R.string.menu_watchlists);
        Navigator.getInstance().selectMenuItem(R.id.menu_watchlists);
        applySortComparator();
        refreshContent();
        Analytics.notifyEnterForeground();
        Config.collectLifecycleData(this);
        // Both presenter calls pass this activity, which implements WatchlistOperationCallback, to
        // receive their results.
        if (getPresenter() != null) {
            getPresenter().fetchWatchlists(this);
        }
        if (getPresenter() != null) {
            Log.d(TAG, "ACTION_REFRESH");
            getPresenter().deleteWatchlists(this);
        }
    }

    @Override
    protected String getTitleAt(int position) {
        return (getPresenter() != null && getPresenter().getWatchlistCount() > 0 && pagerAdapter != null )? pagerAdapter.getPageTitle(position).toString() : "";
    }

    @Override
    protected void onTitleChanged(String title) {
        super.onTitleChanged(title);
        // needsUpdate is a static flag on WatchlistFragment, so setting it here reaches every page
        // instance.
        WatchlistFragment.needsUpdate = true;
    }

    /**
     * Does nothing before the pager exists or when listName is null; the dialog gets the current
     * tab index along with the rename flag and name.
     */
    public void showWatchlistDialog(boolean showRenaming, String listName) {

        if (viewPagerTabs != null) {
            if (listName != null) {
                FragmentTransaction ft = this.getFragmentManager().beginTransaction();
                WatchListDialogFragment newDialog = WatchListDialogFragment.newInstance(showRenaming, listName, viewPagerTabs.getCurrentItem());
                newDialog.show(ft, WatchListDialogFragment.class.getSimpleName());
            }
        }
    }

    @Override
    public void onWatchlistCreated(String listName) {
        // Pages are rebuilt first so the new name can be found; an index of -1 leaves the tab
        // unchanged. When the count is exactly 1 the custom section is tracked, and quote search
        // for the new list opens after 500 ms.
        setupPages();
        int position = -1;
        if(getPresenter() != null) {
            position = getPresenter().getWatchlistIndexByName(listName);
        }

        if (position != -1) {
            viewPagerTabs.setCurrentItem(position);
        }

        if (getPresenter() != null) {
            if (getPresenter().getWatchlists().size() == 1) {
                prepareTrackingData(getResources().getString(R.string.custom));
            }
        }

        // Launch the QuoteSearch after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                launchQuoteSearch(listName);
            }
        }, 500);

    }

    @Override
    public void onWatchlistRenamed(String previousName, final String newName, int position) {
        if (getCurrentFragment() != null) {
            // Ends the current page's action mode before the pages are rebuilt with the new name.
            getCurrentFragment().finishActionMode();
        }
        setupPages();
    }

    @Override
    public void onWatchlistsUpdated() {
        updateNoWatchlistView(true);
    }

    @Override
    public void onWatchlistsError(String error) {
        // Errors go through the same handling as onMessage.
        onMessage(error);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The extended-hours item mirrors the stored setting; both edit items are enabled only
        // when the presenter reports at least one watchlist, and any item missing from the menu is
        // skipped.
        MenuItem extendedHours = menu.findItem(R.id.extendedHoursToggle);

        if (extendedHours != null) {
            extendedHours.setChecked(AppSettings.getInstance().isExtendedHours());
        }

        MenuItem editAll = menu.findItem(R.id.action_edit_all_watchlists);
        MenuItem editSingle = menu.findItem(R.id.action_edit_this_watchlist);

        if (getPresenter() != null && getPresenter().getWatchlistCount() > 0) {
            if (editAll != null) {
                editAll.setEnabled(true);
            }
            if (editSingle != null) {
                editSingle.setEnabled(true);
            }
        } else {
            if (editAll != null) {
                editAll.setEnabled(false);
            }
            if (editSingle != null) {
                editSingle.setEnabled(false);
            }
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The sort menu is inflated through Navigator, then the watchlist and markets menus
        // through the activity's own inflater, in that order.
        Navigator.getInstance().inflateMenu(menu, R.menu.sort_menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.watchlist_menu, menu);
        inflater.inflate(R.menu.markets_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Handle item selection
            case R.id.extendedHoursToggle:
                // Flips the stored extended-hours setting and the check mark together, then
                // refreshes only the page on screen.
                boolean isExtendedHours = AppSettings.getInstance().isExtendedHours();
                AppSettings.getInstance().setExtendedHours(!isExtendedHours);
                item.setChecked(!isExtendedHours);

                WatchlistFragment fragment = getCurrentFragment();

                if (fragment != null) {
                    fragment.refreshWatchlist();
                }

                break;

            case R.id.action_create_this_watchlist:
                Apptentive.engage(WatchlistsActivity.this, "begin_create_watchlist");
                OmnitureHelper.trackCreateWatchlist();
                showWatchlistDialog(false, "");
                break;

            case R.id.action_edit_all_watchlists:
                Intent editAll = new Intent(this, EditAllWatchlistsActivity.class);
                // Result here is getting picked up in onActivityResult . so we need to make sure we resultCode is the same .
                startActivityForResult(editAll, 101);
                OmnitureHelper.trackEditListOfWatchlists();
                break;

            case R.id.action_edit_this_watchlist:
                // Only open the editor when a watchlist exists.
                if (getPresenter() != null && getPresenter().getWatchlists().size() > 0 && getCurrentFragment() != null) {
                    if(getCurrentFragment() != null) {
                        // The current page's sort is set back to its default comparator before its
                        // watchlist is handed to the editor under request code 102.
                        getCurrentFragment().setSortComparator(getCurrentFragment().getDefaultComparator());
                        Intent intent = new Intent(WatchlistsActivity.this, EditWatchlistActivity.class);
                        intent.putExtra("watchlistTag", getCurrentFragment().getWatchlist());
                        startActivityForResult(intent, 102);
                    }
                    Apptentive.engage(WatchlistsActivity.this, "begin_edit_watchlist");
                }
                break;

            case R.id.action_sort:
                // The popup is anchored to the view of the sort item; returning true ends handling
                // here rather than at the shared return below.
                View target = findViewById(R.id.action_sort);
                sortMenu(target);
                return true;
            // Same sync path as the sync-now row in onCreate, except that no "Sign In" tracking is
            // sent before login opens.
            case R.id.action_sync_now:
                String SessionId = SharedPreferenceHelper.getInstance().getString("sessionID", getString(R.string.account_token_default));
                // Check whether the user is logged In or not.
                if(!SessionId.equals("INVALID")) {
                    wl360OptIn = false;
                    if (!SharedPreferenceHelper.getInstance().getBoolean("wl360OptedIn", false) ){
                        OmnitureHelper.trackWatchlist360OptIn();
                        wl360OptIn = true;
                    }
                    Toast.makeText(WatchlistsActivity.this, "You are already logged in !! Syncing Now", Toast.LENGTH_SHORT).show();
                    // Set the WL360 user to True.
                    SharedPreferenceHelper.getInstance().commitBoolean("WL360_USER", true);
                    SharedPreferenceHelper.getInstance().commitBoolean("wl360OptedIn", true);
                    if (SharedPreferenceHelper.getInstance().getBoolean("wl360OptedIn", false) ){
                        // Re-create a new Watchlist Factory and use new Presenter based on WL360OptedIn
                        WatchlistFactory.clearInstance();
                        if (WatchlistFactory.getInstance() == null) {

                            WatchlistModelImpl model = new WatchlistModelImpl(this);
                            WatchlistFactory watchlistFactory = WatchlistFactory.create(this, model);
                            presenter = watchlistFactory.getPresenter();
                            if (presenter != null) {
                                presenter.setSelectAll(wl360OptIn, this);
                            }
                        }
                    }
                }
                else {
                    openLogin();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onSnackBarActionClick() {
        // The snackbar action refreshes only the page on screen.
        if (getCurrentFragment() != null) {
            getCurrentFragment().refreshWatchlist();
        }
    }

    @Override
    protected void trackPage(int position) {
        super.trackPage(position);
    }

    /**
     * Gathers the watchlist count, the current tab's title and its element count, then tracks
     * sectionName unless suppressCustomTab is set, which it clears instead. elementCount keeps its
     * old value when the title matches no watchlist. Example: countElements returning 4 with
     * isWatchlistAdded set tracks 5 and clears the flag.
     */
    private void prepareTrackingData(String sectionName) {
        watchlistCount = (getPresenter() != null) ? getPresenter().getWatchlistCount() : 0;
        if (getPresenter() != null && pagerAdapter!= null && pagerAdapter.getCount() > 0) {
            currentWatchlistName = pagerAdapter.getPageTitle(viewPagerTabs.getCurrentItem()).toString();
            Watchlist watchlist = getPresenter().findWatchlist(currentWatchlistName);
            if (watchlist != null) {
                elementCount = getPresenter().countElements(watchlist.getId());
            }
        }
        if (isWatchlistAdded) {
            elementCount++;
            isWatchlistAdded = false;
        }

        if (!suppressCustomTab) {
            trackWatchlistPage(sectionName);
        } else {
            suppressCustomTab = false;
        }
    }

    /**
     * The options are rebuilt from scratch each time, so the list never holds duplicates; the
     * popup opens only when a current page exists, with that page's saved sort checked.
     */
    public void sortMenu(View anchor) {
        sortOptions.clear();
        populateSortOptions();

        if (getCurrentFragment() != null) {
            selectSortOption(getCurrentFragment().loadSortPref());
            showSortPopup(anchor);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String itemName = (String) sortOptions.get(position).get("title");
        Log.d(TAG, "sortItem " + itemName);
        saveSortOrder(itemName);
        WatchlistFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.applySortPrefs();
        }

        applySortComparator();
        highlightSortOption(position);
        sortPopup.dismiss();

        boolean isOn = AppSettings.getInstance().isExtendedHours();

        TimeZone timeZone = TimeZone.getTimeZone("America/New_York");
        Calendar nowTimeCal = Calendar.getInstance(timeZone);
        Calendar marketStartTimeCal = Calendar.getInstance(timeZone);
        Calendar marketEndTimeCal = Calendar.getInstance(timeZone);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
        timeFormat.setTimeZone(timeZone);
        try {
            marketStartTimeCal.setTime(timeFormat.parse("9:30"));
            marketEndTimeCal.setTime(timeFormat.parse("20:00"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        boolean isMarketOpen = true;

        if ( (nowTimeCal.get(Calendar.HOUR_OF_DAY) > marketStartTimeCal.get(Calendar.HOUR_OF_DAY) && nowTimeCal.get(Calendar.HOUR_OF_DAY) < marketEndTimeCal.get(Calendar.HOUR_OF_DAY)) ||
                (nowTimeCal.get(Calendar.HOUR_OF_DAY) == marketStartTimeCal.get(Calendar.HOUR_OF_DAY) && nowTimeCal.get(Calendar.MINUTE) >= marketStartTimeCal.get(Calendar.MINUTE)) ||
                (nowTimeCal.get(Calendar.HOUR_OF_DAY) == marketEndTimeCal.get(Calendar.HOUR_OF_DAY) && nowTimeCal.get(Calendar.MINUTE) <= marketEndTimeCal.get(Calendar.MINUTE))) {
            isMarketOpen = false;
        }

        // The sort is tracked with the chosen title, the extended-hours setting and the computed
        // market flag.
        OmnitureHelper.trackWatchlistSort(true, itemName, isOn, isMarketOpen,
                AppConstants.SORT_SECTION_NAME);
    }

    private void saveSortOrder(String itemName) {
        if (getCurrentFragment() != null) {
            getCurrentFragment().saveSortOrder(itemName);
        }
    }

    /**
     * Offsets are fixed pixel values, with a smaller upward shift on tablets; the adapter is
     * created fresh so it shows the current icons.
     */
    private void showSortPopup(View anchor) {
        sortPopup.setAnchorView(anchor);
        sortPopup.setHorizontalOffset(100);
        sortPopup.setVerticalOffset(DeviceUtils.isTablet(this) ? -100 : -200);
        sortPopup.setContentWidth(getResources().getDimensionPixelSize(R.dimen.sort_menu_width));
        sortPopup.setAdapter(createSortAdapter());
        sortPopup.setOnItemClickListener(this);
        sortPopup.show();
    }

    /**
     * Maps the "title" and "icon" keys of each row to the sortName and sortImage views of
     * sort_layout.
     */
    private SimpleAdapter createSortAdapter() {
        return new SimpleAdapter(this, sortOptions, R.layout.sort_layout, new String[]{"title", "icon"}, new int[]{R.id.sortName, R.id.sortImage});
    }

    private void refreshCurrentAdapter() {
        WatchlistFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.refreshAdapter();
        }
    }

    public void selectSortOption(String key) {
        highlightSortOption(findSortIndex(key));
    }

    /**
     * Returns the index of the first row whose title equals key, or 0 when none does, so an
     * unknown saved sort checks "List". Example: "Z-A" gives 2.
     */
    private int findSortIndex(String key) {
        int index = 0;

        for (HashMap<String, Object> map : sortOptions) {
            if (map.get("title").equals(key)) {
                return index;
            }

            index++;
        }

        return 0;
    }

    /**
     * Sets the check icon on the selected row and null on every other row, so at most one row is
     * checked; an index outside the list clears all of them.
     */
    private void highlightSortOption(int selectedIndex) {
        for (int i = 0; i < sortOptions.size(); i++) {
            HashMap<String, Object> map = sortOptions.get(i);

            if (i == selectedIndex) {
                map.put("icon", R.drawable.ic_check_blue_24dp);
            } else {
                map.put("icon", null);
            }

            sortOptions.remove(i);
            sortOptions.add(i, map);
        }
    }

    /**
     * Hands the current page's comparator to the presenter's sortWatchlists and then refreshes
     * that page's adapter; with no current page nothing happens, and with no presenter only the
     * adapter refresh runs.
     */
    public void applySortComparator() {
        WatchlistFragment fragment = getCurrentFragment();
        if (fragment == null) {
            return;
        }
        Comparator comparator = fragment.getSortComparator();

        if(getPresenter() != null) {
            getPresenter().sortWatchlists(comparator);
        }

        refreshCurrentAdapter();
    }

    /**
     * Row order fixes the popup indexes, from "List" at 0 to "Volume: Low to High" at 6;
     * findSortIndex compares the page's loadSortPref result against these titles.
     */
    public void populateSortOptions() {
        addSortOption("List");
        addSortOption("A-Z");
        addSortOption("Z-A");
        addSortOption("% Change: High to Low");
        addSortOption("% Change: Low to High");
        addSortOption("Volume: High to Low");
        addSortOption("Volume: Low to High");
    }

    private void addSortOption(String sortItem) {
        // New rows start unchecked; highlightSortOption sets the icon later.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("title", sortItem);
        map.put("icon", null);
        sortOptions.add(map);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Any earlier registration is dropped first. The last one is removed in onDestroy.
        unregisterConnectivityReceiver();
        registerConnectivityReceiver();
    }


    @Override
    protected void onDestroy() {
        // Drops the receiver registered in onStart, the settings subscription, presenter state and
        // page subscriptions.
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Unregister receivers & reset presenter
        unregisterConnectivityReceiver();
        unsubscribeSettings();
        if (getPresenter() != null) {
            getPresenter().reset();
        }
        unsubscribeAllFragments();
    }

    /**
     * Listens for the local "internet-availability" broadcast, whose isOnline boolean extra
     * connectivityReceiver reads.
     */
    private void registerConnectivityReceiver() {
        LocalBroadcastManager.getInstance(getBaseContext()).
                registerReceiver(connectivityReceiver,
                        new IntentFilter("internet-availability"));
    }

    private void unregisterConnectivityReceiver() {
        LocalBroadcastManager.getInstance(getBaseContext()).
                unregisterReceiver(connectivityReceiver);
    }

    /**
     * Stores the isOnline extra in the field getPresenter checks, then reloads when online or
     * switches to the offline state otherwise.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isOnline = intent.getExtras().getBoolean("isOnline");
            if (isOnline) {
                reload();
            } else {
                onOffline();
            }
        }
    };

    /**
     * Set by connectivityReceiver and read by getPresenter alongside the db transfer flag.
     */
    boolean isOnline;

    @Override
    public void onOffline() {
        // The bar is inserted at the top of viewSwapContainer only when it isn't already there and
        // the empty-state placeholder is hidden; needsRecreate makes the next reload rebuild the
        // activity.
        super.onOffline();
        needsRecreate = true;
        DeviceUtils.setOnline(false);
        if (viewSwapContainer.findViewById(R.id.no_internet_bar) == null &&
                (placeholderView.getVisibility() != View.VISIBLE)) {
            viewSwapContainer.addView(noInternetBar, 0);
        }

        if (getCurrentFragment() != null) {
            getCurrentFragment().hideLoading();
        }

    }

    @Override
    public void reload() {
        // recreate only schedules a rebuild, so the rest of this method still runs: the online
        // flag is set, the current page refreshed if needed and the offline bar removed if
        // present.
        super.reload();
        if (needsRecreate) {
            recreate();
            needsRecreate = false;
        }
        DeviceUtils.setOnline(true);
        WatchlistFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.refreshIfNeeded();
        }
        if (viewSwapContainer.findViewById(R.id.no_internet_bar) != null) {
            viewSwapContainer.removeView(noInternetBar);
        }
    }


    @Override
    public void onFranchise(Franchise franchise) {

    }


    @Override
    public void onFranchiseTitle(String title) {
    }

    /**
     * Phones, and devices that are neither phone nor tablet, open the login activity for a result
     * under request code 1000; tablets show a login dialog fragment instead.
     */
    public void openLogin() {
        if (DeviceUtils.isPhone()) {
            Intent intent = new Intent(this, AccountLoginActivity.class);
            intent.putExtra(AppConstants.LOGIN_SOURCE_KEY, AppConstants.LOGIN_SOURCE_WATCHLIST);
            startActivityForResult(intent, 1000);
        } else if (DeviceUtils.isTablet(this)) {
            AccountLoginDialogFragment
                    .newInstance(AppConstants.LOGIN_SOURCE_WATCHLIST)
                    .show(getFragmentManager(), AccountLoginDialogFragment.TAG);
        } else {
            Intent intent = new Intent(this, AccountLoginActivity.class);
            intent.putExtra(AppConstants.LOGIN_SOURCE_KEY, AppConstants.LOGIN_SOURCE_WATCHLIST);
            startActivityForResult(intent, 1000);
        }
    }

    /**
     * Copy of the "dbtransfercomplete" preference, refreshed on each getPresenter call.
     */
    boolean dbTransferComplete;
    /**
     * Value passed to setSelectAll whenever the presenter is rebuilt after a sync or login.
     */
    boolean wl360OptIn;

    /**
     * Callback when a watchlist task has finished.
     *
     * @param taskId
     */
    @Override
    public void onPosition(int taskId) {

        // Each known task id picks a follow-up: 3 runs refreshContent; 1 and 9 rebuild pages and
        // update the empty state without tracking; 10 and 12 show a completion toast, store the
        // wl360Synced flag and recreate or rebuild; 8 and 11 only log. Any other id does nothing.
        if (taskId == 3) {
            refreshContent();
        } else if (taskId == 9) {
            Log.d(TAG, "ACTION_DELETE_WATCHLIST_ELEMENT");
            setupPages();
            updateNoWatchlistView(false);
        } else if(taskId == 1) {
            Log.d(TAG, "ACTION_GET_WATCHLISTS");
            setupPages();
            updateNoWatchlistView(false);
        }  else if (taskId == 10) {
            Log.d(TAG, "ACTION_MIGRATION_WATCHLISTS ");
            Toast.makeText(WatchlistsActivity.this, "Watchlist 360 Sync Complete !!", Toast.LENGTH_SHORT).show();
            UserSession session = UserSession.getInstance(MainApplication.appContext);
            String userId = session.getUserId();
            String token = session.getToken();
            if(context != null){
                Log.d(TAG, "firing watchlist sync complete");
                OmnitureTracker2.trackWatchlistSync(context.getResources(), (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE),
                        "franchise", "Watchlist Sync Complete", userId, token);
            }

            // Mark the sync as done.
            SharedPreferenceHelper.getInstance().commitBoolean("wl360Synced", true);

            // Below API 26 the activity is recreated; from API 26 on, the pages are rebuilt in
            // place instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                recreate();
            }
            else {
                setupPages();
                updateNoWatchlistView(false);
            }

        } else if(taskId == 12) {
            Log.d(TAG, "ACTION_MIGRATION_WATCHLISTS RECREATING ...");
            Toast.makeText(WatchlistsActivity.this, "Watchlist 360 Sync Complete !!", Toast.LENGTH_SHORT).show();
            SharedPreferenceHelper.getInstance().commitBoolean("wl360Synced", true);
            recreate();
        } else if (taskId == 8) {
            Log.d(TAG, "ACTION_UPDATE_WATCHLIST_ELEMENT");
        } else if(taskId == 11) {
            Log.d(TAG, "ACTION_SYNC_INFO");
        }
    }


    /**
     * Callback with the account status after sign-in.
     *
     * @param status
     */
    @Override
    public void onLoadingChanged(boolean status) {

        Log.d(TAG, "accountStatus in WatchlistsActivity  " + status);
        // Follows the same steps as the request-1000 result with data: status decides whether the
        // opt-in preferences are set, then an opted-in user gets a presenter from a newly created
        // factory.
        wl360OptIn = true;
        if (!SharedPreferenceHelper.getInstance().getBoolean("wl360OptedIn", false)) {
            OmnitureHelper.trackWatchlist360OptIn();
            wl360OptIn = true;
        }

        if (status) {
            // If login was successful , then the user is WL360 as well .
            SharedPreferenceHelper.getInstance().commitBoolean("WL360_USER", true);
            SharedPreferenceHelper.getInstance().commitBoolean("wl360OptedIn", true);
        }

        /** Re-Create Presenter with new Model for WL360 , if needed .
         *  Field populated above in the same activity .
         */
        if (SharedPreferenceHelper.getInstance().getBoolean("wl360OptedIn", false)) {
            WatchlistFactory.clearInstance();
            if (WatchlistFactory.getInstance() == null) {

                WatchlistModelImpl model = new WatchlistModelImpl(this);
                WatchlistFactory watchlistFactory = WatchlistFactory.create(this, model);
                presenter = watchlistFactory.getPresenter();
                if (presenter != null) {
                    presenter.setSelectAll(wl360OptIn, this);
                }
            }
        }

    }

    @Override
    public void onMessage(String message) {
        Log.d(TAG, "onWatchlistsError errorCode " + message);
        boolean wlUser = SharedPreferenceHelper.getInstance().getBoolean("WL360_USER", false);
        Log.d(TAG, "onWatchlistsError wlUser " + wlUser);

        // A message equal to "WL_2018" rebuilds the factory with a fresh model and asks the new
        // presenter to delete watchlists; for any message, the error dialog below appears only
        // when the WL360_USER preference is set.
        if(message.equals("WL_2018")) {
            WatchlistFactory.clearInstance();
            if (WatchlistFactory.getInstance() == null) {
                WatchlistModelImpl model = new WatchlistModelImpl(context);
                presenter = WatchlistFactory.create(context, model).getPresenter();
                Log.d(TAG, "response case 1");
                if(presenter != null) {
                    Log.d(TAG, "response case 2");
                    presenter.deleteWatchlists(this);
                }
            }
        }
        if(wlUser) {
            String errorMessage = WatchlistDialogs.getWatchlistErrorMessage(message);
            Log.d(TAG, "onWatchlistsError errorMessage " + errorMessage);
            if(context != null) {
                AlertDialog.Builder errorDialog = new AlertDialog.Builder(context);
                // The dialog is built on the context field set in onCreate, and its OK button just
                // cancels it.
                errorDialog.setTitle(AppConstants.ERROR_DIALOG_TITLE)
                        .setMessage(errorMessage)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog dialog = errorDialog.create();
                dialog.show();
            }
        }
    }

    /**
     * Walks every adapter position and unsubscribes each page that has a fragment, skipping
     * positions without one; does nothing before the pager or its adapter exists.
     */
    public void unsubscribeAllFragments() {
        if (viewPagerTabs != null && viewPagerTabs.getAdapter() != null) {
            for (int i = 0; i < viewPagerTabs.getAdapter().getCount(); i++) {
                if(getFragmentAt(i) != null) {
                    getFragmentAt(i).unsubscribe();
                }

            }
        }

    }
}
