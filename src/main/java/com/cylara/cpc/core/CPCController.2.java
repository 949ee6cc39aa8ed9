package com.cylara.cpc.core;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.cylara.cpc.auth.CPAuthManager;
import com.cylara.cpc.auth.clientless.RegCodeObject;
import com.cylara.cpc.cloudpathshared.AmazonAdvertisingId;
import com.cylara.cpc.cloudpathshared.CloudpathShared;
import com.cylara.cpc.cloudpathshared.GoogleAdvertisingId;
import com.cylara.cpc.core.config.CPCConfig;
import com.cylara.cpc.core.config.Module;
import com.cylara.cpc.core.entitledmetadata.CloudPathNotAuthorizedReason;
import com.cylara.cpc.core.entitledmetadata.CloudPathProgramMetadata;
import com.cylara.cpc.core.entitledmetadata.CloudPathUserEntitlement;
import com.cylara.cpc.core.entitledmetadata.ExternalURLVideoObject;
import com.cylara.cpc.core.model.CPMediaItem;
import com.cylara.cpc.core.model.Channel;
import com.cylara.cpc.core.model.MVPD;
import com.cylara.cpc.core.module.ModuleManager;
import com.cylara.cpc.core.network.PerformGeoEndPointCheck;
import com.cylara.cpc.mediatokenverifier.AccessMediaTokenValidator;
import com.cylara.cpc.mediatokenverifier.MediaTokenValidator;
import com.cylara.cpc.metadata.MetaDataVOD;
import com.cylara.cpc.player.CPCPlayer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Coordinates playback. Each call picks a flow from the channel's content security level and the
 * event type, gathers metadata, authentication, location and tokens as needed, then initialises
 * the player. Request state lives in fields shared by all asynchronous listeners, so a newer call
 * overwrites the state that older listeners read.
 */
public class CPCController {

    private Context context = null;
    private Context videoContext;
    private String appKey;
    private String serverKey;

    private ModuleManager moduleManager;
    private PlayVideoCallback playVideoCallback = null;
    private boolean isAuthorizationPendingAfterLogin = false;
    private CPAuthManager authManager;
    private CPCPlayer player = null;

    private CPMediaItem currentCPMediaItem;
    private CPCConfig currentCPCConfig;
    private String channelID;
    private boolean isAuthorized = false;
    private boolean mutedAutoPlay = false;
    private String entitlement;
    private String rating;
    private String eventID = null;
    private String entiledStationId;
    private int resumeFromSec;
    private String externalAdvertiseID;
    private HashMap playerOptions;
    private String externalURL;
    private boolean isFirstAuthorization = false;
    private ExternalURLVideoObject videoObject;
    private String videoFormat;
    private String videoInitiate;
    private String videoScreen;
    private boolean overrideSettings = false;
    private Object geoLocation;
    private String serviceZip;
    private String MVPD;

    private CloudpathShared.CPContentSecurityLevel contentSecurityLevel;

