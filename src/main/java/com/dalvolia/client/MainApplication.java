/*
 * Application subclass that builds process-wide state at startup: connectivity tracking, a
 * QuoteSubscriber driven by activity lifecycle, preferences, fonts, config updates, analytics and
 * push SDKs, and, before Lollipop, the Play Services security provider. It also holds TV-provider
 * (MVPD) login state: beginMvpdLogin matches a picked MvpdElement to an MVPD from MvpdRegistry and
 * feeds handleMvpdResult, which drives CPCController through provider selection, login completion
 * and logout and reports back through MvpdListener. appContext, loggedIn, currentMvpd and
 * currentMvpdElement are static, so every caller in the process shares them. cpcController is
 * created lazily by initCPCConfig or getCpcController.
 */
package com.dalvolia.client;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.adobe.mobile.Config;
import com.apptentive.android.sdk.Apptentive;
import com.apptentive.android.sdk.ApptentiveConfiguration;
import com.belmenia.sdk.Carnival;
import com.dalvolia.client.Activities.WatchLiveActivity;
import com.dalvolia.client.Interfaces.MvpdListener;
import com.dalvolia.client.Receiver.CarnivalPushReceiver;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Services.QuotesService.QuoteSubscriber;
import com.dalvolia.client.TVE.MVPD.MvpdElement;
import com.dalvolia.client.TVE.MVPD.MvpdPickerDialogFragment;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.ConfigUpdater.ConfigUpdaterService;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.FontOverrider;
import com.dalvolia.client.Utilities.MvpdRegistry;
import com.dalvolia.client.Utilities.PushEventHandler;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.analytics.AuthManager;
import com.dalvolia.client.analytics.OmnitureHelper;
import com.dalvolia.client.analytics.OmnitureVideoHelper;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.kochava.android.tracker.Feature;
import com.cylara.cpc.auth.CPAuthManager;
import com.cylara.cpc.core.CPCController;
import com.cylara.cpc.core.ConfigLoaderListener;
import com.cylara.cpc.core.config.Environment;
import com.cylara.cpc.core.model.MVPD;
import com.cylara.cpc.core.network.response.ConfigError;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;

/**
 * Receives foreground and background callbacks from AuthManager and the outcome of asynchronous
 * security-provider installation.
 */
public class MainApplication extends Application implements AuthManager.ForegroundListener, ProviderInstaller.ProviderInstallListener {

    /**
     * Set in onCreate; ForegroundTracker and isNetworkConnected read it through getAppContext, so
     * they rely on onCreate having run.
     */
    public static Context appContext;
    /**
     * Set true or false by the login-completion path of handleMvpdResult and false by the logout
     * path.
     */
    public static boolean loggedIn;
    public static MVPD currentMvpd;
    public static MvpdElement currentMvpdElement;
    private static String loginUrl;
    private final static String logTag = MainApplication.class.getName();

    private QuoteSubscriber quoteSubscriber;

    /**
     * Set true by initFirstRunFlags when the stored version name is older than 3.5.1.
     */
    public static boolean versionUpgraded = false;
    /**
     * Written by initFirstRunFlags and read by startConfigUpdates, so onCreate must call them in
     * that order.
     */
    private boolean firstRun;
    private MVPD selectedMvpd;
    /**
     * Counts the first two foreground and background callbacks combined, which change nothing
     * else; only from the third callback on do foreground and inBackground get set.
     */
    int startedActivities = 0;
    boolean inBackground = false;
    boolean foreground = false;

    /**
     * Written only by the CPC configuration load callbacks; false until a load succeeds and set
     * back to false by a failed load.
     */
    private boolean cpcConfigLoaded = false;
    private String programInfoXml;

    /**
     * Null until initCPCConfig builds it, and stays null when CPC is disabled or the constructor
     * throws.
     */
    public CPCController cpcController = null;
    public MvpdRegistry mvpdRegistry = MvpdRegistry.getInstance();

    //Kochava
    public Feature kochavaTracker;

    // The SDK keys are settings in the string resources, read in onCreate.
    public String kochavaKey;
    public String secondaryKey;

    /**
     * Drives the QuoteSubscriber from activity lifecycle: it starts when the first activity
     * starts, stops when the started count falls to zero, and pauses and resumes with every
     * activity.
     */
    private static final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

