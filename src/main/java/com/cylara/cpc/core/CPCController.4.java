package com.cylara.cpc.core;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.g.a.a_2;
import com.cylara.cpc.adobeConcurrency.ConcurrencyInit;
import com.cylara.cpc.adobeConcurrency.ConcurrencyTerminate;
import com.cylara.cpc.auth.CPAuthManager;
import com.cylara.cpc.auth.clientless.RegCodeObject;
import com.cylara.cpc.chromecast.CloudpathGoogleCast;
import com.cylara.cpc.cloudpathshared.CloudpathShared;
import com.cylara.cpc.core.config.CPCConfig;
import com.cylara.cpc.core.config.Concurrency;
import com.cylara.cpc.core.config.LiveTempPass;
import com.cylara.cpc.core.model.CPMediaItem;
import com.cylara.cpc.core.model.Channel;
import com.cylara.cpc.core.model.MVPD;
import com.cylara.cpc.core.module.ModuleManager;
import com.cylara.cpc.core.network.LiveTempPassResponse;
import com.cylara.cpc.mediatokenverifier.AccessMediaTokenValidator;
import com.cylara.cpc.mediatokenverifier.MediaTokenValidator;
import com.cylara.cpc.player.CPCPlayer;
import com.cylara.cpc.player.jalvilix.VideoPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Ties authorization, player modules, concurrency sessions and live temp pass together for one
 * playback. The player field is replaced on every init, and the other state fields describe
 * whatever was loaded last.
 */
public class CPCController {

    private static final String TAG = "CPC";
    private Context context;
    private int resumeFromSec;
    private String externalAdvertiseID;
    private ViewGroup playerView;
    private CPAuthManager authManager;
    private Context videoContext;
    private CPCPlayer player = null;
    private CPCConfig currentCPCConfig;
    private CPMediaItem currentCPMediaItem;
    private PlayVideoCallback playVideoCallback;
    private boolean comscore_enable = false;
    private Object geoLocation;
    private String serviceZip;
    private ModuleManager moduleManager;
    private Handler concurrencyHandler;
    private boolean isInConcurrency;
    private boolean isCurrentlyInBackground;
    private boolean isLiveTempPass;
    private boolean isControllerMuted = false;
    private boolean mutedAutoPlay = false;
    private String MVPD;
    final Handler liveTempPassHandler = new Handler();

    /**
     * Authorizes the resource and verifies the returned token before any player is built. The
     * BaseAuthModule config decides which verifier runs. Every path that ends in success goes
     * through validatedTokenLive.
     */
    private void authorizeAndPlayVideo(String fqdn, String finalExternalAdID, String finalRating,  String channelID, String eventID, String mvpdId, CPMediaItem finalMediaItem, PlayVideoCallback playVideoCallback) {
         authManager.authorizeResource(fqdn, new CPAuthManager.AuthorizeResourceCallback() {


                    @Override
                    public void onResourceAuthorizationSuccess(String authzToken, String mediaToken) throws Exception {
                        try{
                            // A null or whitespace-only token only broadcasts AuthZTokenFailure,
                            // and the callback is not called.
                            if (authzToken!= null && authzToken.trim().length() != 0) {

                                // A non-empty validator setting selects AccessMediaTokenValidator.
                                // A null or empty setting falls back to MediaTokenValidator, which
                                // checks both tokens.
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
                                            // A null error message reports nothing, neither a
                                            // broadcast nor a callback.
                                            if (Error != null) {
                                                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenFailure, null);
                                                playVideoCallback.onPlayerInitializationFailed(new Exception(Error));
                                            }

                                        }

                                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }else {
                                    new MediaTokenValidator( authzToken,  mediaToken, new MediaTokenValidator.CompletionListener() {
                                        @Override
                                        public void onFinished(String error) throws Exception {
                                            // On an error this branch only broadcasts
                                            // AuthZTokenFailure and does not call
                                            // playVideoCallback.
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
                            // Exceptions thrown while reading the module config or starting a
                            // validator are passed to the callback instead of escaping the auth
                            // callback.
                            Log.e(TAG, exception.toString()) ;
                            playVideoCallback.onPlayerInitializationFailed(exception);
                        }

                    }

                    @Override
                    public  void onResourceAuthorizationFailure(String errorCode,String errorDescription) {
                        // The callback hears first, then the error details are recorded and the
                        // broadcast goes out. For example, code "403" with description "Denied"
                        // gives the message "403 : Denied".
                        playVideoCallback.onPlayerInitializationFailed(new Exception(errorCode + " : "+errorDescription));
                        CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudPathAuthorizationError,errorCode,errorDescription, mvpdId, null);
                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenFailure, null);
                    }

                });

    }

