/*
 * Drives playback: loadConfiguration fetches the remote CPCConfig, starts the analytics SDKs it
 * enables, loads an auth module when any channel is fully secured and registers Chromecast
 * listeners. Each playVideo stops the current player, waits for that stop, then picks a path by
 * the channel's security level and event id. That path chains metadata, geo, auth and token checks
 * as thread-pool AsyncTasks before init builds the player module. These callbacks and the
 * broadcast receivers share channel, event, media item, zip and location fields, so
 * loadConfiguration must succeed and setPlayerView be called first. Concurrency heartbeats, temp
 * pass timers and cast changes can stop or rebuild the player.
 */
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
import com.adobe.analytics.nielsen.NielsenTracker;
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
import android.content.IntentFilter;
import com.cylara.cpc.cloudpathshared.AmazonAdvertisingId;
import com.cylara.cpc.cloudpathshared.GoogleAdvertisingId;
import com.cylara.cpc.core.config.Module;
import com.cylara.cpc.core.entitledmetadata.CloudPathNotAuthorizedReason;
import com.cylara.cpc.core.entitledmetadata.CloudPathProgramMetadata;
import com.cylara.cpc.core.entitledmetadata.CloudPathUserEntitlement;
import com.cylara.cpc.core.network.PerformGeoEndPointCheck;
import com.cylara.cpc.mediatokenverifier.AccessMediaTokenValidator;
import com.cylara.cpc.mediatokenverifier.MediaTokenValidator;
import com.cylara.cpc.metadata.MetaDataVOD;
import com.cylara.cpc.core.network.GetTrickPlayURL;
import com.cylara.cpc.core.network.PerformVODRetrans;
import com.cylara.cpc.core.network.response.GetTrickPlayImages;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import java.io.UnsupportedEncodingException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.Manifest;
import android.annotation.SuppressLint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.cylara.cpc.adobeConcurrency.ConcurrencyInit;
import com.cylara.cpc.adobeConcurrency.ConcurrencyTerminate;
import com.cylara.cpc.core.config.LiveTempPass;
import com.cylara.cpc.core.network.LiveTempPassResponse;
import com.cylara.cpc.player.jalvilix.VideoPlayer;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import android.os.Looper;
import com.cylara.cpc.core.exceptions.ModuleManagerException;
import com.cylara.cpc.core.model.ClosedCaptionsFormat;
import java.net.URLEncoder;
import com.cylara.cpc.core.analytics.CloudpathAudienceManager;
import com.cylara.cpc.core.config.AudienceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import androidx.mediarouter.app.MediaRouteButton;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cylara.cpc.core.config.EpisodeTrial;
import com.cylara.cpc.core.network.IDMAuthZResponce;
import com.cylara.cpc.core.utils.IDMResponseDecrypter;
import com.cylara.cpc.player.chromecast.ChromeCastPlayer;
import com.cylara.cpc.player.cloudpath.CloudpathPlayer;
import java.lang.reflect.Type;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManagerListener;

/**
 * One instance owns at most one player at a time. The fields below carry the state of the current
 * or last play request between its asynchronous steps, so a new request overwrites what an older
 * one left.
 */
public class CPCController {

    /**
     * Reports the outcome of a playVideo call. The shorter playVideo overloads pass null. The
     * instance given is kept in playVideoCallback, where the authentication-complete receiver and
     * the concurrency failure handlers find it later.
     */
    public interface PlayVideoCallback {
        /**
         * Called when authentication fails with "User Not Authenticated Error" or "Not Found" and
         * the auth module offers a provider list. The controller has already registered its
         * AuthenticationComplete receiver, so a finished login replays the play request.
         */
        void onAuthenticationRequested(ArrayList<MVPD> mvpds);

        /**
         * Clientless counterpart of onAuthenticationRequested, handed the registration code object
         * instead of a provider list; the AuthenticationComplete receiver is registered in the
         * same way first.
         */
        void onClientlessAuthenticationRequest(RegCodeObject regCodeObject);

        /**
         * Receives any other authentication error text unchanged. It also receives the error from
         * a live re-authorization that the kill switch does not cover.
         */
        void onNotAuthenticated(String message);

        /**
         * Carries failures from concurrency setup, resource authorization, token validation and
         * the retrans entitlement check. The exception message holds the error text; authorization
         * failures read "code : description".
         */
        void onPlayerInitializationFailed(Exception exception);

        /**
         * Fired only by validatedTokenVOD and validatedTokenLive, after a token check passes; no
         * other start path calls it.
         */
        void onPlayerInitializationSuccess();
    }

    /**
     * Continuation run once no stop is in flight. Thrown exceptions reach the caller only when it
     * runs at once; after a wait they are dropped.
     */
    private interface CheckIfPlayerStoppedCallback {
        void onPlayerStopped() throws Exception;
    }

    /**
     * Current player module. init replaces it, and the main-thread half of playerStop sets it to
     * null, which is why playVideo waits for a stop in flight before building the next one.
     */
    private CPCPlayer player = null;

