package com.cylara.cpc.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.common.GoogleApiAvailability;
import com.moat.analytics.mobile.nbz.MoatAnalytics;
import com.moat.analytics.mobile.nbz.MoatOptions;
import com.cylara.cpc.adobeConcurrency.ConcurrencyHeartBeatPings;
import com.cylara.cpc.auth.CPAuthManager;
import com.cylara.cpc.auth.clientless.RegCodeObject;
import com.cylara.cpc.chromecast.CloudpathGoogleCast;
import com.cylara.cpc.cloudpathshared.CloudpathShared;
import com.cylara.cpc.core.config.CPCConfig;
import com.cylara.cpc.core.config.ComscoreDefault;
import com.cylara.cpc.core.config.Concurrency;
import com.cylara.cpc.core.config.Environment;
import com.cylara.cpc.core.config.NielsenTVR;
import com.cylara.cpc.core.config.Trickplay;
import com.cylara.cpc.core.entitledmetadata.CreateAnalyticJSON;
import com.cylara.cpc.core.entitledmetadata.ExternalURLVideoObject;
import com.cylara.cpc.core.model.CPMediaItem;
import com.cylara.cpc.core.model.Channel;
import com.cylara.cpc.core.model.MVPD;
import com.cylara.cpc.core.module.ModuleManager;
import com.cylara.cpc.core.network.NetworkManager;
import com.cylara.cpc.core.network.response.ConfigError;
import com.cylara.cpc.player.CPCPlayer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Coordinates one playback session: loads remote configuration, starts the analytics and casting
 * SDKs it enables, sets up authentication, and starts, re-authorizes or stops the player in
 * response to local broadcasts.
 */
public class CPCController {

    public interface PlayVideoCallback {
        void onAuthenticationRequested(ArrayList<MVPD> mvpds);

        void onClientlessAuthenticationRequest(RegCodeObject regCodeObject);

        void onNotAuthenticated(String message);

        void onPlayerInitializationFailed(Exception exception);

        void onPlayerInitializationSuccess();
    }

    private interface CheckIfPlayerStoppedCallback {
        void onPlayerStopped() throws Exception;
    }

