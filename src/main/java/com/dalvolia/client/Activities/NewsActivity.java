/*
 * Hosts the news tabs in a view pager filled by a NewsPagerAdapter built from the news
 * configurations, and trackPage adds a page-view report for the given tab. While resumed, it
 * listens on the local "internet-availability" broadcast. Coming online with no authentication in
 * progress builds the pages if none exist yet; otherwise it reapplies the stored refresh flags to
 * the current page. Those flags come from news fragments through updateNewsState and are reapplied
 * on every page selection. Franchise taps either open the short-video screen or request an auth
 * payload for the franchise.
 */
package com.dalvolia.client.Activities;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import com.adobe.mobile.Config;
import com.dalvolia.client.Fragments.News.NewsFragment;
import com.dalvolia.client.Interfaces.FranchiseListener;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.ConfigurationTypes.NewsConfiguration;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.Home.Navigator;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.adapters2.NewsPagerAdapter;
import com.dalvolia.client.adapters2.ParcelableStatePagerAdapter;
import com.dalvolia.client.analytics.AuthManager;
import com.dalvolia.client.analytics.ConfigHelper;
import com.dalvolia.client.analytics.OmnitureHelper;
import com.comscore.Analytics;

import java.util.List;

public class NewsActivity extends MenuActivity implements NewsFragment.WatchlistNewsListener,FranchiseListener{

    private String logTag = "NewsActivity";
    /**
     * Kept so reload can tell whether the pages were ever built and so updateNewsState can ask it
     * to redraw; null until setupPages runs.
     */
    private NewsPagerAdapter pagerAdapter;
    /**
     * Set in onCreate. It holds the most recently created NewsActivity and stays null until the
     * first onCreate; it is cleared again when that activity is destroyed.
     */
    public static NewsActivity instance;
    /**
     * Together with autoRefresh, holds the last flags given to updateNewsState; the defaults (no
     * force, auto on) make refreshFragment only hide the empty-watchlist view until a fragment
     * reports otherwise.
     */
    private boolean forceRefresh = false;
    private boolean autoRefresh = true;

    /**
     * Returns the static instance field as is, so callers get null before the first onCreate or
     * after that activity is destroyed.
     */
    public static NewsActivity createPageChangeListener(){
        return instance;
    }

