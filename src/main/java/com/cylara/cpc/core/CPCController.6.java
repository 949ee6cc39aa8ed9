package com.cylara.cpc.core;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import com.cylara.cpc.auth.CPAuthManager;
import com.cylara.cpc.cloudpathshared.CloudpathShared;
import com.cylara.cpc.core.analytics.CloudpathAudienceManager;
import com.cylara.cpc.core.config.AudienceManager;
import com.cylara.cpc.core.config.CPCConfig;
import com.cylara.cpc.core.entitledmetadata.CloudPathProgramMetadata;
import com.cylara.cpc.core.entitledmetadata.CloudPathUserEntitlement;
import com.cylara.cpc.core.model.CPMediaItem;
import com.cylara.cpc.core.model.MVPD;
import com.cylara.cpc.core.module.ModuleManager;
import com.cylara.cpc.core.network.PerformGeoEndPointCheck;
import com.cylara.cpc.mediatokenverifier.AccessMediaTokenValidator;
import com.cylara.cpc.mediatokenverifier.MediaTokenValidator;
import com.cylara.cpc.player.CPCPlayer;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * CPC Controller configures and runs the player and handles authentication calls.
 */
public class CPCController {

    private Context context;
    private ModuleManager moduleManager;
    private CPAuthManager authManager;
    private String entiledStationId;
    private String appKey;
    private String serverKey;
    private CPCConfig currentCPCConfig;
    private String serviceZip;
    private String MVPD;
    private CPCPlayer player = null;
    private CPMediaItem currentCPMediaItem;
    private String currentLiveEventID;
    private String channelID;
    private String entitlement;
    private String eventID = null;
    private PlayVideoCallback playVideoCallback;
    private String rating;

    private boolean overrideSettings = false;

    public interface checkStation {
        void oncheckStationSuccess(CloudPathUserEntitlement cloudPathUserEntitlement, CloudPathProgramMetadata cloudPathProgramMetadata);
    }

    /**
     * Re-authorizes the current channel, but only for live playback. A null eventID or any value
     * other than "Live" returns before any config lookup or network call.
     */
    private void reAuthorizeLive() {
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
        // The guard above lets only "Live" through, so this always yields "live" here.
        String live = "Live".equals(eventID) ? "live" : "vod";
        // The metadata URL format takes two %s placeholders in order. A format of "%s/%s" with
        // channel "abc" gives "live/abc".
        final String tkxURL = String.format(urlFormat, live, channelID);


        // The module's server key wins when it is non-empty. A null or empty value falls back to
        // appKey. The result is kept in the field and read later by performTKXAndReAuthorize.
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
                // When forceServiceZip is off, the zip is fetched fresh from the auth manager
                // before the geo check. When it is on, the stored zip from getServiceZip() is
                // reused as is.
                if (!currentCPCConfig.getGlobalConfig().getSettings().isForceServiceZip()) {
                    authManager.serviceZip(new CPAuthManager.ServiceZipCallback() {
                        @Override
                        public void onServiceZipSuccess(final String serviceZip) {
                            setServiceZip(serviceZip);
                            Object coordinates;
                            String geoCheckType = currentCPCConfig.getGlobalConfig().getSettings().getGeolocationType();
                            // IP-based geolocation sends an empty string as coordinates and clears
                            // the stored location. Otherwise a stored override is preferred when
                            // overrides are allowed, and the last known device location is used
                            // and stored if not.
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

                                // Without coordinates the geo check cannot run. Playback stops and
                                // both a location error and a TVE entitlement error are broadcast.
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
                // Unauthenticated users are still checked against the estimated station. This lets
                // the auth kill switch keep free playback going.
                checkEstimatedStation(channelID, new checkStation() {
                    @Override
                    public void oncheckStationSuccess(CloudPathUserEntitlement cloudPathUserEntitlement, CloudPathProgramMetadata cloudPathProgramMetadata) {
                        // Missing program metadata ends the flow. The metadata error is broadcast
                        // before the player is stopped.
                        if (cloudPathProgramMetadata == null) {
                            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverMetaDataNotAvailable, null);
                            playerStop();
                            return;
                        }
                        // Kill switch path: the program itself does not require authentication and
                        // the kill switch is enabled. A free media item is built locally and no
                        // resource authorization is requested.
                        if (!cloudPathProgramMetadata.isAuthenticated() && currentCPCConfig.getGlobalConfig().getSettings().isEnableAuthKillSwitch()){
                            String geoCheckType =  currentCPCConfig.getGlobalConfig().getSettings().getGeolocationType();
                            HashMap <String,Object> additionalEventData = new HashMap<>();
                            additionalEventData.put("cloudpathProgramMetadata", cloudPathProgramMetadata);
                            additionalEventData.put("cloudpathUserEntitlement", cloudPathUserEntitlement);

                            // isExposeMetadata controls the new-program payload. When true, it
                            // carries the full metadata and entitlement objects. When false, it
                            // carries only the event id under "id".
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

                                // Unlike the authenticated path, only the location error is
                                // broadcast here, without the TVE entitlement error.
                                if (coordinates == null) {
                                    // Location services disabled or not available
                                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverLocationNotAvailable, null);
                                    playerStop();
                                    return;
                                }
                            }

                            // On this path the service zip comes from the device location, not
                            // from the auth manager.
                            setServiceZip(getZipCodeFromLocation());
                            currentLiveEventID = cloudPathProgramMetadata.getEventId();
                            currentCPMediaItem = new CPMediaItem(currentLiveEventID, cloudPathProgramMetadata.getTitle(), rating, null, cloudPathProgramMetadata.getSsaiAdId(), "free", true, "");
                            currentCPMediaItem.setStation(entiledStationId);
                            currentCPMediaItem.setGenre(cloudPathProgramMetadata.getGenres());
                            currentCPMediaItem.setShowName(cloudPathProgramMetadata.getEpisodeTitle());
                            // overrideSettings is copied only when true, so the media item keeps
                            // its own default otherwise.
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
     * Runs the geo endpoint check with the given zip and coordinates. The one response body is
     * parsed into both the entitlement and the program metadata.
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
                    // The kill switch is broadcast as on before the new-program event. On this
                    // path the media item is swapped without calling authorizeResource.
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

                        // The media item is replaced only when a live event is already tracked and
                        // the response names a different event. With no tracked event or the same
                        // event, only the new-program broadcast goes out.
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
                            String rating = cloudPathProgramMetadata.getTvRating();
                            // An empty or missing rating defaults to "TV-G".
                            if (TextUtils.isEmpty(rating)) {
                                rating = "TV-G";
                            }
                            // A rating without a hyphen gets one inserted after its second
                            // character, for example "TVPG" becomes "TV-PG".
                            if (!rating.contains("-")) {
                                StringBuilder rateBuild = new StringBuilder(rating);
                                rateBuild.insert(2, "-");
                                rating = rateBuild.toString();
                            }
                            finishingNewProgramEventAndReAuthorize( cloudPathUserEntitlement, cloudPathProgramMetadata, rating, isExposeMetadata, mvpd);
                        } else {
                            // Only the first not-authorized reason is reported. The player is not
                            // stopped on this path.
                            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError, CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError, cloudPathUserEntitlement.getNotAuthorizedReasons().get(0).getCode(), cloudPathUserEntitlement.getNotAuthorizedReasons().get(0).getDescription(), null, null));
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    // A parse failure is only logged. No error event is broadcast and playback
                    // state is left unchanged.
                    Log.e("CPC", String.valueOf(e));
                }
            }
        });
        // The thread pool executor lets this check run alongside other AsyncTasks instead of
        // queuing on the serial executor.
        performGeoEndPointCheck.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Publishes the new program. Then, if the live event changed, it rebuilds the media item and
     * requests resource authorization with an MRSS built from the new program. Encoding failures
     * from createMRSS propagate to the caller.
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

