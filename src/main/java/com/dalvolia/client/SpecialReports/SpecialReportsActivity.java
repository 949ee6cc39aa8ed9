/*
 * Shows the special reports section as tabbed pages, one per report item fetched from a service,
 * and switches between online and offline views. setupPages picks a report ID from the stored
 * region and requests it asynchronously; handleReports then builds the pager adapter and the
 * per-tab configurations and loads the tabs. A local broadcast receiver, active between onStart
 * and onStop, calls reload or onOffline; both inspect viewSwap and pagerAdapter to choose between
 * a full-screen message and a bar. Page views go to analytics on first load, on tab changes
 * through trackPage, and on resume unless the activity was stopped.
 */
package com.dalvolia.client.SpecialReports;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adobe.mobile.Config;
import com.apptentive.android.sdk.Apptentive;
import com.dalvolia.client.Activities.MenuActivity;
import com.dalvolia.client.Activities.ShortVideoActivity;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.Configuration;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.Models.SpecialReports;
import com.dalvolia.client.Home.Navigator;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.AuthTokenManager;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Services.DataService.SpecialReportsService;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.analytics.OmnitureHelper;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.dalvolia.client.Interfaces.FranchiseListener;
import com.comscore.Analytics;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

import rx.Observer;

public class SpecialReportsActivity extends MenuActivity implements FranchiseListener {
    /**
     * Static, so it is shared by all instances: set in onStop and cleared in onCreate, onPause,
     * onResume and onDestroy, so the onResume that follows a stop and restart skips page tracking.
     */
    public static boolean wasStopped = false;
    /**
     * Flags the quote screens clear when the user goes back from a quote or a search opened here.
     */
    public static boolean quoteOpenedFromReport = false;
    public static boolean returningFromReports = false;
    /**
     * Full-screen offline message, added to viewSwap only while no tabs have been built.
     */
    private View noInternetView;
    /**
     * Offline bar shown above tabs that are already loaded.
     */
    private View noInternetBar;
    private ViewGroup viewSwap;
    /**
     * Starts false, so the fragments' pull-to-refresh does not fetch until an online broadcast
     * calls reload.
     */
    private boolean online;
    /**
     * Index of the last tab passed to trackPage; starts at 0.
     */
    private int selectedIndex;
    private SpecialReportsPagerAdapter pagerAdapter;
    /**
     * One entry per report item, in the same order as the adapter's items; null until the first
     * successful load.
     */
    protected List<SpecialReportsConfig> configs = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wasStopped = false;
        viewSwap = (ViewGroup) findViewById(R.id.view_swap);
        // Inflated with no parent; onOffline adds these views to viewSwap, which then supplies
        // their layout params.
        noInternetView = LayoutInflater.from(getBaseContext()).inflate(R.layout.no_internet, null);
        noInternetBar = LayoutInflater.from(getBaseContext()).inflate(R.layout.no_internet_bar, null);


    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.notifyExitForeground();
        Config.pauseCollectingLifecycleData();
        if(wasStopped){
            wasStopped = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver();
        wasStopped = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Navigator.getInstance().setTitle(R.string.menu_special_reports);
        Navigator.getInstance().selectMenuItem(R.id.menu_special_reports);
        // On a plain pause and resume the current tab is tracked again; after a stop wasStopped is
        // still true and tracking is skipped, and before the reports load pagerAdapter is null, so
        // getTitleAt is not reached.
        if (pagerAdapter != null && !wasStopped) {
            trackSpecialReportsPage(getTitleAt(selectedIndex));
        }
        wasStopped = false;
        Analytics.notifyEnterForeground();
        Config.collectLifecycleData(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wasStopped = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empties the bundle after the superclass has filled it, so a recreated activity gets no
        // saved view or fragment state back.
        outState.clear();
    }


    @Override
    protected void setupPages() {
        SharedPreferenceHelper sharedPreference = SharedPreferenceHelper.getInstance();
        // Defaults to "U.S." when nothing is stored; any other stored value selects the
        // international report ID.
        String regionType = sharedPreference.getString("usInternationalSelectionKey", "U.S.");
        String specialReportID;
        if (regionType.equals("U.S.")) {
            specialReportID = getResources().getString(R.string.special_Reports_id);
        } else {
            specialReportID = getResources().getString(R.string.intl_special_reports_id);
        }

        // A failed request builds no tabs and pagerAdapter stays null, so onError calls onOffline,
        // which shows the full-screen message instead of the bar.
        ServiceRunner.getInstance()
                .executeAsync(new SpecialReportsService<>(SpecialReports.class, specialReportID))
                .subscribe(new Observer<SpecialReports>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(SpecialReportsActivity.class.getSimpleName(), "loadConfig onError: " + e.getMessage());
                        onOffline();
                    }

                    @Override
                    public void onNext(SpecialReports reports) {
                        handleReports(reports);
                    }
                });
    }

    /**
     * Reports the page under News / Special Reports; a user id that is present and not "INVALID"
     * uses the variant that also sends the user's segment and type, otherwise the plain variant is
     * used.
     */
    public void trackSpecialReportsPage(String pageName){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        UserSession userSession = UserSession.getInstance(MainApplication.appContext);
        String userId = userSession.getUserId();
        String userRegSegment = userSession.getUserSegment();
        String adFreeUserType = userSession.getUserType();
        if(userId != null && !userId.equalsIgnoreCase("INVALID")){
            OmnitureHelper.trackSubsectionTitlePageWithBedrock(getResources(), cm,"News", "Special Reports", "franchise",pageName, userRegSegment, adFreeUserType);
        }else{
            OmnitureHelper.trackSubsectionTitlePage(getResources(), cm,"News", "Special Reports", "franchise",pageName);
        }

    }


    @Override
    protected String getTitleAt(int position) {
        // Requires pagerAdapter, which handleReports sets; the title is the raw item title, not
        // the unescaped one kept in configs.
        return pagerAdapter.getPageTitle(position).toString();
    }


    /**
     * Runs for each successful response; the adapter and configs are built from the same item
     * list, so tab position i matches configs entry i, and the tabs load starting at index 0.
     */
    private void handleReports(SpecialReports reports) {
        pagerAdapter = new SpecialReportsPagerAdapter(getSupportFragmentManager(), reports.getItems());
        buildConfigs(reports);
        loadTabs(pagerAdapter, 0, false);
        // Tracks the first tab only while selectedIndex still holds 0, the value it keeps until
        // trackPage records another tab.
        if (selectedIndex == 0) {
            trackSpecialReportsPage(getTitleAt(0));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d(SpecialReportsActivity.class.getSimpleName(), "WindowFocus Changed");
        // Fires the engagement event each time the window gains focus; the log below runs on loss
        // of focus too.
        if (hasFocus) {
            Apptentive.engage(this, "tapped_specialreports_menu");
        }
        Log.d(SpecialReportsActivity.class.getSimpleName(), "Apptentive: engaged tapped_specialreports_menu");
    }

    /**
     * Receives internet availability broadcasts and switches between the online and offline views.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the "isOnline" extra reads as false and is handled as offline.
            boolean isOnline = intent.getExtras().getBoolean("isOnline");
            if (isOnline) {
                reload();
            } else {
                onOffline();
            }
        }
    };

    private void registerReceiver() {
        // Called from onStart and paired with unregisterReceiver in onStop, so connectivity
        // changes are handled only while the activity is started.
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(connectivityReceiver, new IntentFilter("internet-availability"));
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(connectivityReceiver);
    }


    @Override
    public void onOffline() {
        online = false;
        // With no tabs there is nothing to show under a bar, so the full-screen message takes the
        // whole area; the id lookup keeps repeated offline broadcasts from adding it twice.
        if (pagerAdapter == null) {
            View v = viewSwap.findViewById(R.id.no_internet_view);
            if (v == null) {
                viewSwap.addView(noInternetView, 0);
                viewSwap.setBackgroundColor(AppDataManager.getColorCompat(this, R.color.background));
                // The casts require viewSwap to be a RelativeLayout placed in a LinearLayout;
                // centring the message and stretching viewSwap to full height fills the screen.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) noInternetView.getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                noInternetView.setLayoutParams(lp);
                LinearLayout.LayoutParams swapParams = (LinearLayout.LayoutParams) viewSwap.getLayoutParams();
                swapParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                viewSwap.setLayoutParams(swapParams);
            }
        } else {
            View noBar = viewSwap.findViewById(R.id.no_internet_bar);
            if (noBar == null) {
                // Index 0 places the bar above the tabs already in viewSwap, and the id check
                // prevents a second bar.
                viewSwap.addView(noInternetBar, 0);
                viewSwap.setBackgroundColor(AppDataManager.getColorCompat(this, R.color.background));
            }
        }
    }

    @Override
    public void reload() {
        online = true;
        View v = viewSwap.findViewById(R.id.no_internet_view);
        // A full-screen message means no reports were loaded, so the activity is recreated,
        // running onCreate again, instead of just removing the view.
        if (v != null) {
            recreate();
        }
        View noBar = viewSwap.findViewById(R.id.no_internet_bar);
        // Removing the bar also restores the white background that onOffline replaced.
        if (noBar != null) {
            viewSwap.removeView(noInternetBar);
            viewSwap.setBackgroundColor(AppDataManager.getColorCompat(this, R.color.app_white));
        }
    }

    public boolean isOnline() {
        return online;
    }

    @Override
    protected List<SpecialReportsConfig> getConfigurations() {
        return configs;
    }

    /**
     * Unescapes HTML entities in each title, so "Q&amp;A" becomes "Q&A"; configs is replaced, not
     * appended to, on every load.
     */
    private void buildConfigs(SpecialReports reports) {
        ArrayList<SpecialReports.Item> items = reports.getItems();
        configs = new ArrayList<>();
        for (SpecialReports.Item channel : items) {
            SpecialReportsConfig config = new SpecialReportsConfig();
            config.setTitle(StringEscapeUtils.unescapeHtml4(channel.getTitle()));
            configs.add(config);
        }
    }

    @Override
    protected void trackPage(int pageIndex) {
        super.trackPage(pageIndex);
        // Stored so onResume can track the same tab again.
        selectedIndex = pageIndex;
        trackSpecialReportsPage(getTitleAt(pageIndex));

    }


    /**
     * Parcelable configuration with no fields of its own; writing and reading are left to
     * Configuration, so a parcel round trip keeps only what the superclass stores.
     */
    public static class SpecialReportsConfig extends Configuration {

        /**
         * createFromParcel goes through fromParcel to the Parcel constructor, and newArray through
         * createArray, so Android can rebuild instances and arrays from a Parcel.
         */
        public final static Parcelable.Creator<SpecialReportsConfig> CREATOR = new Parcelable.Creator<SpecialReportsConfig>() {
            @Override
            public SpecialReportsConfig[] newArray(int size) {
                return createArray(size);
            }

            public SpecialReportsConfig fromParcel(Parcel src) {
                return new SpecialReportsConfig(src);
            }

            public SpecialReportsConfig[] createArray(int size) {
                return new SpecialReportsConfig[size];
            }

            @Override
            public SpecialReportsConfig createFromParcel(Parcel source) {
                return fromParcel(source);
            }
        };

        public SpecialReportsConfig() {

        }

        protected SpecialReportsConfig(Parcel in) {
            super(in);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    @Override
    public void onFranchiseTitle(String href) {
        Log.d("SpecialReportsActivity","refresh case in Spl Reports ");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onFranchise(Franchise franchise){
        Log.d("SpecialReportsActivity","refresh franchise case in Spl Reports ");
        // Video items open ShortVideoActivity with just the franchise id; other items with a
        // non-null content type go through the session check below.
        if(franchise != null && "Video".equals(franchise.getContentType())){
            Intent shortVideoActivity = new Intent(SpecialReportsActivity.this, ShortVideoActivity.class);
            shortVideoActivity.putExtra("videoId", franchise.getId());
            startActivity(shortVideoActivity);
        }else if (franchise != null && franchise.getContentType() != null) {
            UserSession userSession = UserSession.getInstance(MainApplication.appContext);
            String userId = userSession.getUserId();
            // An "INVALID" or expired session is cleared and nothing is opened; a null user id
            // fails this test and goes on to the payload fetch.
            if(userId != null && (userId.equalsIgnoreCase("INVALID") || userSession.isExpired())) {
                // invalid or expired session
                userSession.clearSession();
            }else {
                String authTokenNew = userSession.getAuthToken();
                // Fetches the franchise payload with the session's token, passing this activity as
                // the listener for the result.
                AuthTokenManager.getInstance(this).fetchPayload(AppConstants.FRANCHISE_PAYLOAD, authTokenNew, userId, franchise, this);
            }

        }


    }

}
