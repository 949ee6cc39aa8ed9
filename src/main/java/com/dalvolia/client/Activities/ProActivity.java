/*
 * Hosts the pro tabs in a view pager filled by a ProPagerAdapter built from the pro
 * configurations. While resumed, it listens on the local "internet-availability" broadcast and
 * builds the pages on an online signal if they do not exist yet. Page-view reporting goes through
 * loadTrackedFeed, which reads the current tab title from TabStateCache and uses a static
 * last-reported title to skip repeats; each resume forces a report. Franchise taps either open the
 * short-video screen or request an auth payload after a session check.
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

import com.adobe.mobile.Config;
import com.dalvolia.client.Interfaces.FranchiseListener;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.ConfigurationTypes.ProConfiguration;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.Home.Navigator;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.Utilities.tabs.TabStateCache;
import com.dalvolia.client.adapters2.ParcelableStatePagerAdapter;
import com.dalvolia.client.adapters2.ProPagerAdapter;
import com.dalvolia.client.analytics.ConfigHelper;
import com.dalvolia.client.analytics.OmnitureHelper;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.comscore.Analytics;

import java.util.List;

public class ProActivity extends MenuActivity implements FranchiseListener{

    private String logTag = ProActivity.class.getName();
    /**
     * Static, so the last reported title is shared by every ProActivity and survives re-creation
     * of the screen.
     */
    private static String lastTag;

    private ProPagerAdapter pagerAdapter;
    public static ProActivity instance;
    /**
     * True from onCreate until the first onResume; while it is true, trackPage skips its report.
     */
    boolean firstResume;

    private String sessionId;
    private boolean hasSession;

    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        instance = this;
        onNewIntent(getIntent());
        // Falls back to the default account-token string when no sessionID preference exists.
        sessionId =  SharedPreferenceHelper.getInstance().getString("sessionID", getString(R.string.account_token_default));

        // Exact, case-sensitive match against INVALID.
        if (!sessionId.equals("INVALID"))
            hasSession = true;

        firstResume = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Navigator.getInstance().setTitle(R.string.menu_pro);
        Navigator.getInstance().selectMenuItem(R.id.menu_pro);
        Analytics.notifyEnterForeground();
        registerConnectivityReceiver();
        Config.collectLifecycleData(this);
        // Both branches force a report, so every resume tracks the current tab; the branch only
        // clears firstResume.
        if (firstResume) {
            firstResume = false;
            loadTrackedFeed(true);
        }
        else {
            loadTrackedFeed(true);
        }
    }

    @Override
    protected void trackPage(int position) {
        super.trackPage(position);
        // Page changes before the first resume are not reported separately; the forced report in
        // onResume covers the tab current then.
        if (!firstResume) {
            loadTrackedFeed(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.notifyExitForeground();
        unregisterConnectivityReceiver();
        Config.pauseCollectingLifecycleData();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void setupPages() {
        // Builds a fresh adapter through createPageChangeListener and loads the tabs from index 0.
        loadTabs(createPageChangeListener(), 0, false);
    }

    @Override
    public String getTrackerName() {
        return super.getTrackerName();
    }

    protected ParcelableStatePagerAdapter createPageChangeListener(){
        // Keeps the adapter so reload can see that the pages exist.
        pagerAdapter = new ProPagerAdapter<>(getSupportFragmentManager(), getConfigurations());
        return pagerAdapter;
    }

    private BroadcastReceiver internetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // No authentication state is consulted here; getExtras must be non-null, and a missing
            // flag counts as offline.
            if (intent.getExtras().getBoolean("isOnline")) {
                reload();
            }
            else {
                onOffline();
            }
        }
    };

    @Override
    protected List<ProConfiguration> getConfigurations() {
        return new ConfigHelper(this).getProConfigurations();
    }

    private void registerConnectivityReceiver () {
        LocalBroadcastManager.getInstance(this).registerReceiver(internetReceiver, new IntentFilter("internet-availability"));
    }

    private void unregisterConnectivityReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(internetReceiver);
    }

    @Override
    public void onOffline() {

    }

    @Override
    public void reload () {
        // Builds the pages only once; later online signals do nothing.
        if (pagerAdapter == null)
            setupPages();
    }

    @Override
    public void onFranchiseTitle(String s) {
      Log.d(logTag,"refresh case in Pro Activity ");
    }

    @Override
    public void onFranchise(Franchise franchise) {
        Log.d(logTag,"refresh franchise case in Pro Activity ");
        // "Video" opens the short-video screen; other non-null types need a usable session; a null
        // franchise or a null type is ignored.
        if(franchise != null && "Video".equals(franchise.getContentType())){
            Intent intentUpdate = new Intent(this, ShortVideoActivity.class);
            intentUpdate.putExtra("videoId",franchise.getId());
            startActivity(intentUpdate);
        }else if(franchise != null && franchise.getContentType() != null) {

            UserSession uSession = UserSession.getInstance(MainApplication.appContext);
            String accountToken = uSession.getToken();
            // INVALID in any case, or an expired session, clears the session and stops; a null
            // token passes through to the payload request.
            if (accountToken != null && (accountToken.equalsIgnoreCase("INVALID") || uSession.isExpired())) {
                uSession.clear();
                return;
            }
            String authCode = uSession.getAuthKey();
            com.dalvolia.client.Services.DataService.AuthTokenManager.getInstance(this).fetchPayload(AppConstants.AUTH_PAYLOAD,authCode, accountToken, franchise, this);
        }
    }

    // Tracks the page view when forced or when the current tab changed since the last report.
    public void loadTrackedFeed(boolean first){
        String title = TabStateCache.getInstance().getTabState("ProActivity");

        // Example: with lastTag "Markets" and current title "markets" nothing is reported; title
        // "Tech" reports and sets lastTag to "Tech". With first false and lastTag still null,
        // nothing is reported.
        if (first ||  (lastTag != null && !lastTag.equalsIgnoreCase(title))) {
            lastTag = title;

            final UserSession uSession = UserSession.getInstance(MainApplication.appContext);
            String accountToken = uSession.getToken();
            String partnerName = uSession.getPartnerName();
            String secretKey = uSession.getSecretKey();

            // A present, non-INVALID token picks the variant that adds the partner name and secret
            // key.
            if (accountToken != null && !accountToken.equalsIgnoreCase("INVALID")) {

                OmnitureHelper.trackFranchisePageWithBedrock(MainApplication.getAppContext().getResources(),
                        title,
                        (ConnectivityManager) MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE),
                        "franchise:CNBC Pro",
                        title,
                        partnerName,
                        secretKey);
            } else {
                OmnitureHelper.trackFranchisePage(MainApplication.getAppContext().getResources(),
                        title,
                        (ConnectivityManager) MainApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE),
                        "franchise:CNBC Pro", title);
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoaded) {

    }
}
