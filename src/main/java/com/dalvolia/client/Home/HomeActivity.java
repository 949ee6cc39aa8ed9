/*
 * Runs the home screen: onCreate sets up the analytics, push and crash SDKs plus two Google API
 * clients (app indexing and invitations), and setupPages builds the HomeFragment tabs. Lifecycle
 * methods work in pairs. onStart and onStop open and close the indexing session, and onResume and
 * onPause register and drop the local internet-availability receiver, which then calls reload or
 * onOffline. When onFranchise gets a non-video item, it checks the UserSession and asks
 * AuthTokenManager for a payload, passing this activity as the listener. The MvpdListener
 * callbacks open the provider picker and then MvpdLoginActivity, whose result goes to
 * MainApplication.handleMvpdResult. One-shot flags in shared preferences control the migration
 * spinner, the welcome walkthrough and Navigator's first-run hook.
 */
package com.dalvolia.client.Home;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adobe.mobile.Config;
import com.apptentive.android.sdk.Apptentive;
import com.dalvolia.client.Activities.WelcomeActivity;
import com.dalvolia.client.Activities.MenuActivity;
import com.dalvolia.client.Activities.ShortVideoActivity;
import com.dalvolia.client.Home.HomeViews.LatestEpisodesHolder;
import com.dalvolia.client.Interfaces.FranchiseListener;
import com.dalvolia.client.Interfaces.MvpdListener;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.R;
import com.dalvolia.client.Receiver.UAPushReceiver;
import com.dalvolia.client.Services.DataService.AuthTokenManager;
import com.dalvolia.client.TVE.MVPD.MvpdElement;
import com.dalvolia.client.TVE.MVPD.MvpdLoginActivity;
import com.dalvolia.client.TVE.MVPD.MvpdPickerActivity;
import com.dalvolia.client.TVE.MVPD.MvpdPickerDialogFragment;
import com.dalvolia.client.TVE.MVPD.MvpdSelectionListener;
import com.dalvolia.client.Utilities.AppConfig;
import com.dalvolia.client.Utilities.Constants;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.Watchlist.WatchlistFactory;
import com.dalvolia.client.adapters2.ParcelableStatePagerAdapter;
import com.dalvolia.client.analytics.OmnitureHelper;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.cylara.cpc.core.model.MVPD;
import com.urbanairship.UAirship;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for headline selection, franchise loading, provider sign-in and Google API
 * connection events; several of these methods only log, while the rest forward to Navigator,
 * MainApplication or the current HomeFragment.
 */