    /**
     * Broadcasts AuthZTokenVerified before the player is built, so listeners see verification
     * before any player events. mvpdId is applied after init and so replaces any MVPD that init
     * set from the selected provider.
     */
    private void validatedTokenLive(String channelID, String eventID, String finalExternalAdID, String finalRating, String mvpdId, PlayVideoCallback playVideoCallback) throws Exception {
        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenVerified, null);
        player = init(videoContext, channelID, eventID, finalExternalAdID, resumeFromSec);
        player.setRating(finalRating);
        player.setMVPD(mvpdId);
        playVideoCallback.onPlayerInitializationSuccess();
    }


    public interface PlayVideoCallback {
        void onAuthenticationRequested(ArrayList<MVPD> authProviders);

        void onNotAuthenticated(String message);

        void onPlayerInitializationSuccess();

        void onPlayerInitializationFailed(Exception exception);

        void onClientlessAuthenticationRequest(RegCodeObject regCodeObject);
    }

    public void playVideo(String channelID, String eventID) throws Exception {
        playVideo(channelID, eventID, null, null);
    }

    /**
     * The player module is resolved from the channel's module for this event type, falling back to
     * the global module. When both are null it broadcasts ModuleNotAvailable and returns null.
     * When a concurrency session is needed, the player is returned before the session request
     * completes, and videoPlayer runs later from its callback.
     */
    private CPCPlayer init(Context context, String channelID, String eventID, String externalAdvertiseID, int resumeFromSec) throws Exception {
        String playerModule = currentCPCConfig.getChannelById(channelID).getPlayerModuleForEventType(eventID);
        comscore_enable = currentCPCConfig.getGlobalConfig().getSettings().isEnableComscore();
        this.externalAdvertiseID = externalAdvertiseID;
        if (playerModule == null && currentCPCConfig.getGlobalConfig().getPlayerModule() == null) {
            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverModuleNotAvailable, null);
            return null;
        }
        if (playerModule == null) {
            playerModule = currentCPCConfig.getGlobalConfig().getPlayerModule();
        }
        // The cast variant is chosen only by the cast state at this moment.
        player = (CPCPlayer) (CloudpathGoogleCast.getInstance().isChromecastConnected()
                ? moduleManager.getModuleByIdforChromeCast(playerModule)
                : moduleManager.getModuleById(playerModule));
        if (player != null) {
            // MVPD keeps its last value between calls and is only overwritten when a provider is
            // selected, so an earlier provider's ID can still be applied here.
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
                // Metadata is broadcast only for a non-empty event ID other than "Live".
                if (!TextUtils.isEmpty(eventID) && !eventID.equals("Live")) {
                    HashMap<String, Object> mediaMetadata = new HashMap<>();
                    mediaMetadata.put("mediaMetadata", currentCPMediaItem);
                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusMediaMetadata, mediaMetadata);
                }
            }
            player.setGeoZip(getGeoLocation());
            player.setServiceZip(getServiceZip());
            if (isEntitlementRequired()) {
                player.setRestricted(true);
            } else {
                player.setRestricted(false);
            }
            // Observers are registered on videoContext every time a player is initialised.
            a_2.a(videoContext).a(mErrorObserver, new IntentFilter(CloudpathShared.CPEventType.CPErrorObserver.toString()));
            a_2.a(videoContext).a(mReAuthorization, new IntentFilter(CloudpathShared.CPEventType.CPContentLoadStatus.toString()));
            a_2.a(videoContext).a(mPlaybackProgressObserver, new IntentFilter("JalvilixNewProgram"));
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
                                    // The heartbeat interval is configured in seconds. For
                                    // example, 30 is posted as 30000 ms. The location header from
                                    // this response is stored for later concurrency requests.
                                    isInConcurrency = true;
                                    currentCPCConfig.getGlobalConfig().getSettings().getConcurrency().setLocationHeader(locationHeader);
                                    concurrencyHandler = new Handler();
                                    concurrencyHandler.postDelayed(ConcurrencyHeartBeat, concurrency.getHeartbeatInterval() * 1000L);
                                    videoPlayer(context, eventID, externalAdvertiseID, resumeFromSec);
                                }

                                @Override
                                public void onFailure(String message) {
                                    // The player is stopped and the failure reported only when a
                                    // PlayVideoCallback field is set.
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
     * Reopens a session after a terminate. isInConcurrency is set before the request returns, and
     * the heartbeat is posted on the new handler only on success.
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
     * Setup finishes in the player's callback. The view is created only when playerView is set,
     * and autoplay is skipped while the app is marked as in the background.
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
                                // Play failures from autoplay are only logged.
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
     * Returns null until a config has been loaded.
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

        if(player != null) {
            player.createPlayer(context, playerView);
        }

        // Autoplay errors are logged, not thrown to the caller.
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

    public void setGeoLocation(Object geoLocation) {
        this.geoLocation = geoLocation;
    }

    public String getServiceZip() {
        return serviceZip;
    }

    public void setServiceZip(String serviceZip) {
        this.serviceZip = serviceZip;
    }

    /**
     * Reverse-geocodes the most accurate last known location, asking for one result. It returns ""
     * when there is no location. A geocoder IOException or an empty result leaves a fresh Address
     * whose postal code is null.
     */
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
     * fix.
     */
    private Location getLastKnownLocation() {
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;

        for (String provider : providers) {
            if (androidx.core.app.a_2.a(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && androidx.core.app.a_2.a(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // the location is read whether or not the permission is granted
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


        // A paused player is resumed rather than restarted, and a player that is already playing
        // is left alone.
        if(isPaused()) {
            playerResume();
        }else{

            if(player != null && player.isPlaying()){
                // already playing
            }else {

                // Any one of the three mute sources starts playback muted.
                if (isMuteOnStart() || this.isControllerMuted || this.mutedAutoPlay) {
                    player.setMuted(true);
                } else {
                    player.setMuted(false);
                }

                // A non-empty service zip always plays. Without one, force together with bypass
                // broadcasts an entitlement error but still plays. Force alone broadcasts
                // ServiceZipRequired and does not play. Neither flag plays.
                if (getServiceZip() != null && !getServiceZip().equals("")) {
                    player.play();
                } else {
                    if (currentCPCConfig.getGlobalConfig().getSettings().isForceServiceZip() && currentCPCConfig.getGlobalConfig().getSettings().isBypassServiceZip()) {
                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver,
                                CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError, CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError, CloudpathShared.errorCodes.f11.getString(), "Service Zip Not Available",null,null));
                        player.play();
                    } else if (currentCPCConfig.getGlobalConfig().getSettings().isForceServiceZip()) {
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
     * Heartbeats are stopped before the terminate request, so none are sent for a session being
     * closed. With reInitConcurrency set, a new session is opened only after a successful
     * terminate. A failed terminate leaves heartbeats stopped and no session.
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
     * The background flag is recorded first, so a pending init callback will not autoplay while
     * the app is in the background.
     */
    public void playerPause(boolean isBackground) {
        this.isCurrentlyInBackground = isBackground;
        if(player != null){
            // Concurrency and live temp pass are stopped only on the transition out of playback.
            // This way repeated pause calls do not send duplicate terminate or stop requests.
            if(isInConcurrency && !isPaused()){
                terminateConcurrency(false);
            }

            if(!isPaused() && isLiveTempPass){
                // Clears every pending task on the temp pass handler, not just one callback.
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

            // The background flag is passed through to the player along with the pause.
            player.pause(isBackground);
        }
    }

}