    @Override
    public void onDestroy() {
        // Clears the field only when it still points at this activity, so a newer instance created
        // before this one is destroyed stays published.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        instance = this;
        // Runs the deep-link check on the launch intent, since onNewIntent is otherwise only
        // called for later intents.
        onNewIntent(getIntent());
        // Each page selection reapplies the stored flags to whichever fragment is now current, so
        // a state reported by one page is applied to the others as the user swipes.
        viewPagerTabs.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(logTag, "NewsActivity PageSelected " + position);
                refreshFragment(forceRefresh, autoRefresh);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private BroadcastReceiver internetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getExtras must be non-null here; a missing isOnline key reads as false and falls
            // through to onOffline.
            boolean isOnline = intent.getExtras().getBoolean("isOnline");
            Log.d(logTag, "isOnline: " + isOnline);
            // A connected signal that arrives while AuthManager reports an authentication in
            // progress goes to onOffline instead, which does nothing in this class.
            if (isOnline && !AuthManager.getInstance().isAuthenticating()) {
                reload();
            }
            else {
                onOffline();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        Navigator.getInstance().setTitle(R.string.menu_news);
        Navigator.getInstance().selectMenuItem(R.id.menu_news);
        Analytics.notifyEnterForeground();
        // Registers the internet receiver; onPause removes it, so broadcasts only reach this
        // activity while it is in the foreground.
        loadContent();
        // Only the watchlist tab is refreshed on every resume; other tabs keep their content.
        if (getCurrentNewsFragment() != null && getCurrentNewsFragment().getContentId().equals(AppConstants.WATCHLIST_CONTENT_ID)) {
            getCurrentNewsFragment().refresh();
        }
        Config.collectLifecycleData(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.notifyExitForeground();
        unregisterInternetReceiver();
        Config.pauseCollectingLifecycleData();
    }

    // Shows or hides the current page's empty-watchlist view and progress bar.
    private void refreshFragment (boolean forceRefresh, boolean autoRefresh) {
        // Checked in this order: autoRefresh true only hides the empty-watchlist view, whatever
        // forceRefresh is; autoRefresh false with forceRefresh true shows it and hides the
        // progress bar; both false hide both. With no current fragment, nothing happens.
        if (autoRefresh && getCurrentNewsFragment() != null) {
            getCurrentNewsFragment().hideNoWatchlistView();
        }
        else if (forceRefresh && getCurrentNewsFragment() != null) {
            getCurrentNewsFragment().showNoWatchlistView();
            getCurrentNewsFragment().hideProgressBar();
        }
        else if (!forceRefresh && getCurrentNewsFragment() != null){
            getCurrentNewsFragment().hideNoWatchlistView();
            getCurrentNewsFragment().hideProgressBar();
        }
    }

    private NewsFragment getCurrentNewsFragment() {
        if (viewPagerTabs != null && viewPagerTabs.getAdapter() != null) {
            // The casts assume the adapter set by loadTabs is a ParcelableStatePagerAdapter and
            // each page fragment is a NewsFragment; any other type throws ClassCastException.
            ParcelableStatePagerAdapter adapter = (ParcelableStatePagerAdapter) viewPagerTabs.getAdapter();
            if (adapter != null && viewPagerTabs != null) {
                return (NewsFragment) (adapter.getFragment(viewPagerTabs.getCurrentItem()));
            }
        }
        return null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        String data = intent.getDataString();

        // we are interested in the 'news' in dpLinks (deeplinks)
        if (Intent.ACTION_VIEW.equals(action) && data != null && data.indexOf("us-news") != -1) {
            // Only logs the link; the intent is not stored and no tab is selected from it.
            Log.d("newsActivity dpLinked","data = "+data);
        }

    }

    @Override
    protected void setupPages() {
        // Builds the adapter, loads the tabs starting at index 0, then reports a page view for tab
        // 0 through registerConnectivityReceiver.
        loadTabs(unregisterConnectivityReceiver(), 0, false);
        registerConnectivityReceiver();
    }

    public void registerConnectivityReceiver() {
        final UserSession uSession = UserSession.getInstance(MainApplication.appContext);
        String accountToken = uSession.getToken();
        String partnerName = uSession.getPartnerName();
        String secretKey = uSession.getSecretKey();

        // A token that is present and not "INVALID" in any letter case selects the variant that
        // also sends the partner name and secret key; a null or INVALID token sends only the page
        // names.
        if (accountToken != null && !accountToken.equalsIgnoreCase("INVALID")) {
            OmnitureHelper.trackPageViewWithBedrock(getResources(), (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE), "News",
                    "franchise", getTitleAt(0), partnerName, secretKey);
        } else {

            OmnitureHelper.trackPageView(getResources(), (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE), "News",
                    "franchise", getTitleAt(0));
        }
    }

    /**
     * Same report as registerConnectivityReceiver but for the tab at position; trackPage calls it.
     */
    public void loadFeedForPage(int position) {
        final UserSession uSession = UserSession.getInstance(MainApplication.appContext);
        String accountToken = uSession.getToken();
        String partnerName = uSession.getPartnerName();
        String secretKey = uSession.getSecretKey();

        if (accountToken != null && !accountToken.equalsIgnoreCase("INVALID")) {
            OmnitureHelper.trackPageViewWithBedrock(getResources(),
                    (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE), "News",
                    "franchise",
                    getTitleAt(position), partnerName, secretKey);
        } else {
            OmnitureHelper.trackPageView(getResources(), (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE), "News",
                    "franchise", getTitleAt(position));
        }
    }


    protected ParcelableStatePagerAdapter unregisterConnectivityReceiver() {
        // Creates a new adapter from freshly read configurations on every call and keeps it in
        // pagerAdapter, which reload and updateNewsState check.
        pagerAdapter = new NewsPagerAdapter<>(getSupportFragmentManager(), getConfigurations());
        return pagerAdapter;
    }

    @Override
    protected List<NewsConfiguration> getConfigurations() {
        // Builds a ConfigHelper on each call, so the configuration list is read again rather than
        // kept here.
        return new ConfigHelper(this).getNewsConfigurations();
    }

    @Override
    protected void trackPage(int position) {
        super.trackPage(position);
        // Runs after the base tracking, so this tab's page view is reported under its own title.
        loadFeedForPage(position);
    }

    private void loadContent() {
        LocalBroadcastManager.getInstance(this).registerReceiver(internetReceiver, new IntentFilter("internet-availability"));
    }

    private void unregisterInternetReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(internetReceiver);
    }

    @Override
    public void onOffline() {

    }

    @Override
    public void reload() {
        // The first online signal without pages builds them; later ones just reapply the stored
        // refresh flags.
        if (pagerAdapter == null) {
            setupPages();
        }
        else {
            Log.d(logTag, "setInternetAvailable");
            refreshFragment(forceRefresh, autoRefresh);
        }
    }

    @Override
    public void onFranchiseTitle(String s) {
        Log.d(logTag,"refresh case in News Activity ");
    }

    @Override
    public void onFranchise(Franchise franchise) {
        Log.d(logTag,"refresh franchise case in News Activity ");

        // Content type "Video" opens the short-video screen with the franchise id; any other
        // non-null type goes through the session check; a null franchise or a null type does
        // nothing.
        if(franchise != null && "Video".equals(franchise.getContentType())){
            Intent intentUpdate = new Intent(this, ShortVideoActivity.class);
            intentUpdate.putExtra("videoId",franchise.getId());
            startActivity(intentUpdate);
        }else if(franchise != null && franchise.getContentType() != null) {

            UserSession uSession = UserSession.getInstance(MainApplication.appContext);
            String accountToken = uSession.getToken();
            // A token of INVALID in any case, or an expired session, clears the session and stops;
            // a null token skips this check, and the payload request is still made with it.
            if (accountToken != null && (accountToken.equalsIgnoreCase("INVALID") || uSession.isExpired())) {
                uSession.clear();
                return;
            }
            String authCode = uSession.getAuthKey();
            // This activity is passed along with the franchise, the stored auth key and the
            // AUTH_PAYLOAD key.
            com.dalvolia.client.Services.DataService.AuthTokenManager.getInstance(this).fetchPayload(AppConstants.AUTH_PAYLOAD,authCode, accountToken, franchise, this);
        }
    }

    @Override
    public void updateNewsState(boolean forceRefresh, boolean autoRefresh) {
        // Stored even while authenticating, so the next page selection or reload applies them
        // later.
        this.forceRefresh = forceRefresh;
        this.autoRefresh = autoRefresh;
        // Skipped during authentication. Example: forceRefresh true with autoRefresh false shows
        // the empty-watchlist view and hides the progress bar, then the adapter is told its data
        // changed.
        if (!AuthManager.getInstance().isAuthenticating()) {
            refreshFragment(forceRefresh, autoRefresh);
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoaded) {

    }
}