public class HomeActivity extends MenuActivity implements HomeFragment.OnHeadlineSelectedListener,
        FranchiseListener, MvpdListener, MvpdSelectionListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String LOG_TAG_THIS = "HomeActivity";
    /**
     * Bundle key that onSaveInstanceState uses to store mvpdList, so onCreate can read the list
     * back after recreation.
     */
    private static final String KEY_MVPDS = "mvpds";
    /**
     * Tag under which the tablet picker dialog is shown; onCreate uses it to find the restored
     * dialog fragment.
     */
    private static final String TAG_MVPDPICKERDIALOGFRAGMENT = "MVPDPickerDialogFragment";
    /**
     * Lets onActivityResult tell a picker result (1) from a login result (2); only the login code
     * gets extra handling before both go to MainApplication.
     */
    private static final int PROVIDER_REQUEST_CODE = 1;
    private static final int LOGIN_REQUEST_CODE = 2;

    /**
     * Starts true for each new instance, so the fresh-launch block in onCreate runs once per
     * activity instance, including one recreated after a configuration change.
     */
    private boolean firstLaunch = true;

    /**
     * Static, so every instance sees it; the shown code sets it to true only, when Play services
     * report SUCCESS, and both indexing calls are gated on it.
     */
    public static boolean isPlayServicesAvailable;
    /**
     * Stays null until setupPages runs; reload checks for null to build the pages only once.
     */
    HomePagerAdapter viewPagerAdapter;
    private GoogleApiClient googleApiClient;
    private Uri siteUri;
    private String thingName;
    private String thingDescription;

    private ProgressDialog progressDialog;
    private boolean firstRunHome;
    /**
     * Hold the values read by loadContent and checkFirstRunSpinner; each is true only on the first
     * read ever, because reading commits the stored flag to false.
     */
    private boolean firstRunSpinner;

    /**
     * Static one-shot switch: when it is true, the next onResume skips the page-view call and
     * resets it to false.
     */
    public static boolean trackingSuppressed;

    private ArrayList<MVPD> mvpdList;
    private MvpdPickerDialogFragment mvpdPickerDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Client used only for app indexing; onStart connects it and onStop disconnects it by
        // hand, unlike the auto-managed invitation client below.
        googleApiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        siteUri = Uri.parse("http://news.example");
        thingName = "First in business worldwide.";
        thingDescription = "Business info";

        Log.d(LOG_TAG_THIS, "WatchlistFactory.getInstance: " + WatchlistFactory.getInstance());
        if (WatchlistFactory.getInstance() == null) {
            initWatchlistManager();
        }

        final com.belmenia.sdk.MergeConfig mergeConfig = new com.belmenia.sdk.MergeConfig();
        // Sends a device update with one list rule for breaking-news channels; the result
        // callbacks only log.
        ArrayList<String> breakingNewsChannels = new ArrayList<>(Arrays.asList("breakingNewsGlobal"));
        mergeConfig.addListRule("breakingNewsChannels", breakingNewsChannels);
        mergeConfig.setMergeRule(1);
        com.belmenia.sdk.Carnival.updateDevice(mergeConfig, new com.belmenia.sdk.Carnival.ConfigCallback() {

            @Override
            public void onSuccess() {
                Log.d(LOG_TAG_THIS, "setAttributes returned with possible success: ");
            }

            @Override
            public void onError(Error error) {
                Log.d(LOG_TAG_THIS, "setAttributes returned with possible error: " + error.getLocalizedMessage());
            }
        });

        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            isPlayServicesAvailable = true;

            // enableAutoManage ties this client's connect and disconnect to the activity lifecycle
            // and routes unresolved failures to onConnectionFailed.
            GoogleApiClient client = new GoogleApiClient.Builder(this).enableAutoManage(this, this).addApi(AppInvite.API).build();
            AppInvite.AppInviteApi.getInvitation(client, this, false).setResultCallback(
                    new ResultCallback<AppInviteInvitationResult>() {
                        @Override
                        public void onResult(AppInviteInvitationResult result) {
                            handleInvitationResult(result);
                        }

                        public void handleInvitationResult(AppInviteInvitationResult result) {
                            // On success the deep link is read from the invitation intent; on
                            // failure only a log line is written.
                            if (result.getStatus().isSuccess()) {
                                AppInviteReferral.getDeepLink(result.getInvitationIntent());
                            } else {
                                Log.d(LOG_TAG_THIS, "getInvitation: no deep link found.");
                            }
                        }
                    });
        }

        Intent intent = getIntent();
        // Runs the same intent handling as a later delivery; for a VIEW intent with data it logs
        // the last path segment as the article id.
        onNewIntent(intent);

        // After recreation, restores the saved provider list and re-attaches to a picker dialog
        // that the fragment manager recreated, if one exists.
        if (savedInstanceState != null) {
            mvpdList = (ArrayList<MVPD>) savedInstanceState.getSerializable(KEY_MVPDS);
            mvpdPickerDialog = (MvpdPickerDialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_MVPDPICKERDIALOGFRAGMENT);
        }

        Config.setContext(getApplicationContext());

        if (firstLaunch) {
            // Sends the fresh-launch engagement event and an "App Start" event whose JSON maps the
            // event name to an empty string; a JSONException is only printed.
            Apptentive.engage(this, "app_fresh_launch");

            com.kochava.android.tracker.Feature kochavaTracker = ((MainApplication) getApplication()).getKochavaTracker();
            try {
                JSONObject jsonObj = new JSONObject();
                String event_name = "App Start";
                String value = "";
                jsonObj.put(event_name, (value == null) ? "" : value);
                kochavaTracker.event(event_name, jsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            firstLaunch = false;
        }


        // checkFirstRunSpinner must run first so firstRunSpinner is set; the migration dialog then
        // shows only on the first launch ever and only when isDataAvailable agrees.
        checkFirstRunSpinner();
        if (firstRunSpinner && isDataAvailable()) {
            onLoading();
        }

        createPageChangeListener();

        // App Center reports to the server setting.
        AppCenter.setLogUrl(AppConfig.getInstance().getServerUrl() + "/appcenter");
        AppCenter.start(this.getApplication(), getString(R.string.app_center_secret), Analytics.class, Crashes.class);
        Crashes.setEnabled(true);

        // First run (flag set by MainApplication): the walkthrough, which ends on the home screen.
        if (SharedPreferenceHelper.getInstance().getBoolean("cnbcIsFirstRunWelcome", false)) {
            SharedPreferenceHelper.getInstance().putBoolean("cnbcIsFirstRunWelcome", false);
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        }

    }


    /**
     * The three connection callbacks only log what they receive, with null checks where the
     * argument is an object.
     */
    @Override
    public void onConnected(Bundle bundle) {
        if (bundle != null)
            Log.d(LOG_TAG_THIS, bundle.toString());
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult != null)
            Log.d(LOG_TAG_THIS, connectionResult.toString());
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(LOG_TAG_THIS, Integer.toString(i));
    }

    @Override
    public void onStart() {
        super.onStart();

        // connect must come before the indexing start call, which uses this client; the start is
        // skipped when Play services were not found in onCreate.
        googleApiClient.connect();
        if (isPlayServicesAvailable) {
            AppIndex.AppIndexApi.start(googleApiClient, this.getIndexApiAction());
        }
    }

    @Override
    public void onStop() {

        // Ends the indexing session while the client is still connected, then disconnects,
        // mirroring onStart in reverse order.
        if (isPlayServicesAvailable) {
            AppIndex.AppIndexApi.end(googleApiClient, this.getIndexApiAction());
        }
        googleApiClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(LOG_TAG_THIS, "onResume");

        Log.d(LOG_TAG_THIS, "onResume OmnitureHelper.fireTrackingCall");
        // Calls the page-view tracking method on every resume unless trackingSuppressed was set;
        // the flag is cleared afterwards either way, so suppression covers one resume only.
        if (!trackingSuppressed) {
            registerConnectivityReceiver();
        }
        trackingSuppressed = false;

        // Marks Home as the current menu title and item each time the screen comes back to the
        // foreground.
        Navigator.getInstance().setTitle(R.string.menu_home);
        Navigator.getInstance().selectMenuItem(R.id.menu_home);

        // Registration here pairs with unregisterInternetReceiver in onPause, so connectivity
        // broadcasts are handled only while this screen is in the foreground.
        registerInternetReceiver();
        com.comscore.Analytics.notifyEnterForeground();
        Config.collectLifecycleData(this);
    }

    public void createPageChangeListener() {
        // On Android O and later, re-adds the push manager's existing tags and then adds each
        // notification channel's ID as a tag, with one apply per channel.
        NotificationManager notificationManager = UAPushReceiver.getNotificationManager(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            List<NotificationChannel> currentNotificationChannels = notificationManager.getNotificationChannels();
            Set<String> channelTags = UAirship.shared().getPushManager().getTags();
            UAirship.shared().getPushManager().editTags().addTags(channelTags);
            for (int i = 0; i < currentNotificationChannels.size(); i++) {
                String currentNotificationChannelID = currentNotificationChannels.get(i).getId();
                UAirship.shared().getPushManager().editTags().addTag(currentNotificationChannelID).apply();
            }
        }

    }


    /**
     * Reads the fragment at the pager's current position from the inherited viewPagerTabs; the
     * adapter must be a ParcelableStatePagerAdapter and the page a HomeFragment, or the casts
     * throw.
     */
    private HomeFragment getCurrentHomeFragment() {
        return (HomeFragment) ((ParcelableStatePagerAdapter) viewPagerTabs.getAdapter()).getFragment(viewPagerTabs.getCurrentItem());
    }


    /**
     * Fires a Home page view: a user id of null or "INVALID" (any case) uses the plain tracking
     * call, and any other id uses the call that also sends the session's section and subsection.
     */
    public void registerConnectivityReceiver() {
        UserSession userSession = UserSession.getInstance(MainApplication.appContext);
        String section = "Home";
        String subsection_from = "Home";
        String currentGuid = userSession.getUserId();

        String gateway_original_from = userSession.getSection();
        String gateway_original_to = userSession.getSubsection();

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (currentGuid == null || currentGuid.equalsIgnoreCase("INVALID")) {
            OmnitureHelper.trackPageView(getResources(), connectivityManager, section, "franchise", subsection_from);
        } else {
            OmnitureHelper.trackPageViewWithBedrock(getResources(), connectivityManager, section, "franchise", subsection_from, gateway_original_from, gateway_original_to);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes each registration made in onResume so that no broadcast reaches a paused
        // activity.
        unregisterInternetReceiver();
        com.comscore.Analytics.notifyExitForeground();
        Config.pauseCollectingLifecycleData();
    }


    @Override
    protected void setupPages() {
        // Builds a new adapter on each call and hands it to the inherited loadTabs with the fixed
        // arguments shown.
        viewPagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), this);
        loadTabs(viewPagerAdapter, 8, false);
    }

    @Override
    public void onHeadlineSelected(int section) {
        Navigator.getInstance().selectSection(section);
    }


    /**
     * Builds the VIEW action with a completed status, using the fixed name, description and URI
     * set in onCreate; start and end must describe the same object, so both call this method.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder().setName(thingName).setDescription(thingDescription).setUrl(siteUri).build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }


    @Override
    public void onOffline() {
        // Dismisses any migration dialog when going offline; hideLoading also runs loadContent and
        // possibly the first-run hook.
        super.onOffline();
        hideLoading();
    }

    @Override
    public void reload() {
        super.reload();
        // Builds the pages only if they were never built, so repeated online broadcasts do not
        // rebuild the tabs.
        if (viewPagerAdapter == null) {
            setupPages();
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onLoading() {
        // Shows the migration dialog at most once per instance, because progressDialog is not
        // cleared after dismissal in this class.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(HomeActivity.this, "", "Migrating data..", true, true);
        }
    }

    @Override
    public void hideLoading() {
        // Dismisses the dialog if there is one, then reads the first-run-home flag;
        // Navigator.onFirstRun runs only on the first read ever.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        loadContent();
        if (firstRunHome) {
            Navigator.getInstance().onFirstRun();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Returns early on null; any exception while reading the intent is printed and ignored.
        if (intent == null) {
            return;
        }

        try {
            String action = intent.getAction();
            Uri data = intent.getData();

            if (Intent.ACTION_VIEW.equals(action) && data != null) {
                String contentId = data.getLastPathSegment();
                Log.v(LOG_TAG_THIS, "article id is " + contentId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadContent() {
        // The default of true makes the first read ever return true; committing false at once
        // means every later read returns false.
        firstRunHome = SharedPreferenceHelper.getInstance().getBoolean("cnbcIsFirstRunHome", true);
        if (firstRunHome) {
            SharedPreferenceHelper.getInstance().commitBoolean("cnbcIsFirstRunHome", false);
        }
    }

    private void checkFirstRunSpinner() {
        // Same one-shot pattern as loadContent, with its own preference key for the migration
        // spinner.
        firstRunSpinner = SharedPreferenceHelper.getInstance().getBoolean("cnbcIsFirstRunHomeSpinner", true);
        if (firstRunSpinner) {
            SharedPreferenceHelper.getInstance().commitBoolean("cnbcIsFirstRunHomeSpinner", false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A login result marks the latest-episodes auto-launch as pending before the shared
        // handler runs; every request code, including the picker's, goes on to MainApplication.
        if (requestCode == LOGIN_REQUEST_CODE) {
            LatestEpisodesHolder.autoLaunchPending = true;
        }
        getMainApp().handleMvpdResult(requestCode, resultCode, data, this);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d(LOG_TAG_THIS, "WindowFocus Changed");
        // Sends the engagement event each time the window gains focus, so it can fire many times
        // in one session.
        if (hasFocus) {
            Apptentive.engage(this, "tapped_home_menu");
            Log.d(LOG_TAG_THIS, "Apptentive: engaged tapped_home_menu");
        }
    }


    private MainApplication getMainApp() {
        return ((MainApplication) getApplication());
    }

    private void registerInternetReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(internetReceiver, new IntentFilter("internet-availability"));
    }

    private void unregisterInternetReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(internetReceiver);
    }

    private BroadcastReceiver internetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Expects a boolean "isOnline" extra: true rebuilds through reload and false goes
            // through onOffline.
            if (intent.getExtras().getBoolean("isOnline")) {
                reload();
            } else {
                onOffline();
            }
        }
    };

    @Override
    public void onMvpdSelected(MvpdElement mvpdElement) {
        // Hands the chosen element to MainApplication together with the current provider list and
        // picker dialog, with this activity as context and listener.
        this.getMainApp().beginMvpdLogin(mvpdElement, this, mvpdList, mvpdPickerDialog, this);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (!DeviceUtils.isTablet(this)) {
            super.onSaveInstanceState(outState);
        }
        // Saves the provider list even when super.onSaveInstanceState is skipped on tablets;
        // onCreate reads it back under the same key.
        outState.putSerializable(KEY_MVPDS, mvpdList);
    }

    @Override
    public void onFranchiseTitle(String title) {
        Log.d(LOG_TAG_THIS, "refresh case in Home Activity ");
    }


    @Override
    public void onFranchise(Franchise franchise) {
        Log.d(LOG_TAG_THIS, "refresh franchise case in Home Activity ");
        // Video items open the short-video screen by id. Other items with a content type go
        // through the session check, and a null franchise or null type does nothing.
        if (franchise != null && "Video".equals(franchise.getContentType())) {
            Intent intent = new Intent(HomeActivity.this, ShortVideoActivity.class);
            intent.putExtra("videoId", franchise.getId());
            startActivity(intent);
        } else if (franchise != null && franchise.getContentType() != null) {
            final UserSession userSession = UserSession.getInstance(MainApplication.appContext);
            String currentGuid = userSession.getUserId();
            // An "INVALID" or expired session is cleared and no payload is requested; a null user
            // id skips this check and is passed on to fetchPayload.
            if (currentGuid != null && (currentGuid.equalsIgnoreCase("INVALID") || userSession.isExpired())) {
                userSession.clearSession();
                return;
            }
            String adobePassProviderId = userSession.getProvider();
            // Requests the payload for the session's provider and user id, with this activity as
            // the listener.
            AuthTokenManager.getInstance(this).fetchPayload(Constants.API_KEY, adobePassProviderId, currentGuid, franchise, this);
        }
    }


    @Override
    public void onMvpdsLoaded(final ArrayList<MVPD> mvpds) {
        Log.d(LOG_TAG_THIS, "launchProviderDialog " + mvpds.size());
        launchProviderPicker(mvpds);
    }

    @Override
    public void onMvpdSelected(final MVPD mvpd, String url) {
        Log.d(LOG_TAG_THIS, "launchLoginDialog " + url);
        launchLoginActivity(url);
    }

    @Override
    public void onAuthLoading(boolean isAuthNeeded) {
        Log.d(LOG_TAG_THIS, "refresh Authentication " + isAuthNeeded);
        // Refreshes whichever HomeFragment page is showing, found through getCurrentHomeFragment.
        getCurrentHomeFragment().refresh();
    }

    private void launchLoginActivity(String url) {
        Intent intent = new Intent(HomeActivity.this, MvpdLoginActivity.class);
        intent.putExtra("url", url);
        startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    private void launchProviderPicker(ArrayList<MVPD> mvpds) {
        Log.d(LOG_TAG_THIS, "Settings launch Provider Dialog " + mvpds.size());

        ArrayList<MVPD> menuMVPD = new ArrayList<MVPD>();
        // Requires at least two providers. The intent carries only the first two, while the
        // registry gets the full list; the tablet dialog reads no intent and is kept in
        // mvpdPickerDialog for onMvpdSelected.
        menuMVPD.add(mvpds.get(0));
        menuMVPD.add(mvpds.get(1));

        Intent intent = new Intent(HomeActivity.this, MvpdPickerActivity.class);
        getMainApp().mvpdRegistry.setMvpds(mvpds);
        intent.putExtra("mvpds", menuMVPD);
        if (DeviceUtils.isTablet(HomeActivity.this)) {
            mvpdPickerDialog = new MvpdPickerDialogFragment();
            mvpdPickerDialog.show(getSupportFragmentManager(), TAG_MVPDPICKERDIALOGFRAGMENT);
        } else {
            startActivityForResult(intent, PROVIDER_REQUEST_CODE);
        }

    }

}