        private QuoteSubscriber quoteSubscriber;
        /**
         * Number of activities started and not yet stopped.
         */
        private int activityCount = 0;

        public ForegroundTracker(QuoteSubscriber quoteSubscriber) {
            this.quoteSubscriber = quoteSubscriber;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Runs again for each activity created while none is started, such as the first screen
            // or a new one created after all were stopped.
            if (activityCount == 0) {
                quoteSubscriber.init(getAppContext());
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (activityCount == 0) {
                quoteSubscriber.onStart();
            }
            activityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Called on every activity resume, not only the first.
            quoteSubscriber.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            quoteSubscriber.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
            // The <= comparison still stops the subscriber if the count has gone below zero.
            if (activityCount <= 0) {
                quoteSubscriber.onStop();
                Log.d(logTag, "QuoteSubscriber onStop");
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // stub
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // stub
        }
    }

    //Carnival
    public String carnivalKey;


    /**
     * Startup order matters: appContext is set first, connectivity state is recorded before the
     * receiver starts rebroadcasting changes, SharedPreferenceHelper.init precedes
     * initFirstRunFlags, which reads and writes preferences, and initFirstRunFlags precedes
     * startConfigUpdates, which reads firstRun.
     */
    @Override
    public void onCreate() {
        Log.d(logTag, "onCreate");

        super.onCreate();

        appContext = this;
        kochavaKey = getString(R.string.kochava_app_id);
        secondaryKey = getString(R.string.kochava_secondary_key);
        carnivalKey = getString(R.string.carnival_app_key);

        updateConnectivityState();
        registerConnectivityReceiver();

        quoteSubscriber = new QuoteSubscriber();
        // Initialised here with the base context; ForegroundTracker initialises it again whenever
        // an activity is created with none started.
        quoteSubscriber.init(getBaseContext());

        Log.d(logTag, "onCreateSubscriber");

        registerActivityLifecycleCallbacks(new ForegroundTracker(quoteSubscriber));

        SharedPreferenceHelper.init(this);
        ServiceRunner.init(AppDataManager.getInstance().getThrottle());

        FontOverrider.overrideTypeface(getApplicationContext(), "SERIF", "fonts/GothamNarrSSm-Medium.otf");
        FontOverrider.overrideTypeface(getApplicationContext(), "SANS_SERIF", "fonts/GothamNarrSSm-Book.otf");

        initFirstRunFlags();
        startConfigUpdates();
        initAdobeConfig();

        // Airship setup completes asynchronously: the ready callback installs PushEventHandler as
        // the notification factory and enables user notifications. setInProduction(true) selects
        // the production key pair.
        UAirship.takeOff(this, new AirshipConfigOptions.Builder()
                .setDevelopmentAppKey(getString(R.string.airship_development_app_key))
                .setDevelopmentAppSecret(getString(R.string.airship_development_app_secret))
                .setProductionAppKey(getString(R.string.airship_production_app_key))
                .setProductionAppSecret(getString(R.string.airship_production_app_secret))
                .setInProduction(true)
                .setFcmSenderId(getString(R.string.fcm_sender_id))
                .build(), new UAirship.OnReadyCallback() {
            @Override
            public void onAirshipReady(UAirship airship) {
                PushEventHandler eventHandler = new PushEventHandler(getApplicationContext());

                airship.getPushManager().setNotificationFactory(eventHandler);

                // Start receiving push notifications
                UAirship.shared().getPushManager().setUserNotificationsEnabled(true);

                Log.d("Channel ID: ", "My Application Channel ID: " + UAirship.shared().getPushManager().getChannelId());
            }
        });

        // Tags the push channel by comparing the fixed version 3.5.1 with
        // AppConstants.minimumRequiredVersion: at or above it the channel gets the newer tag and
        // loses the legacy one, otherwise only the legacy tag is added.
        if (AppDataManager.compareVersions("3.5.1", AppConstants.minimumRequiredVersion) >= 0) {
            UAirship.shared().getPushManager().editTags().removeTag("androidlegacyuser").addTag("androidNext").apply();
        } else {
            UAirship.shared().getPushManager().editTags().addTag("androidlegacyuser").apply();
        }

        //tracks whether the app is in foreground or background
        AuthManager.init(this);

        // Registers this application for the onForeground and onBackground callbacks below.
        AuthManager.getInstance(this).addForegroundListener(this);

        //kochava
        kochavaTracker = new Feature(this, kochavaKey);

        Apptentive.register(this, new ApptentiveConfiguration(AppConstants.apptentiveKey, AppConstants.apptentiveSignature));

        final PublisherConfiguration myPublisherConfig =
                new PublisherConfiguration.Builder().publisherId(getString(R.string.comscore_publisher_id))
                        .publisherSecret(getString(R.string.comscore_publisher_secret)).build();

        // The publisher client is added before Analytics.start, so the configuration is in place
        // when collection starts.
        Analytics.getConfiguration().addClient(myPublisherConfig);

        Analytics.start(getApplicationContext());

        // The notification activity is set before the engine starts, so push taps handled by the
        // engine open CarnivalPushReceiver.
        Carnival.setNotificationActivity(CarnivalPushReceiver.class);
        Carnival.startEngine(getApplicationContext(), carnivalKey);


        // Before Lollipop, updates the security provider with the synchronous installIfNeeded;
        // Play Services errors are only logged. The SSLContext lookup for TLSv1.2 discards its
        // result, and a missing algorithm is only logged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Log.d(logTag, "Going to run the ProviderInstaller Asynchronously --->>>> ");
            try {
                ProviderInstaller.installIfNeeded(this);
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
            try {
                SSLContext.getInstance("TLSv1.2");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the tracker on demand when onCreate has not set it; kochavaKey is itself null until
     * onCreate reads it.
     */
    public Feature getKochavaTracker() {
        if (kochavaTracker == null){
            kochavaTracker = new Feature(getApplicationContext(), kochavaKey);
        }
        return kochavaTracker;
    }

    /**
     * Records connectivity once at startup, and a null active network counts as disconnected;
     * later changes are only broadcast by the receiver, not written to DeviceUtils.
     */
    private void updateConnectivityState() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        DeviceUtils.setNetworkConnected((activeNetwork != null) && (activeNetwork.isConnectedOrConnecting()));
    }

    /**
     * On each change of the system's connectivity, sends the local "internet-availability"
     * broadcast (boolean extra isOnline) that the screens register for.
     */
    private void registerConnectivityReceiver() {
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // isOnline is worked out when the broadcast is sent, through isNetworkConnected,
                // not read from the system intent.
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                        new Intent("internet-availability").putExtra("isOnline", isNetworkConnected()));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void initAdobeConfig() {
        //adobe analytics
        try {
            // Kindle devices load a separate config asset; an IOException is only logged and no
            // override is applied.
            if (DeviceUtils.isKindleDevice()) {
                Config.overrideConfigStream(getAssets().open("ADBMobileConfigKindleProd.json"));
            } else {
                Config.overrideConfigStream(getAssets().open("ADBMobileConfigProd.json"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initFirstRunFlags() {
        //set up the first run flag
        firstRun = SharedPreferenceHelper.getInstance().getBoolean("cnbcIsFirstRun", true);

        if (firstRun) {
            Log.d(logTag, "TvChannelLog firstRun");
            SharedPreferenceHelper.getInstance().putBoolean("cnbcIsFirstRun", false);

        } // end first run
        // A result above 0 means 3.5.1 is newer than the stored name; with the 0.0 default a fresh
        // install also counts as upgraded, storing 3.5.1 and setting the welcome flag.
        if (AppDataManager.compareVersions("3.5.1", SharedPreferenceHelper.getInstance().getString("cnbcVersionName", "0.0")) > 0) {
            // update the stored version name
            SharedPreferenceHelper.getInstance().putString("cnbcVersionName", "3.5.1");
            versionUpgraded = true;

            SharedPreferenceHelper.getInstance().putBoolean("cnbcIsFirstRunWelcome", true);
        } //end check for version
    }

    /**
     * Both branches queue an immediate update; only the first run also calls
     * scheduleConfigUpdates.
     */
    private void startConfigUpdates() {
        if (firstRun) {
            ConfigUpdaterService.scheduleConfigUpdates(this);
            startConfigUpdaterService();
        } else {
            startConfigUpdaterService();
        }
    }

    private void startConfigUpdaterService() {
        Log.d(logTag, "updateConfigs");
        ConfigUpdaterService.enqueueWork(this, new Intent(this, ConfigUpdaterService.class));
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, before onCreate, so classes in secondary dex
        // files can be loaded during startup.
        MultiDex.install(this);
    }

    public boolean isConfigLoaded() {
        return cpcConfigLoaded;
    }

    /**
     * Builds a CPC controller for the production environment with autoplay on and starts an
     * asynchronous config load whose callbacks set cpcConfigLoaded. Does nothing when CPC is
     * disabled; each call otherwise replaces the earlier controller, and exceptions are only
     * logged.
     */
    public void initCPCConfig() {
        try {
            Log.d(logTag, "initCPCConfig");
            if (DeviceUtils.isCpcEnabled()) {
                Log.d(logTag, "initCPCConfig loadConfiguration");
                cpcController = new CPCController(getString(R.string.cpc_config_id), getString(R.string.cpc_secret), Environment.Prod);
                cpcController.setAutoPlay(true);
                try {
                    cpcController.loadConfiguration(this, new ConfigLoaderListener() {
                        @Override
                        public void onSuccess() {
                            Log.d(logTag, "CONFIG LOADED SUCCESSFULLY");
                            cpcConfigLoaded = true;
                        }

                        @Override
                        public void onError(ConfigError error) {
                            Log.d(logTag, "CONFIG FAILED TO LOAD "+error.getErrorDescription().toString());
                            cpcConfigLoaded = false;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Can still return null when CPC is disabled or setup threw, and then tries again on the next
     * call.
     */
    public CPCController getCpcController() {
        if (cpcController == null){
            initCPCConfig();
        }
        return cpcController;
    }

    public MVPD getSelectedMvpd() {
        return selectedMvpd;
    }

    /**
     * Keeps the program info XML of the stream that is playing.
     */
    public void setProgramInfoXml(String programInfoXml) {
        this.programInfoXml = programInfoXml;
    }

    public void setLoginUrl(String loginUrl) {
        MainApplication.loginUrl = loginUrl;
    }

    /**
     * Stores the picked element, which also writes it to preferences, then looks for the registry
     * MVPD whose id equals the element's mvpd ignoring case. A match closes the picker as selected
     * and reports selection success; no match dismisses it and reports a cancel. When the registry
     * list is null only the element is stored.
     */
    public void beginMvpdLogin(MvpdElement mvpdElement, Context context, ArrayList<MVPD> mvpdList, final MvpdPickerDialogFragment mvpdPickerDialogFragment, final MvpdListener mvpdListener){

        setCurrentMvpdElement(mvpdElement);

        ArrayList<MVPD> mvpdArrayList = MvpdRegistry.getInstance().getMvpds();

        if (mvpdArrayList != null) {
            this.selectedMvpd = null;
            // The loop does not stop at the first match, so with duplicate ids the last matching
            // MVPD wins; entries with null ids are skipped.
            for (MVPD mvpd : mvpdArrayList) {
                if (mvpd.getId() != null && mvpd.getId().equalsIgnoreCase(mvpdElement.getMvpd())) {
                    this.selectedMvpd = mvpd;
                }
            }

            if (this.selectedMvpd != null) {
                //remove mvpdPickerDialog since an mvpd was selected
                mvpdPickerDialogFragment.markSelectedAndDismiss();
                //create dummy intent to re-use existing code
                Intent intent = new Intent(context, WatchLiveActivity.class);
                // handleMvpdResult reads the MVPD back from this extra for request 1; the intent
                // only carries data and is not started here, and without an mvpdelement extra the
                // element just stored stays current.
                intent.putExtra("mvpd", selectedMvpd);
                String sectionTitle = "Pass";
                String tvEvent = "TVE";
                String mvpdEvent = "franchise";
                // Tracked with category TVE, action Pass and page name Provider Sign-In.
                trackTvEvent(tvEvent, sectionTitle, mvpdEvent, "Provider Sign-In", false, true, true);
                // Request code 1 is the provider-selection request.
                handleMvpdResult(1, Activity.RESULT_OK, intent, mvpdListener);
            } else {
                mvpdPickerDialogFragment.dismiss();
                handleMvpdResult(1, Activity.RESULT_CANCELED, null, mvpdListener);
            }
        }
    }

    /**
     * Handles the MVPD request results. Launches Login dialog if needed.
     *
     * @param requestCode activity request code (mvpd selection, login, or logout)
     * @param resultCode  activity result code (OK, Canceled)
     * @param data        intent data
     * @return result code
     */
    public int handleMvpdResult(int requestCode, int resultCode, Intent data, final MvpdListener mvpdListener){

        // Request codes are 1 for provider selection, 2 for login completion and 3 for logout;
        // other result codes and unknown request codes are only logged. The single return gives 2
        // on every path.
        Log.d(logTag, "handleMvpdRequests requestCode=" + requestCode + ", resultCode=" + resultCode);
        // Handle and activities that have a result code.
        switch (requestCode){
            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // For request 1 with RESULT_OK, data must carry a serializable MVPD under
                        // mvpd; an mvpdelement extra, if present, replaces currentMvpdElement
                        // before it is saved.
                        currentMvpd = (MVPD) data.getSerializableExtra("mvpd");

                        if (data.getParcelableExtra("mvpdelement") != null) {
                            currentMvpdElement = data.getParcelableExtra("mvpdelement");
                        }

                        OmnitureVideoHelper.trackMvpdSelected(currentMvpd.getId());

                        Log.d(logTag, "handleMvpdRequests result OK  " + currentMvpd.getId());
                        //save current mvpd element object
                        setCurrentMvpdElement(currentMvpdElement);

                        // Selects the provider in CPC; the authentication-status callbacks are
                        // empty, and on selection success the MVPD and its login URL go to
                        // mvpdListener.onMvpdSelected.
                        cpcController.setSelectedAuthenticationProvider(currentMvpd.getId(), new CPAuthManager.CheckAuthenticationStatusCallback() {
                            @Override
                            public void onAuthenticated(MVPD mvpd) {

                            }
                            @Override
                            public void onNotAuthenticated(String s) {

                            }
                        }, new CPAuthManager.SetSelectedProviderCallback() {
                            @Override
                            public void onProviderSelectionSuccess(MVPD mvpd, String mvpdLoginUrl) {
                                Log.d(logTag, "cpc listener launch login dialog login url "+mvpdLoginUrl);
                                Log.d(logTag, "cpc listener launch login dialog selectedMvpd "+mvpd);
                                mvpdListener.onMvpdSelected(mvpd, mvpdLoginUrl);
                            }
                        });

                        break;
                    case Activity.RESULT_CANCELED:
                        Log.d(logTag, "Selection canceled.");
                        // Passing nulls clears the provider selection in CPC.
                        cpcController.setSelectedAuthenticationProvider(null, null, null);
                        break;
                    default:
                        Log.d(logTag, "Cannot handle activity result.");
                        break;
                }

                break;
            case 2:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        //Use CPController to validate the token
                        if (cpcController != null) {
                            try {
                                cpcController.completeAuthentication(new CPAuthManager.CheckAuthenticationStatusCallback() {
                                    @Override
                                    public void onAuthenticated(MVPD mvpd) {
                                        Log.d(logTag, "Login : SUCCESS. MVPD : \n");
                                        Log.d(logTag, "\nAuthentication: AUTHENTICATED\n");
                                        Log.d(logTag, "\nMVPD : " + mvpd.toString());
                                        setLoggedIn(true);
                                        setCurrentMvpd(mvpd);
                                        OmnitureVideoHelper.trackAuthenticationSuccess(mvpd.getId(),"");
                                        mvpdListener.onAuthLoading(isLoggedIn());
                                    }

                                    @Override
                                    public void onNotAuthenticated(String s) {
                                        Log.d(logTag, "\nLogin : FAILED: ConfigError: " +s+ "\n");
                                        // Reads currentMvpd, which the selection path set earlier.
                                        OmnitureVideoHelper.trackAuthenticationFail(currentMvpd.getId());
                                        setLoggedIn(false);
                                        mvpdListener.onAuthLoading(isLoggedIn());
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.d(logTag, "Login canceled.");
                        // User canceled login. Clear the selected MVPD in CPC
                        cpcController.setSelectedAuthenticationProvider(null, null, null);
                        break;
                    default:
                        Log.d(logTag, "Cannot handle activity result.");
                        break;
                }
                break;
            case 3:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.d(logTag, "Logout successful.");
                        // Logout only clears loggedIn and notifies the listener; CPC is not
                        // called.
                        setLoggedIn(false);
                        mvpdListener.onAuthLoading(isLoggedIn());
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.d(logTag, "Logout canceled.");

                        break;
                    default:
                        Log.d(logTag, "Cannot handle activity result.");
                        break;
                }
                break;
            default:
                Log.d(logTag, "Unknown activity.");
                break;
        }

        return 2;
    }

    @Override
    public void onProviderInstalled() {
        Log.d(logTag, "Provider Installer Success --->");
        // The stored flag lasts across launches, so onForeground retries installation only while
        // it is false.
        SharedPreferenceHelper.getInstance().putBoolean("secProviderFlag",true);
    }

    @Override
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        Log.d(logTag, "Provider Installer Failed --->");
        SharedPreferenceHelper.getInstance().putBoolean("secProviderFlag",false);
    }

    @Override
    public void onForeground() {
        // Calls foreground, background, foreground leave the first two only counting and the third
        // setting foreground and clearing inBackground.
        if (startedActivities < 2) {
            startedActivities++;
        } else {
            foreground = true;
            // Cleared once the resuming activity's onResume, which reads isInBackground, is done.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    inBackground = false;
                }
            });
            Log.i("MainApp", "became foreground");
        }

        // On every foreground, before Lollipop and while the provider flag is false, starts an
        // asynchronous provider install that reports to onProviderInstalled or
        // onProviderInstallFailed.
        boolean providerInstalled = SharedPreferenceHelper.getInstance().getBoolean("secProviderFlag", false);

        if ((!providerInstalled) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
            ProviderInstaller.installIfNeededAsync(this, this);
        }

    }

    @Override
    public void onBackground() {
        // Shares the startup counter with onForeground; after it, marks the app as in background
        // at once, whereas onForeground clears the mark in a later main-thread task.
        if (startedActivities < 2) {
            startedActivities++;
        } else {
            inBackground = true;
        }
    }


    public boolean isInBackground() {
        return inBackground;
    }

    /**
     * Uses the plain OmnitureHelper page call when UserSession has no user id or the id is INVALID
     * in any case, and otherwise the Bedrock call with the session token and id. The sectionName
     * argument is not passed on; franchise is sent in its place.
     */
    public void trackTvEvent(String category, String action, String sectionName, String pageName,
                             boolean hasVod, boolean hasLive, boolean bedRock){
        //Check to see if we have userId
        UserSession   userSession = UserSession.getInstance(appContext);
        String        bedRockUserId = userSession.getUserId();
        String        bedRockToken = userSession.getToken();
        String        bedRockSessionId = userSession.getSessionId();

        if (bedRockUserId == null || bedRockUserId.equalsIgnoreCase("INVALID")) {
            OmnitureHelper.trackMvpdPage(getResources(), (ConnectivityManager)(getSystemService(Context.CONNECTIVITY_SERVICE)), category, action, "franchise", pageName, hasVod, hasLive, bedRock);
        } else {
            OmnitureHelper.trackMvpdPageWithBedrock(getResources(), (ConnectivityManager)(getSystemService(Context.CONNECTIVITY_SERVICE)), category, action, "franchise",
                    pageName, hasVod, hasLive, bedRock,
                    bedRockToken,bedRockSessionId);

        }
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static void setLoggedIn(boolean loggedIn) {
        MainApplication.loggedIn = loggedIn;
    }

    public void setCurrentMvpd(MVPD mvpd) {
        currentMvpd = mvpd;
    }

    public MVPD getCurrentMvpd() {
        return currentMvpd;
    }

    /**
     * Stores the element statically and writes its provider id and phone and tablet logged-in
     * images to preferences; the element must not be null.
     */
    public void setCurrentMvpdElement(MvpdElement currentMvpdElement) {
        MainApplication.currentMvpdElement = currentMvpdElement;
        SharedPreferenceHelper.getInstance().putString("mvpdProvider",MainApplication.currentMvpdElement.getMvpd());
        SharedPreferenceHelper.getInstance().putString("providerPhoneLogo",MainApplication.currentMvpdElement.getPhoneLoggedInImage2x());
        SharedPreferenceHelper.getInstance().putString("providerTabletLogo",MainApplication.currentMvpdElement.getLoggedInImage2x());
    }

    public MvpdElement getCurrentMvpdElement() {
        return currentMvpdElement;
    }

    /**
     * Depends on getAppContext, so onCreate must have run; a null active network counts as offline
     * and a connecting one as online.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return ((activeNetwork != null) && (activeNetwork.isConnectedOrConnecting()));
    }

}
