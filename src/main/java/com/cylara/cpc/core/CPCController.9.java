package com.cylara.cpc.core;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.cylara.cpc.auth.clientless.RegCodeObject;
import com.cylara.cpc.chromecast.CloudpathGoogleCast;
import com.cylara.cpc.cloudpathshared.CloudpathShared;
import com.cylara.cpc.core.config.CPCConfig;
import com.cylara.cpc.core.config.LiveTempPass;
import com.cylara.cpc.core.entitledmetadata.CloudPathProgramMetadata;
import com.cylara.cpc.core.entitledmetadata.CloudPathUserEntitlement;
import com.cylara.cpc.core.model.CPMediaItem;
import com.cylara.cpc.core.model.MVPD;
import com.cylara.cpc.core.network.LiveTempPassResponse;
import com.cylara.cpc.core.utils.IDMResponseDecrypter;
import com.cylara.cpc.player.CPCPlayer;
import com.cylara.cpc.player.chromecast.ChromeCastPlayer;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;

/**
 * This class is responsible for controlling Cloudpath's Core functionality and
 * also provides APIs to set settings and initializing players.
 *
 */
public class CPCController {

    private CPCPlayer player = null;
    private Context videoContext;
    private Context context;
    private String eventID = null;
    private int resumeFromSec;
    private boolean overrideSettings = false;
    private boolean areWeChromeCasting = false;
    private CPCConfig currentCPCConfig;
    private String channelID;
    private CastSession castSession;
    private CPMediaItem currentCPMediaItem;
    private String entitlement;
    private String MVPD;
    private String rating;
    private String currentLiveEventID;
    private String entiledStationId;
    private boolean isLiveTempPass;
    private String videoInitiate;
    private String videoScreen;
    /**
     * Created with no Looper argument, so it binds to the thread that constructs the controller,
     * which must have a Looper, and every temp-pass timer runs on that thread.
     */
    final Handler liveTempPassHandler = new Handler();