    private Context context = null;
    private CreateAnalyticJSON analyticsJSON;
    /**
     * Options map of the last playVideo call, replayed unchanged when a login completes.
     */
    private HashMap playerOptions;
    /**
     * "Live", "CPEventPlayer", "ExternalVOD" or a VOD id. It picks the player module and decides
     * which program-change branch applies. Null until the first play.
     */
    private String eventID = null;
    /**
     * Cleared by each ReAuthorize status. Only a passing live media-token check sets it back to
     * true. The timer that ReAuthorize arms stops the player if it is still false when the window
     * ends.
     */
    private boolean isAuthorized = false;
    private Environment environment = Environment.Stage;
    /**
     * Created on the thread that builds the controller, so construction must happen on a thread
     * with a Looper for the posted re-authorization timer to run.
     */
    private Handler handler = new Handler();
    /**
     * Created in the same places that set isInConcurrency to true: session start in init and
     * reInitConcurrency. Heartbeats are posted on it and removed from it.
     */
    private Handler concurrencyHandler;
    /**
     * Full after a load when any channel is "full", switched to MediaToken by a media-token play,
     * and null on a fresh controller with neither. The program-change receiver branches on this
     * value, not on the channel being played.
     */
    private CloudpathShared.CPContentSecurityLevel contentSecurityLevel;
    /**
     * True from playVideoWithLiveTempPass until playerStop or the quota timer clears it. While it
     * is true, pause and resume send stop and start requests for the pass.
     */
    private boolean isLiveTempPass;
    /**
     * Set when playback is held for a login; the AuthenticationComplete receiver replays playVideo
     * only while it is true. Each playVideoInternal clears it, as does cancelling provider
     * selection with a null id.
     */
    private boolean isAuthorizationPendingAfterLogin = false;
    /** Status checks asked while the configuration and its auth module load; asked again once the load ends. */
    private ArrayList<CPAuthManager.CheckAuthenticationStatusCallback> statusChecksWhileLoading;
    private String entitlement;
    /**
     * Set only by mute and unMute, and only while a player exists; play keeps a newly started
     * player muted while it is true.
     */
    private boolean isControllerMuted = false;
    /**
     * Provider id for the player. init overwrites it with the auth module's selected provider when
     * there is one, and passes it on only when not empty. A value from setMVPD therefore applies
     * only when no provider is selected.
     */
    private String MVPD;
    /**
     * Checked non-empty by init. It is used as the server key, the episode-trial app key and the
     * estimated-station key whenever a module or trial leaves its own key empty.
     */
    private String appKey;
    private Application application;
    private CPAuthManager authManager;
    private String authorizationModule;
    private boolean autoPlay;
    private CastSession castSession;
    private String channelID;
    private ComscoreDefault comscoreDefault;
    /**
     * Null until NetworkManager succeeds. Most methods dereference it directly, so they are only
     * usable after loadConfiguration has reported success.
     */
    private CPCConfig currentCPCConfig;
    /**
     * Item handed to the player in init. playerStop sets it to null so that the next init does not
     * pass on an item from the previous play.
     */
    private CPMediaItem currentCPMediaItem;
    /**
     * Event id of the live program last built by setMediaItem or by the kill-switch
     * re-authorization. Program-change handlers compare new metadata against it to tell a new
     * program from a refresh of the same one.
     */
    private String currentLiveEventID;
    /**
     * Callsign of the entitled station. setMediaItem updates it only when the response carries
     * one, so the previous station survives responses without a callsign.
     */
    private String entiledStationId;
    /**
     * Cleared at the start of each play and read from the options. init then overwrites it with
     * the id it was called with, which trickplay requests and cast rebuilds reuse.
     */
    private String externalAdvertiseID;
    private String externalURL;
    /**
     * Holds the empty string in IP geolocation mode, a Location from getLastKnownLocation, null
     * when no location was found, or whatever the app passes to setGeoLocation. With override
     * allowed, a non-null value here is used instead of the device location.
     */
    private Object geoLocation;
    /**
     * True after a background pause; videoPlayer then skips autoplay. Resume and stop clear it.
     */
    private boolean isCurrentlyInBackground;
    /**
     * Set when a live media-token check starts playback. The first program-change broadcast after
     * that skips sending ReAuthorize and only clears the flag.
     */
    private boolean isFirstAuthorization = false;
    /**
     * True while a concurrency session is wanted. A pause terminates the session but leaves this
     * true, which is how playerResume knows to open a new one. Stop, a failed session start and
     * leaving an EPL program clear it.
     */
    private boolean isInConcurrency;
    private CastContext mCastContext;
    private ModuleManager moduleManager;
    private boolean muteOnStart;
    private NielsenTVR nielsenDCR;
    private String nielsenOptOutUrl;
    /**
     * Callback of the current play request, or null. The VOD authenticated path and a failed
     * completeAuthentication clear it, which stops a later login from replaying the request.
     */
    private PlayVideoCallback playVideoCallback = null;
    private ViewGroup playerView;
    private String rating;
    private String resourceID;
    /**
     * Resume position in seconds, taken from the "resumeFromKey" option as an Integer. playerStop
     * resets it to 0, and cast switches set it from getCurrentTime in milliseconds divided by
     * 1000.
     */
    private int resumeFromSec;
    private String secretKey;
    /**
     * Key sent with geo endpoint requests. Several methods assign it just before their request
     * starts, and the request builders read the field, so the last assignment wins.
     */
    private String serverKey;
    /**
     * Service zip passed to the player and to geo and retrans requests. When forceServiceZip is
     * on, several paths skip storing fetched zips, so the value the app set through setServiceZip
     * is used.
     */
    private String serviceZip;
    private Trickplay trickplay;
    /**
     * Context of the player view, set by setPlayerView. init registers receivers with it and
     * videoPlayer initialises the player with it, so the view must be set before playback.
     */
    private Context videoContext;
    private String videoFormat;
    /**
     * Defaults to "Manual" when the option is absent or null; copied onto each media item built.
     */
    private String videoInitiate;
    private ExternalURLVideoObject videoObject;
    /**
     * Defaults to "Normal"; updateOptions can change it during playback.
     */
    private String videoScreen;
    private boolean comscore_enable = false;
    /**
     * Assigned only when an options map carries "OverrideSettings", so a true value stays for
     * later plays whose options omit the key.
     */
    private boolean overrideSettings = false;
    /**
     * Reset to false for each play and taken from the options only when "externalURL" is present
     * as well; play mutes the player while it is true.
     */
    private boolean mutedAutoPlay = false;
    /**
     * True between a cast session starting or resuming and its end or suspension.
     */
    private boolean areWeChromeCasting = false;
    /**
     * True from the start of a background stop until its main-thread cleanup ends.
     * checkIfPlayerStopped polls it, and a second playerStop skips the background part meanwhile.
     */
    private boolean isPlayerStopping = false;
    /**
     * Runs the live temp pass quota timer; every cancel removes all of its callbacks at once.
     */
    final Handler liveTempPassHandler = new Handler();
    /**
     * Keeps the concurrency session alive. Each successful ping re-posts this runnable after the
     * heartbeat interval, so the loop runs until terminateConcurrency removes it. A failed ping
     * ends the session and asks for a new one.
     */
    private Runnable ConcurrencyHeartBeat = new Runnable() {
        @Override
        public void run() {

            // Read on every run, so the location header stored at session start is the one the
            // ping sends.
            final Concurrency concurrency = currentCPCConfig.getGlobalConfig().getSettings().getConcurrency();
            ConcurrencyHeartBeatPings concurrencyHeartBeatPings = new ConcurrencyHeartBeatPings(context, concurrency, currentCPMediaItem, new ConcurrencyHeartBeatPings.CompletionListener() {

                @Override
                public void onSuccess(String message) {
                    // The interval is in seconds: 30 gives 30 * 1000L = 30000 ms. The long literal
                    // keeps the product in long arithmetic.
                    concurrencyHandler.postDelayed(ConcurrencyHeartBeat, concurrency.getHeartbeatInterval() * 1000L);
                }

                @Override
                public void onFailure(String error) {
                    // Passing true makes a successful terminate call reInitConcurrency, so one
                    // failed ping replaces the session instead of ending it.
                    terminateConcurrency(true);
                }
            });
            concurrencyHeartBeatPings.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };
    /**
     * Registered in init for the "JalvilixNewProgram" action. A known live event on a
     * full-security channel outside a temp pass is re-authorized. A temp pass broadcasts the new
     * program with provider "default". Media-token live playback re-authorizes through the
     * ReAuthorize status. Anything else broadcasts with the live module's authenticated provider,
     * or an empty id.
     */
    private BroadcastReceiver mPlaybackProgressObserver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // isLiveTempPass is tested here so that temp pass playback falls to the next branch
            // even on a full-security channel.
            if (!TextUtils.isEmpty(currentLiveEventID) && contentSecurityLevel == CloudpathShared.CPContentSecurityLevel.CPContentSecurityLevelFull && !isLiveTempPass) {
                reAuthorizeLive();
            } else if (isLiveTempPass) {
                newProgramEventForSecurityNone(context, "default");
            } else if (contentSecurityLevel == CloudpathShared.CPContentSecurityLevel.CPContentSecurityLevelMediaToken) {
                if (eventID != null && eventID.equals("Live")) {
                    if (!isFirstAuthorization) {
                        // The ReAuthorize status reaches mReAuthorization, which arms the timer
                        // that stops playback unless a new token check passes in time.
                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusReAuthorize, null);
                    } else {
                        isFirstAuthorization = false;
                    }
                    newProgramEventForSecurityNone(context, MVPD);
                }
            } else {
                // The live module is used whatever eventID holds.
                String playerModule = currentCPCConfig.getChannelById(channelID).getPlayerModuleForEventType("Live");
                com.cylara.cpc.core.config.Module moduleConfig = moduleManager.getModuleConfigById(playerModule);
                String authenticatedMVPD = !TextUtils.isEmpty(moduleConfig.getSpecificConfig().getConfig().getAuthenticatedMVPD())
                        ? moduleConfig.getSpecificConfig().getConfig().getAuthenticatedMVPD() : "";
                newProgramEventForSecurityNone(context, authenticatedMVPD);
            }
        }
    };
    /**
     * Registered just before the app is asked to log in. On receipt it replays the last play
     * request with its stored arguments, if a callback is stored and the request is still pending.
     * It then unregisters itself, so each login replays at most once.
     */
    private BroadcastReceiver mAuthenticationComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (playVideoCallback != null && isAuthorizationPendingAfterLogin) {
                try {
                    // playVideo stops the current player first, and playVideoInternal clears the
                    // pending flag, so the replay cannot loop.
                    playVideo(channelID, eventID, playerOptions, playVideoCallback);
                } catch (Exception e) {
                    Log.e("CPC", String.valueOf(e));
                }
            }
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mAuthenticationComplete);
        }
    };
    private BroadcastReceiver mErrorObserver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The error sits in the extras under the event type's name, the same string init uses
            // as the action filter. Only a video load error stops the player; other errors are
            // left to the app's own observers.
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
    /**
     * Arms a one-shot stop timer on each ReAuthorize status. The window is the live module's
     * reAuthorization value in seconds: 45 gives 45000 ms. Only a passing live media-token check
     * sets isAuthorized back to true before the timer fires.
     */
    private BroadcastReceiver mReAuthorization = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CloudpathShared.CPContentLoadStatus loadStatus = (CloudpathShared.CPContentLoadStatus) intent.getExtras().get(CloudpathShared.CPEventType.CPContentLoadStatus.toString());
            switch (loadStatus) {
                case CPContentLoadStatusReAuthorize: {
                    isAuthorized = false;
                    // Always the channel's live player module, so the window comes from live
                    // settings whatever is playing.
                    String livePlayerModule = currentCPCConfig.getChannelById(channelID).getLivePlayerModule();
                    int reAuthorization = moduleManager.getModuleConfigById(livePlayerModule).getSpecificConfig().getReAuthorization();
                    // default to 30 seconds when no re-authorization window is configured
                    int reAuthorizationTime = reAuthorization == 0 ? 30 : reAuthorization;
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
        // Every constructor ends in init, so the Stage default of environment is always replaced;
        // this one and the session-id one without an environment use Prod.
        init(appKey, secretKey, getEnvironment());
    }

    public CPCController(String appKey, String secretKey, Environment env) {
        init(appKey, secretKey, env);
    }

    public CPCController(String appKey, String secretKey, String _appSessionid, String _mPartId) {
        // These static fields are shared by all controllers and are set before init, so they keep
        // the new values even when init rejects the key.
        CloudpathShared.appSessionId = _appSessionid;
        CloudpathShared.mParticleId = _mPartId;
        init(appKey, secretKey, getEnvironment());
    }

    public CPCController(String appKey, String secretKey, String _appSessionid, String _mPartId, Environment env) {
        CloudpathShared.appSessionId = _appSessionid;
        CloudpathShared.mParticleId = _mPartId;
        init(appKey, secretKey, env);
    }

    /**
     * A null or empty app key throws IllegalArgumentException; the environment is stored before
     * that check. The secret key is stored as given, even null.
     */
    private void init(String appKey, String secretKey, Environment env) {
        environment = env;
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
    public void loadConfiguration(final Application application, final ConfigLoaderListener configLoaderListener) {

        // A fresh queue for each load. checkAuthenticationStatus collects callbacks here while no
        // auth manager exists. The wrapped listener drains the queue after the caller's onSuccess
        // or onError, so checks made inside those handlers are drained too.
        statusChecksWhileLoading = new ArrayList<>();
        // Every reported outcome below goes through this wrapper, so each one drains the queue
        // after notifying the caller.
        final ConfigLoaderListener listener = new ConfigLoaderListener() {
            @Override
            public void onSuccess() {
                configLoaderListener.onSuccess();
                askStatusChecksWhileLoading();
            }

            @Override
            public void onError(ConfigError error) {
                configLoaderListener.onError(error);
                askStatusChecksWhileLoading();
            }
        };
        this.application = application;
        context = application.getApplicationContext();
        // The WebView is built only to read the platform's default user agent string, which is
        // kept in a shared static field.
        WebView WebView = new android.webkit.WebView(context);
        CloudpathShared.userAgent = WebView.getSettings().getUserAgentString();
        // The config fetch runs on the thread pool; everything from here to the listener happens
        // in its completion callbacks.
        NetworkManager networkManager = new NetworkManager(context, appKey, environment, new NetworkManager.CompletionListener() {
            @Override
            public void onSuccess(CPCConfig config) {

                currentCPCConfig = config;
                // The ModuleManager is rebuilt from each new config; every module and player
                // lookup below goes through it.
                moduleManager = new ModuleManager(currentCPCConfig.getModules());

                // The first channel marked "full" (exact and case-sensitive) selects full security
                // for the controller. With none, the field keeps its earlier value, which is null
                // on a fresh controller.
                for (Channel channelsConfig : currentCPCConfig.getChannelsConfig()) {
                    if (channelsConfig.contentSecurityLevel != null && channelsConfig.contentSecurityLevel.equals("full")) {
                        contentSecurityLevel = CloudpathShared.CPContentSecurityLevel.CPContentSecurityLevelFull;
                        break;
                    }
                }

                // Config values seed autoplay and mute on start; the public setters can override
                // them after the load.
                setAutoPlay(currentCPCConfig.getGlobalConfig().getSettings().isAutoPlay());
                setMuteOnStart(currentCPCConfig.getGlobalConfig().getSettings().isMuteOnStart());

                setUpComscore(context);
                setUpNielsen(context);
                // Moat starts only when its block exists and is enabled.
                if ((currentCPCConfig.getGlobalConfig().getSettings().getMoat() != null && currentCPCConfig.getGlobalConfig().getSettings().getMoat().getEnableMOAT())) {
                    setupMoat(application);

                }

                // The listener is notified only after the auth module finishes initializing (or is
                // told of an error when the module cannot be loaded).
                // Chromecast is initialized before each listener call, so casting is ready when
                // the caller proceeds.
                if (contentSecurityLevel != null && contentSecurityLevel.equals(CloudpathShared.CPContentSecurityLevel.CPContentSecurityLevelFull)) {

                    //we have one or more channels with full content security, a module for authentication is required
                    authManager = loadAuthenticationModule();
                    // Null when BaseAuthModule cannot be found; that case is reported as an
                    // INVALID_CONFIG error below.
                    if (authManager != null) {
                        // The init outcome decides what the load reports. On onAmazonSSOFailure
                        // the BackUpAuthModule replaces authManager before its own init, so later
                        // auth calls go to it. The backup module's onAmazonSSOFailure handler is
                        // empty.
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
                                                listener.onError(error);
                                            }
                                        }

                                        @Override
                                        public void onAmazonSSOFailure() {

                                        }
                                    });
                                } else if (listener != null) {
                                    initialiseChromeCast();
                                    listener.onError(new ConfigError(ConfigError.INVALID_CONFIG, "Configuration's BackUpAuthModule cannot be loaded"));
                                }
                            }
                        });
                    } else if (listener != null) {
                        initialiseChromeCast();
                        listener.onError(new ConfigError(ConfigError.INVALID_CONFIG, "Configuration's BaseAuthModule cannot be loaded"));
                    }

                } else {
                    // Without a full channel no auth module is loaded and success is reported at
                    // once. On a fresh controller authManager stays null, so the auth pass-through
                    // methods do nothing.
                    if (listener != null) {
                        initialiseChromeCast();
                        listener.onSuccess();
                    }
                }

            }

            @Override
            public void onFailure(ConfigError error) {

                // A fetch failure reports the error without Chromecast setup.
                listener.onError(error);
            }
        });
        networkManager.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    //endregion

    //region Initialise registered SDK Objects
    private void setupMoat(Application app) {
        // Moat logging follows the config's allowDebug flag.
        MoatOptions options = new MoatOptions();
        options.loggingEnabled = currentCPCConfig.getGlobalConfig().getSettings().getMoat().getAllowDebug();
        MoatAnalytics.getInstance().start(options, app);
    }

    /**
     * Runs only when the Nielsen block exists and is enabled. App version and name come from the
     * package manager and the label resource. If the package lookup fails, both stay empty strings
     * and the tracker is still initialised.
     */
    private void setUpNielsen(Context context) {
        String versionName = "";
        String appName = "";
        if (currentCPCConfig.getGlobalConfig().getSettings().getNielsen() != null && currentCPCConfig.getGlobalConfig().getSettings().getNielsen().isEnable()) {
            nielsenDCR = currentCPCConfig.getGlobalConfig().getSettings().getNielsen();

            try {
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


            // The debug key is added only when configured, so an empty value never reaches the
            // tracker.
            if (!TextUtils.isEmpty(nielsenDCR.getNol_devDebug())) {
                assetMetaData.put("nol_devDebug", nielsenDCR.getNol_devDebug());
            }


            NielsenTracker.init(context, assetMetaData);
        }
    }

    /**
     * All three must hold: a chromecast block, its enable flag and a non-empty app id. The same
     * test gates listener setup and the cast button.
     */
    private boolean isChromecastAvailable() {
        return currentCPCConfig.getGlobalConfig().getSettings().getChromecast() != null && currentCPCConfig.getGlobalConfig().getSettings().getChromecast().isEnable() && !TextUtils.isEmpty(currentCPCConfig.getGlobalConfig().getSettings().getChromecast().getAppId());
    }

    /**
     * Called after each auth outcome of a load. The receiver app id is set before the listeners,
     * so sessions start against it.
     */
    private void initialiseChromeCast() {

        if (isChromecastAvailable()) {
            CloudpathGoogleCast.getInstance().setApplicationRecieverId(currentCPCConfig.getGlobalConfig().getSettings().getChromecast().getAppId());
            setupCastListeners();
        }
    }

    /**
     * The status values are Play services ConnectionResult codes: 0 is SUCCESS and 2 is
     * SERVICE_VERSION_UPDATE_REQUIRED, which is broadcast as an update-required error. Any other
     * status, including the 1 that isGoogleApiAvailable falls back to, leaves casting off without
     * a report.
     */
    private void setupCastListeners() {
        int apiAvailability = isGoogleApiAvailable();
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

        // Runs only with comScore enabled in settings. The publisher id, secret and app name come
        // from the default comScore settings, and the client is added before the SDK starts.
        if (currentCPCConfig.getGlobalConfig().getSettings().isEnableComscore()) {
            comscoreDefault = currentCPCConfig.getGlobalConfig().getSettings().getComscore().getDefaultSettings();
            PublisherConfiguration publisherConfiguration = new PublisherConfiguration.Builder()
                    .publisherId(comscoreDefault.getC2())
                    .publisherSecret(comscoreDefault.getC12())
                    .applicationName(comscoreDefault.getNs_ap_an())
                    .usagePropertiesAutoUpdateMode(20500)
                    .build();
            Analytics.getConfiguration().addClient(publisherConfiguration);
            Analytics.start(context);
        }
    }
    //end-region

    private int isGoogleApiAvailable() {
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
        playVideo(mChannelID, mEventId, playerOptionsParam, null);
    }

    /**
     * An active player is stopped first. The continuation runs once no stop is in flight, because
     * the stop's main-thread cleanup sets player to null and would otherwise drop the new player.
     * With nothing stopping, it runs on the calling thread and its exceptions reach the caller.
     * After a wait it runs on the main thread and exceptions are dropped.
     */
    public void playVideo(final String mChannelID, final String mEventId, final HashMap playerOptionsParam, final PlayVideoCallback listener) throws Exception {
        if (player != null) playerStop();
        checkIfPlayerStopped(new CheckIfPlayerStoppedCallback() {
            @Override
            public void onPlayerStopped() throws Exception {
                playVideoInternal(mChannelID, mEventId, playerOptionsParam, listener);
            }
        });
    }

    private void playVideoInternal(final String channelID, final String eventID,
                                   HashMap options, final PlayVideoCallback callback) throws Exception {
        // Arguments are kept in fields because the asynchronous steps and the receivers read them
        // later, possibly long after this method has returned.
        this.channelID = channelID;
        this.eventID = eventID;
        String mediaToken = null;
        this.playVideoCallback = callback;
        this.playerOptions = options;
        // Per-request resets; the other option-backed fields keep their earlier values when a key
        // is absent.
        externalAdvertiseID = null;
        mutedAutoPlay = false;
        isAuthorizationPendingAfterLogin = false;

        // With a null options map none of these fields changes, so videoInitiate and videoScreen
        // keep their earlier values.
        if (options != null) {
            if (options.containsKey("externalAdvertiseIdKey")) {
                externalAdvertiseID = (String) options.get("externalAdvertiseIdKey");
            }
            if (options.containsKey("mediaTokenKey")) {
                mediaToken = (String) options.get("mediaTokenKey");
            }
            if (options.containsKey("resumeFromKey")) {
                // The cast unboxes, so the value must be an Integer.
                this.resumeFromSec = (int) options.get("resumeFromKey");
            }
            if (options.containsKey("externalURL")) {
                this.externalURL = (String) options.get("externalURL");
            }
            if (options.containsKey("videoFormat")) {
                this.videoFormat = (String) options.get("videoFormat");
            }
            if (options.containsKey("VODObject")) {
                this.videoObject = (ExternalURLVideoObject) options.get("VODObject");
            }
            if (options.containsKey("OverrideSettings")) {
                // The value must be a Boolean.
                this.overrideSettings = (Boolean) options.get("OverrideSettings");
            }
            // Muted autoplay is honoured only for external URL playback, so both keys must be
            // present.
            if (options.containsKey("mutedAutoPlay") && options.containsKey("externalURL")) {
                this.mutedAutoPlay = (Boolean) options.get("mutedAutoPlay");
            }
            this.videoInitiate = (options.containsKey("videoInitiate")) && (null != options.get("videoInitiate")) ? (String) options.get("videoInitiate") : "Manual";
            this.videoScreen = (options.containsKey("videoScreen")) && (null != options.get("videoScreen")) ? (String) options.get("videoScreen") : "Normal";

        }


        // Status 0 means Play services are usable and gates the Google advertising id lookup.
        int isGoogleApiAvailable = isGoogleApiAvailable();
        // A channel with no level, or an unknown level string, takes the no-security arm.
        CloudpathShared.CPContentSecurityLevel securityLevel = contentSecurityLevelOfChannel(channelID);
        switch (securityLevel) {

            case CPContentSecurityLevelFull: {
                if (isGoogleApiAvailable == 0) {
                    // The advertising id lookups run fire-and-forget; nothing below waits for
                    // them.
                    GoogleAdvertisingId googleAdvertisingId = new GoogleAdvertisingId(context);
                    googleAdvertisingId.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                AmazonAdvertisingId amazonAdvertisingId = new AmazonAdvertisingId();
                amazonAdvertisingId.GetAmazonAdvertisingId(context);
                // Live full-security flow. The authentication status decides between a zip and
                // location check followed by authorization, and a kill-switch check through
                // checkEstimatedStation.
                if (eventID.equals("Live")) {
                    String configModule = this.currentCPCConfig.getChannelById(channelID).getPlayerModuleForEventType(eventID);
                    final Module mod = this.moduleManager.getModuleConfigById(configModule);
                    final String metaDataURL = mod.getSpecificConfig().getMetadataUrl();

                    // An empty template stops the play here with a metadata URL error.
                    if (TextUtils.isEmpty(metaDataURL)) {
                        CloudpathShared.sendBroadcastWithEvent(this.context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverMetaDataURLNotAvailable, null);
                        return;
                    }

                    // The template takes the stream type and the channel id: with "%s/%s" and
                    // channel "ch1" it becomes "live/ch1". The type is always "live" in this
                    // branch.
                    final String tkxURL = String.format(metaDataURL, eventID.equals("Live") ? "live" : "vod", channelID);
                    // Stored in the field because performTKXAndPlayVideo reads serverKey when it
                    // builds its request.
                    serverKey = !TextUtils.isEmpty(mod.getSpecificConfig().getServerKey()) ? mod.getSpecificConfig().getServerKey() : appKey;

                    authManager.checkAuthenticationStatus(new CPAuthManager.CheckAuthenticationStatusCallback() {
                        @Override
                        public void onAuthenticated(final MVPD mvpd) {
                            // With forceServiceZip on, the zip fetch is skipped and the zip set
                            // through setServiceZip is used. Otherwise cable channels go straight
                            // to the location check, and other channels ask the auth module and
                            // then authorization for a zip.
                            if (!currentCPCConfig.getGlobalConfig().getSettings().isForceServiceZip()) {
                                if (isChannelCable(channelID)) {
                                    locationCheckAndPlayVideo(tkxURL, channelID, mvpd, eventID, callback);
                                } else {
                                    authManager.serviceZip(new CPAuthManager.ServiceZipCallback() {
                                        @Override
                                        public void onServiceZipSuccess(String zip) {
                                            if (TextUtils.isEmpty(zip)) {
                                                // no zip from the service, ask for it through authorization
                                                authManager.authorizeForserviceZip(new CPAuthManager.AuthZServiceCallback() {
                                                    @Override
                                                    public void onServiceZipSuccess(String authZZip) {
                                                        // Both sources empty ends the play with an
                                                        // authorization error.
                                                        if (TextUtils.isEmpty(authZZip)) {
                                                            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CloudPathAuthorizationError, CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudPathAuthorizationError, null, "Service Zip Not Available", null, null));
                                                            return;
                                                        }
                                                        setServiceZip(authZZip);
                                                        locationCheckAndPlayVideo(tkxURL, channelID, mvpd, eventID, callback);
                                                    }
                                                });
                                            } else {
                                                setServiceZip(zip);
                                                locationCheckAndPlayVideo(tkxURL, channelID, mvpd, eventID, callback);
                                            }
                                        }
                                    });
                                }
                            } else {
                                locationCheckAndPlayVideo(tkxURL, channelID, mvpd, eventID, callback);
                            }
                        }

                        // Without authentication the kill switch can still allow playback.
                        // checkEstimatedStation passes null metadata when the live module does not
                        // expose metadata, and that ends here with a metadata error.
                        @Override
                        public void onNotAuthenticated(final String errorCode) {
                            checkEstimatedStation(channelID, new checkStation() {
                                @Override
                                public void oncheckStationSuccess(CloudPathUserEntitlement result, CloudPathProgramMetadata cloudPathProgramMetadata) {
                                    if (cloudPathProgramMetadata == null) {
                                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverMetaDataNotAvailable, null);
                                        return;
                                    }
                                    // Free playback needs both a program not flagged as
                                    // authenticated and the kill switch enabled in settings.
                                    if (!cloudPathProgramMetadata.isAuthenticated() && currentCPCConfig.getGlobalConfig().getSettings().isEnableAuthKillSwitch()) {
                                        // kill switch on: play without authentication
                                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPPlaybackProgressObserver, CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverAuthKillSwitchOn, null);
                                        // IP mode stores an empty location while the local stays
                                        // the empty string. An allowed override uses a stored
                                        // non-null value. Otherwise the device location is read
                                        // and stored. Only that last case can give null.
                                        String geoLocationType = currentCPCConfig.getGlobalConfig().getSettings().getGeolocationType();
                                        Object location = "";
                                        if (geoLocationType != null && geoLocationType.equals("IP")) {
                                            setGeoLocation("");
                                        } else if (currentCPCConfig.getGlobalConfig().getSettings().isAllowOverrideGeolocation() && getGeoLocation() != null) {
                                            location = getGeoLocation();
                                        } else {
                                            location = getLastKnownLocation();
                                            setGeoLocation(location);
                                        }
                                        if (location == null) {
                                            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverLocationNotAvailable, null);
                                            return;
                                        }
                                        // The zip is geocoded from the device location whichever
                                        // location was chosen, so IP mode still uses the device
                                        // position; with no device location it is an empty string.
                                        setServiceZip(getZipCodeFromLocation());
                                        // "free" marks the media item's asset type for
                                        // unauthenticated playback.
                                        setMediaItem(result, cloudPathProgramMetadata, "free");
                                        try {
                                            // rating is the field as last set by
                                            // performTKXAndPlayVideo, null if that never ran.
                                            // Failures here are only logged.
                                            player = init(videoContext, channelID, eventID, cloudPathProgramMetadata.getSsaiAdId(), resumeFromSec);
                                            player.setRating(rating);
                                            // "Default" is sent as the provider id for
                                            // unauthenticated playback.
                                            player.setMVPD("Default");
                                        } catch (Exception e) {
                                            Log.e("CPC", String.valueOf(e));
                                        }
                                    } else {
                                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPPlaybackProgressObserver, CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverAuthKillSwitchOff, null);
                                        // Both comparisons ignore case. These two errors mean the
                                        // user can log in; any other code goes to the app
                                        // unchanged.
                                        if (!errorCode.equalsIgnoreCase("User Not Authenticated Error") && !errorCode.equalsIgnoreCase("Not Found")) {
                                            callback.onNotAuthenticated(errorCode);
                                        } else {
                                            // The receiver is registered before the app is told to
                                            // log in, so the AuthenticationComplete broadcast that
                                            // follows replays this play request.
                                            isAuthorizationPendingAfterLogin = true;
                                            authManager.getAuthentication(new CPAuthManager.GetAuthenticationCallback() {
                                                @Override
                                                public void onAuthenticationRequested(ArrayList<MVPD> list) {
                                                    LocalBroadcastManager.getInstance(context).registerReceiver(mAuthenticationComplete, new IntentFilter("AuthenticationComplete"));
                                                    callback.onAuthenticationRequested(list);
                                                }

                                                @Override
                                                public void onClientlessAuthenticationRequested(RegCodeObject object) {
                                                    LocalBroadcastManager.getInstance(context).registerReceiver(mAuthenticationComplete, new IntentFilter("AuthenticationComplete"));
                                                    callback.onClientlessAuthenticationRequest(object);
                                                }

                                                @Override
                                                public void onAuthenticated(MVPD authenticatedMvpd) {
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        }
                    });
                } else if (eventID.equals("CPEventPlayer")) {
                    String configModule = this.currentCPCConfig.getChannelById(channelID).getPlayerModuleForEventType(eventID);
                    this.moduleManager.getModuleConfigById(configModule);
                    currentCPMediaItem = new CPMediaItem(externalURL, "", videoObject);
                    player = init(videoContext, channelID, eventID, null, resumeFromSec);


                } else if (eventID.equals("ExternalVOD")) {

                    final Channel channel = this.currentCPCConfig.getChannelById(channelID);
                    String configModule = channel.getPlayerModuleForEventType(eventID);
                    final Module mod = this.moduleManager.getModuleConfigById(configModule);
                    String[] videoFormats = mod.getSpecificConfig().getConfig().getVideoFormats();
                    String[] urlList = mod.getSpecificConfig().getConfig().getWhitelistedUrl();
                    if (channel.getExternalVODPlayerModule() != null) {
                        if (existInList(videoFormats, videoFormat) && existInList(urlList, externalURL)) {
                            currentCPMediaItem = new CPMediaItem(externalURL, videoFormat, videoObject);
                            currentCPMediaItem.setVideoInitiate(videoInitiate);
                            currentCPMediaItem.setVideoScreen(videoScreen);
                            currentCPMediaItem.setMutedAutoPlay(mutedAutoPlay);
                            if (overrideSettings) {
                                currentCPMediaItem.setOverrideSettings(overrideSettings);
                            }
                            player = init(videoContext, channelID, eventID, null, resumeFromSec);
                        } else {
                            String details = "Permissions have not been granted for this type of external VOD playback";
                            CloudpathShared.sendBroadcastWithEvent(this.context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CloudpathPermissionDenied, CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudpathPermissionDenied, "", details, null, null));
                        }
                    } else {
                        String details = "Permissions have not been granted for this type of external VOD playback";
                        CloudpathShared.sendBroadcastWithEvent(this.context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CloudpathPermissionDenied, CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudpathPermissionDenied, "", details, null, null));
                    }
                } else {
                    String configModule = this.currentCPCConfig.getChannelById(channelID).getPlayerModuleForEventType(eventID);
                    final Module mod = this.moduleManager.getModuleConfigById(configModule);
                    // Every "!" is removed from the channel id for the metadata URL: "!news!"
                    // becomes "news".
                    String cppChannelId = channelID.replaceAll("[!]", "");
                    final String metaDataURL = mod.getSpecificConfig().getMetadataUrl();

                    if (TextUtils.isEmpty(metaDataURL)) {
                        CloudpathShared.sendBroadcastWithEvent(this.context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverMetaDataURLNotAvailable, null);
                        return;
                    }


                    // The VOD template takes the channel id first and the event id second, unlike
                    // the live template.
                    String updatedMedataURL = String.format(metaDataURL, cppChannelId, eventID);
                    MetaDataVOD metaDataVOD = new MetaDataVOD(context, updatedMedataURL, mod.getSpecificConfig().getPlatformNameSpace(), new MetaDataVOD.CompletionListener() {
                        @Override
                        public void onFinished(final CPMediaItem metaDataMediaItem) throws Exception {
                            currentCPMediaItem = metaDataMediaItem;
                            // Trickplay runs beside the play flow and attaches its images to the
                            // item when they arrive, possibly after the player has the item.
                            if (mod.getSpecificConfig().getConfig().isenableTrickplay() && mod.getSpecificConfig().getTrickplay() != null) {
                                setupTrickplay(currentCPMediaItem, mod);
                            }
                            // An empty item means no usable metadata and ends the play with an
                            // error.
                            if (metaDataMediaItem.isEmpty() == false) {
                                if (overrideSettings) {
                                    currentCPMediaItem.setOverrideSettings(overrideSettings);
                                }
                                currentCPMediaItem.setVideoInitiate(videoInitiate);
                                currentCPMediaItem.setVideoScreen(videoScreen);
                                // Free items play at once with the shared provider id, if any;
                                // other entitlements go through authentication.
                                if (metaDataMediaItem.getEntitlement().equals("free")) {
                                    player = init(videoContext, channelID, eventID, metaDataMediaItem.getExternalAdvertiseId(), resumeFromSec);
                                    player.setRating(metaDataMediaItem.getRating() + metaDataMediaItem.getSubrating());
                                    player.setMVPD(!TextUtils.isEmpty(CloudpathShared.mvpdId) ? CloudpathShared.mvpdId : null);
                                } else {
                                    // The MRSS is built before the status check so the
                                    // authorization calls below share it.
                                    final String mrss = createMRSS(authManager.getRequestorId(), metaDataMediaItem.getTitle(), metaDataMediaItem.getGuid(), metaDataMediaItem.getRating());
                                    authManager.checkAuthenticationStatus(new CPAuthManager.CheckAuthenticationStatusCallback() {
                                        @Override
                                        public void onAuthenticated(final MVPD mvpd) {
                                            // Cleared so a later login broadcast cannot replay
                                            // this request; the steps below use the captured
                                            // callback instead.
                                            playVideoCallback = null;
                                            metaDataMediaItem.setMvpd(mvpd);
                                            // With the retrans check on, the zip is resolved and
                                            // entitlement is checked before authorization;
                                            // otherwise the resource is authorized directly.
                                            if (mod.getSpecificConfig().getConfig().isEnableVODRetransCheck()) {
                                                authManager.serviceZip(new CPAuthManager.ServiceZipCallback() {
                                                    @Override
                                                    public void onServiceZipSuccess(String zip) {
                                                        if (TextUtils.isEmpty(zip)) {
                                                            authManager.authorizeForserviceZip(new CPAuthManager.AuthZServiceCallback() {
                                                                @Override
                                                                public void onServiceZipSuccess(String authZZip) {
                                                                    // Both zip sources empty stops the play unless
                                                                    // bypassServiceZip is on.
                                                                    if (TextUtils.isEmpty(authZZip) && !currentCPCConfig.getGlobalConfig().getSettings().isBypassServiceZip()) {
                                                                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CloudPathAuthorizationError, CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudPathAuthorizationError, null, "Service Zip Not Available", null, null));
                                                                        return;
                                                                    }
                                                                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError, CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError, CloudpathShared.errorCodes.f11.getString(), "Service Zip Not Available", null, null));
                                                                    setServiceZip("");
                                                                    if (!currentCPCConfig.getGlobalConfig().getSettings().isForceServiceZip()) {
                                                                        setServiceZip("");
                                                                    }
                                                                    ReTransVODandPlayVideo(mod, eventID, mvpd, mrss, channelID, metaDataMediaItem, callback);
                                                                }
                                                            });
                                                        } else {
                                                            // The fetched zip is stored only when
                                                            // forceServiceZip is off; with it on, the retrans
                                                            // request uses the zip the app set.
                                                            if (!currentCPCConfig.getGlobalConfig().getSettings().isForceServiceZip()) {
                                                                setServiceZip(zip);
                                                            }
                                                            ReTransVODandPlayVideo(mod, eventID, mvpd, mrss, channelID, metaDataMediaItem, callback);
                                                        }
                                                    }
                                                });
                                            } else {
                                                // Authorization returns a token and a resource id. A
                                                // non-blank token is validated remotely when
                                                // BaseAuthModule configures an access media token
                                                // validator endpoint, otherwise by
                                                // MediaTokenValidator with the resource id. Either
                                                // success leads to validatedTokenVOD.
                                                authManager.authorizeResource(mrss, new CPAuthManager.AuthorizeResourceCallback() {
                                                    @Override
                                                    public void onResourceAuthorizationSuccess(String token, String resourceId) {
                                                        try {
                                                            if (token != null && token.trim().length() != 0) {
                                                                if (!TextUtils.isEmpty(moduleManager.getModuleById("BaseAuthModule").getConfig().getAccessMediaTokenValidator())) {
                                                                    // validate the token remotely when a validator endpoint is configured
                                                                    AccessMediaTokenValidator accessMediaTokenValidator = new AccessMediaTokenValidator(token, moduleManager.getModuleById("BaseAuthModule").getConfig().getAccessMediaTokenValidator(), new AccessMediaTokenValidator.CompletionListener() {
                                                                        @Override
                                                                        public void onSuccess() {
                                                                            try {
                                                                                validatedTokenVOD(channelID, eventID, metaDataMediaItem, mvpd, callback);
                                                                            } catch (Exception e) {
                                                                                callback.onPlayerInitializationFailed(e);
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onFailure(String error) {
                                                                            if (error != null) {
                                                                                callback.onPlayerInitializationFailed(new Exception(error));
                                                                            }
                                                                        }
                                                                    });
                                                                    accessMediaTokenValidator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                                } else {
                                                                    // MediaTokenValidator signals a valid token with a
                                                                    // null result string.
                                                                    MediaTokenValidator mediaTokenValidator = new MediaTokenValidator(token, resourceId, new MediaTokenValidator.CompletionListener() {
                                                                        @Override
                                                                        public void onFinished(String s) throws Exception {
                                                                            if (s == null) {
                                                                                validatedTokenVOD(channelID, eventID, metaDataMediaItem, mvpd, callback);
                                                                            }
                                                                        }
                                                                    });
                                                                    mediaTokenValidator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                                }
                                                            } else {
                                                                // A null or blank token sends the AuthZ token
                                                                // failure status; the callback is not called.
                                                                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenFailure, null);
                                                            }
                                                        } catch (Exception e) {
                                                            Log.e("CPC", String.valueOf(e));
                                                            callback.onPlayerInitializationFailed(e);
                                                        }
                                                    }

                                                    @Override
                                                    public void onResourceAuthorizationFailure(String errorCode, String errorDescription) {
                                                        // The failure message joins code and description:
                                                        // "E1" and "denied" give "E1 : denied".
                                                        callback.onPlayerInitializationFailed(new Exception(errorCode + " : " + errorDescription));
                                                        CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudPathAuthorizationError, errorCode, errorDescription, mvpd.getId(), null);
                                                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenFailure, null);
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onNotAuthenticated(String error) {
                                            // Same login decision as the live flow: only the two
                                            // error texts lead to a login request.
                                            if (!error.equalsIgnoreCase("User Not Authenticated Error") && !error.equalsIgnoreCase("Not Found")) {
                                                callback.onNotAuthenticated(error);
                                            } else {
                                                isAuthorizationPendingAfterLogin = true;
                                                authManager.getAuthentication(new CPAuthManager.GetAuthenticationCallback() {
                                                    @Override
                                                    public void onAuthenticationRequested(ArrayList<MVPD> list) {
                                                        LocalBroadcastManager.getInstance(context).registerReceiver(mAuthenticationComplete, new IntentFilter("AuthenticationComplete"));
                                                        callback.onAuthenticationRequested(list);
                                                    }

                                                    @Override
                                                    public void onClientlessAuthenticationRequested(RegCodeObject object) {
                                                        LocalBroadcastManager.getInstance(context).registerReceiver(mAuthenticationComplete, new IntentFilter("AuthenticationComplete"));
                                                        callback.onClientlessAuthenticationRequest(object);
                                                    }

                                                    @Override
                                                    public void onAuthenticated(MVPD authenticatedMvpd) {
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }

                            } else {
                                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverMetaDataNotAvailable, null);
                            }
                        }
                    });
                    metaDataVOD.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                break;
            }

            // Unsecured channels need no authentication. Live goes through one geo endpoint check
            // with the module's authenticated provider; VOD plays whatever non-empty metadata
            // returns.
            case CPContentSecurityLevelNone: {

                if (eventID.equals("Live")) {
                    String configModule = this.currentCPCConfig.getChannelById(channelID).getPlayerModuleForEventType(eventID);
                    final Module mod = this.moduleManager.getModuleConfigById(configModule);
                    String MVPD = mod.getSpecificConfig().getConfig().getAuthenticatedMVPD();
                    // The plain service zip flag is forwarded to the geo endpoint request.
                    boolean isServiceZip = mod.getSpecificConfig().getConfig().isPlainServiceZip();
                    String geoLocationType = currentCPCConfig.getGlobalConfig().getSettings().getGeolocationType();
                    Object geoLocation = "";
                    {

                        final String metaDataURL = mod.getSpecificConfig().getMetadataUrl();
                        String tvePlayServerKey = mod.getSpecificConfig().getServerKey();

                        if (TextUtils.isEmpty(metaDataURL)) {
                            CloudpathShared.sendBroadcastWithEvent(this.context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverMetaDataURLNotAvailable, null);
                            return;
                        }

                        // Cable channels skip location and send the empty string. Others pick a
                        // stored override or the device location, storing the device location, and
                        // only then apply IP mode. So in IP mode the request sends an empty
                        // location while the field keeps the chosen one.
                        if (!isChannelCable(channelID)) {
                            if (currentCPCConfig.getGlobalConfig().getSettings().isAllowOverrideGeolocation() && getGeoLocation() != null) {
                                geoLocation = getGeoLocation();
                            } else {
                                geoLocation = getLastKnownLocation();
                                setGeoLocation(geoLocation);
                            }

                            if (geoLocationType != null && geoLocationType.equals("IP")) {
                                // an empty location lets the endpoint locate by IP
                                geoLocation = "";

                            }
                            if (geoLocation == null) {
                                CloudpathShared.sendBroadcastWithEvent(this.context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverLocationNotAvailable, null);
                                return;
                            }
                        }

                        String updatedMedataURL = String.format(metaDataURL, eventID.equals("Live") ? "live" : "vod", channelID);

                        if (TextUtils.isEmpty(tvePlayServerKey)) {
                            tvePlayServerKey = appKey;
                        }

                        // Request arguments: formatted URL, server key, location, provider,
                        // current service zip and the plain zip flag.
                        PerformGeoEndPointCheck geoEndPointCheck = new PerformGeoEndPointCheck(context, updatedMedataURL, tvePlayServerKey, geoLocation, MVPD, getServiceZip(), isServiceZip, new PerformGeoEndPointCheck.CompletionListener() {
                            @Override
                            public void onFinished(String s) {


                                try {
                                    CloudPathUserEntitlement data = new CloudPathUserEntitlement().parseGeoEndpointEntitleData(s);
                                    CloudPathProgramMetadata cloudPathProgramMetadata = new CloudPathProgramMetadata().parseGeoEndPointMetaData(s);
                                    // Only an authorized response builds the "auth" item, records
                                    // the station callsign and starts the player with the
                                    // program's external id.
                                    if (data.isTveAuthorized()) {

                                        currentCPMediaItem = new CPMediaItem(cloudPathProgramMetadata.getEventId(), cloudPathProgramMetadata.getTitle(), cloudPathProgramMetadata.getTvRating(), null, cloudPathProgramMetadata.getSsaiAdId(), "auth", true, "");
                                        if (overrideSettings) {
                                            currentCPMediaItem.setOverrideSettings(overrideSettings);
                                        }

                                        currentCPMediaItem.setVideoInitiate(videoInitiate);
                                        currentCPMediaItem.setVideoScreen(videoScreen);
                                        entiledStationId = data.getCloudPathStationEntitlement().getCallsign();
                                        currentCPMediaItem.setGenre(cloudPathProgramMetadata.getGenres());

                                        player = init(videoContext, channelID, eventID, cloudPathProgramMetadata.getExternalId(), resumeFromSec);

                                    } else {
                                        // The first not-authorized reason supplies code and
                                        // description; an empty list throws into the catch below
                                        // and is only logged.
                                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError, CloudpathShared.getErrorDetails(
                                                CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError,
                                                ((CloudPathNotAuthorizedReason) data.getNotAuthorizedReasons().get(0)).getCode(),
                                                ((CloudPathNotAuthorizedReason) data.getNotAuthorizedReasons().get(0)).getDescription(),
                                                null,
                                                null
                                        ));

                                    }
                                } catch (Exception e) {
                                    Log.e("CPC", String.valueOf(e));
                                }

                            }
                        });
                        geoEndPointCheck.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    String configModule = this.currentCPCConfig.getChannelById(channelID).getPlayerModuleForEventType(eventID);
                    final Module mod = this.moduleManager.getModuleConfigById(configModule);
                    String cppChannelId = channelID.replaceAll("[!]", "");

                    final String metaDataURL = mod.getSpecificConfig().getMetadataUrl();
                    String updatedMedataURL = String.format(metaDataURL, cppChannelId, eventID);
                    MetaDataVOD metaDataVOD = new MetaDataVOD(context, updatedMedataURL, mod.getSpecificConfig().getPlatformNameSpace(), new MetaDataVOD.CompletionListener() {
                        @Override
                        public void onFinished(CPMediaItem metaDataMediaItem) throws Exception {
                            currentCPMediaItem = metaDataMediaItem;
                            if (metaDataMediaItem.isEmpty() == false) {
                                // The verified status is sent here too, although no token is
                                // involved, before the player starts.
                                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenVerified, null);
                                player = init(videoContext, channelID, eventID, metaDataMediaItem.getExternalAdvertiseId(), resumeFromSec);
                                player.setRating(metaDataMediaItem.getRating() + metaDataMediaItem.getSubrating());
                            } else {
                                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverMetaDataNotAvailable, null);
                            }
                        }
                    });
                    metaDataVOD.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            }
            case CPContentSecurityLevelMediaToken: {

                if (isGoogleApiAvailable == 0) {
                    GoogleAdvertisingId googleAdvertisingId = new GoogleAdvertisingId(context);
                    googleAdvertisingId.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                AmazonAdvertisingId amazonAdvertisingId = new AmazonAdvertisingId();
                amazonAdvertisingId.GetAmazonAdvertisingId(context);

                    // Recorded so that later program changes take the media-token branch of the
                    // progress receiver.
                    this.contentSecurityLevel = CloudpathShared.CPContentSecurityLevel.CPContentSecurityLevelMediaToken;

                    // IP mode stores an empty location, and without override the device location
                    // is stored. With override allowed, the stored value stays as the app set it.
                    String geoLocationType = currentCPCConfig.getGlobalConfig().getSettings().getGeolocationType();
                    if (geoLocationType != null && geoLocationType.equals("IP")) {
                        setGeoLocation("");
                    } else if (!currentCPCConfig.getGlobalConfig().getSettings().isAllowOverrideGeolocation()) {
                        // set geoLocation
                        setGeoLocation(getLastKnownLocation());

                    }

                    if (eventID.equals("Live")) {
                        try {
                            // The token comes from the "mediaTokenKey" option; a null or blank
                            // token fails at once without a player.
                            if (mediaToken != null && mediaToken.trim().length() != 0) {

                                // Snapshot of the option value at request time, since init and
                                // later plays overwrite the field before the validator returns.
                                final String finalExternalAdvertiseID = externalAdvertiseID;
                                // The resource id is the one set through setResourceID.
                                MediaTokenValidator mediaTokenValidator = new MediaTokenValidator(mediaToken, getResourceID(), new MediaTokenValidator.CompletionListener() {
                                    @Override
                                    public void onFinished(String s) throws Exception {
                                        if (s == null) {
                                            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenVerified, null);

                                            player = init(videoContext, channelID, eventID, finalExternalAdvertiseID, resumeFromSec);
                                            // Setting isAuthorized defuses a pending ReAuthorize
                                            // timer, which stops playback only while the flag is
                                            // false. The first-authorization flag makes the next
                                            // program change skip its ReAuthorize.
                                            isAuthorized = true;
                                            isFirstAuthorization = true;

                                        } else {
                                            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenFailure, null);
                                            isAuthorized = false;

                                        }
                                    }
                                });
                                mediaTokenValidator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenFailure, null);
                            }
                        } catch (Exception e) {
                            Log.e("CPC", String.valueOf(e));
                        }

                    } else {
                        String configModule = this.currentCPCConfig.getChannelById(channelID).getPlayerModuleForEventType(eventID);
                        final Module mod = this.moduleManager.getModuleConfigById(configModule);
                        String cppChannelId = channelID.replaceAll("[!]", "");

                        final String mediaURL = mod.getSpecificConfig().getMetadataUrl();
                        String updatedMedataURL = String.format(mediaURL, cppChannelId, eventID);
                        // mediaToken is assigned after its declaration, so the listener cannot
                        // capture it directly.
                        final String finalMediaToken = mediaToken;
                        MetaDataVOD metaDataVOD = new MetaDataVOD(context, updatedMedataURL, mod.getSpecificConfig().getPlatformNameSpace(), new MetaDataVOD.CompletionListener() {
                            @Override
                            public void onFinished(final CPMediaItem metaDataMediaItem) throws Exception {
                                currentCPMediaItem = metaDataMediaItem;

                                // Applied before the empty check, on every item returned.
                                if (overrideSettings) {
                                    currentCPMediaItem.setOverrideSettings(overrideSettings);
                                }

                                if (metaDataMediaItem.isEmpty() == false) {
                                    // Free items skip the token. Others need a non-blank token
                                    // that MediaTokenValidator accepts with the stored resource
                                    // id.
                                    if (metaDataMediaItem.getEntitlement().equals("free")) {
                                        player = init(videoContext, channelID, eventID, metaDataMediaItem.getExternalAdvertiseId(), resumeFromSec);
                                        player.setRating(metaDataMediaItem.getRating() + metaDataMediaItem.getSubrating());

                                    } else {
                                        try {
                                            if (finalMediaToken != null && finalMediaToken.trim().length() != 0) {

                                                MediaTokenValidator mediaTokenValidator = new MediaTokenValidator(finalMediaToken, getResourceID(), new MediaTokenValidator.CompletionListener() {
                                                    @Override
                                                    public void onFinished(String s) throws Exception {
                                                        if (s == null) {
                                                            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenVerified, null);
                                                            player = init(videoContext, channelID, eventID, metaDataMediaItem.getExternalAdvertiseId(), resumeFromSec);
                                                            player.setRating(metaDataMediaItem.getRating() + metaDataMediaItem.getSubrating());
                                                        } else {
                                                            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenFailure, null);
                                                        }
                                                    }
                                                });
                                                mediaTokenValidator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            } else {
                                                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenFailure, null);
                                                isAuthorized = false;
                                            }
                                        } catch (Exception e) {
                                            Log.e("CPC", String.valueOf(e));
                                        }

                                    }

                                } else {
                                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverMetaDataNotAvailable, null);
                                }

                            }
                        });
                        metaDataVOD.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }


                break;
            }

            default:
                break;
        }

    }


    /**
     * Station check result. Either argument can be null: both are null when the check fails or the
     * channel is unknown, and metadata is null whenever the live module does not expose metadata.
     */
    public interface checkStation {
        void oncheckStationSuccess(CloudPathUserEntitlement result, CloudPathProgramMetadata cloudPathProgramMetadata);
    }

    /**
     * Matching is by prefix, not equality: true as soon as message starts with any entry. An empty
     * list always yields false.
     */
    private boolean existInList(String[] list, String message) {
        for (String anyList : list) {
            if (message.startsWith(anyList)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Final step of the VOD token paths. The provider id is set after init, so it replaces the one
     * init copied from the auth module, and the success callback fires last.
     */
    private void validatedTokenVOD(final String channelID, final String videoID, final CPMediaItem mediaItem,
                                   final MVPD mvpd, final PlayVideoCallback callback)
            throws Exception {
        CloudpathShared.sendBroadcastWithEvent(this.context,
                CloudpathShared.CPEventType.CPContentLoadStatus,
                CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenVerified, null);

        player = init(videoContext, channelID, videoID, mediaItem.getExternalAdvertiseId(), resumeFromSec);
        player.setRating(mediaItem.getRating() + mediaItem.getSubrating());
        player.setMVPD(mvpd.getId());
        callback.onPlayerInitializationSuccess();
    }

    /**
     * Initialize for trickplay images
     */
    private void setupTrickplay(final CPMediaItem mediaItem, final com.cylara.cpc.core.config.Module module) {
        try {
            trickplay = new Trickplay();
            trickplay.setTrickplayurl(module.getSpecificConfig().getTrickplay().getTrickplayurl());
            trickplay.setSecretKey(module.getSpecificConfig().getTrickplay().getSecretKey());
            trickplay.setMpxaccountid(module.getSpecificConfig().getTrickplay().getMpxaccountid());
            trickplay.setAuthorizationkey(module.getSpecificConfig().getTrickplay().getAuthorizationkey());
            trickplay.setVersion(module.getSpecificConfig().getTrickplay().getVersion());
            trickplay.setType(module.getSpecificConfig().getTrickplay().getType());
            GetTrickPlayURL getTrickPlayURL = new GetTrickPlayURL(context, mediaItem.getGuid(), serviceZip,
                    CloudpathShared.mvpdId, externalAdvertiseID, trickplay, new GetTrickPlayURL.CompletionListener() {
                @Override
                public void onFinished(String responseData) {
                    if (responseData != null) {
                        String src = "";

                        try {
                            JSONObject responseJSON = JSONObjectInstrumentation.init(responseData);
                            // Only the first image stream's src is used, from
                            // trickPlayData.imagestreams[0].src.
                            src = responseJSON.getJSONObject("trickPlayData").getJSONArray("imagestreams")
                                    .getJSONObject(0).getString("src");
                        } catch (Exception ex) {
                            Log.e("CPC", String.valueOf(ex));
                        }

                        if (TextUtils.isEmpty(src) == false) {
                            // Images are fetched only for a non-empty src and attached to the item
                            // passed in, which by then may no longer be the current item.
                            GetTrickPlayImages getTrickPlayImages = new GetTrickPlayImages(context,
                                    src, new GetTrickPlayImages.CompletionListener() {
                                @Override
                                public void onFinished(JSONArray finalArray) {
                                    mediaItem.setTrickPlayImages(finalArray);
                                }
                            });
                            getTrickPlayImages.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
            });
            getTrickPlayURL.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            Log.e("CPC", String.valueOf(ex));
        }
    }

    /**
     * Asks the retrans endpoint whether the provider and zip are entitled to the video. "yes" in
     * the "entitled" field, in any case, leads to authorization and token validation. Any other
     * answer, or unparseable JSON, is reported as not entitled; an empty response sends an
     * entitlement error without details.
     */
    private void ReTransVODandPlayVideo(com.cylara.cpc.core.config.Module module, final String videoID,
                                        final MVPD mvpd, final String mrss,
                                        final String channelID,
                                        final CPMediaItem mediaItem, final PlayVideoCallback callback) {

        String reTransURL = module.getSpecificConfig().getReTransURL();
        if (!TextUtils.isEmpty(reTransURL)) {

            // The template takes the video id and the module app key, in that order.
            reTransURL = String.format(reTransURL, videoID, module.getSpecificConfig().getAppKey());
            PerformVODRetrans performVOD = new PerformVODRetrans(this.context, reTransURL, getServiceZip(), mvpd.getId(),
                    new PerformVODRetrans.CompletionListener() {

                        @Override
                        public void onFinished(String finalData) {

                            if (TextUtils.isEmpty(finalData)) {

                                CloudpathShared.sendBroadcastWithEvent(context,
                                        CloudpathShared.CPEventType.CPErrorObserver,
                                        CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError, null);

                            } else {
                                // Stays false when the JSON cannot be parsed or has no "entitled"
                                // string.
                                boolean isEntitled = false;

                                JSONObject identityCheck = null;

                                try {
                                    identityCheck = JSONObjectInstrumentation.init(finalData);
                                    isEntitled = identityCheck.getString("entitled").equalsIgnoreCase("yes");
                                } catch (JSONException e) {
                                    Log.e("CPC", String.valueOf(e));
                                }
                                if (isEntitled) {

                                    authManager.authorizeResource(mrss, new CPAuthManager.AuthorizeResourceCallback() {

                                        @Override
                                        public void onResourceAuthorizationSuccess(String data1, String data2) {

                                            try {
                                                if (data1 == null || data1.trim().length() == 0) {
                                                    CloudpathShared.sendBroadcastWithEvent(context,
                                                            CloudpathShared.CPEventType.CPContentLoadStatus,
                                                            CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenFailure, null);
                                                    return;
                                                }

                                                if (TextUtils.isEmpty(CPCController.this.moduleManager.getModuleById("BaseAuthModule").getConfig().getAccessMediaTokenValidator()) == false) {
                                                    AccessMediaTokenValidator accessMediaTokenValidator = new AccessMediaTokenValidator(data1, CPCController.this.moduleManager.getModuleById("BaseAuthModule").getConfig().getAccessMediaTokenValidator(), new AccessMediaTokenValidator.CompletionListener() {
                                                        @Override
                                                        public void onSuccess() {
                                                            try {
                                                                CPCController.this.validatedTokenVOD(channelID, videoID, mediaItem, mvpd, callback);
                                                            } catch (Exception e) {
                                                                Log.e("CPC", String.valueOf(e));
                                                                callback.onPlayerInitializationFailed(e);
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure(String data) {
                                                            if( data != null) {
                                                                callback.onPlayerInitializationFailed(new Exception(data));
                                                            }
                                                        }
                                                    });
                                                    accessMediaTokenValidator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                } else {
                                                    MediaTokenValidator mediaTokenValidator = new MediaTokenValidator(data1, data2, new MediaTokenValidator.CompletionListener() {
                                                        @Override
                                                        public void onFinished(String finalData) throws Exception {
                                                            if (finalData == null) {
                                                                CPCController.this.validatedTokenVOD(channelID, videoID, mediaItem, mvpd, callback);
                                                            }
                                                        }
                                                    });
                                                    mediaTokenValidator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                }
                                            } catch (Exception e) {
                                                Log.e("CPC", String.valueOf(e));
                                                callback.onPlayerInitializationFailed(e);
                                            }
                                        }

                                        @Override
                                        public void onResourceAuthorizationFailure(final String errData1, final String errData2) {

                                            callback.onPlayerInitializationFailed(new Exception(errData1 + " : " + errData2));

                                            CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudPathAuthorizationError, errData1, errData2, mvpd.getId(), null);

                                            CloudpathShared.sendBroadcastWithEvent(context,
                                                    CloudpathShared.CPEventType.CPContentLoadStatus,
                                                    CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenFailure, null);
                                        }
                                    });
                                } else {

                                    // User is not entitled
                                    callback.onPlayerInitializationFailed(new Exception(new Error(CloudpathShared.CPErrorObserver.CPErrorUserNotEntitled.toString()).getMessage(), new Error(CloudpathShared.CPErrorObserver.CPErrorUserNotEntitled.toString())));

                                    // Code and reasons are read only if the response parsed;
                                    // otherwise the error details carry nulls.
                                    String code = null;

                                    String desc = null;

                                    if (identityCheck != null) {
                                        try {
                                            code = identityCheck.getString("code");
                                            desc = identityCheck.getString("not_authorized_reasons");
                                        } catch (JSONException e) {
                                            Log.e("CPC", String.valueOf(e));
                                        }
                                    }

                                    HashMap details = CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError,
                                            code, desc, null, null);

                                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver,
                                            CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError, details);
                                }
                            }
                        }
                    });
            performVOD.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            // ReTransmit VOD URL not available
            CloudpathShared.sendBroadcastWithEvent(this.context,
                    CloudpathShared.CPEventType.CPErrorObserver,
                    CloudpathShared.CPErrorObserver.CPErrorObserverReTransURLNotAvailable, null);
        }
    }

    private void locationCheckAndPlayVideo(final String geoEndPoint, final String channelID, final MVPD mvpd,
                                           final String videoID, final PlayVideoCallback callback) {
        // Starts as the empty string, the value IP mode stores and sends.
        Object deviceOrLastUserSpecifiedLocation = "";
        String geoLocationType = this.currentCPCConfig.getGlobalConfig().getSettings().getGeolocationType();
        if (geoLocationType != null && geoLocationType.equals("IP")) {
            setGeoLocation(deviceOrLastUserSpecifiedLocation);
        } else if (this.currentCPCConfig.getGlobalConfig().getSettings().isAllowOverrideGeolocation()) {
            Object lastUserSpecifiedLocation = "";

            lastUserSpecifiedLocation = getGeoLocation();

            if (lastUserSpecifiedLocation == null) {
                // No Override Geo Location present, use device's geo-location
                deviceOrLastUserSpecifiedLocation = getLastKnownLocation();

                setGeoLocation(deviceOrLastUserSpecifiedLocation);
            } else {
                // Use last used location
                deviceOrLastUserSpecifiedLocation = lastUserSpecifiedLocation;
            }
        } else {
            // Last user specified location not allowed, use device's geo-location and store it
            deviceOrLastUserSpecifiedLocation = getLastKnownLocation();

            setGeoLocation(deviceOrLastUserSpecifiedLocation);
        }

        if (deviceOrLastUserSpecifiedLocation == null) {
            // No location available: report the errors and stop here
            CloudpathShared.sendBroadcastWithEvent(this.context,
                    CloudpathShared.CPEventType.CPErrorObserver,
                    CloudpathShared.CPErrorObserver.CPErrorObserverLocationNotAvailable, null);
            CloudpathShared.sendBroadcastWithEvent(this.context,
                    CloudpathShared.CPEventType.CPErrorObserver,
                    CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError,
                    CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError, CloudpathShared.errorCodes.location.getString(), "Location Services disabled or not Available", null, null));

            return;
        }

        // Uses the service zip field as the calling path left it.
        performTKXAndPlayVideo(getServiceZip(), deviceOrLastUserSpecifiedLocation, geoEndPoint, channelID, mvpd, videoID, callback);

    }

    /**
     * When geolocation enabled perform TKX call to get actual user geoLocation
     *
     * @param location       User coordinates
     * @param geoEndPoint    GeoEndPoint
     * @param channelID      Channel Id
     * @param mvpd           User MVPD
     * @param videoID        Selected content id
     */
    private void performTKXAndPlayVideo(final String zip, final Object location, final String geoEndPoint,
                                        final String channelID, final MVPD mvpd, final String videoID, final PlayVideoCallback callback) {
        PerformGeoEndPointCheck geoEndPointCheck = new PerformGeoEndPointCheck(this.context, geoEndPoint,
                this.serverKey, location, mvpd.getId(), zip, false, new PerformGeoEndPointCheck.CompletionListener() {

            @Override
            public void onFinished(String data) {
                try {
                    CloudPathUserEntitlement userEntitlement = new CloudPathUserEntitlement().parseGeoEndpointEntitleData(data);
                    CloudPathProgramMetadata metadata = new CloudPathProgramMetadata().parseGeoEndPointMetaData(data);

                    // Ratings are normalised before setMediaItem, which reads this field. Empty
                    // becomes "TV-G", and a value without a hyphen gets one at index 2, so "TV14"
                    // becomes "TV-14".
                    CPCController.this.rating = metadata.getTvRating();
                    if (TextUtils.isEmpty(CPCController.this.rating)) {
                        CPCController.this.rating = "TV-G";
                    }
                    if (CPCController.this.rating.contains("-") == false) {
                        StringBuilder sb = new StringBuilder(CPCController.this.rating);
                        sb.insert(2, "-");
                        CPCController.this.rating = sb.toString();
                    }

                    setMediaItem(userEntitlement, metadata, "auth");
                    // setMediaItem builds a new item, so the provider is attached afterwards.
                    currentCPMediaItem.setMvpd(mvpd);
                    if (!metadata.isAuthenticated() && currentCPCConfig.getGlobalConfig().getSettings().isEnableAuthKillSwitch()) {
                        // Skip authentication
                        CloudpathShared.sendBroadcastWithEvent(
                                CPCController.this.context,
                                CloudpathShared.CPEventType.CPPlaybackProgressObserver,
                                CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverAuthKillSwitchOn, null);
                        try {
                            setServiceZip(getZipCodeFromLocation());
                            CPCController.this.player = init(videoContext, channelID, videoID, metadata.getSsaiAdId(), resumeFromSec);
                            CPCController.this.player.setRating(rating);
                            CPCController.this.player.setMVPD("Default");
                        } catch (Exception ex) {
                            Log.e("CPC", String.valueOf(ex));
                        }
                    } else {
                        //Start authentication flow
                        CloudpathShared.sendBroadcastWithEvent(
                                CPCController.this.context,
                                CloudpathShared.CPEventType.CPPlaybackProgressObserver,
                                CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverAuthKillSwitchOff, null);

                        // The MRSS uses currentLiveEventID, which setMediaItem has just set to
                        // this program's event id.
                        if (userEntitlement.isTveAuthorized()) {

                            String mRSS = createMRSS(authManager.getRequestorId(), metadata.getTitle(), currentLiveEventID, rating);
                            authorizeAndPlayVideo(mRSS, metadata.getSsaiAdId(), rating, channelID, videoID, mvpd.getId(), currentCPMediaItem, callback);

                        } else {

                            // User not authorized
                            HashMap details = CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError,
                                    ((CloudPathNotAuthorizedReason) userEntitlement.getNotAuthorizedReasons().get(0)).getCode(),
                                    ((CloudPathNotAuthorizedReason) userEntitlement.getNotAuthorizedReasons().get(0)).getDescription(), null, null);

                            CloudpathShared.sendBroadcastWithEvent(CPCController.this.context,
                                    CloudpathShared.CPEventType.CPErrorObserver,
                                    CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError, details);
                        }
                    }
                } catch (UnsupportedEncodingException ex) {
                    Log.e("CPC", String.valueOf(ex));
                }
            }
        });
        geoEndPointCheck.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static final String TAG = "CPC";

    /**
     * Authorizes the MRSS passed in fqdn and validates the token as the VOD path does, then hands
     * over to validatedTokenLive. Validator failures with a message and blank tokens send the
     * AuthZ token failure status.
     */
    private void authorizeAndPlayVideo(String fqdn, String finalExternalAdID, String finalRating,  String channelID, String eventID, String mvpdId, CPMediaItem finalMediaItem, PlayVideoCallback playVideoCallback) {
         authManager.authorizeResource(fqdn, new CPAuthManager.AuthorizeResourceCallback() {


                    @Override
                    public void onResourceAuthorizationSuccess(String authzToken, String mediaToken) throws Exception {
                        try{
                            if (authzToken!= null && authzToken.trim().length() != 0) {

                                if (!TextUtils.isEmpty(moduleManager.getModuleById("BaseAuthModule").getConfig().getAccessMediaTokenValidator())) {
                                    new AccessMediaTokenValidator(authzToken,moduleManager.getModuleById("BaseAuthModule").getConfig().getAccessMediaTokenValidator(),new AccessMediaTokenValidator.CompletionListener(){

                                        @Override
                                        public  void onSuccess() {
                                            try {
                                                validatedTokenLive(channelID, eventID, finalExternalAdID, finalRating, mvpdId, playVideoCallback);
                                            }catch (Exception exception){
                                                Log.e(TAG, exception.toString()) ;
                                                playVideoCallback.onPlayerInitializationFailed(exception);
                                            }
                                        }

                                        @Override
                                        public void onFailure(String Error) {
                                            if (Error != null) {
                                                // Unlike the VOD path, a remote validator failure
                                                // here also sends the AuthZ token failure status
                                                // before reporting.
                                                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenFailure, null);
                                                playVideoCallback.onPlayerInitializationFailed(new Exception(Error));
                                            }

                                        }

                                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }else {
                                    new MediaTokenValidator( authzToken,  mediaToken, new MediaTokenValidator.CompletionListener() {
                                        @Override
                                        public void onFinished(String error) throws Exception {
                                            if (error == null) {
                                                validatedTokenLive( channelID, eventID, finalExternalAdID, finalRating, mvpdId, playVideoCallback);
                                            } else {
                                                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenFailure, null);
                                            }
                                        }
                                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }

                            }else{
                                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenFailure, null);
                            }
                        }catch (Exception exception){
                            Log.e(TAG, exception.toString()) ;
                            playVideoCallback.onPlayerInitializationFailed(exception);
                        }

                    }

                    @Override
                    public  void onResourceAuthorizationFailure(String errorCode,String errorDescription) {
                        playVideoCallback.onPlayerInitializationFailed(new Exception(errorCode + " : "+errorDescription));
                        CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudPathAuthorizationError,errorCode,errorDescription, mvpdId, null);
                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenFailure, null);
                    }

                });

    }

    /**
     * Final step of the live token path: verified status, new player, rating, provider id and
     * success callback, in that order.
     */
    private void validatedTokenLive(String channelID, String eventID, String finalExternalAdID, String finalRating, String mvpdId, PlayVideoCallback playVideoCallback) throws Exception {
        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenVerified, null);
        player = init(videoContext, channelID, eventID, finalExternalAdID, resumeFromSec);
        player.setRating(finalRating);
        player.setMVPD(mvpdId);
        playVideoCallback.onPlayerInitializationSuccess();
    }

    /**
     * Plays without options or callback; option-backed fields keep the values of earlier calls.
     */
    public void playVideo(String channelID, String eventID) throws Exception {
        playVideo(channelID, eventID, null, null);
    }

    /**
     * Resolves the player module, configures it and starts its initialisation. Returns null after
     * an error broadcast when neither the channel nor the global config names a player module.
     */
    private CPCPlayer init(Context context, String channelID, String eventID, String externalAdvertiseID, int resumeFromSec) throws Exception {
        String playerModule = currentCPCConfig.getChannelById(channelID).getPlayerModuleForEventType(eventID);
        comscore_enable = currentCPCConfig.getGlobalConfig().getSettings().isEnableComscore();
        this.externalAdvertiseID = externalAdvertiseID;
        // The channel's module for the event type wins; the global player module is the fallback.
        if (playerModule == null && currentCPCConfig.getGlobalConfig().getPlayerModule() == null) {
            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverModuleNotAvailable, null);
            return null;
        }
        if (playerModule == null) {
            playerModule = currentCPCConfig.getGlobalConfig().getPlayerModule();
        }
        // The field is assigned here, not only by the callers, because videoPlayer below works on
        // the field. A connected cast device selects the cast variant of the module.
        player = (CPCPlayer) (CloudpathGoogleCast.getInstance().isChromecastConnected()
                ? moduleManager.getModuleByIdforChromeCast(playerModule)
                : moduleManager.getModuleById(playerModule));
        if (player != null) {
            // The auth module's selected provider replaces the field, so it wins over setMVPD.
            if (authManager != null && authManager.getSelectedMvpd() != null) {
                MVPD = authManager.getSelectedMvpd().getId();
            }
            if (!TextUtils.isEmpty(MVPD)) {
                player.setMVPD(MVPD);
            }
            if (currentCPCConfig.getGlobalConfig() != null) {
                player.globalConfig(currentCPCConfig.getGlobalConfig());
            }
            player.setChannelID(channelID);
            if (currentCPMediaItem != null) {
                player.setMediaItem(currentCPMediaItem);
                // Non-live items are also broadcast as media metadata for the app.
                if (!TextUtils.isEmpty(eventID) && !eventID.equals("Live")) {
                    HashMap<String, Object> mediaMetadata = new HashMap<>();
                    mediaMetadata.put("mediaMetadata", currentCPMediaItem);
                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusMediaMetadata, mediaMetadata);
                }
            }
            player.setGeoZip(getGeoLocation());
            player.setServiceZip(getServiceZip());
            // Restriction follows the entitlement field equalling "auth", ignoring case.
            if (isEntitlementRequired()) {
                player.setRestricted(true);
            } else {
                player.setRestricted(false);
            }
            // Registered against the player view's context. playerStop unregisters with the
            // application context, which reaches the same LocalBroadcastManager instance for the
            // application.
            LocalBroadcastManager.getInstance(videoContext).registerReceiver(mErrorObserver, new IntentFilter(CloudpathShared.CPEventType.CPErrorObserver.toString()));
            LocalBroadcastManager.getInstance(videoContext).registerReceiver(mReAuthorization, new IntentFilter(CloudpathShared.CPEventType.CPContentLoadStatus.toString()));
            LocalBroadcastManager.getInstance(videoContext).registerReceiver(mPlaybackProgressObserver, new IntentFilter("JalvilixNewProgram"));
            if (currentCPCConfig.getGlobalConfig().getSettings().getConcurrency() != null && currentCPCConfig.getGlobalConfig().getSettings().getConcurrency().isEnableConcurrency()) {
                // Authenticated live EPL streams open a concurrency session before the player is set up
                if (currentCPMediaItem != null && currentCPMediaItem.isEpl() && eventID.equals("Live") && currentCPMediaItem.isAuthenticated() && !isLiveTempPass) {
                    Concurrency concurrency = currentCPCConfig.getGlobalConfig().getSettings().getConcurrency();
                    new ConcurrencyInit(
                            context,
                            concurrency,
                            currentCPMediaItem,
                            new ConcurrencyInit.CompletionListener() {
                                @Override
                                public void onSuccess(String locationHeader) {
                                    // The location header is stored on the shared Concurrency
                                    // config that the ping and terminate tasks receive. The first
                                    // heartbeat is posted one interval ahead, and the player is
                                    // initialised only once the session exists.
                                    isInConcurrency = true;
                                    currentCPCConfig.getGlobalConfig().getSettings().getConcurrency().setLocationHeader(locationHeader);
                                    concurrencyHandler = new Handler();
                                    concurrencyHandler.postDelayed(ConcurrencyHeartBeat, concurrency.getHeartbeatInterval() * 1000L);
                                    videoPlayer(context, eventID, externalAdvertiseID, resumeFromSec);
                                }

                                @Override
                                public void onFailure(String message) {
                                    // A failed session start stops playback and reports only when
                                    // a callback was given.
                                    isInConcurrency = false;
                                    if (playVideoCallback != null) {
                                        playerStop();
                                        playVideoCallback.onPlayerInitializationFailed(new Exception(message));
                                    }
                                }
                            }
                    ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    videoPlayer(context, eventID, externalAdvertiseID, resumeFromSec);
                }
            } else {
                videoPlayer(context, eventID, externalAdvertiseID, resumeFromSec);
            }
        }
        return player;
    }

    /**
     * Opens a new concurrency session after resume, a failed heartbeat or entry into an EPL
     * program. isInConcurrency is set before the request completes, and a new handler replaces the
     * old one.
     */
    private void reInitConcurrency() {
        isInConcurrency = true;
        concurrencyHandler = new Handler();
        Concurrency concurrency = currentCPCConfig.getGlobalConfig().getSettings().getConcurrency();
        ConcurrencyInit concurrencyInit = new ConcurrencyInit(
                context,
                concurrency,
                currentCPMediaItem,
                new ConcurrencyInit.CompletionListener() {
                    @Override
                    public void onSuccess(String locationHeader) {
                        currentCPCConfig.getGlobalConfig().getSettings().getConcurrency().setLocationHeader(locationHeader);
                        concurrencyHandler.postDelayed(ConcurrencyHeartBeat, concurrency.getHeartbeatInterval() * 1000L);
                    }

                    @Override
                    public void onFailure(String message) {
                        if (playVideoCallback != null) {
                            playerStop();
                            playVideoCallback.onPlayerInitializationFailed(new Exception(message));
                        }
                    }
                }
        );
        concurrencyInit.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Initialises the module with the player view's context. Once ready, and if the player was not
     * stopped meanwhile, it creates the player view and starts playback when autoplay is on and
     * the app is not in the background. With no view set it broadcasts a player-not-created error.
     */
    private void videoPlayer(Context context, String eventID, String externalAdvertiseID, int resumeFromSec) {
        player.init(videoContext, eventID, externalAdvertiseID, resumeFromSec, new VideoPlayer.OnVideoPlayerInitialisedCallback() {
            @Override
            public void initialised() {
                if (player != null) {
                    if (playerView != null) {
                        player.createPlayer(videoContext, getPlayerView());
                        if (isAutoPlay() && !isCurrentlyInBackground) {
                            try {
                                play();
                            } catch (Exception e) {
                                Log.e(TAG, String.valueOf(e));
                            }
                        }
                    } else {
                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverPlayerNotCreated, null);
                    }
                }
            }
        });
    }


    /**
     * Null until a configuration has loaded.
     */
    public Channel[] getChannel() {
        if(this.currentCPCConfig!= null)
            return this.currentCPCConfig.getChannelsConfig();
        else
            return null;
    }


    /**
     * Creates the player in the given view and starts playback when auto-play is on
     */
    public void createVideoPlayer(Context context, ViewGroup playerView) {

        // For a view attached after init; when a view was already set, videoPlayer has created the
        // player itself.
        if(player != null) {
            player.createPlayer(context, playerView);
        }

        if(isAutoPlay()){
            try {
                play();
            }catch (Exception e){
                Log.e(TAG, String.valueOf(e));
            }
        }
    }


    /**
     * GeoLocation
     */
    public Object getGeoLocation() {
        return geoLocation;
    }

    /**
     * Apps set an override here. It is used instead of the device location only when
     * isAllowOverrideGeolocation is on and the value is not null.
     */
    public void setGeoLocation(Object geoLocation) {
        this.geoLocation = geoLocation;
    }

    public String getServiceZip() {
        return serviceZip;
    }

    /**
     * With forceServiceZip on, the fetch paths do not overwrite this, so an app-set zip is the one
     * used.
     */
    public void setServiceZip(String serviceZip) {
        this.serviceZip = serviceZip;
    }

    @SuppressLint("MissingPermission")
    private String getZipCodeFromLocation() {
        Geocoder gcd = new Geocoder(context);
        List<Address> addresses;
        Address address = null;
        final Location location = getLastKnownLocation();
        if (location != null) {
            final double longitude = location.getLongitude();
            final double latitude = location.getLatitude();
            address = new Address(Locale.getDefault());
            try {
                // Only the first match is asked for.
                addresses = gcd.getFromLocation(latitude, longitude, 1);
                if (addresses.size() > 0) {
                    address = addresses.get(0);
                }
            } catch (IOException e) {
                Log.e(TAG, String.valueOf(e));
            }
        }

        if (address == null) {
            return "";
        } else {
            return address.getPostalCode();
        }
    }

    /**
     * Only enabled providers are read, and providers without a fix are skipped. A smaller accuracy
     * value means a tighter radius, so the smallest one wins. Returns null when no provider has a
     * fix or the location permission is not granted.
     */
    private Location getLastKnownLocation() {
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;

        for (String provider : providers) {
            // Either fine or coarse permission suffices. The check sits inside the loop, so with
            // no enabled providers it never runs and null is returned.
            if (androidx.core.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && androidx.core.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // without the permission the read throws SecurityException: there is no location
                return null;
            }
            @SuppressLint("MissingPermission") Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        if (bestLocation == null) {
            return null;
        }
        return bestLocation;
    }




    /**
     * Player Actions - Play Video
     */
    public void play() throws Exception {


        if(isPaused()) {
            playerResume();
        }else{

            if(player != null && player.isPlaying()){
                // already playing
            }else {

                // Any of mute on start, a controller mute or muted autoplay starts the player
                // muted.
                if (isMuteOnStart() || this.isControllerMuted || this.mutedAutoPlay) {
                    player.setMuted(true);
                } else {
                    player.setMuted(false);
                }

                if (getServiceZip() != null && !getServiceZip().equals("")) {
                    player.play();
                } else {
                    if (currentCPCConfig.getGlobalConfig().getSettings().isForceServiceZip() && currentCPCConfig.getGlobalConfig().getSettings().isBypassServiceZip()) {
                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver,
                                CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError, CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError, CloudpathShared.errorCodes.f11.getString(), "Service Zip Not Available",null,null));
                        player.play();
                    } else if (currentCPCConfig.getGlobalConfig().getSettings().isForceServiceZip()) {
                        // The message comes from the service_zip_exception string resource.
                        String exceptionMessage = context.getString(R.string.service_zip_exception);
                        HashMap<String, Object> serviceZipMessage = new HashMap<>();
                        serviceZipMessage.put("Message", exceptionMessage);
                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverServiceZipRequired, serviceZipMessage);
                    } else {
                        player.play();
                    }
                }
            }
        }
    }

    /**
     * Player Pause
     */
    public void playerPause() {

        playerPause(false);
    }

    /**
     * Removes the pending heartbeat first so no queued ping fires during the terminate call. On
     * success, true reopens a session at once; false leaves it closed.
     */
    private void terminateConcurrency( boolean reInitConcurrency){
        concurrencyHandler.removeCallbacks(ConcurrencyHeartBeat);
        Concurrency concurrency = currentCPCConfig.getGlobalConfig().getSettings().getConcurrency();
        ConcurrencyTerminate concurrencyTerminate = new ConcurrencyTerminate(
                context,
                concurrency,
                currentCPMediaItem,
                new ConcurrencyTerminate.CompletionListener() {
                    @Override
                    public void onSuccess(String message) {
                        if(reInitConcurrency)
                            reInitConcurrency();
                    }

                    @Override
                    public void onFailure(String message) {
                        concurrencyHandler.removeCallbacks(ConcurrencyHeartBeat);
                    }
                }
        );
        concurrencyTerminate.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A true isBackground blocks autoplay until resume or stop.
     */
    public void playerPause(boolean isBackground) {
        this.isCurrentlyInBackground = isBackground;
        if(player != null){
            // Only an unpaused player ends its session, and isInConcurrency stays true so
            // playerResume knows to open a new one.
            if(isInConcurrency && !isPaused()){
                terminateConcurrency(false);
            }

            // An unpaused temp pass stops its quota timer and tells the server "stop"; resume
            // sends "start" and restarts the timer with the quota returned.
            if(!isPaused() && isLiveTempPass){
                liveTempPassHandler.removeCallbacksAndMessages(null);
                if(currentCPCConfig.getGlobalConfig().getSettings().getLiveTempPass()!= null && currentCPCConfig.getGlobalConfig().getSettings().getLiveTempPass().isEnable()) {
                    LiveTempPass liveTempPass = currentCPCConfig.getGlobalConfig().getSettings().getLiveTempPass();
                    new LiveTempPassResponse(
                            context,
                            liveTempPass,
                            "stop",
                            new LiveTempPassResponse.CompletionListener() {
                                @Override
                                    public void onSuccess(String message) {
                                    Log.e(TAG, "LiveTempPassStopped");
                                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CloudpathLiveTempPassPaused, null);
                            }

                                @Override
                                public void onError(String message) {

                            }
                            }
                    ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            player.pause(isBackground);
        }
    }

    /**
     * Synchronous resets run first. The player's stop then runs on a new thread, and releasing the
     * field and receivers is posted back to the main thread. A call while a stop is in flight does
     * only the resets.
     */
    public void playerStop() {
        // If we have an the player but are still in concurrency, stop that first
        if (isInConcurrency) {
            terminateConcurrency(false);
            isInConcurrency = false;
        }

        // Reset our resume position
        resumeFromSec = 0;

        // Explicitly set media item to null to ensure more can be played next
        currentCPMediaItem = null;
        isCurrentlyInBackground = false;

        // Cancelling the timer and clearing the flag keeps the quota timer from calling playerStop
        // again.
        if(isLiveTempPass == true){

            liveTempPassHandler.removeCallbacksAndMessages(null);
            isLiveTempPass = false;

            if (currentCPCConfig.getGlobalConfig().getSettings().getLiveTempPass() != null &&  currentCPCConfig.getGlobalConfig().getSettings().getLiveTempPass().isEnable()) {
                LiveTempPass liveTempPass = currentCPCConfig.getGlobalConfig().getSettings().getLiveTempPass();
                LiveTempPassResponse liveTempPassResponse = new LiveTempPassResponse(context, liveTempPass , "stop", new LiveTempPassResponse.CompletionListener() {
                    @Override
                    public void onSuccess(String response) {
                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CloudpathLiveTempPassStopped,null);
                        Log.e("CPC", "LiveTempPassStopped");
                    }

                    @Override
                    public void onError(String error) {

                    }
                });

                liveTempPassResponse.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        }

        // If we are not already stopping
        if(!isPlayerStopping) {
            // Start stopping
            isPlayerStopping = true;
            // Start background thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Stop the player if we have one
                    if(player != null) {
                        player.stop();
                    }

                    // Now dispatch to main thread and finish releasing all resources
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if(player != null) {
                                player = null;
                            }
                            // Remove from broadcast receivers
                            LocalBroadcastManager.getInstance(context).unregisterReceiver(mPlaybackProgressObserver);
                            LocalBroadcastManager.getInstance(context).unregisterReceiver(mErrorObserver);
                            LocalBroadcastManager.getInstance(context).unregisterReceiver(mReAuthorization);
                            // The login receiver is removed too, so a login finishing after a stop
                            // replays nothing.
                            LocalBroadcastManager.getInstance(context).unregisterReceiver(mAuthenticationComplete);
                             // Flag we are done
                            isPlayerStopping = false;

                        }
                    });
                }
            }).start();
        }
    }

    // Private method for making the stop checks
    private boolean stopchecks() {
        return player != null && ((areWeChromeCasting && player.isPlaying())
                || (player.isPaused())
                || (!areWeChromeCasting && player.isPlaying())
                || (player.isPaused()));
    }

    // Calls back on the main thread once the player has finished stopping
    private void checkIfPlayerStopped(final CheckIfPlayerStoppedCallback callback) throws Exception {
        // If we are stopping
        if(isPlayerStopping) {
            // Start checking thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Polls every 500 ms, so a stop that takes 1.2 s is noticed on the third
                    // check, about 1.5 s after polling starts.
                    while (isPlayerStopping) {
                        try {
                            // Just a half second
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            Log.e("CPC", String.valueOf(e));
                            Thread.currentThread().interrupt();
                        }
                    }
                    // Now we are done waiting, dispatch to main thread
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Call the callback
                            try {
                                callback.onPlayerStopped();
                            } catch (Exception e) {
                                return;
                            }
                        }
                    });
                }
            }).start();
        } else {
            // Not stopping, call back
            callback.onPlayerStopped();
        }
    }

    @Deprecated
    public void playerEnterFullScreen(boolean isFullScreen) {

        if (player != null) {
            player.enterFullScreen(isFullScreen);
        }
    }

    @Deprecated
    public void playerExitFullScreen() {

        if(player != null) {
            player.exitFullScreen();
        }
    }

    public void updateBrightlineFrame(int left, int top) {
        // If we have a player, pass it along
        if(player != null) {
            player.updateBrightlineFrame(left, top);
        }
    }

    /**
     * Only videoScreen is read, and only while a player and media item exist. The field is updated
     * too, so items built later in the session carry the new value.
     */
    public void updateOptions(HashMap options) {
        if  (player != null && options != null && options.containsKey("videoScreen") && currentCPMediaItem != null) {
            currentCPMediaItem.setVideoScreen((String) options.get("videoScreen"));
            videoScreen  = (String) options.get("videoScreen");
        }
    }

    /**
     * Returns the version of CPC framework.
     * If the player is not initialized the method returns blank.
     *
     * @return version of CPC if the player is initialized else blank
     */
    public String cpcVersion() {
        String cpcVersion = "";

        if (player != null) {
            cpcVersion = player.getVersion();
        }

        return cpcVersion;
    }

    /**
     * Returns the version of Jalvilix used by CPC framework.
     * If the player is not initialized the method returns blank.
     *
     * @return version of Jalvilix if the player is initialized else blank
     */
    public String jalvilixVerison() {
        String jalvilixVersion = "";

        if (player != null) {
            jalvilixVersion = player.getAnvatosVerion();
        }

        return jalvilixVersion;
    }

    /**
     * Checks if player is currently paused or not.
     *
     * @return true if player is paused else false
     * If player is not initialized a false is returned.
     */
    public boolean isPaused() {
        return player != null && player.isPaused();
    }

    /**
     * Resumes the player, re-initializing concurrency and the live temp pass if needed.
     * If player is not initialized the method doesn't do anything.
     */
    public void playerResume() {

        if(player!=null){
            // We are not in background anymore
            isCurrentlyInBackground = false;

            // If we were in concurrency during the pause
            if(isInConcurrency) {
                // playerPause terminated the old session but kept isInConcurrency true, so a new
                // session is opened here.
                reInitConcurrency();
            }
            player.resume();
            resumeLiveTempPass();
        }
    }

    /**
     * Enable or disable Close captioning for CPC player.
     * If player isn't initialized the method doesn't do anything.
     *
     * @param enabled Enables close caption if value is true else disables close caption.
     */
    public void setClosedCaptionEnabled(boolean enabled){
        if(player != null){
            player.setClosedCaptioningEnabled(enabled);
        }

    }


    /**
     * Only live playback can seek to live; the player is resumed first.
     */
    public void seekToLive() throws Exception {
        if ("Live".equals(eventID) && player != null) {
            player.resume();
            player.seekToLive();
        }
    }

    /**
     * Is player currently muted or not.
     *
     * @return true if the controller has muted the player else false.
     */
    public boolean isMuted() {
        // Reflects only mute and unMute; muting from mute on start or muted autoplay does not
        // change it.
        return isControllerMuted;
    }

    /**
     * Un mutes the player.
     * If the player is not initialized the method doesn't do anything.
     */
    public void unMute() {

        if(player !=null){
            player.unMute();
            isControllerMuted = false;
        }
    }

    /**
     * Mutes the player.
     * If the player is not initialized the method doesn't do anything.
     */
    public void mute() {

        if(player !=null){
            player.mute();
            isControllerMuted = true;
        }
    }


    /**
     * Changes the player volume.
     * If the player is not initialized the method won't do anything.
     */
    public void setVolume(int volume){

        if(player != null) {
            player.setVolume(volume);
        }
    }

    /**
     * Returns current volume of the player
     *
     * @return current volume of the player,
     * If the player is not initialized then the method returns 0
     */
    public int getVolume(){
        if(player !=null)
            return player.getVolume();

        return 0;
    }

    /**
     * Returns true if player is currently in full screen else false.
     * @return true if player is in full screen else false for all other cases
     *
     */
    public boolean isFullScreen(){
        return player != null && player.isFullScreen();

    }

    /**
     * Sets the close caption format.
     */
    public void setClosedCaptionFormat(ClosedCaptionsFormat closedCaptionsFormat) {

        if(player !=null) {
            player.setClosedCaptionFormat(closedCaptionsFormat);
        }
    }

    /**
     * Releases the player's CPC resources.
     */
    public void releaseCPC() {
        if(player != null){
            player.releaseCPC();
        }
    }

    /**
     * Ignored while an ad plays. The target is clamped to 0 and to one second before the end: a
     * duration of 125400 ms gives 125 s, so 200 becomes 124 and -5 becomes 0.
     */
    public void seekToTime(float timeInSeconds) {

        if (player != null && !player.isAdPlaying()) {
            float vodLength = (long) (getVodDuration() / 1000);
            if (timeInSeconds < 0) {
                timeInSeconds = 0;
            } else if (timeInSeconds >= vodLength) {
                timeInSeconds = vodLength - 1;
            }
            player.seek(timeInSeconds);

        }
    }

    /**
     * Only used for VOD
     */
    public int getVodDuration() {
        // In milliseconds, the unit seekToTime divides by 1000.
        if(player !=null)
            return player.getVODDuration();

        return 0;
    }

    public long getCurrentTime() {
        // In milliseconds; cast handlers divide it by 1000 for resumeFromSec.
        if(player !=null )
            return player.getCurrentTime();

        return 0;
    }


    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isMuteOnStart() {
        return muteOnStart;
    }

    public void setMuteOnStart(boolean muteOnStart) {
        this.muteOnStart = muteOnStart;
    }

    /**
     * Returns the channel id of the entitled channel.
     *
     * @return the channel id of the entitled channel or, if not entitled, returns blank string
     */
    public String getEntitledStationId() {
        if(!TextUtils.isEmpty(entiledStationId)) {
            return entiledStationId;
        } else {
            return "";
        }
    }

    public boolean isClosedCaptioningEnabled() {
        return player != null && player.isClosedCaptioningEnabled();
    }


    private String getResourceID() {
        return  resourceID;
    }

    @Deprecated
    public void setResourceID(String resourceID) {
        this.resourceID = resourceID;
    }

    private boolean isEntitlementRequired() {
        // "auth" in any case marks the player restricted; null does not.
        return getEntitlement() != null && getEntitlement().equalsIgnoreCase("auth");
    }

    private String getEntitlement() {
        return entitlement;
    }

    private void setEntitlement(String entitlement) {
        this.entitlement = entitlement;
    }

    private ViewGroup getPlayerView() {
        return playerView;
    }

    /**
     * videoContext follows the view and is used by init and videoPlayer, so set the view before
     * playback; a null view keeps the earlier context.
     */
    public void setPlayerView(ViewGroup playerView) {
        this.playerView = playerView;
        if (this.playerView != null) {
            videoContext = this.playerView.getContext();
        }
    }

    private String getRating() {
        return rating;
    }

    private void setRating(String rating) {
        this.rating = rating;
    }

    /**
     * init replaces this with the auth module's selected provider when one exists.
     */
    public void setMVPD(String MVPD) {
        this.MVPD = MVPD;
    }

    /**
     * Looks up "BaseAuthModule"; a lookup error is logged and gives null.
     */
    private CPAuthManager loadAuthenticationModule() {
        com.cylara.cpc.core.module.Module authenticationModule = null;
        try {
            authenticationModule = moduleManager.getModuleById("BaseAuthModule");
        } catch (ModuleManagerException e) {
            Log.e("CPC", String.valueOf(e));
        }

        return (CPAuthManager) authenticationModule;
    }

    /**
     * Looks up "BackUpAuthModule", used after an SSO failure of the base module; a lookup error
     * gives null.
     */
    private CPAuthManager loadClientlessModule() {
        com.cylara.cpc.core.module.Module clientlessModule= null;
        try {
            clientlessModule = moduleManager.getModuleById("BackUpAuthModule");
        } catch (ModuleManagerException e) {
            Log.e("CPC", String.valueOf(e));
        }
        return (CPAuthManager) clientlessModule;
    }

    /**
     * Forwards to the auth module. During a load the callback waits in the queue; otherwise, with
     * no auth module, it is dropped and never called.
     */
    public void checkAuthenticationStatus(final CPAuthManager.CheckAuthenticationStatusCallback callback) {

        if(authManager != null) {
            authManager.checkAuthenticationStatus(callback);
        } else if (statusChecksWhileLoading != null) {
            statusChecksWhileLoading.add(callback);
        }
    }

    /** With the load ended, asks the auth module the checks that waited for it (none without one). */
    private void askStatusChecksWhileLoading() {
        ArrayList<CPAuthManager.CheckAuthenticationStatusCallback> waiting = statusChecksWhileLoading;
        statusChecksWhileLoading = null;
        for (CPAuthManager.CheckAuthenticationStatusCallback callback : waiting) {
            checkAuthenticationStatus(callback);
        }
    }

    public void getAuthentication(CPAuthManager.GetAuthenticationCallback callback) {

        if(authManager != null) {
            authManager.getAuthentication(callback);
        }
    }

    /**
     * A null id means the login was cancelled, so the pending flag is cleared and a later
     * AuthenticationComplete broadcast replays nothing.
     */
    public void setSelectedAuthenticationProvider(String mvpdId, CPAuthManager.CheckAuthenticationStatusCallback authenticationCallback, CPAuthManager.SetSelectedProviderCallback callback) {

        if(authManager != null) {
            // If login was cancelled, mvpd is null
            if(mvpdId == null ) {
                // Flag no longer pending
                isAuthorizationPendingAfterLogin = false;
            }
            // Try and set the mvpd
            authManager.setSelectedProvider(mvpdId, authenticationCallback, callback);
        }
    }

    public void logout(final CPAuthManager.LogoutCallback callback) {

        if(authManager != null) {
            authManager.logout(callback);
        }

    }

    public void cancelLogin(CPAuthManager.CancelLogin cancelLogin) {

        if(authManager != null) {
            // Call canceled on auth manager
            authManager.loginCanceled(cancelLogin);
        }
    }

    /**
     * Wraps the callback so that a failed completion also clears playVideoCallback, which prevents
     * a replay of the held play request.
     */
    public void completeAuthentication(final CPAuthManager.CheckAuthenticationStatusCallback callback) {
        if(authManager != null) {
            authManager.completeAuthentication(new CPAuthManager.CheckAuthenticationStatusCallback() {
                @Override
                public void onAuthenticated(MVPD mvpd) {
                    // Pass through to original callback
                    callback.onAuthenticated(mvpd);
                }

                @Override
                public void onNotAuthenticated(String message) {
                    callback.onNotAuthenticated(message);
                    playVideoCallback = null;
                }
            });
        }
    }

    /**
     * Posts the provided URL to Nielsen.
     * If Nielsen is not configured it does nothing
     */
    public void setNielsenUrl(String url) {
        // If we have nielsen
        if(currentCPCConfig.getGlobalConfig().getSettings().getNielsen() != null && currentCPCConfig.getGlobalConfig().getSettings().getNielsen().isEnable()) {
            // Push data to Nielsen
            NielsenTracker.sendData(url);
        }
    }

    /**
     * Maps the channel's level string exactly and case-sensitively. Only "full" and "mediaToken"
     * are recognised, so "Full" or an unknown channel gives None.
     */
    public CloudpathShared.CPContentSecurityLevel contentSecurityLevelOfChannel(String channelId) {
        Channel channel = currentCPCConfig.getChannelById(channelId);

        if(channel == null || channel.contentSecurityLevel == null) {
            return CloudpathShared.CPContentSecurityLevel.CPContentSecurityLevelNone;
        }

        CloudpathShared.CPContentSecurityLevel result;

        switch (channel.contentSecurityLevel) {
            case "full":
                result = CloudpathShared.CPContentSecurityLevel.CPContentSecurityLevelFull;
                break;
            case "mediaToken":
                result = CloudpathShared.CPContentSecurityLevel.CPContentSecurityLevelMediaToken;
                break;
            default:
                result = CloudpathShared.CPContentSecurityLevel.CPContentSecurityLevelNone;
                break;
        }

        return result;
    }

    /**
     * Builds the MRSS document sent for authorization. Only the program title is URL-encoded, "My
     * Show" becoming "My+Show"; requestor id, guid and rating are inserted as given.
     */
    private String createMRSS(String title, String apptitle, String episodeID, String rating) throws UnsupportedEncodingException {
        return "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>" + title + "</title><item><title>" + URLEncoder.encode(apptitle, "UTF-8") + "</title><guid>" + episodeID + "</guid><media:rating scheme=\"urn:v-chip\">" + rating +"</media:rating></item></channel></rss>";
    }

    /**
     * Returns the mapping of errors from the auth module.
     *
     * @return a HashMap which has the mapping of errors values, null if there is no auth manager.
     */
    public HashMap adobeErrorMapping(){
        if(authManager != null) {
            return authManager.getDPIMErrorMapping();
        }
        return null;
    }

    /*
    Broadcasts a new program event for channels without content security
     */
    private void newProgramEventForSecurityNone(final Context context, String mvpdId)
    {
        String configID = currentCPCConfig.getChannelById(channelID).getPlayerModuleForEventType("Live");
        final com.cylara.cpc.core.config.Module currentModule = moduleManager.getModuleConfigById(configID);
        // For cable channels the current program comes from the Geo API,
        // otherwise from the entitled station check.
        // The expose_metadata flag decides whether the full metadata or only the event id is broadcast.
        if (isChannelCable(channelID)) {
            // Cable channels call the geo endpoint with only URL, server key and provider, without
            // location or zip.
            String geoEndPointUrl = String.format(currentModule.getSpecificConfig().getMetadataUrl(), (eventID.equals("Live") ? "live" : "vod"), channelID);

            serverKey = (!TextUtils.isEmpty(currentModule.getSpecificConfig().getServerKey())) ? currentModule.getSpecificConfig().getServerKey() : appKey;


            PerformGeoEndPointCheck performGeoEndPointCheck = new PerformGeoEndPointCheck(context, geoEndPointUrl, serverKey, mvpdId, new PerformGeoEndPointCheck.CompletionListener() {
                @Override
                public void onFinished(String response) {
                    CloudPathUserEntitlement cloudPathUserEntitlement;
                    CloudPathProgramMetadata cloudPathProgramMetadata;
                    try {
                        cloudPathUserEntitlement = new CloudPathUserEntitlement().parseGeoEndpointEntitleData(response);
                        cloudPathProgramMetadata = new CloudPathProgramMetadata().parseGeoEndPointMetaData(response);

                        boolean isExposeMetadataFlag = currentModule.getSpecificConfig().getConfig().isExposeMetadata();

                        HashMap<String, Object> value =new HashMap<>();
                        value.put("cloudpathProgramMetadata", cloudPathProgramMetadata);
                        value.put("cloudpathUserEntitlement", cloudPathUserEntitlement);

                        if(isExposeMetadataFlag) {
                            CloudpathShared.sendBroadcastWithEvent(
                                context,
                                CloudpathShared.CPEventType.CPPlaybackProgressObserver,
                                CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverNewProgram, value);

                        } else {
                            HashMap<String, Object> map = new HashMap<>();
                            // A program without an event id is reported with id "1".
                            map.put("id",(cloudPathProgramMetadata.getEventId()!=null? cloudPathProgramMetadata.getEventId() : "1"));
                            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPPlaybackProgressObserver, CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverNewProgram, map);
                        }
                    } catch (Exception e){
                        Log.e("CPC", String.valueOf(e));
                    }
                }
            });
            performGeoEndPointCheck.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            checkEntitledStation(channelID, new checkStation() {
                @Override
                public void oncheckStationSuccess(CloudPathUserEntitlement cloudPathUserEntitlement, CloudPathProgramMetadata cloudPathProgramMetadata) {

                    String configID = currentCPCConfig.getChannelById(channelID).getPlayerModuleForEventType("Live");
                    final com.cylara.cpc.core.config.Module currentModule = moduleManager.getModuleConfigById(configID);

                    boolean isExposeMetadataFlag = currentModule.getSpecificConfig().getConfig().isExposeMetadata();
                    HashMap<String, Object> value = new HashMap<>();
                    value.put("cloudpathProgramMetadata", cloudPathProgramMetadata);
                    value.put("cloudpathUserEntitlement", cloudPathUserEntitlement);

                    if(isExposeMetadataFlag) {
                            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPPlaybackProgressObserver, CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverNewProgram, value);

                    }else {
                        HashMap<String, Object> map=new HashMap<>();
                        map.put("id",(cloudPathProgramMetadata.getEventId()!=null? cloudPathProgramMetadata.getEventId() : "1"));
                        CloudpathShared.sendBroadcastWithEvent(context,CloudpathShared.CPEventType.CPPlaybackProgressObserver, CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverNewProgram, map);
                    }
                }
            });
        }
    }

    /**
     * Re-checks entitlement when a new live program starts on a full-security channel.
     * Authenticated users get a zip and location check and a new authorization through
     * performTKXAndReAuthorize. Others fall back to the kill switch, or playback stops.
     */
    private void reAuthorizeLive() {
        // Only live playback is re-authorized; any other event id returns at once.
        if (eventID != null) {
            if (eventID.equals("Live")) {
            } else {
                return;
            }
        } else {
            return;
        }

        String playerModuleID =  currentCPCConfig.getChannelById(channelID).getPlayerModuleForEventType(eventID);
        final com.cylara.cpc.core.config.Module configModule = moduleManager.getModuleConfigById(playerModuleID);
        String urlFormat = configModule.getSpecificConfig().getMetadataUrl();
        String live = "Live".equals(eventID) ? "live" : "vod";
        final String tkxURL = String.format(urlFormat, live, channelID);


        // Stored for performTKXAndReAuthorize, which builds its request from the field.
        serverKey = TextUtils.isEmpty(configModule.getSpecificConfig().getServerKey()) ? appKey : configModule.getSpecificConfig().getServerKey();
        final boolean isExposeMetadata = configModule.getSpecificConfig().getConfig().isExposeMetadata();

        if (TextUtils.isEmpty(configModule.getSpecificConfig().getMetadataUrl())) {
            // No metadata URL configured
            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverMetaDataURLNotAvailable, null);
            return;
        }

        authManager.checkAuthenticationStatus(new CPAuthManager.CheckAuthenticationStatusCallback() {
            @Override
            public void onAuthenticated(final MVPD mvpd) {
                if (!currentCPCConfig.getGlobalConfig().getSettings().isForceServiceZip()) {
                    authManager.serviceZip(new CPAuthManager.ServiceZipCallback() {
                        @Override
                        public void onServiceZipSuccess(final String serviceZip) {
                            // Unlike the play path, the fetched zip is stored even when empty.
                            setServiceZip(serviceZip);
                            Object coordinates;
                            String geoCheckType = currentCPCConfig.getGlobalConfig().getSettings().getGeolocationType();
                            if (geoCheckType != null && geoCheckType.equals("IP")) {
                                coordinates = "";
                                setGeoLocation("");
                            } else {
                                if(currentCPCConfig.getGlobalConfig().getSettings().isAllowOverrideGeolocation() && getGeoLocation() != null) {
                                    coordinates = getGeoLocation();
                                } else {
                                    coordinates = getLastKnownLocation();
                                    setGeoLocation(coordinates);
                                }

                                // No location stops playback and sends both the location error and
                                // an entitlement error with the location code.
                                if (coordinates == null) {
                                    // Location services disabled or not available
                                    playerStop();
                                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverLocationNotAvailable, null);
                                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError, CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError, CloudpathShared.errorCodes.location.getString(), "Location Services disabled or not Available", null, null));
                                    return;
                                }
                            }
                            performTKXAndReAuthorize(serviceZip, coordinates, tkxURL, channelID, mvpd, isExposeMetadata);
                        }
                    });
                } else {
                    Object coordinates;
                    String geoCheckType = currentCPCConfig.getGlobalConfig().getSettings().getGeolocationType();
                    if (geoCheckType != null && geoCheckType.equals("IP")) {
                        coordinates = "";
                        setGeoLocation("");
                    } else {
                        if(currentCPCConfig.getGlobalConfig().getSettings().isAllowOverrideGeolocation() && getGeoLocation() != null) {
                            coordinates = getGeoLocation();
                        } else {
                            coordinates = getLastKnownLocation();
                            setGeoLocation(coordinates);
                        }

                        if (coordinates == null) {
                            playerStop();
                            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverLocationNotAvailable, null);
                            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError, CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError, CloudpathShared.errorCodes.location.getString(), "Location Services disabled or not Available", null, null));
                            return;
                        }
                    }
                    performTKXAndReAuthorize(getServiceZip(), coordinates, tkxURL, channelID, mvpd, isExposeMetadata);
                }
            }

            @Override
            public void onNotAuthenticated(String s) {
                // Unauthenticated users keep watching only under the kill switch. Otherwise
                // playback stops, the app is told and the kill switch off status is sent.
                checkEstimatedStation(channelID, new checkStation() {
                    @Override
                    public void oncheckStationSuccess(CloudPathUserEntitlement cloudPathUserEntitlement, CloudPathProgramMetadata cloudPathProgramMetadata) {
                        if (cloudPathProgramMetadata == null) {
                            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverMetaDataNotAvailable, null);
                            playerStop();
                            return;
                        }
                        if (!cloudPathProgramMetadata.isAuthenticated() && currentCPCConfig.getGlobalConfig().getSettings().isEnableAuthKillSwitch()){
                            String geoCheckType =  currentCPCConfig.getGlobalConfig().getSettings().getGeolocationType();
                            HashMap <String,Object> additionalEventData = new HashMap<>();
                            additionalEventData.put("cloudpathProgramMetadata", cloudPathProgramMetadata);
                            additionalEventData.put("cloudpathUserEntitlement", cloudPathUserEntitlement);

                            if (isExposeMetadata) {
                                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPPlaybackProgressObserver, CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverNewProgram, additionalEventData);
                            } else {
                                HashMap <String,Object> additionalEventData1 = new HashMap<>();
                                additionalEventData1.put("id", cloudPathProgramMetadata.getEventId());
                                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPPlaybackProgressObserver, CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverNewProgram, additionalEventData1);
                            }

                            Object coordinates;
                            if (geoCheckType != null && geoCheckType.equals("IP")) {
                                coordinates = "";
                                setGeoLocation("");
                            } else {
                                if(currentCPCConfig.getGlobalConfig().getSettings().isAllowOverrideGeolocation() && getGeoLocation() != null) {
                                    coordinates = getGeoLocation();
                                } else {
                                    coordinates = getLastKnownLocation();
                                    setGeoLocation(coordinates);
                                }

                                if (coordinates == null) {
                                    // Location services disabled or not available
                                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverLocationNotAvailable, null);
                                    playerStop();
                                    return;
                                }
                            }

                            // The free item uses the device-geocoded zip and the current rating
                            // field.
                            setServiceZip(getZipCodeFromLocation());
                            currentLiveEventID = cloudPathProgramMetadata.getEventId();
                            currentCPMediaItem = new CPMediaItem(currentLiveEventID, cloudPathProgramMetadata.getTitle(), rating, null, cloudPathProgramMetadata.getSsaiAdId(), "free", true, "");
                            currentCPMediaItem.setStation(entiledStationId);
                            currentCPMediaItem.setGenre(cloudPathProgramMetadata.getGenres());
                            currentCPMediaItem.setShowName(cloudPathProgramMetadata.getEpisodeTitle());
                            if (overrideSettings){
                                currentCPMediaItem.setOverrideSettings(overrideSettings);
                            }
                            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPPlaybackProgressObserver, CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverAuthKillSwitchOn, null);
                        }else {
                            playerStop();
                            if (playVideoCallback != null){
                                playVideoCallback.onNotAuthenticated(s);
                            }
                            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverUserIsNotAuthenticated, null);
                            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPPlaybackProgressObserver, CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverAuthKillSwitchOff, null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs the geo check for a new live program and acts on it. With the kill switch on, the
     * program is broadcast and, for a new event id, a fresh item goes to the player with Audience
     * Manager fired. Otherwise an authorized user gets a normalised rating and re-authorization,
     * and an unauthorized one an entitlement error.
     */
    private void performTKXAndReAuthorize(String serviceZip, Object coordinates, String tkxURL, String
            channelID, final MVPD mvpd, final boolean isExposeMetadata) {
        PerformGeoEndPointCheck performGeoEndPointCheck = new PerformGeoEndPointCheck(context, tkxURL,
                serverKey, coordinates, mvpd.getId(), serviceZip, false, new PerformGeoEndPointCheck.CompletionListener() {
            @Override
            public void onFinished(String data) {
                try {
                    final CloudPathUserEntitlement cloudPathUserEntitlement = new CloudPathUserEntitlement().parseGeoEndpointEntitleData(data);
                    CloudPathProgramMetadata cloudPathProgramMetadata = new CloudPathProgramMetadata().parseGeoEndPointMetaData(data);
                    if (!cloudPathProgramMetadata.isAuthenticated() && currentCPCConfig.getGlobalConfig().getSettings().isEnableAuthKillSwitch()){
                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPPlaybackProgressObserver, CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverAuthKillSwitchOn, null);
                        HashMap <String,Object> additionalEventData = new HashMap<>();
                        additionalEventData.put("cloudpathProgramMetadata", cloudPathProgramMetadata);
                        additionalEventData.put("cloudpathUserEntitlement", cloudPathUserEntitlement);

                        String playerModuleID =  currentCPCConfig.getChannelById(channelID).getPlayerModuleForEventType(eventID);
                        final com.cylara.cpc.core.config.Module configModule = moduleManager.getModuleConfigById(playerModuleID);

                        if (isExposeMetadata) {
                            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPPlaybackProgressObserver, CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverNewProgram, additionalEventData);
                        } else {
                            HashMap <String,Object> additionalEventData1 = new HashMap<>();
                            additionalEventData1.put("id", cloudPathProgramMetadata.getEventId());
                            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPPlaybackProgressObserver, CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverNewProgram, additionalEventData1);
                        }

                        // No current event, or the same event, means a refresh rather than a new
                        // program: current "E1" and response "E1" stop here, while "E2" continues.
                        if (TextUtils.isEmpty(currentLiveEventID) || currentLiveEventID.equals(cloudPathProgramMetadata.getEventId())) {
                            return;
                        }
                        setMediaItem(cloudPathUserEntitlement, cloudPathProgramMetadata, "auth");
                        currentCPMediaItem.setMvpd(mvpd);
                        boolean enableAudienceManager =  configModule.getSpecificConfig().getConfig().isEnableAudienceManager();
                        AudienceManager audienceManager =  configModule.getSpecificConfig().getAudienceManager();
                        new CloudpathAudienceManager().fireAudienceManager (false, enableAudienceManager, currentCPMediaItem, audienceManager, context, eventID);
                        player.setMediaItem(currentCPMediaItem);
                    }else {
                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPPlaybackProgressObserver, CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverAuthKillSwitchOff, null);
                        if (cloudPathUserEntitlement.isTveAuthorized()) {
                            // Normalised like the play path ("TV14" to "TV-14") but kept in a
                            // local, so only the MRSS receives it; the rating field is not
                            // changed.
                            String rating = cloudPathProgramMetadata.getTvRating();
                            if (TextUtils.isEmpty(rating)) {
                                rating = "TV-G";
                            }
                            if (!rating.contains("-")) {
                                StringBuilder rateBuild = new StringBuilder(rating);
                                rateBuild.insert(2, "-");
                                rating = rateBuild.toString();
                            }
                            finishingNewProgramEventAndReAuthorize( cloudPathUserEntitlement, cloudPathProgramMetadata, rating, isExposeMetadata, mvpd);
                        } else {
                            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError, CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError, cloudPathUserEntitlement.getNotAuthorizedReasons().get(0).getCode(), cloudPathUserEntitlement.getNotAuthorizedReasons().get(0).getDescription(), null, null));
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    Log.e("CPC", String.valueOf(e));
                }
            }
        });
        performGeoEndPointCheck.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Broadcasts the new program, then for a changed event id rebuilds the item and authorizes it.
     * Token validation ends in validatedTokenProgramBoundry; authorization or validator failures
     * stop playback.
     */
    private void finishingNewProgramEventAndReAuthorize(final CloudPathUserEntitlement cloudPathUserEntitlement, final CloudPathProgramMetadata cloudPathProgramMetadata, String rating, final boolean isExposeMetadata, final MVPD mvpd) throws UnsupportedEncodingException {
        HashMap<String,Object> additionalEventData = new HashMap<>();
        additionalEventData.put("cloudpathProgramMetadata", cloudPathProgramMetadata);
        additionalEventData.put("cloudpathUserEntitlement", cloudPathUserEntitlement);

        final String playerModuleID =  currentCPCConfig.getChannelById(channelID).getPlayerModuleForEventType(eventID);
        final com.cylara.cpc.core.config.Module configModule = moduleManager.getModuleConfigById(playerModuleID);

        if (isExposeMetadata) {
            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPPlaybackProgressObserver, CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverNewProgram, additionalEventData);
        } else {
            HashMap <String,Object> additionalEventData1 = new HashMap<>();
            additionalEventData1.put("id", cloudPathProgramMetadata.getEventId());
            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPPlaybackProgressObserver, CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverNewProgram, additionalEventData1);
        }

        if (TextUtils.isEmpty(currentLiveEventID) || currentLiveEventID.equals(cloudPathProgramMetadata.getEventId())) {
            return;
        }
        setMediaItem(cloudPathUserEntitlement, cloudPathProgramMetadata, "auth");
        currentCPMediaItem.setMvpd(mvpd);

        // currentLiveEventID already holds the new event id, set by setMediaItem just above.
        String mrss = createMRSS( authManager.getRequestorId(), cloudPathProgramMetadata.getTitle(),
                currentLiveEventID,
                rating);

        authManager.authorizeResource(mrss, new CPAuthManager.AuthorizeResourceCallback() {
            @Override
            public void onResourceAuthorizationSuccess(final String s, final String s1) throws Exception {
                try {
                    if (s != null && s.trim().length() != 0)  {
                        if (!TextUtils.isEmpty(moduleManager.getModuleById("BaseAuthModule").getConfig().getAccessMediaTokenValidator())) {
                            AccessMediaTokenValidator accessMediaTokenValidator = new AccessMediaTokenValidator(s, moduleManager.getModuleById("BaseAuthModule").getConfig().getAccessMediaTokenValidator(), new AccessMediaTokenValidator.CompletionListener() {
                                @Override
                                public void onSuccess() {
                                    validatedTokenProgramBoundry(cloudPathProgramMetadata, configModule);
                                }

                                @Override
                                public void onFailure(String failureMessage) {
                                    if (failureMessage != null) {
                                        playerStop();
                                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenFailure, null);
                                    }
                                }
                            });
                            accessMediaTokenValidator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }else {
                            MediaTokenValidator mediaTokenValidator = new MediaTokenValidator(s, s1, new MediaTokenValidator.CompletionListener() {
                                @Override
                                public void onFinished(String errors) throws Exception {
                                    if (errors == null) {
                                        validatedTokenProgramBoundry(cloudPathProgramMetadata, configModule);
                                    }
                                }
                            });
                            mediaTokenValidator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }else {
                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenFailure, null);
                    }
                } catch (Exception e) {
                    Log.e("CPC", String.valueOf(e));
                }
            }

            @Override
            public void onResourceAuthorizationFailure(String s, String s1) {
                playerStop();
                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenFailure, null);
            }
        });
    }


    /**
     * Keeps the concurrency session in step with the program: entering an EPL program without a
     * session opens one, and leaving EPL with a session ends it. Then the verified status is sent,
     * Audience Manager fires and the player receives the new item.
     */
    private void validatedTokenProgramBoundry(CloudPathProgramMetadata metadata, com.cylara.cpc.core.config.Module module) {
        if (metadata.isEpl()) {
            if (!isInConcurrency) {
                reInitConcurrency();
            }
        } else {
            if (isInConcurrency && !metadata.isEpl()) {
                terminateConcurrency(false);
                isInConcurrency = false;
            }
        }
        // Notify that the AuthZ token was verified
        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenVerified, null);
        boolean isAudienceManagerEnabled = module.getSpecificConfig().getConfig().isEnableAudienceManager();
        AudienceManager audienceConfig = module.getSpecificConfig().getAudienceManager();
        CloudpathAudienceManager cpAudienceManager = new CloudpathAudienceManager();
        cpAudienceManager.fireAudienceManager(false,isAudienceManagerEnabled, currentCPMediaItem, audienceConfig, context, eventID);
        player.setMediaItem(currentCPMediaItem);
    }

    /**
     * Looks up the entitled station for a channel's live program and reports it to listener. With
     * no config or channel id the listener gets two nulls after an error. The listener is not
     * called when authentication fails, on location errors, on an empty metadata URL, or for
     * media-token channels, which match no case.
     */
    public void checkEntitledStation(final String channelId, checkStation listener) {
        if (currentCPCConfig != null && !TextUtils.isEmpty(channelId)) {
        String eventModuleId = currentCPCConfig.getChannelById(channelId).getPlayerModuleForEventType("Live");
        final com.cylara.cpc.core.config.Module module = moduleManager.getModuleConfigById(eventModuleId);
        final boolean enablePlainServiceZip = module.getSpecificConfig().getConfig().isPlainServiceZip();
        final String tkxURL = String.format(module.getSpecificConfig().getMetadataUrl(), "live", channelId);
        // Stored in the serverKey field, which getLiveMetadataAndCompleteEntitleCheck reads for
        // its request.
        this.serverKey = !TextUtils.isEmpty(module.getSpecificConfig().getServerKey()) ? module.getSpecificConfig().getServerKey() : this.appKey;
        final boolean exposeMetaData = module.getSpecificConfig().getConfig().isExposeMetadata();

        if (TextUtils.isEmpty(module.getSpecificConfig().getMetadataUrl())) {
            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverMetaDataURLNotAvailable, null);
            return;
        }

        final CloudpathShared.CPContentSecurityLevel level = contentSecurityLevelOfChannel(channelId);

        switch (level) {

            case CPContentSecurityLevelFull:
                this.authManager.checkAuthenticationStatus(new CPAuthManager.CheckAuthenticationStatusCallback() {
                    @Override
                    public void onAuthenticated(final MVPD mvpd) {
                        // forceServiceZip uses the zip already stored instead of fetching one.
                        if (currentCPCConfig.getGlobalConfig().getSettings().isForceServiceZip()) {
                            String geoLocationType = currentCPCConfig.getGlobalConfig().getSettings().getGeolocationType();
                            Object location = "";
                            if ((geoLocationType != null) && geoLocationType.equals("IP")) {
                                setGeoLocation("");
                            } else {
                                if (currentCPCConfig.getGlobalConfig().getSettings().isAllowOverrideGeolocation()) {
                                    if (getGeoLocation() != null) {
                                        location = getGeoLocation();
                                    } else {
                                        Location lastLocation = getLastKnownLocation();
                                        location = lastLocation;
                                        setGeoLocation(lastLocation);
                                    }
                                } else {
                                    Location lastLocation = getLastKnownLocation();
                                    location = lastLocation;
                                    setGeoLocation(lastLocation);
                                }
                            }
                            if (location != null) {
                                getLiveMetadataAndCompleteEntitleCheck(getServiceZip(), location, tkxURL, channelId, mvpd.getId(), exposeMetaData, enablePlainServiceZip, listener);
                            } else {
                                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverLocationNotAvailable, null);
                            }
                            return;
                        }

                        // Cable channels send an empty location with the stored zip.
                        if (isChannelCable(channelId)) {
                            getLiveMetadataAndCompleteEntitleCheck(serviceZip, "", tkxURL, channelId, mvpd.getId(), exposeMetaData, enablePlainServiceZip, listener);
                        } else {
                            authManager.serviceZip(new CPAuthManager.ServiceZipCallback() {
                                @Override
                                public void onServiceZipSuccess(String zipcode) {
                                    setServiceZip(zipcode);
                                    String geoLocationType = currentCPCConfig.getGlobalConfig().getSettings().getGeolocationType();
                                    Object location = "";
                                    if ((geoLocationType != null) && geoLocationType.equals("IP")) {
                                        setGeoLocation("");
                                    } else {
                                        if (currentCPCConfig.getGlobalConfig().getSettings().isAllowOverrideGeolocation()) {
                                            if (getGeoLocation() != null) {
                                                location = getGeoLocation();
                                            } else {
                                                Location lastLocation = getLastKnownLocation();
                                                location = lastLocation;
                                                setGeoLocation(lastLocation);
                                            }
                                        } else {
                                            Location lastLocation = getLastKnownLocation();
                                            location = lastLocation;
                                            setGeoLocation(lastLocation);
                                        }
                                    }
                                    if (location != null) {
                                        getLiveMetadataAndCompleteEntitleCheck(zipcode, location, tkxURL, channelId, mvpd.getId(), exposeMetaData, enablePlainServiceZip, listener);
                                    } else {
                                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverLocationNotAvailable, null);
                                    }
                                }
                            });
                        }

                    }

                    @Override
                    public void onNotAuthenticated(String errorCode) {
                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverUserIsNotAuthenticated, null);
                    }
                });
                break;
            case CPContentSecurityLevelNone:
                // This branch does not consult the geolocation type; cable channels continue even
                // without a location.
                Object location ="";
                if( currentCPCConfig.getGlobalConfig().getSettings().isAllowOverrideGeolocation() && getGeoLocation()!=null){
                    location = getGeoLocation();
                }else{
                    Location lastLocation = getLastKnownLocation();
                    location = lastLocation;
                    setGeoLocation(lastLocation);
                }

                if (location == null && !isChannelCable(channelId)) {
                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverLocationNotAvailable, null);
                    return;
                }
                String MVPD = module.getSpecificConfig().getConfig().getAuthenticatedMVPD();

                getLiveMetadataAndCompleteEntitleCheck(getServiceZip(), location,   tkxURL,  channelId, MVPD, exposeMetaData, enablePlainServiceZip, listener);

                break;
            default:
                break;

        }
        }else{
            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverUnabletoRetriveDataForChannelId, null);
            listener.oncheckStationSuccess(null,null);

        }
    }

    /**
     * Calls the geo endpoint and reports the result. Authorized responses give the entitlement,
     * with metadata only when exposed. Others send an entitlement error built from the first
     * not-authorized reason and give two nulls.
     */
    private void getLiveMetadataAndCompleteEntitleCheck(String serviceZip, Object location, String tkxURL, final String channelId, String mvpd, final boolean exposeMetaData, final boolean isPlainServiceZip, final checkStation listener) {
        new PerformGeoEndPointCheck(context, tkxURL, this.serverKey, location, mvpd, serviceZip, false, new PerformGeoEndPointCheck.CompletionListener() {
            public void onFinished(String jsonResponse) {

                CloudPathUserEntitlement tacoEntitle = new CloudPathUserEntitlement().parseGeoEndpointEntitleData(jsonResponse);
                CloudPathProgramMetadata metadata = new CloudPathProgramMetadata().parseGeoEndPointMetaData(jsonResponse);
                if (tacoEntitle.isTveAuthorized()) {
                    if (exposeMetaData) {
                        listener.oncheckStationSuccess(tacoEntitle,metadata);

                    }else{
                        listener.oncheckStationSuccess(tacoEntitle,null);
                    }
                } else {

                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError,
                            CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError, ((CloudPathNotAuthorizedReason) tacoEntitle.getNotAuthorizedReasons().get(0)).getCode(), ((CloudPathNotAuthorizedReason) tacoEntitle.getNotAuthorizedReasons().get(0)).getDescription(), null, null));
                    listener.oncheckStationSuccess(null,null);
                }
            }


        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Same flow as checkEntitledStation, with three differences. Full-security cable channels
     * return without calling the listener. The response is parsed as "home-station". The
     * no-security branch honours IP mode and stops when no location is found.
     */
    public void checkHomeStation( final String channelId, checkStation listener) {

        if (currentCPCConfig != null && !TextUtils.isEmpty(channelId)) {
        String eventModuleId = currentCPCConfig.getChannelById(channelId).getPlayerModuleForEventType("Live");
        final com.cylara.cpc.core.config.Module module = moduleManager.getModuleConfigById(eventModuleId);
        final String tkxURL = String.format(module.getSpecificConfig().getMetadataUrl(), "live", channelId);
        // Stored in the field, which performHomeStationGeoCheck reads for its request.
        this.serverKey = !TextUtils.isEmpty(module.getSpecificConfig().getServerKey()) ? module.getSpecificConfig().getServerKey() : this.appKey;
        final boolean exposeMetaData = module.getSpecificConfig().getConfig().isExposeMetadata();

            if (TextUtils.isEmpty(module.getSpecificConfig().getMetadataUrl())) {
                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverMetaDataURLNotAvailable, null);
                return;
            }


        final CloudpathShared.CPContentSecurityLevel level = contentSecurityLevelOfChannel(channelId);

        switch (level) {
            case CPContentSecurityLevelFull:
                if (isChannelCable(channelId)) {
                    return;
                }

                this.authManager.checkAuthenticationStatus(new CPAuthManager.CheckAuthenticationStatusCallback() {
                    public void onAuthenticated(final MVPD mvpd) {

                        if (currentCPCConfig.getGlobalConfig().getSettings().isForceServiceZip()) {
                            String geoLocationType = currentCPCConfig.getGlobalConfig().getSettings().getGeolocationType();
                            Object location = "";
                            if ((geoLocationType != null) && geoLocationType.equals("IP")) {
                                setGeoLocation("");
                            } else {
                                if (currentCPCConfig.getGlobalConfig().getSettings().isAllowOverrideGeolocation()) {
                                    if (getGeoLocation() != null) {
                                        location = getGeoLocation();
                                    } else {
                                        Location lastLocation = getLastKnownLocation();
                                        location = lastLocation;
                                        setGeoLocation(lastLocation);
                                    }
                                } else {
                                    Location lastLocation = getLastKnownLocation();
                                    location = lastLocation;
                                    setGeoLocation(lastLocation);
                                }
                            }
                            if (location != null) {
                                // Uses the stored service zip field, since forceServiceZip skips
                                // the fetch.
                                performHomeStationGeoCheck(serviceZip, location, tkxURL, mvpd.getId(), exposeMetaData, listener);
                            } else {
                                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverLocationNotAvailable, null);
                            }
                            return;
                        }

                        authManager.serviceZip(new CPAuthManager.ServiceZipCallback() {
                            @Override
                            public void onServiceZipSuccess(String zipcode) {
                                setServiceZip(zipcode);

                                String geoLocationType = currentCPCConfig.getGlobalConfig().getSettings().getGeolocationType();
                                Object location = "";
                                if ((geoLocationType != null) && geoLocationType.equals("IP")) {
                                    setGeoLocation("");
                                } else {
                                    if (currentCPCConfig.getGlobalConfig().getSettings().isAllowOverrideGeolocation()) {
                                        if (getGeoLocation() != null) {
                                            location = getGeoLocation();
                                        } else {
                                            Location lastLocation = getLastKnownLocation();
                                            location = lastLocation;
                                            setGeoLocation(lastLocation);
                                        }
                                    } else {
                                        Location lastLocation = getLastKnownLocation();
                                        location = lastLocation;
                                        setGeoLocation(lastLocation);
                                    }
                                }
                                if (location != null) {
                                    performHomeStationGeoCheck(zipcode, location, tkxURL, mvpd.getId(), exposeMetaData, listener);
                                } else {
                                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverLocationNotAvailable, null);
                                }

                            }
                        });
                    }

                    @Override
                    public void onNotAuthenticated(String errorCode) {
                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverUserIsNotAuthenticated, null);
                    }
                });
                break;
            case CPContentSecurityLevelNone:
                String geoLocationType = currentCPCConfig.getGlobalConfig().getSettings().getGeolocationType();
                Object location = "";
                if ((geoLocationType != null) && geoLocationType.equals("IP")) {
                    setGeoLocation("");
                } else {
                    if (currentCPCConfig.getGlobalConfig().getSettings().isAllowOverrideGeolocation()) {
                        if (getGeoLocation() != null) {
                            location = getGeoLocation();
                        } else {
                            Location lastLocation = getLastKnownLocation();
                            location = lastLocation;
                            setGeoLocation(lastLocation);
                        }
                    } else {
                        Location lastLocation = getLastKnownLocation();
                        location = lastLocation;
                        setGeoLocation(lastLocation);
                    }
                }



                if (location == null) {
                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverLocationNotAvailable, null);
                    return;
                }
                String MVPD = module.getSpecificConfig().getConfig().getAuthenticatedMVPD();

                performHomeStationGeoCheck(serviceZip,location ,  tkxURL,  MVPD, exposeMetaData, listener);
                break;
            default:
                break;

        }
        }else{
            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverUnabletoRetriveDataForChannelId, null);
            listener.oncheckStationSuccess(null,null);
        }
    }

    /**
     * An empty response sends an entitle-data error without calling the listener; otherwise it
     * behaves like the entitled station check.
     */
    private void performHomeStationGeoCheck(String serviceZip, Object location, String tkxURL, String mvpd, final boolean exposeMetaData, final checkStation listener) {
        new PerformGeoEndPointCheck(context, tkxURL, this.serverKey, location, mvpd , serviceZip, false, new PerformGeoEndPointCheck.CompletionListener() {
            public void onFinished(String geoResponse) {


                if (TextUtils.isEmpty(geoResponse)) {
                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverEntitleDataIsNullError, null);
                    return;
                }
                CloudPathUserEntitlement entitlement = new CloudPathUserEntitlement().parseGeoEndpointEntitleData(geoResponse, "home-station");
                CloudPathProgramMetadata metadata = new CloudPathProgramMetadata().parseGeoEndPointMetaData(geoResponse);
                if (entitlement.isTveAuthorized()) {
                    if (exposeMetaData) {
                        listener.oncheckStationSuccess(entitlement,metadata);

                    }else{
                        listener.oncheckStationSuccess(entitlement,null);
                    }
                } else {

                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError,
                            CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError, ((CloudPathNotAuthorizedReason) entitlement.getNotAuthorizedReasons().get(0)).getCode(), ((CloudPathNotAuthorizedReason) entitlement.getNotAuthorizedReasons().get(0)).getDescription(), null, null));
                    listener.oncheckStationSuccess(null,null);
                }
            }

        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Asks the geo endpoint about the channel's live program without provider or zip, so it works
     * before authentication. Location is never null: cable channels and absent locations both send
     * the empty string. The listener is not called when the metadata URL is empty.
     */
    public void checkEstimatedStation(String channelId, final checkStation callback) {
        if (this.currentCPCConfig == null || TextUtils.isEmpty(channelId)) {
            CloudpathShared.sendBroadcastWithEvent(this.context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverUnabletoRetriveDataForChannelId, null);
            callback.oncheckStationSuccess(null, null);
            return;
        }

        String moduleId = this.currentCPCConfig.getChannelById(channelId).getPlayerModuleForEventType("Live");
        com.cylara.cpc.core.config.Module module = this.moduleManager.getModuleConfigById(moduleId);
        String serachURL = String.format(module.getSpecificConfig().getMetadataUrl(), "live", channelId);
        // Kept local, so this check leaves the serverKey field unchanged.
        String AppKey = (!TextUtils.isEmpty(module.getSpecificConfig().getServerKey())) ? module.getSpecificConfig().getServerKey() : this.appKey;
        final boolean exposeMetaData = module.getSpecificConfig().getConfig().isExposeMetadata();

        if (TextUtils.isEmpty(module.getSpecificConfig().getMetadataUrl())) {
            CloudpathShared.sendBroadcastWithEvent(this.context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverMetaDataURLNotAvailable, null);
            return;
        }
        Object geoLocation = null;
        if (!this.isChannelCable(channelId)) {
            if (this.currentCPCConfig.getGlobalConfig().getSettings().isAllowOverrideGeolocation()) {
                geoLocation = getGeoLocation();
            } else {
                geoLocation = getLastKnownLocation();
                setGeoLocation(geoLocation);
            }
            if (geoLocation == null) {
                geoLocation = "";
            }
        } else {
            geoLocation = "";
        }
        PerformGeoEndPointCheck performGeoEndPointCheck = new PerformGeoEndPointCheck(this.context, serachURL, AppKey, geoLocation, "", "", false, new PerformGeoEndPointCheck.CompletionListener() {
            @Override
            public void onFinished(String response) {
                CloudPathUserEntitlement cloudPathUserEntitlement = new CloudPathUserEntitlement().parseGeoEndpointEntitleData(response);
                CloudPathProgramMetadata cloudPathProgramMetadata = new CloudPathProgramMetadata().parseGeoEndPointMetaData(response);
                // Metadata is passed only when the live module exposes it.
                if (exposeMetaData) {
                    callback.oncheckStationSuccess(cloudPathUserEntitlement, cloudPathProgramMetadata);
                } else {
                    callback.oncheckStationSuccess(cloudPathUserEntitlement, null);
                }
            }
        });
        performGeoEndPointCheck.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Returns the id NielsenTracker reports when Nielsen is enabled, otherwise null; needs a
     * loaded configuration.
     */
    public String getNielsenOptOutUrl() {
        if (this.currentCPCConfig.getGlobalConfig().getSettings().getNielsen() != null && this.currentCPCConfig.getGlobalConfig().getSettings().getNielsen().isEnable()) {
            return NielsenTracker.getNielsenId();
        } else {
            return null;
        }

    }

    /**
     * Receives the retrans check result. The maps built in checkEntitledVOD hold String keys:
     * "error", "Message" or the response's own fields.
     */
    public interface checkEntitledVODCallBack {
        void checkEntitledVODResponse(HashMap<CloudpathShared.CPContentLoadStatus, Object> checkEntitledVODObject);
    }

    /**
     * Checks VOD entitlement through the retrans endpoint without playing. Only modules with the
     * retrans check enabled call it; others get a "Message" map at once. An unauthenticated user
     * gets a broadcast and no callback.
     */
    public void checkEntitledVOD(String channelId, String eventId, final checkEntitledVODCallBack callback) {
        if (this.currentCPCConfig == null || TextUtils.isEmpty(channelId)) {
            CloudpathShared.sendBroadcastWithEvent(this.context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverUnabletoRetriveDataForChannelId, null);
        } else {
            final String moduleId = this.currentCPCConfig.getChannelById(channelId).getPlayerModuleForEventType(eventId);
            final com.cylara.cpc.core.config.Module module = this.moduleManager.getModuleConfigById(moduleId);
            if (module.getSpecificConfig().getConfig().isEnableVODRetransCheck()) {
                authManager.checkAuthenticationStatus(new CPAuthManager.CheckAuthenticationStatusCallback() {
                    @Override
                    public void onAuthenticated(MVPD mvpd) {
                        authManager.serviceZip(new CPAuthManager.ServiceZipCallback() {
                            @Override
                            public void onServiceZipSuccess(String zip) {
                                // As in playback, the fetched zip is stored only when
                                // forceServiceZip is off.
                                if (!currentCPCConfig.getGlobalConfig().getSettings().isForceServiceZip()) {
                                    setServiceZip(zip);
                                }

                                // A module without a retrans URL sends an error and no callback.
                                if (TextUtils.isEmpty(module.getSpecificConfig().getReTransURL())) {
                                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverReTransURLNotAvailable, null);
                                    return;
                                }

                                String serachURL = String.format(module.getSpecificConfig().getReTransURL(), CPCController.this.eventID, module.getSpecificConfig().getAppKey());
                                PerformVODRetrans performVODRetrans = new PerformVODRetrans(context, serachURL, getServiceZip(), mvpd.getId(), new PerformVODRetrans.CompletionListener() {
                                    @Override
                                    public void onFinished(String response) {
                                        if (TextUtils.isEmpty(response)) {
                                            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError, null);
                                        } else {
                                            Gson gson = new Gson();
                                            Type type = new TypeToken<HashMap<String, Object>>() {
                                            }.getType();
                                            // Gson turns the response into a map, which then backs
                                            // a JSONObject for the key lookup.
                                            Map<String, Object> jsonMap = gson.fromJson(response, type);


                                            JSONObject jsonObject = new JSONObject(jsonMap);
                                            String message = null;
                                            HashMap hashMap = new HashMap();
                                            try {
                                                // A key with exactly this text turns the reply into
                                                // an "error" entry; without it the whole parsed map
                                                // goes to the callback.
                                                message = jsonObject.getString("Retrans VOD checks are not enabled for this module");
                                            } catch (JSONException e) {
                                                Log.e("CPC", String.valueOf(e));
                                            }
                                            if (!TextUtils.isEmpty(message)) {
                                                hashMap.put("error", message);
                                                callback.checkEntitledVODResponse(hashMap);
                                            } else {
                                                callback.checkEntitledVODResponse((HashMap) jsonMap);
                                            }
                                        }
                                    }
                                });
                                performVODRetrans.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            }
                        });
                    }

                    @Override
                    public void onNotAuthenticated(String message) {
                        HashMap hashMap = new HashMap();
                        hashMap.put("Message", message);
                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverUserIsNotAuthenticated, hashMap);

                    }
                });
            } else {
                HashMap hashMap = new HashMap();
                hashMap.put("Message", "Retrans VOD checks are not enabled for this module");
                callback.checkEntitledVODResponse(hashMap);
            }
        }
    }

    /**
     * Inflates the cast_button layout into viewGroup, attaching it, and wires its
     * media_route_button to the cast framework; does nothing unless casting is configured.
     */
    public void setupChromecastButton(Context videoCon, ViewGroup viewGroup) {
        if (isChromecastAvailable()) {
            LayoutInflater inflater = LayoutInflater.from(videoCon);
            ViewGroup group = (ViewGroup) inflater.inflate(R.layout.cast_button, viewGroup, true);
            MediaRouteButton medButton = (MediaRouteButton) group.findViewById(R.id.media_route_button);
            CastButtonFactory.setUpMediaRouteButton(videoCon, medButton);
        }
    }

    /**
     * menuItemId is passed through unchanged as the menu item id for the cast button.
     */
    public MenuItem setUpChromecastMenuButton(Menu menu, int menuItemId) {
        return CastButtonFactory.setUpMediaRouteButton(this.context, menu, menuItemId);

    }

    /**
     * Moves playback between the cast and local players. The current player stops, and unless it
     * is released a new one is built at resumeFromSec; init picks the cast or local module from
     * the connection state.
     */
    private void chromeCastStateChanged() throws Exception {

        this.player.stop();
        if (this.player.isReleased())
            return;
        if (this.player instanceof CloudpathPlayer || this.player instanceof VideoPlayer || this.player instanceof ChromeCastPlayer) {
            this.player = init(this.videoContext, this.channelID, this.eventID, this.externalAdvertiseID, this.resumeFromSec);
        }
    }

    /**
     * Builds the chromecast config's dummy module from its cast variant, with empty ids and
     * position 0, so a cast session has a player. On a resumed session it also initialises the
     * receiver once ready.
     */
    private void createDummyPlayerforChromecast(boolean isResumed) {
        try {
            String dummyModuleId = this.currentCPCConfig.getGlobalConfig().getSettings().getChromecast().getDummyModule();
            this.player = (CPCPlayer) this.moduleManager.getModuleByIdforChromeCast(dummyModuleId);
            this.player.init(this.context, "", "", 0, new VideoPlayer.OnVideoPlayerInitialisedCallback() {
                @Override
                public void initialised() {
                    if (player!=null && isResumed) {
                        player.initChromecastReciever();
                    }
                }
            });
        } catch (ModuleManagerException e) {
            Log.e("CPC", String.valueOf(e));
        }


    }

    /**
     * "Cable" in either the global or the channel settings, ignoring case, makes a channel cable:
     * global "" and channel "cable" give true.
     */
    private boolean isChannelCable(String channelId) {
        String globalChannelType = this.currentCPCConfig.getGlobalConfig().getSettings().getChannelType();
        String channelChannelType = this.currentCPCConfig.getChannelById(channelId).getChannelType();
        return (!TextUtils.isEmpty(globalChannelType) && globalChannelType.equalsIgnoreCase("Cable")) || (!TextUtils.isEmpty(channelChannelType) && channelChannelType.equalsIgnoreCase("Cable"));
    }

    public boolean areWeChromeCasting() {
        return areWeChromeCasting;
    }

    /**
     * Plays an episode under an IDM trial token. A non-empty token goes into the shared static
     * idmid. Then, as in playVideo, the current player stops and the trial request waits for that
     * stop.
     */
    public void playVideowithIDMTrial(final String channelId, final String eventId, final String idmToken, final HashMap config) throws Exception {
        if (!TextUtils.isEmpty(idmToken)) {
            CloudpathShared.idmid = idmToken;
        }
        if (this.player != null) {
            this.playerStop();
        }

        CheckIfPlayerStoppedCallback checkIfPlayerStoppedCallback = new CheckIfPlayerStoppedCallback() {
            @Override
            public void onPlayerStopped() throws Exception {
                internalPlayVideoWithIDMTrial(channelId, eventId, idmToken, config);
            }
        };
        checkIfPlayerStopped(checkIfPlayerStoppedCallback);


    }

    /**
     * Requests trial authorization for the event and decrypts the reply. If authorized, it loads
     * VOD metadata and plays it as a trial item. Any parse or decrypt exception is only logged.
     */
    private void internalPlayVideoWithIDMTrial(final String channelId, final String eventId, String idmToken, HashMap config) {
        this.eventID = eventId;

        if (config != null) {
            if (config.containsKey("resumeFromKey"))
                this.resumeFromSec = (int) config.get("resumeFromKey");
            if (config.containsKey("externalURL"))
                this.externalURL = (String) config.get("externalURL");
            // Unlike playVideoInternal, a key present with a null value keeps null rather than the
            // default.
            this.videoInitiate = config.containsKey("videoInitiate") ? (String) config.get("videoInitiate") : "Manual";
            this.videoScreen = config.containsKey("videoScreen") ? (String) config.get("videoScreen") : "Normal";
        }

        // Trial playback needs the episode trial block enabled.
        if (this.currentCPCConfig.getGlobalConfig().getSettings().getEpisodeTrial() == null || !this.currentCPCConfig.getGlobalConfig().getSettings().getEpisodeTrial().isEnable()) {
            CloudpathShared.sendBroadcastWithEvent(this.context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverIDMEpisodeTrialNotAvaiable, null);
            return;
        }

        final EpisodeTrial epTrial = this.currentCPCConfig.getGlobalConfig().getSettings().getEpisodeTrial();
        final String secretKey = epTrial.getSecretKey();

        // The trial request URL takes the event id; the trial's own app key wins over the
        // controller's.
        String serachURL = String.format(epTrial.getRequestUrl(), eventId);
        String AppKey = (!TextUtils.isEmpty(epTrial.getAppKey())) ? epTrial.getAppKey() : this.appKey;

        final String algorithm = epTrial.getAlgorithm();


        IDMAuthZResponce idmAuthZResponce = new IDMAuthZResponce(this.context, idmToken, AppKey, secretKey, serachURL, new IDMAuthZResponce.CompletionListener() {
            @Override
            public void onFinished(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject responceObj = new JSONObject(response);
                        // The reply's "authorized" and "iv" strings are decrypted with the trial's
                        // secret key and algorithm into a JSON object.
                        JSONObject decResponceObj = new JSONObject(new IDMResponseDecrypter().decodeResponse(secretKey, responceObj.getString("authorized"), responceObj.getString("iv"), algorithm));

                        boolean isAuthorized = false;
                        // A reply without "Authorized" counts as not authorized.
                        if (decResponceObj.has("Authorized"))
                            isAuthorized = decResponceObj.getBoolean("Authorized");

                        if (!isAuthorized) {
                            HashMap hashMap = new HashMap();
                            hashMap.put("Message", decResponceObj.getString("Message"));
                            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CloudpathLoadStatusAuthZFailedwithIDM, hashMap);
                        } else {
                            final String moduleId = currentCPCConfig.getChannelById(channelId).getPlayerModuleForEventType(eventId);
                            com.cylara.cpc.core.config.Module module = moduleManager.getModuleConfigById(moduleId);


                            // "!" is removed from the channel id for the metadata URL, as in VOD
                            // playback.
                            String searchChannelId = channelId.replaceAll("[!]", "");
                            if (TextUtils.isEmpty(module.getSpecificConfig().getMetadataUrl())) {
                                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverMetaDataURLNotAvailable, null);
                            } else {
                                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CloudpathLoadStatusAuthZVerifiedwithIDM, null);
                                String serachURL = String.format(module.getSpecificConfig().getMetadataUrl(), searchChannelId, eventId);
                                MetaDataVOD metaDataVOD = new MetaDataVOD(context, serachURL, module.getSpecificConfig().getPlatformNameSpace(), new MetaDataVOD.CompletionListener() {
                                    @Override
                                    public void onFinished(CPMediaItem cpMediaItem) throws Exception {
                                        currentCPMediaItem = cpMediaItem;
                                        // The item is flagged as played under the trial.
                                        if (currentCPMediaItem != null)
                                            currentCPMediaItem.setisInIDMTrial(true);
                                        if (module.getSpecificConfig().getConfig().isenableTrickplay() && module.getSpecificConfig().getTrickplay() != null)
                                            setupTrickplay(currentCPMediaItem, module);

                                        player = init(videoContext, channelId, eventId, cpMediaItem.getExternalAdvertiseId(), resumeFromSec);
                                        player.setRating(cpMediaItem.getRating() + cpMediaItem.getSubrating());
                                        player.setMVPD(!TextUtils.isEmpty(CloudpathShared.mvpdId) ? CloudpathShared.mvpdId : null);

                                    }
                                });
                                metaDataVOD.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            }
                        }

                    } catch (Exception e) {
                        Log.e("CPC", String.valueOf(e));
                    }

                }
            }
        });
        idmAuthZResponce.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    // Start the LiveTempPass playback
    public void playVideoWithLiveTempPass(final String channelId) {
        if (player != null) {
            playerStop();
        }
        // Flags and ids are set before the request, so pause, stop and the progress receiver treat
        // this as temp pass playback from now on.
        isLiveTempPass = true;
        channelID = channelId;
        eventID = "Live";
        if (currentCPCConfig.getGlobalConfig().getSettings().getLiveTempPass() != null && currentCPCConfig.getGlobalConfig().getSettings().getLiveTempPass().isEnable()) {
            final LiveTempPass liveTempPass = currentCPCConfig.getGlobalConfig().getSettings().getLiveTempPass();
            // "start" asks the server for the pass; the reply is decrypted like the trial reply.
            final LiveTempPassResponse liveTempPassAsyncTask = new LiveTempPassResponse(context, liveTempPass, "start", new LiveTempPassResponse.CompletionListener() {
                @Override
                public void onSuccess(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject resp = JSONObjectInstrumentation.init(response);
                            IDMResponseDecrypter decrypter = new IDMResponseDecrypter();
                            JSONObject liveTempPassResponse = JSONObjectInstrumentation.init(decrypter.decodeResponse(liveTempPass.getSecretKey(), resp.getString("authorized"), resp.getString("iv"), liveTempPass.getAlgorithm()));
                            boolean authorized = liveTempPassResponse.has("Authorized") && liveTempPassResponse.getBoolean("Authorized");
                            if (authorized) {
                                HashMap map = new HashMap<>();
                                map.put("Message", liveTempPassResponse.getString("Message"));
                                map.put("timeleft", liveTempPassResponse.getInt("liveTempPassQuota"));
                                // The broadcast carries the message and the remaining quota as
                                // "timeleft".
                                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CloudpathLiveTempPassAuthorized, map);
                                checkEstimatedStation(channelId, new checkStation() {
                                    @Override
                                    public void oncheckStationSuccess(CloudPathUserEntitlement cloudPathUserEntitlement, CloudPathProgramMetadata cloudPathProgramMetadata) {
                                        setMediaItem(cloudPathUserEntitlement, cloudPathProgramMetadata, "free");
                                        try {
                                            player = init(videoContext, channelId, "Live", currentCPMediaItem.getExternalAdvertiseId(), resumeFromSec);
                                            // The quota is the timer delay in milliseconds; the
                                            // fallback of 900000 ms is 15 minutes.
                                            startLiveTempPassTimer(liveTempPassResponse.has("liveTempPassQuota") ? liveTempPassResponse.getInt("liveTempPassQuota") : 900000);
                                        } catch (Exception e) {
                                            Log.e("CPC", String.valueOf(e));
                                        }
                                    }
                                });
                            } else {
                                HashMap map = new HashMap<>();
                                map.put("Message", liveTempPassResponse.getString("Message"));
                                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CloudpathLiveTempPassLimitReached, map);
                            }
                        } catch (Exception e) {
                            Log.e("CPC", String.valueOf(e));
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    // A request error stops a current player; with none, nothing is reported.
                    if (player != null) {
                        playerStop();
                    }
                }
            });
            liveTempPassAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // With temp pass disabled, the episode-trial-not-available error is broadcast.
            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverIDMEpisodeTrialNotAvaiable, null);
        }
    }

    /**
     * Builds a new live item from entitlement and metadata. Rating, initiate and screen come from
     * the fields, the station callsign only when present, and currentLiveEventID takes the
     * program's event id.
     */
    private void setMediaItem(CloudPathUserEntitlement cloudPathUserEntitlement, CloudPathProgramMetadata cloudPathProgramMetadata, String asset) {
        if (cloudPathUserEntitlement != null && cloudPathUserEntitlement.getCloudPathStationEntitlement() != null &&
                !TextUtils.isEmpty(cloudPathUserEntitlement.getCloudPathStationEntitlement().getCallsign())) {
            entiledStationId = cloudPathUserEntitlement.getCloudPathStationEntitlement().getCallsign();
        }
        currentLiveEventID = cloudPathProgramMetadata.getEventId();
        currentCPMediaItem = new CPMediaItem(currentLiveEventID, cloudPathProgramMetadata.getTitle(), rating, null, cloudPathProgramMetadata.getSsaiAdId(), asset, true, "");
        currentCPMediaItem.setStation(entiledStationId);
        currentCPMediaItem.setGenre(cloudPathProgramMetadata.getGenres());
        currentCPMediaItem.setShowName(cloudPathProgramMetadata.getEpisodeTitle());
        currentCPMediaItem.setSeasonNumber(cloudPathProgramMetadata.getSeasonNumber());
        currentCPMediaItem.setEpisodeNumber(cloudPathProgramMetadata.getEpisodeNumber());
        currentCPMediaItem.setVideoInitiate(videoInitiate);
        currentCPMediaItem.setVideoScreen(videoScreen);
        currentCPMediaItem.setEpl(cloudPathProgramMetadata.isEpl());
        currentCPMediaItem.setIp(cloudPathUserEntitlement.getIp());
        currentCPMediaItem.setAuthenticated(cloudPathProgramMetadata.isAuthenticated());
        if (overrideSettings) {
            currentCPMediaItem.setOverrideSettings(overrideSettings);
        }
    }

    // Timer to set the live temp pass counter
    private void startLiveTempPassTimer(int liveTempPassQuota) {
        if (isLiveTempPass) {
            liveTempPassHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CloudpathLiveTempPassLimitReached, null);
                    // The flag is cleared before playerStop, so playerStop skips its own temp pass
                    // stop request and timer cancel.
                    isLiveTempPass = false;
                    playerStop();
                }
            }, liveTempPassQuota);
        }
    }

    // Cancels the running live temp pass timer, re-checks the pass and restarts the timer
    private void resumeLiveTempPass() {
        if (isLiveTempPass) {
            liveTempPassHandler.removeCallbacksAndMessages(null);
            if (currentCPCConfig.getGlobalConfig().getSettings().getLiveTempPass() != null && currentCPCConfig.getGlobalConfig().getSettings().getLiveTempPass().isEnable()) {
                final LiveTempPass liveTempPass = currentCPCConfig.getGlobalConfig().getSettings().getLiveTempPass();
                // "start" is sent again; an authorized reply restarts the timer with the returned
                // quota.
                final LiveTempPassResponse liveTempPassAsyncTask = new LiveTempPassResponse(context, liveTempPass, "start", new LiveTempPassResponse.CompletionListener() {
                    @Override
                    public void onSuccess(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject resp = JSONObjectInstrumentation.init(response);
                                IDMResponseDecrypter decrypter = new IDMResponseDecrypter();
                                JSONObject liveTempPassResponse = JSONObjectInstrumentation.init(decrypter.decodeResponse(liveTempPass.getSecretKey(), resp.getString("authorized"), resp.getString("iv"), liveTempPass.getAlgorithm()));
                                boolean authorized = liveTempPassResponse.has("Authorized") && liveTempPassResponse.getBoolean("Authorized");
                                if (authorized) {
                                    HashMap map = new HashMap<>();
                                    map.put("Message", liveTempPassResponse.getString("Message"));
                                    map.put("timeleft", liveTempPassResponse.getInt("liveTempPassQuota"));
                                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CloudpathLiveTempPassResumed, map);
                                    startLiveTempPassTimer(liveTempPassResponse.has("liveTempPassQuota") ? liveTempPassResponse.getInt("liveTempPassQuota") : 900000);
                                }
                            } catch (Exception e) {
                                Log.e("CPC", String.valueOf(e));
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (player != null) {
                            playerStop();
                        }
                    }
                });
                liveTempPassAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    public void setLogLevel(CloudpathShared.LogLevel level) {

    }

    /**
     * Tracks cast state. The connected flag is set before the switch so a rebuild inside it picks
     * the local module. The previous state is read in NOT_CONNECTED and updated only at the end.
     */
    private class CloudpathCastState implements CastStateListener {
        @Override
        public void onCastStateChanged(int state) {
            CloudpathGoogleCast.getInstance().setChromecastConnected(state == CastState.CONNECTED);
            switch (state) {
                case CastState.NO_DEVICES_AVAILABLE:
                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPChromecastState, CloudpathShared.CPChromecastState.CPChromecastStateNoDeviceAvailable, null);
                    break;
                case CastState.NOT_CONNECTED:
                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPChromecastState, CloudpathShared.CPChromecastState.CPChromecastStateDisconnected, null);
                    // Only a disconnect from a previously connected device, with a player and an
                    // event, moves playback back to the local player.
                    if (player != null && !TextUtils.isEmpty(eventID) && CloudpathGoogleCast.getInstance().wasChromecastConnected()) {
                        try {
                            // The cast applies before the division: 95300 ms becomes 95 s.
                            resumeFromSec = (int) getCurrentTime() / 1000;
                            chromeCastStateChanged();
                        } catch (Exception e) {
                            Log.e("CPC", String.valueOf(e));
                        }
                    }
                    break;
                case CastState.CONNECTED:
                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPChromecastState, CloudpathShared.CPChromecastState.CPChromecastStateConnected, null);
                    break;
                case CastState.CONNECTING:
                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPChromecastState, CloudpathShared.CPChromecastState.CPChromecastStateConnecting, null);
                    break;
            }
            CloudpathGoogleCast.getInstance().setWasChromecastConnected(state == CastState.CONNECTED);
        }
    }

    /**
     * Follows cast sessions. Starting moves local playback to the cast device or creates the dummy
     * player. Resuming builds a dummy player that initialises the receiver. Ending or suspending
     * clears areWeChromeCasting.
     */
    private class CloudpathSessionManager implements SessionManagerListener<CastSession> {
        @Override
        public void onSessionEnded(CastSession session, int error) {
            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPChromecastSession, CloudpathShared.CPChromecastSession.CPChromecastStateSessionEnded, null);
            areWeChromeCasting = false;
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            castSession = session;
            CloudpathGoogleCast.getInstance().setCastSession(session);
            CloudpathGoogleCast.getInstance().sendNameSpace(castSession);
            createDummyPlayerforChromecast(true);
            HashMap map = new HashMap<>();
            map.put("Device Name", castSession.getCastDevice().getFriendlyName());
            if (wasSuspended) {
                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPChromecastSession, CloudpathShared.CPChromecastSession.CPChromecastStateSessionResumed, map);
                session.getCastDevice().getDeviceId();
            } else {
                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPChromecastSession, CloudpathShared.CPChromecastSession.CPChromecastStateSessionResumedNotSuspended, map);
            }
            areWeChromeCasting = true;
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {
            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPChromecastSession, CloudpathShared.CPChromecastSession.CPChromecastStateSessionResumeFailed, null);
        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            castSession = session;
            CloudpathGoogleCast.getInstance().setCastSession(session);
            HashMap map = new HashMap<>();
            map.put("Device Name", castSession.getCastDevice().getFriendlyName());
            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPChromecastSession, CloudpathShared.CPChromecastSession.CPChromecastStateSessionStarted, map);
            CloudpathGoogleCast.getInstance().sendNameSpace(castSession);
            try {
                // A local player with an event is rebuilt on the cast device at its current
                // position; otherwise the dummy cast player is created.
                if (player != null && !(player instanceof ChromeCastPlayer) && !TextUtils.isEmpty(eventID)) {
                    resumeFromSec = (int) getCurrentTime() / 1000;
                    chromeCastStateChanged();
                } else {
                    createDummyPlayerforChromecast(false);
                }
            } catch (Exception e) {
                Log.e("CPC", String.valueOf(e));
            }
            areWeChromeCasting = true;
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPChromecastSession, CloudpathShared.CPChromecastSession.CPChromecastStateSessionStartFailed, null);
        }

        @Override
        public void onSessionStarting(CastSession session) {
            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPChromecastSession, CloudpathShared.CPChromecastSession.CPChromecastStateSessionStarting, null);
        }

        @Override
        public void onSessionEnding(CastSession session) {
            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPChromecastSession, CloudpathShared.CPChromecastSession.CPChromecastStateSessionEnding, null);
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPChromecastSession, CloudpathShared.CPChromecastSession.CPChromecastStateSessionResuming, null);
        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {
            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPChromecastSession, CloudpathShared.CPChromecastSession.CPChromecastStateSessionSuspended, null);
            areWeChromeCasting = false;
        }
    }
    //endregion
}
