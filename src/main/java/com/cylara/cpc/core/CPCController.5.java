package com.cylara.cpc.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.cylara.cpc.auth.CPAuthManager;
import com.cylara.cpc.cloudpathshared.CloudpathShared;
import com.cylara.cpc.core.config.CPCConfig;
import com.cylara.cpc.core.config.LiveTempPass;
import com.cylara.cpc.core.entitledmetadata.CloudPathProgramMetadata;
import com.cylara.cpc.core.entitledmetadata.CloudPathUserEntitlement;
import com.cylara.cpc.core.exceptions.ModuleManagerException;
import com.cylara.cpc.core.model.CPMediaItem;
import com.cylara.cpc.core.model.Channel;
import com.cylara.cpc.core.model.ClosedCaptionsFormat;
import com.cylara.cpc.core.model.MVPD;
import com.cylara.cpc.core.module.ModuleManager;
import com.cylara.cpc.core.network.LiveTempPassResponse;
import com.cylara.cpc.core.network.PerformGeoEndPointCheck;
import com.cylara.cpc.player.CPCPlayer;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class CPCController {

    /**
     * Receives the entitlement and program metadata when an entitled station check succeeds.
     */
    public interface checkStation {
        void oncheckStationSuccess(CloudPathUserEntitlement userEntitlement, CloudPathProgramMetadata programMetadata);
    }

    /**
     * Run once the player has fully stopped; see checkIfPlayerStopped.
     */
    private interface CheckIfPlayerStoppedCallback {
        void onPlayerStopped() throws Exception;
    }

    private Context videoContext;
    private ViewGroup playerView;
    private CPCPlayer player = null;
    private Context context;
    private CPCConfig currentCPCConfig;

    private String appKey;
    private String videoScreen;
    private String resourceID;
    private String entitlement;
    private String rating;
    private String channelID;
    private String serverKey;
    private int resumeFromSec;
    private String eventID = null;
    private boolean autoPlay;
    private boolean muteOnStart;
    private boolean isInConcurrency;

    private boolean isLiveTempPass;
    /**
     * Created when the controller is constructed, so it binds to that thread's Looper; the
     * controller must be built on a thread that has one, normally the main thread.
     */
    final Handler liveTempPassHandler = new Handler();
    private String MVPD;

    private boolean isControllerMuted = false;

    private boolean areWeChromeCasting = false;

    private CPCController.PlayVideoCallback playVideoCallback;

    private CPAuthManager authManager;
    private ModuleManager moduleManager;

    private CPMediaItem currentCPMediaItem;
    private boolean isAuthorizationPendingAfterLogin;
    private CloudpathShared.CPContentSecurityLevel contentSecurityLevel;

    private String entiledStationId;


    // Tracks whether or not the application is in the background
    private boolean isCurrentlyInBackground;

    // Flag indicates the player is stopping
    private boolean isPlayerStopping = false;

    /**
     * Stops playback and clears per-item state so another item can be started. The player itself
     * is stopped on a worker thread and released on the main thread, and isPlayerStopping stays
     * true from the first call until that release finishes. A second call made meanwhile still
     * clears state but does not start another stop.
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

        if(isLiveTempPass == true){

            // Drops every pending callback and message on the live temp pass handler, so nothing
            // scheduled for the stopped stream runs after this point.
            liveTempPassHandler.removeCallbacksAndMessages(null);
            isLiveTempPass = false;

            // The server is told to stop only when the global config has a live temp pass entry
            // that is enabled. Errors from that request are ignored, and the stopped event is
            // broadcast only on success.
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

                // Runs on the shared thread pool, so it is not queued behind other AsyncTasks on
                // the default serial executor.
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
        // Returns true only when a player exists and is either playing or paused.
        // areWeChromeCasting does not change the result.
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
                    // The loop ends only when the main-thread part of playerStop clears
                    // isPlayerStopping.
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
                                // On the deferred path, an exception from the callback is dropped
                                // without logging.
                                callback.onPlayerStopped();
                            } catch (Exception un) {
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

    public void updateOptions(HashMap options) {
        // Applied only when a player and a current media item both exist; otherwise the option is
        // dropped. The value must be a String, or the cast throws ClassCastException.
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

        // Concurrency is re-initialised before the player resumes, and the live temp pass is
        // resumed after it.
        if(player!=null){
            // We are not in background anymore
            isCurrentlyInBackground = false;

            // If we were in concurrency during the pause
            if(isInConcurrency) {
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


    public void seekToLive() throws Exception {
        // Only acts for live events. The player is resumed before seeking to the live edge.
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
        // Reflects only mute() and unMute() calls that reached a player. Changing the volume does
        // not touch this flag.
        return isControllerMuted;
    }

    /**
     * Un mutes the player.
     * If the player is not initialized the method doesn't do anything.
     */
    public void unMute() {

        if(player !=null){
            player.unMute();
            // The flag changes only when a player exists, so calling mute or unMute with no player
            // leaves it as it was.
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
     * Ignored while there is no player or an ad is playing. The duration is in milliseconds and is
     * truncated to whole seconds. The target is clamped to 0 at the low end and to the last whole
     * second at the high end. For example, a duration of 125500 ms gives 125 s, so a seek to 130
     * becomes 124 and a seek to -3 becomes 0.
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
        if(player !=null)
            return player.getVODDuration();

        return 0;
    }

    public long getCurrentTime() {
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
        // Both a null and an empty id come back as an empty string.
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
        // Matches "auth" regardless of case; a null entitlement means none is required.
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

    public void setPlayerView(ViewGroup playerView) {
        this.playerView = playerView;
        // Passing null keeps the Context taken from the previous view.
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

    public void setMVPD(String MVPD) {
        this.MVPD = MVPD;
    }

    private CPAuthManager loadAuthenticationModule() {
        com.cylara.cpc.core.module.Module authenticationModule = null;
        try {
            // A lookup failure is logged and yields null. A module that is not a CPAuthManager
            // makes the cast throw ClassCastException.
            authenticationModule = moduleManager.getModuleById("BaseAuthModule");
        } catch (ModuleManagerException e) {
            Log.e("CPC", String.valueOf(e));
        }

        return (CPAuthManager) authenticationModule;
    }

    private CPAuthManager loadClientlessModule() {
        com.cylara.cpc.core.module.Module clientlessModule= null;
        try {
            clientlessModule = moduleManager.getModuleById("BackUpAuthModule");
        } catch (ModuleManagerException e) {
            Log.e("CPC", String.valueOf(e));
        }
        return (CPAuthManager) clientlessModule;
    }

    public void checkAuthenticationStatus(final CPAuthManager.CheckAuthenticationStatusCallback callback) {

        if(authManager != null) {
            authManager.checkAuthenticationStatus(callback);
        }
    }

    public void getAuthentication(CPAuthManager.GetAuthenticationCallback callback) {

        if(authManager != null) {
            authManager.getAuthentication(callback);
        }
    }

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
                    // The caller is notified first, and then the stored play callback is
                    // discarded.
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
            com.adobe.a.c.a.c.a_2.a(url);
        }
    }

    public CloudpathShared.CPContentSecurityLevel contentSecurityLevelOfChannel(String channelId) {
        Channel channel = currentCPCConfig.getChannelById(channelId);

        // This null check is needed because a switch on a null String throws NullPointerException.
        // An unknown channel, a missing level, or an unrecognised value all give None. The
        // matching is case-sensitive.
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

    private String createMRSS(String title, String apptitle, String episodeID, String rating) throws UnsupportedEncodingException {
        // Only apptitle is URL-encoded, so its spaces become '+'. The title, episodeID and rating
        // are inserted unchanged. A null apptitle throws NullPointerException.
        return "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>" + title + "</title><item><title>" + URLEncoder.encode(apptitle, "UTF-8") + "</title><guid>" + episodeID + "</guid><media:rating scheme=\"urn:v-chip\">" + rating +"</media:rating></item></channel></rss>";
    }

    /**
     * Returns the mapping of errors from the auth module.
     *
     * @return a HashMap which has the mapping of errors values, null if there is no auth manager.
     */
    public HashMap adobeErrorMapping(){
        // Returns null when no auth manager is loaded.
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
        // The channel must exist in the config; otherwise getChannelById returns null and this
        // line throws.
        String configID = currentCPCConfig.getChannelById(channelID).getPlayerModuleForEventType("Live");
        final com.cylara.cpc.core.config.Module currentModule = moduleManager.getModuleConfigById(configID);
        // For cable channels the current program comes from the Geo API,
        // otherwise from the entitled station check.
        // The expose_metadata flag decides whether the full metadata or only the event id is broadcast.
        if (isChannelCable(channelID)) {
            // The metadata URL is a format template that takes the stream kind and then the
            // channel id. For example, with eventID "Live" and channel "abc", a template ending
            // "%s/%s" gives "live/abc". A null eventID throws here.
            String geoEndPointUrl = String.format(currentModule.getSpecificConfig().getMetadataUrl(), (eventID.equals("Live") ? "live" : "vod"), channelID);

            // The module's own server key wins over appKey when it is non-empty. The result is
            // also stored in the serverKey field.
            serverKey = (!TextUtils.isEmpty(currentModule.getSpecificConfig().getServerKey())) ? currentModule.getSpecificConfig().getServerKey() : appKey;


            PerformGeoEndPointCheck performGeoEndPointCheck = new PerformGeoEndPointCheck(context, geoEndPointUrl, serverKey, mvpdId, new PerformGeoEndPointCheck.CompletionListener() {
                @Override
                public void onFinished(String response) {
                    CloudPathUserEntitlement cloudPathUserEntitlement;
                    CloudPathProgramMetadata cloudPathProgramMetadata;
                    try {
                        cloudPathUserEntitlement = new CloudPathUserEntitlement().parseGeoEndpointEntitleData(response);
                        cloudPathProgramMetadata = new CloudPathProgramMetadata().parseGeoEndPointMetaData(response);

                        // The expose_metadata flag is read when the response arrives, not when the
                        // request is made.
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
                            // When the response has no event id, "1" is broadcast in its place.
                            map.put("id",(cloudPathProgramMetadata.getEventId()!=null? cloudPathProgramMetadata.getEventId() : "1"));
                            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPPlaybackProgressObserver, CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverNewProgram, map);
                        }
                    } catch (Exception e){
                        // A parse failure is only logged, and no new-program event is sent for
                        // that response.
                        Log.e("CPC", String.valueOf(e));
                    }
                }
            });
            performGeoEndPointCheck.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            checkEntitledStation(channelID, new checkStation() {
                @Override
                public void oncheckStationSuccess(CloudPathUserEntitlement cloudPathUserEntitlement, CloudPathProgramMetadata cloudPathProgramMetadata) {

                    // Reads the channelID field at callback time, so it uses the channel current
                    // then, not necessarily the one checked.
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
}