        // Same rule as in the geo check. No authorization is requested unless a tracked live event
        // is being replaced by a different one.
        if (TextUtils.isEmpty(currentLiveEventID) || currentLiveEventID.equals(cloudPathProgramMetadata.getEventId())) {
            return;
        }
        setMediaItem(cloudPathUserEntitlement, cloudPathProgramMetadata, "auth");
        currentCPMediaItem.setMvpd(mvpd);

        // The MRSS is built from the requestor id, the new program title, currentLiveEventID as it
        // stands after setMediaItem, and the normalized rating.
        String mrss = createMRSS( authManager.getRequestorId(), cloudPathProgramMetadata.getTitle(),
                currentLiveEventID,
                rating);

        authManager.authorizeResource(mrss, new CPAuthManager.AuthorizeResourceCallback() {
            @Override
            public void onResourceAuthorizationSuccess(final String s, final String s1) throws Exception {
                try {
                    // A null or blank token is treated as an authorization failure. The failure
                    // event is broadcast, but unlike the other failure branches the player is not
                    // stopped.
                    if (s != null && s.trim().length() != 0)  {
                        // If the BaseAuthModule config names an access media token validator, the
                        // token is checked against it. Otherwise the local MediaTokenValidator
                        // checks the token together with the second callback value.
                        if (!TextUtils.isEmpty(moduleManager.getModuleById("BaseAuthModule").getConfig().getAccessMediaTokenValidator())) {
                            AccessMediaTokenValidator accessMediaTokenValidator = new AccessMediaTokenValidator(s, moduleManager.getModuleById("BaseAuthModule").getConfig().getAccessMediaTokenValidator(), new AccessMediaTokenValidator.CompletionListener() {
                                @Override
                                public void onSuccess() {
                                    validatedTokenProgramBoundry(cloudPathProgramMetadata, configModule);
                                }

                                @Override
                                public void onFailure(String failureMessage) {
                                    // A null failure message is ignored, leaving the player
                                    // running with no event.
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
                                    // Any non-null error string is dropped silently. Only a clean
                                    // validation moves on to the program-boundary check.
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
                    // Exceptions from building or starting a validator are only logged.
                    Log.e("CPC", String.valueOf(e));
                }
            }

            @Override
            public void onResourceAuthorizationFailure(String s, String s1) {
                // Authorization failure always stops playback before broadcasting the AuthZ token
                // failure.
                playerStop();
                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenFailure, null);
            }
        });
    }

}