    /**
     * Starts playback of one channel and event. The channel, event, callback and options go into
     * fields that the asynchronous listeners below read later, so a newer call replaces the state
     * that an older call's listeners will see. Each call resets only the ad ID, the muted flag and
     * the pending-login flag. Resume position, external URL, format, VOD object and the override
     * flag keep their previous values when their key is absent. Many failures are reported as
     * CPErrorObserver or CPContentLoadStatus broadcasts, not through the callback.
     */
    private void playVideoInternal(final String channelID, final String eventID,
                                   HashMap options, final PlayVideoCallback callback) throws Exception {
        this.channelID = channelID;
        this.eventID = eventID;
        // A local variable, so a media token is never carried over into a later call.
        String mediaToken = null;
        this.playVideoCallback = callback;
        this.playerOptions = options;
        // Reset on every call so that a flag from an earlier request cannot leak into this one.
        externalAdvertiseID = null;
        mutedAutoPlay = false;
        isAuthorizationPendingAfterLogin = false;

        if (options != null) {
            if (options.containsKey("externalAdvertiseIdKey")) {
                externalAdvertiseID = (String) options.get("externalAdvertiseIdKey");
            }
            if (options.containsKey("mediaTokenKey")) {
                mediaToken = (String) options.get("mediaTokenKey");
            }
            if (options.containsKey("resumeFromKey")) {
                // The value must be an Integer. The cast unboxes it, so a null value or any other
                // type throws.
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
                // The value must be a non-null Boolean, or unboxing throws.
                this.overrideSettings = (Boolean) options.get("OverrideSettings");
            }
            // Muted autoplay is honoured only when an external URL is also given. Otherwise it
            // stays false from the reset above.
            if (options.containsKey("mutedAutoPlay") && options.containsKey("externalURL")) {
                this.mutedAutoPlay = (Boolean) options.get("mutedAutoPlay");
            }
            // Missing or null values default to "Manual" and "Normal". When options is null, both
            // fields keep the values from the previous call.
            this.videoInitiate = (options.containsKey("videoInitiate")) && (null != options.get("videoInitiate")) ? (String) options.get("videoInitiate") : "Manual";
            this.videoScreen = (options.containsKey("videoScreen")) && (null != options.get("videoScreen")) ? (String) options.get("videoScreen") : "Normal";

        }


        // Advertising-ID lookups run only at the Full and MediaToken levels. The Google lookup
        // starts only when this check returns 0.
        int isGoogleApiAvailable = isGoogleApiAvailable();
        // A null level would make the switch throw NullPointerException.
        CloudpathShared.CPContentSecurityLevel securityLevel = contentSecurityLevelOfChannel(channelID);
        switch (securityLevel) {

            case CPContentSecurityLevelFull: {
                if (isGoogleApiAvailable == 0) {
                    GoogleAdvertisingId googleAdvertisingId = new GoogleAdvertisingId(context);
                    // Runs on the shared thread pool, so the playback setup below does not wait
                    // for the ID.
                    googleAdvertisingId.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                AmazonAdvertisingId amazonAdvertisingId = new AmazonAdvertisingId();
                amazonAdvertisingId.GetAmazonAdvertisingId(context);
                // eventID must not be null. "Live", "CPEventPlayer" and "ExternalVOD" each select
                // their own flow. Any other value is treated as a VOD ID in the metadata URL.
                if (eventID.equals("Live")) {
                    String configModule = this.currentCPCConfig.getChannelById(channelID).getPlayerModuleForEventType(eventID);
                    final Module mod = this.moduleManager.getModuleConfigById(configModule);
                    final String metaDataURL = mod.getSpecificConfig().getMetadataUrl();

                    if (TextUtils.isEmpty(metaDataURL)) {
                        CloudpathShared.sendBroadcastWithEvent(this.context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverMetaDataURLNotAvailable, null);
                        return;
                    }

                    // The pattern takes the content type, then the channel ID. This branch is
                    // reached only for "Live", so the type is always "live". The pattern "%s/%s"
                    // with channel "abc" gives "live/abc".
                    final String tkxURL = String.format(metaDataURL, eventID.equals("Live") ? "live" : "vod", channelID);
                    // An empty module server key falls back to the app key.
                    serverKey = !TextUtils.isEmpty(mod.getSpecificConfig().getServerKey()) ? mod.getSpecificConfig().getServerKey() : appKey;

                    authManager.checkAuthenticationStatus(new CPAuthManager.CheckAuthenticationStatusCallback() {
                        @Override
                        public void onAuthenticated(final MVPD mvpd) {
                            // With forceServiceZip off, non-cable channels need a service zip
                            // first. The zip service is asked, and authorization is tried if it
                            // returns empty. If both are empty, playback ends with an
                            // authorization error. Cable channels skip the zip step. With
                            // forceServiceZip on, playback goes ahead with whatever zip is already
                            // stored.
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

                        @Override
                        public void onNotAuthenticated(final String errorCode) {
                            // Without authentication, the estimated station's metadata decides
                            // whether the auth kill switch allows free playback.
                            checkEstimatedStation(channelID, new checkStation() {
                                @Override
                                public void oncheckStationSuccess(CloudPathUserEntitlement result, CloudPathProgramMetadata cloudPathProgramMetadata) {
                                    if (cloudPathProgramMetadata == null) {
                                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverMetaDataNotAvailable, null);
                                        return;
                                    }
                                    // Free playback requires both an unauthenticated program and
                                    // the kill switch on. Otherwise the normal login flow follows.
                                    if (!cloudPathProgramMetadata.isAuthenticated() && currentCPCConfig.getGlobalConfig().getSettings().isEnableAuthKillSwitch()) {
                                        // kill switch on: play without authentication
                                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPPlaybackProgressObserver, CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverAuthKillSwitchOn, null);
                                        String geoLocationType = currentCPCConfig.getGlobalConfig().getSettings().getGeolocationType();
                                        // Stays empty in IP mode, so the null check below cannot
                                        // fail there.
                                        Object location = "";
                                        if (geoLocationType != null && geoLocationType.equals("IP")) {
                                            setGeoLocation("");
                                        } else if (currentCPCConfig.getGlobalConfig().getSettings().isAllowOverrideGeolocation() && getGeoLocation() != null) {
                                            location = getGeoLocation();
                                        } else {
                                            location = getLastKnownLocation();
                                            setGeoLocation(location);
                                        }
                                        // A null last-known location stops playback with a
                                        // location error.
                                        if (location == null) {
                                            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverLocationNotAvailable, null);
                                            return;
                                        }
                                        setServiceZip(getZipCodeFromLocation());
                                        setMediaItem(result, cloudPathProgramMetadata, "free");
                                        try {
                                            // A failure here is only logged; the callback is not
                                            // told.
                                            player = init(videoContext, channelID, eventID, cloudPathProgramMetadata.getSsaiAdId(), resumeFromSec);
                                            player.setRating(rating);
                                            // Kill-switch playback has no authenticated MVPD, so
                                            // the player is given "Default".
                                            player.setMVPD("Default");
                                        } catch (Exception e) {
                                            Log.e("CPC", String.valueOf(e));
                                        }
                                    } else {
                                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPPlaybackProgressObserver, CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverAuthKillSwitchOff, null);
                                        // Only these two codes, compared case-insensitively, mean
                                        // "not logged in" and start the login flow. Any other code
                                        // is passed to the app unchanged.
                                        if (!errorCode.equalsIgnoreCase("User Not Authenticated Error") && !errorCode.equalsIgnoreCase("Not Found")) {
                                            callback.onNotAuthenticated(errorCode);
                                        } else {
                                            // Marks that authorization must resume after login.
                                            // The "AuthenticationComplete" receiver is registered
                                            // before the app is handed the MVPD list or reg code,
                                            // so it is already in place when login finishes.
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
                    // Plays the external URL directly with an empty format and makes no metadata
                    // request.
                    currentCPMediaItem = new CPMediaItem(externalURL, "", videoObject);
                    player = init(videoContext, channelID, eventID, null, resumeFromSec);


                } else if (eventID.equals("ExternalVOD")) {

                    final Channel channel = this.currentCPCConfig.getChannelById(channelID);
                    String configModule = channel.getPlayerModuleForEventType(eventID);
                    final Module mod = this.moduleManager.getModuleConfigById(configModule);
                    String[] videoFormats = mod.getSpecificConfig().getConfig().getVideoFormats();
                    String[] urlList = mod.getSpecificConfig().getConfig().getWhitelistedUrl();
                    // External VOD requires an external VOD player module on the channel, and both
                    // the format and the URL must pass the module's lists. Every other case gets
                    // the same permission-denied broadcast.
                    if (channel.getExternalVODPlayerModule() != null) {
                        if (existInList(videoFormats, videoFormat) && existInList(urlList, externalURL)) {
                            currentCPMediaItem = new CPMediaItem(externalURL, videoFormat, videoObject);
                            currentCPMediaItem.setVideoInitiate(videoInitiate);
                            currentCPMediaItem.setVideoScreen(videoScreen);
                            currentCPMediaItem.setMutedAutoPlay(mutedAutoPlay);
                            // Only a true flag is copied onto the item.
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
                    // Every '!' is removed, so "ab!c!" becomes "abc". Config lookup and init still
                    // use the unstripped channelID.
                    String cppChannelId = channelID.replaceAll("[!]", "");
                    final String metaDataURL = mod.getSpecificConfig().getMetadataUrl();

                    if (TextUtils.isEmpty(metaDataURL)) {
                        CloudpathShared.sendBroadcastWithEvent(this.context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverMetaDataURLNotAvailable, null);
                        return;
                    }


                    // VOD URLs take their arguments in a different order from live ones: first the
                    // channel ID with every '!' removed, then the event ID. For the pattern
                    // "%s/%s", channel "ab!c" and event "e1", the result is "abc/e1".
                    String updatedMedataURL = String.format(metaDataURL, cppChannelId, eventID);
                    MetaDataVOD metaDataVOD = new MetaDataVOD(context, updatedMedataURL, mod.getSpecificConfig().getPlatformNameSpace(), new MetaDataVOD.CompletionListener() {
                        @Override
                        public void onFinished(final CPMediaItem metaDataMediaItem) throws Exception {
                            currentCPMediaItem = metaDataMediaItem;
                            // Trickplay is set up before the empty check, so it also runs for
                            // metadata that turns out to be empty.
                            if (mod.getSpecificConfig().getConfig().isenableTrickplay() && mod.getSpecificConfig().getTrickplay() != null) {
                                setupTrickplay(currentCPMediaItem, mod);
                            }
                            if (metaDataMediaItem.isEmpty() == false) {
                                if (overrideSettings) {
                                    currentCPMediaItem.setOverrideSettings(overrideSettings);
                                }
                                currentCPMediaItem.setVideoInitiate(videoInitiate);
                                currentCPMediaItem.setVideoScreen(videoScreen);
                                // Free items play without any auth check. The player gets the
                                // shared MVPD ID, or null when that ID is empty.
                                if (metaDataMediaItem.getEntitlement().equals("free")) {
                                    player = init(videoContext, channelID, eventID, metaDataMediaItem.getExternalAdvertiseId(), resumeFromSec);
                                    player.setRating(metaDataMediaItem.getRating() + metaDataMediaItem.getSubrating());
                                    player.setMVPD(!TextUtils.isEmpty(CloudpathShared.mvpdId) ? CloudpathShared.mvpdId : null);
                                } else {
                                    // Built from requestor ID, title, GUID and rating. It is the
                                    // resource authorized below and the one handed to the retrans
                                    // path.
                                    final String mrss = createMRSS(authManager.getRequestorId(), metaDataMediaItem.getTitle(), metaDataMediaItem.getGuid(), metaDataMediaItem.getRating());
                                    authManager.checkAuthenticationStatus(new CPAuthManager.CheckAuthenticationStatusCallback() {
                                        @Override
                                        public void onAuthenticated(final MVPD mvpd) {
                                            // Clears the stored callback once the user is
                                            // authenticated. From here on, this flow reports only
                                            // through the captured callback parameter.
                                            playVideoCallback = null;
                                            metaDataMediaItem.setMvpd(mvpd);
                                            // With the retrans check on, the service zip is
                                            // resolved first and ReTransVODandPlayVideo takes
                                            // over. Otherwise the resource is authorized here and
                                            // its token validated.
                                            if (mod.getSpecificConfig().getConfig().isEnableVODRetransCheck()) {
                                                authManager.serviceZip(new CPAuthManager.ServiceZipCallback() {
                                                    @Override
                                                    public void onServiceZipSuccess(String zip) {
                                                        if (TextUtils.isEmpty(zip)) {
                                                            authManager.authorizeForserviceZip(new CPAuthManager.AuthZServiceCallback() {
                                                                @Override
                                                                public void onServiceZipSuccess(String authZZip) {
                                                                    // An empty authorization zip stops playback unless
                                                                    // bypassServiceZip is set.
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
                                                            // With forceServiceZip on, the fetched zip is not
                                                            // stored and the earlier one stays.
                                                            if (!currentCPCConfig.getGlobalConfig().getSettings().isForceServiceZip()) {
                                                                setServiceZip(zip);
                                                            }
                                                            ReTransVODandPlayVideo(mod, eventID, mvpd, mrss, channelID, metaDataMediaItem, callback);
                                                        }
                                                    }
                                                });
                                            } else {
                                                authManager.authorizeResource(mrss, new CPAuthManager.AuthorizeResourceCallback() {
                                                    @Override
                                                    public void onResourceAuthorizationSuccess(String token, String resourceId) {
                                                        try {
                                                            // A null or blank token is treated as an
                                                            // authorization failure.
                                                            if (token != null && token.trim().length() != 0) {
                                                                // A validator URL configured in BaseAuthModule
                                                                // selects remote validation. Otherwise the token is
                                                                // checked against the resource ID.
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
                                                                            // A null error reports nothing to the callback.
                                                                            if (error != null) {
                                                                                callback.onPlayerInitializationFailed(new Exception(error));
                                                                            }
                                                                        }
                                                                    });
                                                                    accessMediaTokenValidator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                                } else {
                                                                    MediaTokenValidator mediaTokenValidator = new MediaTokenValidator(token, resourceId, new MediaTokenValidator.CompletionListener() {
                                                                        @Override
                                                                        public void onFinished(String s) throws Exception {
                                                                            // A null result means the token validated. Any other
                                                                            // result ends here without a callback.
                                                                            if (s == null) {
                                                                                validatedTokenVOD(channelID, eventID, metaDataMediaItem, mvpd, callback);
                                                                            }
                                                                        }
                                                                    });
                                                                    mediaTokenValidator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                                }
                                                            } else {
                                                                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenFailure, null);
                                                            }
                                                        } catch (Exception e) {
                                                            Log.e("CPC", String.valueOf(e));
                                                            callback.onPlayerInitializationFailed(e);
                                                        }
                                                    }

                                                    @Override
                                                    public void onResourceAuthorizationFailure(String errorCode, String errorDescription) {
                                                        // The app receives the code and description joined
                                                        // as "code : description", for example "E1 :
                                                        // denied".
                                                        callback.onPlayerInitializationFailed(new Exception(errorCode + " : " + errorDescription));
                                                        CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudPathAuthorizationError, errorCode, errorDescription, mvpd.getId(), null);
                                                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenFailure, null);
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onNotAuthenticated(String error) {
                                            // Same split as in the Live flow: only these two codes
                                            // start login.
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

            case CPContentSecurityLevelNone: {

                // This level runs no advertising-ID lookup and no user authentication; the geo
                // endpoint response decides entitlement.
                if (eventID.equals("Live")) {
                    String configModule = this.currentCPCConfig.getChannelById(channelID).getPlayerModuleForEventType(eventID);
                    final Module mod = this.moduleManager.getModuleConfigById(configModule);
                    // This local hides the MVPD field, so the geo endpoint check receives the
                    // module's configured value and not the field.
                    String MVPD = mod.getSpecificConfig().getConfig().getAuthenticatedMVPD();
                    boolean isServiceZip = mod.getSpecificConfig().getConfig().isPlainServiceZip();
                    String geoLocationType = currentCPCConfig.getGlobalConfig().getSettings().getGeolocationType();
                    // This local hides the geoLocation field. Inside this branch only the
                    // setGeoLocation call below writes the field.
                    Object geoLocation = "";
                    {

                        final String metaDataURL = mod.getSpecificConfig().getMetadataUrl();
                        String tvePlayServerKey = mod.getSpecificConfig().getServerKey();

                        if (TextUtils.isEmpty(metaDataURL)) {
                            CloudpathShared.sendBroadcastWithEvent(this.context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverMetaDataURLNotAvailable, null);
                            return;
                        }

                        // Cable channels send an empty location. Only other channels need a device
                        // location.
                        if (!isChannelCable(channelID)) {
                            // A stored override location is used only when the config allows it
                            // and it is non-null. Otherwise the last known location is fetched and
                            // stored.
                            if (currentCPCConfig.getGlobalConfig().getSettings().isAllowOverrideGeolocation() && getGeoLocation() != null) {
                                geoLocation = getGeoLocation();
                            } else {
                                geoLocation = getLastKnownLocation();
                                setGeoLocation(geoLocation);
                            }

                            // IP mode is applied after the lookup. The field therefore keeps the
                            // device location stored above, while the request is sent an empty
                            // location.
                            if (geoLocationType != null && geoLocationType.equals("IP")) {
                                // an empty location lets the endpoint locate by IP
                                geoLocation = "";

                            }
                            if (geoLocation == null) {
                                CloudpathShared.sendBroadcastWithEvent(this.context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverLocationNotAvailable, null);
                                return;
                            }
                        }

                        // Always "live" here; the arguments are the content type, then the channel
                        // ID.
                        String updatedMedataURL = String.format(metaDataURL, eventID.equals("Live") ? "live" : "vod", channelID);

                        if (TextUtils.isEmpty(tvePlayServerKey)) {
                            tvePlayServerKey = appKey;
                        }

                        // getServiceZip() supplies whatever zip was stored earlier, because this
                        // branch never fetches one.
                        PerformGeoEndPointCheck geoEndPointCheck = new PerformGeoEndPointCheck(context, updatedMedataURL, tvePlayServerKey, geoLocation, MVPD, getServiceZip(), isServiceZip, new PerformGeoEndPointCheck.CompletionListener() {
                            @Override
                            public void onFinished(String s) {


                                try {
                                    // Entitlement and metadata are both parsed from the same
                                    // response body. Any parse or init exception is only logged.
                                    CloudPathUserEntitlement data = new CloudPathUserEntitlement().parseGeoEndpointEntitleData(s);
                                    CloudPathProgramMetadata cloudPathProgramMetadata = new CloudPathProgramMetadata().parseGeoEndPointMetaData(s);
                                    // When the user is not authorized, the first not-authorized
                                    // reason supplies the error code and description. An empty
                                    // reason list throws, and the catch below only logs it.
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

                    // Only this level records itself in the contentSecurityLevel field.
                    this.contentSecurityLevel = CloudpathShared.CPContentSecurityLevel.CPContentSecurityLevelMediaToken;

                    String geoLocationType = currentCPCConfig.getGlobalConfig().getSettings().getGeolocationType();
                    // IP mode clears the location. When overriding is not allowed, the last known
                    // location is stored. When it is allowed, any location set earlier is kept.
                    if (geoLocationType != null && geoLocationType.equals("IP")) {
                        setGeoLocation("");
                    } else if (!currentCPCConfig.getGlobalConfig().getSettings().isAllowOverrideGeolocation()) {
                        // set geoLocation
                        setGeoLocation(getLastKnownLocation());

                    }

                    if (eventID.equals("Live")) {
                        try {
                            // The token comes from the "mediaTokenKey" option. A missing or blank
                            // token fails without validation.
                            if (mediaToken != null && mediaToken.trim().length() != 0) {

                                // Copied so that validation uses this call's ID even if a later
                                // playVideoInternal call resets the field before the validator
                                // finishes.
                                final String finalExternalAdvertiseID = externalAdvertiseID;
                                MediaTokenValidator mediaTokenValidator = new MediaTokenValidator(mediaToken, getResourceID(), new MediaTokenValidator.CompletionListener() {
                                    @Override
                                    public void onFinished(String s) throws Exception {
                                        // A null result means the token validated. Any other value
                                        // counts as a failed authorization.
                                        if (s == null) {
                                            CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenVerified, null);

                                            player = init(videoContext, channelID, eventID, finalExternalAdvertiseID, resumeFromSec);
                                            // Set only after init returns. If init throws, neither
                                            // flag changes.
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
                        // mediaToken is assigned more than once, so it is not effectively final
                        // and the anonymous listener cannot capture it. This copy can be captured.
                        final String finalMediaToken = mediaToken;
                        MetaDataVOD metaDataVOD = new MetaDataVOD(context, updatedMedataURL, mod.getSpecificConfig().getPlatformNameSpace(), new MetaDataVOD.CompletionListener() {
                            @Override
                            public void onFinished(final CPMediaItem metaDataMediaItem) throws Exception {
                                currentCPMediaItem = metaDataMediaItem;

                                // Unlike the Full level, the override is copied before the empty
                                // check.
                                if (overrideSettings) {
                                    currentCPMediaItem.setOverrideSettings(overrideSettings);
                                }

                                if (metaDataMediaItem.isEmpty() == false) {
                                    // Free items skip token validation.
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

            // Any other level ends the call without playing or reporting anything.
            default:
                break;
        }

    }


    /**
     * Results of playVideoInternal delivered to the app. Several failures are sent as broadcasts
     * instead of through this interface.
     */
    public interface PlayVideoCallback {
        void onPlayerInitializationSuccess();

        void onPlayerInitializationFailed(Exception e);

        /**
         * Called only after the "AuthenticationComplete" receiver has been registered.
         */
        void onAuthenticationRequested(ArrayList<MVPD> mvpd);

        void onClientlessAuthenticationRequest(RegCodeObject mvpdCode);

        void onNotAuthenticated(String error);

    }


    /**
     * Receives the entitlement and program metadata for the estimated station. The metadata may be
     * null, and the caller checks for that.
     */
    public interface checkStation {
        void oncheckStationSuccess(CloudPathUserEntitlement result, CloudPathProgramMetadata cloudPathProgramMetadata);
    }

}