    // Start the LiveTempPass playback
    public void playVideoWithLiveTempPass(final String channelId) {
        // Any running player is stopped before a new pass is requested, so two streams never
        // overlap.
        if (player != null) {
            playerStop();
        }
        // Set before the network call so that resumeLiveTempPass and startLiveTempPassTimer see
        // the pass as active once the response arrives.
        isLiveTempPass = true;
        channelID = channelId;
        // The fixed, non-empty event id lets the cast handoff checks on eventID pass for live
        // temp-pass playback.
        eventID = "Live";
        // When the pass is absent or disabled in config, the app only gets the trial-not-available
        // error broadcast.
        if (currentCPCConfig.getGlobalConfig().getSettings().getLiveTempPass() != null && currentCPCConfig.getGlobalConfig().getSettings().getLiveTempPass().isEnable()) {
            final LiveTempPass liveTempPass = currentCPCConfig.getGlobalConfig().getSettings().getLiveTempPass();
            final LiveTempPassResponse liveTempPassAsyncTask = new LiveTempPassResponse(context, liveTempPass, "start", new LiveTempPassResponse.CompletionListener() {
                @Override
                public void onSuccess(String response) {
                    // An empty response is dropped with no broadcast, and any current player is
                    // left untouched.
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject resp = JSONObjectInstrumentation.init(response);
                            IDMResponseDecrypter decrypter = new IDMResponseDecrypter();
                            // The outer response carries an encrypted "authorized" payload plus
                            // its "iv". It is decrypted with the configured key and algorithm into
                            // a second JSON object.
                            JSONObject liveTempPassResponse = JSONObjectInstrumentation.init(decrypter.decodeResponse(liveTempPass.getSecretKey(), resp.getString("authorized"), resp.getString("iv"), liveTempPass.getAlgorithm()));
                            // A missing "Authorized" field counts as not authorized.
                            boolean authorized = liveTempPassResponse.has("Authorized") && liveTempPassResponse.getBoolean("Authorized");
                            if (authorized) {
                                HashMap map = new HashMap<>();
                                map.put("Message", liveTempPassResponse.getString("Message"));
                                map.put("timeleft", liveTempPassResponse.getInt("liveTempPassQuota"));
                                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CloudpathLiveTempPassAuthorized, map);
                                checkEstimatedStation(channelId, new checkStation() {
                                    @Override
                                    public void oncheckStationSuccess(CloudPathUserEntitlement cloudPathUserEntitlement, CloudPathProgramMetadata cloudPathProgramMetadata) {
                                        // Temp-pass playback is always tagged with the asset type
                                        // "free".
                                        setMediaItem(cloudPathUserEntitlement, cloudPathProgramMetadata, "free");
                                        try {
                                            // Must run after setMediaItem, which replaces
                                            // currentCPMediaItem with the item for this channel.
                                            player = init(videoContext, channelId, "Live", currentCPMediaItem.getExternalAdvertiseId(), resumeFromSec);
                                            // The quota is used as a postDelayed delay in
                                            // milliseconds. The fallback of 900000 ms gives a
                                            // 15-minute pass.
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
                    // A failed pass request only stops an existing player. No event is broadcast.
                    if (player != null) {
                        playerStop();
                    }
                }
            });
            // Runs on the shared thread pool rather than the default serial AsyncTask executor.
            liveTempPassAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverIDMEpisodeTrialNotAvaiable, null);
        }
    }

    /**
     * Builds currentCPMediaItem from the station check result. cloudPathProgramMetadata is
     * dereferenced without a check and must not be null.
     */
    private void setMediaItem(CloudPathUserEntitlement cloudPathUserEntitlement, CloudPathProgramMetadata cloudPathProgramMetadata, String asset) {
        if (cloudPathUserEntitlement != null && cloudPathUserEntitlement.getCloudPathStationEntitlement() != null &&
                !TextUtils.isEmpty(cloudPathUserEntitlement.getCloudPathStationEntitlement().getCallsign())) {
            // Only overwritten when a non-empty callsign is present. Otherwise the station from an
            // earlier item is kept.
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
        // The override flag is only pushed when true, leaving the item's own default otherwise.
        if (overrideSettings) {
            currentCPMediaItem.setOverrideSettings(overrideSettings);
        }
    }

    // Timer to set the live temp pass counter
    private void startLiveTempPassTimer(int liveTempPassQuota) {
        // Only arms the expiry while the pass is active. The expiry runnable clears the flag
        // itself, so a later resume will not re-arm it.
        if (isLiveTempPass) {
            liveTempPassHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CloudpathLiveTempPassLimitReached, null);
                    // Cleared before stopping so that nothing triggered by the stop can restart
                    // the pass timer.
                    isLiveTempPass = false;
                    playerStop();
                }
            }, liveTempPassQuota);
        }
    }