    private CPCPlayer player = null;
    private Context context;
    private CreateAnalyticJSON analyticsJSON;
    private HashMap playerOptions;
    private String eventID = null;
    private boolean isAuthorized = false;
    /**
     * Every constructor overwrites this through init, so Stage only lasts until construction
     * finishes.
     */
    private Environment environment = Environment.Stage;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the controller
     * must be created on a thread that has one, normally the main thread.
     */
    private Handler handler = new Handler();
    private Handler concurrencyHandler;
    private CloudpathShared.CPContentSecurityLevel contentSecurityLevel;
    private boolean isLiveTempPass;
    private boolean isAuthorizationPendingAfterLogin;
    private String entitlement;
    private boolean isControllerMuted = false;
    private String MVPD;
    private String appKey;
    private Application application;
    private CPAuthManager authManager;
    private String authorizationModule;
    private boolean autoPlay;
    private CastSession castSession;
    private String channelID;
    private ComscoreDefault comscoreDefault;
    private CPCConfig currentCPCConfig;
    private CPMediaItem currentCPMediaItem;
    private String currentLiveEventID;
    private String entiledStationId;
    private String externalAdvertiseID;
    private String externalURL;
    private Object geoLocation;
    private boolean isCurrentlyInBackground;
    private boolean isFirstAuthorization;
    private boolean isInConcurrency;
    private CastContext mCastContext;
    private ModuleManager moduleManager;
    private boolean muteOnStart;
    private NielsenTVR nielsenDCR;
    private String nielsenOptOutUrl;
    private PlayVideoCallback playVideoCallback;
    private ViewGroup playerView;
    private String rating;
    private String resourceID;
    private int resumeFromSec;
    private String secretKey;
    private String serverKey;
    private String serviceZip;
    private Trickplay trickplay;
    private Context videoContext;
    private String videoFormat;
    private String videoInitiate;
    private ExternalURLVideoObject videoObject;
    private String videoScreen;
    private boolean comscore_enable = false;
    private boolean overrideSettings = false;
    private boolean mutedAutoPlay = false;
    private boolean areWeChromeCasting = false;
    private boolean isPlayerStopping = false;
    final Handler liveTempPassHandler = new Handler();
    /**
     * Self-rescheduling concurrency heartbeat; it reads currentCPCConfig, so it must only be
     * posted after configuration has loaded.
     */
    private Runnable ConcurrencyHeartBeat = new Runnable() {
        @Override
        public void run() {

            final Concurrency concurrency = currentCPCConfig.getGlobalConfig().getSettings().getConcurrency();
            ConcurrencyHeartBeatPings concurrencyHeartBeatPings = new ConcurrencyHeartBeatPings(context, concurrency, currentCPMediaItem, new ConcurrencyHeartBeatPings.CompletionListener() {

                @Override
                public void onSuccess(String message) {
                    // The next ping is scheduled only after a successful one, so pings never
                    // overlap. The interval is in seconds, so 60 gives 60000 ms.
                    concurrencyHandler.postDelayed(ConcurrencyHeartBeat, concurrency.getHeartbeatInterval() * 1000L);
                }

                @Override
                public void onFailure(String error) {
                    // A failed ping ends the loop, because nothing reschedules it.
                    terminateConcurrency(true);
                }
            });
            // The thread pool lets the network ping run in parallel instead of queuing behind
            // other AsyncTasks on the default serial executor.
            concurrencyHeartBeatPings.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };
    private BroadcastReceiver mPlaybackProgressObserver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Order matters: full-security live content without a temp pass re-authorizes, and a
            // temp pass wins over the media-token branch. Everything else falls through to the
            // module's configured MVPD.
            if (!TextUtils.isEmpty(currentLiveEventID) && contentSecurityLevel == CloudpathShared.CPContentSecurityLevel.CPContentSecurityLevelFull && !isLiveTempPass) {
                reAuthorizeLive();
            } else if (isLiveTempPass) {
                newProgramEventForSecurityNone(context, "default");
            } else if (contentSecurityLevel == CloudpathShared.CPContentSecurityLevel.CPContentSecurityLevelMediaToken) {
                if (eventID != null && eventID.equals("Live")) {
                    // The first progress event after authorization only clears the flag; later
                    // events ask the player to re-authorize.
                    if (!isFirstAuthorization) {
                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusReAuthorize, null);
                    } else {
                        isFirstAuthorization = false;
                    }
                    newProgramEventForSecurityNone(context, MVPD);
                }
            } else {
                String playerModule = currentCPCConfig.getChannelById(channelID).getPlayerModuleForEventType("Live");
                com.cylara.cpc.core.config.Module moduleConfig = moduleManager.getModuleConfigById(playerModule);
                // An empty string is passed when the module has no authenticated MVPD configured.
                String authenticatedMVPD = !TextUtils.isEmpty(moduleConfig.getSpecificConfig().getConfig().getAuthenticatedMVPD())
                        ? moduleConfig.getSpecificConfig().getConfig().getAuthenticatedMVPD() : "";
                newProgramEventForSecurityNone(context, authenticatedMVPD);
            }
        }
    };
    private BroadcastReceiver mAuthenticationComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (playVideoCallback != null && isAuthorizationPendingAfterLogin) {
                try {
                    // Replays the last play request from the stored channel, event and options
                    // once login has finished.
                    playVideo(channelID, eventID, playerOptions, playVideoCallback);
                } catch (Exception e) {
                    Log.e("CPC", String.valueOf(e));
                }
            }
            // The receiver removes itself after its first delivery, so each registration handles
            // one authentication event.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mAuthenticationComplete);
        }
    };
    private BroadcastReceiver mErrorObserver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CloudpathShared.CPErrorObserver errorObserver = (CloudpathShared.CPErrorObserver) intent.getExtras().get(CloudpathShared.CPEventType.CPErrorObserver.toString());
            switch (errorObserver) {
                case CloudPathVideoLoadError:
                    playerStop();
                    break;
                default:
                    break;
            }
        }
    };
    private BroadcastReceiver mReAuthorization = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CloudpathShared.CPContentLoadStatus loadStatus = (CloudpathShared.CPContentLoadStatus) intent.getExtras().get(CloudpathShared.CPEventType.CPContentLoadStatus.toString());
            switch (loadStatus) {
                case CPContentLoadStatusReAuthorize: {
                    // Authorization is marked lost until something sets it again; if that has not
                    // happened when the window below ends, playback stops.
                    isAuthorized = false;
                    String livePlayerModule = currentCPCConfig.getChannelById(channelID).getLivePlayerModule();
                    int reAuthorization = moduleManager.getModuleConfigById(livePlayerModule).getSpecificConfig().getReAuthorization();
                    // default to 30 seconds when no re-authorization window is configured
                    int reAuthorizationTime = reAuthorization == 0 ? 30 : reAuthorization;
                    // With a configured window of 45 the check runs after 45000 ms.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAuthorized) {
                                playerStop();
                            }
                        }
                    }, reAuthorizationTime * 1000L);
                    break;
                }
                default:
                    break;
            }
        }
    };

    //region Constructors
    public CPCController(String appKey, String secretKey) {
        // Constructors without an explicit environment always use Prod.
        init(appKey, secretKey, getEnvironment());
    }

    public CPCController(String appKey, String secretKey, Environment env) {
        init(appKey, secretKey, env);
    }

    public CPCController(String appKey, String secretKey, String _appSessionid, String _mPartId) {
        // These are static, so they replace the session and particle ids for every controller in
        // the process, not just this one.
        CloudpathShared.appSessionId = _appSessionid;
        CloudpathShared.mParticleId = _mPartId;
        init(appKey, secretKey, getEnvironment());
    }

    public CPCController(String appKey, String secretKey, String _appSessionid, String _mPartId, Environment env) {
        CloudpathShared.appSessionId = _appSessionid;
        CloudpathShared.mParticleId = _mPartId;
        init(appKey, secretKey, env);
    }

    private void init(String appKey, String secretKey, Environment env) {
        environment = env;
        // A null or empty app key is rejected; the secret key is stored without any check.
        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("CPC App Key is Null");
        } else {
            this.appKey = appKey;
            this.secretKey = secretKey;
        }
    }

    private Environment getEnvironment() {
        return Environment.Prod;
    }
    //end-region

    //region Controller config setup

    /**
     * load configuration
     */
    public void loadConfiguration(final Application application, final ConfigLoaderListener listener) {

        this.application = application;
        context = application.getApplicationContext();
        // The WebView is created only to read the device's default user agent string, which is
        // kept in shared state for later requests.
        WebView WebView = new android.webkit.WebView(context);
        CloudpathShared.userAgent = WebView.getSettings().getUserAgentString();
        NetworkManager networkManager = new NetworkManager(context, appKey, environment, new NetworkManager.CompletionListener() {
            @Override
            public void onSuccess(CPCConfig config) {

                currentCPCConfig = config;
                moduleManager = new ModuleManager(currentCPCConfig.getModules());

                for (Channel channelsConfig : currentCPCConfig.getChannelsConfig()) {
                    // The first channel whose level is exactly "full" (case-sensitive) decides it.
                    // If no channel matches, the level stays as it was and no auth module is
                    // loaded.
                    if (channelsConfig.contentSecurityLevel != null && channelsConfig.contentSecurityLevel.equals("full")) {
                        contentSecurityLevel = CloudpathShared.CPContentSecurityLevel.CPContentSecurityLevelFull;
                        break;
                    }
                }

                // The config's settings are applied before any SDK starts, so they are in place
                // when the listener is told about success.
                setAutoPlay(currentCPCConfig.getGlobalConfig().getSettings().isAutoPlay());
                setMuteOnStart(currentCPCConfig.getGlobalConfig().getSettings().isMuteOnStart());

                setUpComscore(context);
                setUpNielsen(context);
                if ((currentCPCConfig.getGlobalConfig().getSettings().getMoat() != null && currentCPCConfig.getGlobalConfig().getSettings().getMoat().getEnableMOAT())) {
                    setupMoat(application);

                }

                // The listener is notified only after the auth module finishes initializing.
                // Chromecast is initialized before each listener call, so casting is ready when
                // the caller proceeds.
                if (contentSecurityLevel != null && contentSecurityLevel.equals(CloudpathShared.CPContentSecurityLevel.CPContentSecurityLevelFull)) {

                    //we have one or more channels with full content security, a module for authentication is required
                    authManager = loadAuthenticationModule();
                    if (authManager != null) {
                        authManager.init(context, new CPAuthManager.InitAuthManagerCallback() {
                            @Override
                            public void onInitializationSuccess() {
                                if (listener != null) {
                                    initialiseChromeCast();
                                    listener.onSuccess();
                                }
                            }

                            @Override
                            public void onInitializationFailure(ConfigError error) {
                                if (listener != null) {
                                    initialiseChromeCast();
                                    listener.onError(error);
                                }
                            }

                            // If that sign-in fails, the clientless module replaces the first auth
                            // manager and is initialized in its place.
                            @Override
                            public void onAmazonSSOFailure() {
                                authManager = loadClientlessModule();
                                if (authManager != null) {
                                    authManager.init(context, new CPAuthManager.InitAuthManagerCallback() {
                                        @Override
                                        public void onInitializationSuccess() {
                                            if (listener != null) {
                                                initialiseChromeCast();
                                                listener.onSuccess();
                                            }
                                        }

                                        @Override
                                        public void onInitializationFailure(ConfigError error) {
                                            if (listener != null) {
                                                initialiseChromeCast();
                                                listener.onSuccess();
                                            }
                                        }

                                        @Override
                                        public void onAmazonSSOFailure() {

                                        }
                                    });
                                }
                            }
                        });
                    }

                } else {
                    if (listener != null) {
                        initialiseChromeCast();
                        listener.onSuccess();
                    }
                }

            }

            @Override
            public void onFailure(ConfigError error) {

                listener.onError(error);
            }
        });
        // Configuration loads off the main thread; the results arrive through the completion
        // listener.
        networkManager.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    //endregion

    //region Initialise registered SDK Objects
    private void setupMoat(Application app) {
        MoatOptions options = new MoatOptions();
        options.loggingEnabled = currentCPCConfig.getGlobalConfig().getSettings().getMoat().getAllowDebug();
        MoatAnalytics.getInstance().start(options, app);
    }

    private void setUpNielsen(Context context) {
        String versionName = "";
        String appName = "";
        // Nielsen is configured only when its settings exist and are enabled.
        if (currentCPCConfig.getGlobalConfig().getSettings().getNielsen() != null && currentCPCConfig.getGlobalConfig().getSettings().getNielsen().isEnable()) {
            nielsenDCR = currentCPCConfig.getGlobalConfig().getSettings().getNielsen();

            try {
                // If the package lookup fails, the version and app name stay empty strings and
                // setup continues.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = packageInfo.versionName;
                int stringId = context.getApplicationInfo().labelRes;
                appName = context.getString(stringId);

            } catch (PackageManager.NameNotFoundException e) {
                Log.e("CPC", String.valueOf(e));
            }

            Map<String, Object> assetMetaData = new HashMap<>();
            assetMetaData.put("appId", nielsenDCR.getAppId());
            assetMetaData.put("clientid", nielsenDCR.getClientId());
            assetMetaData.put("vcid", nielsenDCR.getVcId());
            assetMetaData.put("appVersion", versionName);
            assetMetaData.put("appName", appName);
            assetMetaData.put("sfcode", nielsenDCR.getSfCode());


            // The debug key is added only when it is non-empty, so it is absent from the map
            // rather than blank.
            if (!TextUtils.isEmpty(nielsenDCR.getNol_devDebug())) {
                assetMetaData.put("nol_devDebug", nielsenDCR.getNol_devDebug());
            }


            com.adobe.a.c.a.c.a_2.a(context, assetMetaData);
        }
    }

    private boolean isChromecastAvailable() {
        // Casting needs the feature enabled and a non-empty receiver app id.
        return currentCPCConfig.getGlobalConfig().getSettings().getChromecast() != null && currentCPCConfig.getGlobalConfig().getSettings().getChromecast().isEnable() && !TextUtils.isEmpty(currentCPCConfig.getGlobalConfig().getSettings().getChromecast().getAppId());
    }

    private void initialiseChromeCast() {

        if (isChromecastAvailable()) {
            CloudpathGoogleCast.getInstance().setApplicationRecieverId(currentCPCConfig.getGlobalConfig().getSettings().getChromecast().getAppId());
            setupCastListeners();
        }
    }

    private void setupCastListeners() {
        int apiAvailability = isGoogleApiAvailable();
        // 0 is Play services SUCCESS and 2 is SERVICE_VERSION_UPDATE_REQUIRED. Any other status
        // leaves casting unconfigured with no event sent.
        if (apiAvailability == 0) {
            mCastContext = CloudpathGoogleCast.getInstance().castContext(context);
            mCastContext.addCastStateListener(new CloudpathCastState());
            mCastContext.getSessionManager().addSessionManagerListener(new CloudpathSessionManager(), CastSession.class);
        } else if (apiAvailability == 2) {
            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorGooglePlayServicesUpdateRequired, null);
        }
    }

    //Checking isComscore trackthrough config and initialise the Comscore SDK
    private void setUpComscore(Context context) {

        // Comscore starts only when enabled in the config; the publisher id, secret and app name
        // come from its default block.
        if (currentCPCConfig.getGlobalConfig().getSettings().isEnableComscore()) {
            comscoreDefault = currentCPCConfig.getGlobalConfig().getSettings().getComscore().getzDefault();
            PublisherConfiguration el = new PublisherConfiguration.Builder()
                    .publisherId(comscoreDefault.getC2())
                    .publisherSecret(comscoreDefault.getC12())
                    .applicationName(comscoreDefault.getNs_ap_an())
                    .usagePropertiesAutoUpdateMode(20500)
                    .build();
            Analytics.getConfiguration().addClient(el);
            Analytics.start(context);
        }
    }
    //end-region

    private int isGoogleApiAvailable() {
        // Starts at 1, Play services SERVICE_MISSING, so a missing library or a failed check is
        // treated as unavailable.
        int status = 1;
        try {
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            status = apiAvailability.isGooglePlayServicesAvailable(context);
        } catch (NoClassDefFoundError | Exception e) {
        }
        return status;
    }

    //region Player Controls
    public void playVideo(String mChannelID, String mEventId, HashMap playerOptionsParam) throws Exception {
        // Without a callback the caller receives no authentication or initialization
        // notifications, and a completed login cannot replay the request.
        playVideo(mChannelID, mEventId, playerOptionsParam, null);
    }

    public void playVideo(final String mChannelID, final String mEventId, final HashMap playerOptionsParam, final PlayVideoCallback listener) throws Exception {
        // Any current player is stopped first; playVideoInternal runs only when
        // checkIfPlayerStopped reports the stop, so two players never run at once.
        if (player != null) playerStop();
        checkIfPlayerStopped(new CheckIfPlayerStoppedCallback() {
            @Override
            public void onPlayerStopped() throws Exception {
                playVideoInternal(mChannelID, mEventId, playerOptionsParam, listener);
            }
        });
    }
    //endregion
}