    // Cancels the running live temp pass timer, re-checks the pass and restarts the timer
    private void resumeLiveTempPass() {
        if (isLiveTempPass) {
            // Clears every pending callback on this handler, so the old expiry timer cannot fire
            // during the recheck. If the recheck fails or is not authorized, no new timer is
            // armed.
            liveTempPassHandler.removeCallbacksAndMessages(null);
            if (currentCPCConfig.getGlobalConfig().getSettings().getLiveTempPass() != null && currentCPCConfig.getGlobalConfig().getSettings().getLiveTempPass().isEnable()) {
                final LiveTempPass liveTempPass = currentCPCConfig.getGlobalConfig().getSettings().getLiveTempPass();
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
                                    // Unlike the initial start, a successful recheck broadcasts
                                    // Resumed and only restarts the timer, leaving the current
                                    // player as is.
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
     * Called with the station entitlement and program metadata once the channel check succeeds.
     */
    public interface checkStation {
        void oncheckStationSuccess(CloudPathUserEntitlement userEntitlement, CloudPathProgramMetadata programMetadata);
    }

    public interface checkEntitledVODCallBack {
        void checkEntitledVODResponse(HashMap<CloudpathShared.CPContentLoadStatus, Object> checkEntitledVODObject);
    }

    /**
     * Mirrors Cast framework state into CloudpathGoogleCast and rebroadcasts it as
     * CPChromecastState events.
     */
    private class CloudpathCastState implements CastStateListener {
        @Override
        public void onCastStateChanged(int state) {
            // The connected flag is stored before any broadcast, so listeners reacting to these
            // events see the new state.
            CloudpathGoogleCast.getInstance().setChromecastConnected(state == CastState.CONNECTED);
            switch (state) {
                case CastState.NO_DEVICES_AVAILABLE:
                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPChromecastState, CloudpathShared.CPChromecastState.CPChromecastStateNoDeviceAvailable, null);
                    break;
                case CastState.NOT_CONNECTED:
                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPChromecastState, CloudpathShared.CPChromecastState.CPChromecastStateDisconnected, null);
                    // Hands back to local playback only when a player exists, an event id is set
                    // and the device had been connected.
                    if (player != null && !TextUtils.isEmpty(eventID) && CloudpathGoogleCast.getInstance().wasChromecastConnected()) {
                        try {
                            // The cast to int happens before the division. For example, 90500
                            // becomes 90, so resumeFromSec holds whole seconds.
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
            // Updated after the switch, so the NOT_CONNECTED case above still reads the previous
            // state. Only a drop from a connected state hands playback back.
            CloudpathGoogleCast.getInstance().setWasChromecastConnected(state == CastState.CONNECTED);
        }
    }

    /**
     * Mirrors Cast session lifecycle into CPChromecastSession broadcasts and moves playback
     * between the local and cast players.
     */
    private class CloudpathSessionManager implements SessionManagerListener<CastSession> {
        @Override
        public void onSessionEnded(CastSession session, int error) {
            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPChromecastSession, CloudpathShared.CPChromecastSession.CPChromecastStateSessionEnded, null);
            // Casting is considered off as soon as a session ends or is suspended, and on again
            // only after a start or resume.
            areWeChromeCasting = false;
        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            castSession = session;
            CloudpathGoogleCast.getInstance().setCastSession(session);
            CloudpathGoogleCast.getInstance().sendNameSpace(castSession);
            // On resume, the dummy cast player is always created, whatever player is currently
            // set.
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
                // A local, non-cast player with an event is handed off at its current position.
                // Any other case gets a dummy cast player instead.
                if (player != null && !(player instanceof ChromeCastPlayer) && !TextUtils.isEmpty(eventID)) {
                    resumeFromSec = (int) getCurrentTime() / 1000;
                    chromeCastStateChanged();
                } else {
                    createDummyPlayerforChromecast(false);
                }
            } catch (Exception e) {
                Log.e("CPC", String.valueOf(e));
            }
            // Set even when the handoff above threw, because the session itself did start.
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

    /**
     * Callback that is used to deliver response to calling app.
     */
    public interface PlayVideoCallback {

        /**
         * Triggers when user is already authenticated or if user selected MVPD and login is successful.
         */
        void onPlayerInitializationSuccess();

        /**
         * Triggers when the user is not authenticated and authentication is requested.
         *
         * @param errorMessage message to show on UI.
         */
        void onNotAuthenticated(String errorMessage);

        /**
         * Triggers when the user is not authenticated.
         *
         * @param MVPDs - list of MVPDs.
         */
        void onAuthenticationRequested(ArrayList<MVPD> MVPDs);

        /**
         * Triggers when the user is not authenticated.
         * @param regCodeObject - reg code
         */
        void onClientlessAuthenticationRequest(RegCodeObject regCodeObject);

        /**
         * Triggers when the CPCPlayer initialization fails.
         *
         * @param exception the cause of the failure
         */
        void onPlayerInitializationFailed(Exception exception);
    }

    /**
     * The callback may throw, so callers must handle a failure in the work done after the stop.
     */
    private interface CheckIfPlayerStoppedCallback {
        void onPlayerStopped() throws Exception;
    }
}
