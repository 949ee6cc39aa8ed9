package com.cylara.cpc.core;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import com.cylara.cpc.auth.CPAuthManager;
import com.cylara.cpc.auth.clientless.RegCodeObject;
import com.cylara.cpc.cloudpathshared.CloudpathShared;
import com.cylara.cpc.core.config.CPCConfig;
import com.cylara.cpc.core.config.Trickplay;
import com.cylara.cpc.core.entitledmetadata.CloudPathNotAuthorizedReason;
import com.cylara.cpc.core.entitledmetadata.CloudPathProgramMetadata;
import com.cylara.cpc.core.entitledmetadata.CloudPathUserEntitlement;
import com.cylara.cpc.core.model.CPMediaItem;
import com.cylara.cpc.core.model.MVPD;
import com.cylara.cpc.core.module.ModuleManager;
import com.cylara.cpc.core.network.GetTrickPlayURL;
import com.cylara.cpc.core.network.PerformGeoEndPointCheck;
import com.cylara.cpc.core.network.PerformVODRetrans;
import com.cylara.cpc.core.network.response.GetTrickPlayImages;
import com.cylara.cpc.mediatokenverifier.AccessMediaTokenValidator;
import com.cylara.cpc.mediatokenverifier.MediaTokenValidator;
import com.cylara.cpc.player.CPCPlayer;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CPCController {

    private CPCPlayer player = null;
    private Context videoContext;
    private Context context;
    private String rating;
    private CPAuthManager authManager;
    private ModuleManager moduleManager;
    private CPMediaItem currentCPMediaItem;
    private CPCConfig currentCPCConfig;
    private String currentLiveEventID;
    private int resumeFromSec;
    private String serviceZip;
    private String serverKey;
    private String entitlement;
    private String externalAdvertiseID;
    private Trickplay trickplay;
    private String MVPD;

    /**
     * A callback that will be called for delivering a play request
     */
    public interface PlayVideoCallback {
        /**
         * Delivers when the request has been authenticated.
         *
         */
        void onPlayerInitializationSuccess();

        /**
         * Delivers when the request has has issue during authentication.
         *
         * @param errMessage The cause of error.
         */
        void onPlayerInitializationFailed(Exception errMessage);

        void onNotAuthenticated(String authMessage);

        void onAuthenticationRequested(ArrayList<MVPD> mvpdList);

        void onClientlessAuthenticationRequest(RegCodeObject regCodeObject);
    }

    /**
     * Matching is by substring, not equality: true as soon as message contains any entry. An empty
     * list always yields false.
     */
    private boolean existInList(String[] list, String message) {
        for (String anyList : list) {
            if (message.contains(anyList)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Final VOD step after the media token is verified. It broadcasts the verified status, builds
     * the player from the saved resume position, and only then reports success.
     */
    private void validatedTokenVOD(final String channelID, final String videoID, final CPMediaItem mediaItem,
                                   final MVPD mvpd, final PlayVideoCallback callback)
            throws Exception {
        CloudpathShared.sendBroadcastWithEvent(this.context,
                CloudpathShared.CPEventType.CPContentLoadStatus,
                CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenVerified, null);

        player = init(videoContext, channelID, videoID, mediaItem.getExternalAdvertiseId(), resumeFromSec);
        // Rating and subrating are joined with no separator, e.g. "TV-14" and "V" give "TV-14V".
        player.setRating(mediaItem.getRating() + mediaItem.getSubrating());
        player.setMVPD(mvpd.getId());
        // Success is reported only after the player exists and has its rating and MVPD set. An
        // exception from init skips this call and propagates to the caller.
        callback.onPlayerInitializationSuccess();
    }

    /**
     * Initialize for trickplay images
     */
    private void setupTrickplay(final CPMediaItem mediaItem, final com.cylara.cpc.core.config.Module module) {
        // Any failure while copying config or starting the request is only logged, so missing
        // trick play config never blocks playback.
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
                            // Only the first image stream is used. Any parse error leaves src
                            // empty, and the image fetch is then skipped.
                            src = responseJSON.getJSONObject("trickPlayData").getJSONArray("imagestreams")
                                    .getJSONObject(0).getString("src");
                        } catch (Exception ex) {
                            Log.e("CPC", String.valueOf(ex));
                        }

                        if (TextUtils.isEmpty(src) == false) {
                            GetTrickPlayImages getTrickPlayImages = new GetTrickPlayImages(context,
                                    src, new GetTrickPlayImages.CompletionListener() {
                                @Override
                                public void onFinished(JSONArray finalArray) {
                                    // Images are attached to the media item whenever the second
                                    // request finishes, which may be after playback has started.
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
     * VOD flow: retrans entitlement check, then resource authorization, then media token
     * validation, then player creation. Each step runs only when the previous one succeeds.
     */
    private void ReTransVODandPlayVideo(com.cylara.cpc.core.config.Module module, final String videoID,
                                        final MVPD mvpd, final String mrss,
                                        final String channelID,
                                        final CPMediaItem mediaItem, final PlayVideoCallback callback) {

        String reTransURL = module.getSpecificConfig().getReTransURL();
        // Without a retrans URL no request is made and only the not-available error is broadcast.
        if (!TextUtils.isEmpty(reTransURL)) {

            // The configured URL is used as a format string: its first placeholder receives
            // videoID and its second the app key.
            reTransURL = String.format(reTransURL, videoID, module.getSpecificConfig().getAppKey());
            PerformVODRetrans performVOD = new PerformVODRetrans(this.context, reTransURL, getServiceZip(), mvpd.getId(),
                    new PerformVODRetrans.CompletionListener() {

                        @Override
                        public void onFinished(String finalData) {

                            // An empty retrans response is reported as a TVE entitlement error and
                            // nothing else happens.
                            if (TextUtils.isEmpty(finalData)) {

                                CloudpathShared.sendBroadcastWithEvent(context,
                                        CloudpathShared.CPEventType.CPErrorObserver,
                                        CloudpathShared.CPErrorObserver.CloudPathTVEEntitlementError, null);

                            } else {
                                boolean isEntitled = false;

                                JSONObject identityCheck = null;

                                try {
                                    identityCheck = JSONObjectInstrumentation.init(finalData);
                                    // Entitlement requires the "entitled" value to equal "yes",
                                    // ignoring case. Bad JSON or a missing key leaves isEntitled
                                    // false, which takes the not-entitled branch.
                                    isEntitled = identityCheck.getString("entitled").equalsIgnoreCase("yes");
                                } catch (JSONException e) {
                                    Log.e("CPC", String.valueOf(e));
                                }
                                if (isEntitled) {

                                    authManager.authorizeResource(mrss, new CPAuthManager.AuthorizeResourceCallback() {

                                        @Override
                                        public void onResourceAuthorizationSuccess(String data1, String data2) {

                                            try {
                                                // A blank token is reported as an AuthZ token
                                                // failure and the flow stops before any validator
                                                // runs or any player is created.
                                                if (data1 == null || data1.trim().length() == 0) {
                                                    CloudpathShared.sendBroadcastWithEvent(context,
                                                            CloudpathShared.CPEventType.CPContentLoadStatus,
                                                            CloudpathShared.CPContentLoadStatus.CPContentLoadStatusAuthZTokenFailure, null);
                                                    return;
                                                }

                                                // The validator is chosen by the BaseAuthModule
                                                // config. If it names an access media token
                                                // validator, only the token is checked against it.
                                                // Otherwise MediaTokenValidator is given both values
                                                // returned by authorization.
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
                                                            // A null failure message reaches neither the
                                                            // callback nor a broadcast.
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
                                                            // A null result means the token passed, and only
                                                            // then is the player built. Any non-null result ends
                                                            // the flow here.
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

                                            // The callback is told first, and the error details
                                            // and AuthZ failure broadcast follow.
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

                                    String code = null;

                                    String desc = null;

                                    // identityCheck is still null when the response failed to
                                    // parse, so code and desc stay null in the error details.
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

    /**
     * Location priority: "IP" mode uses no device location. Otherwise, when overrides are allowed,
     * the stored user location is used, falling back to the device location. With overrides
     * disallowed, the device location is always used and stored.
     */
    private void locationCheckAndPlayVideo(final String geoEndPoint, final String channelID, final MVPD mvpd,
                                           final String videoID, final PlayVideoCallback callback) {
        Object deviceOrLastUserSpecifiedLocation = "";
        String geoLocationType = this.currentCPCConfig.getGlobalConfig().getSettings().getGeolocationType();
        // With "IP" geolocation the stored location is set to an empty string. It is not null, so
        // the flow continues and sends "" to the geo endpoint.
        if (geoLocationType != null && geoLocationType.equals("IP")) {
            setGeoLocation(deviceOrLastUserSpecifiedLocation);
        } else if (this.currentCPCConfig.getGlobalConfig().getSettings().isAllowOverrideGeolocation()) {
            Object lastUserSpecifiedLocation = "";

            lastUserSpecifiedLocation = getGeoLocation();

            // Null here means no user override has been stored, so the device location is used and
            // saved.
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

        // Only the device-location paths can produce null here; the "IP" path and a stored
        // override never do.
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

        // The geo endpoint check receives the current service zip together with the chosen
        // location.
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

                    // A program without a TV rating is treated as "TV-G".
                    CPCController.this.rating = metadata.getTvRating();
                    if (TextUtils.isEmpty(CPCController.this.rating)) {
                        CPCController.this.rating = "TV-G";
                    }
                    if (CPCController.this.rating.contains("-") == false) {
                        StringBuilder sb = new StringBuilder(CPCController.this.rating);
                        // A rating without a dash gets one after its first two characters, so
                        // "TV14" becomes "TV-14" and "TVPG" becomes "TV-PG". An empty rating never
                        // reaches this step because it was already replaced by "TV-G".
                        sb.insert(2, "-");
                        CPCController.this.rating = sb.toString();
                    }

                    setMediaItem(userEntitlement, metadata, "auth");
                    currentCPMediaItem.setMvpd(mvpd);
                    // When metadata says the user is unauthenticated and the kill switch is on,
                    // authentication is skipped. The player is built directly with the "Default"
                    // MVPD and the service zip is refreshed from the location first.
                    if (!metadata.isAuthenticated() && currentCPCConfig.getGlobalConfig().getSettings().isEnableAuthKillSwitch()) {
                        // Skip authentication
                        CloudpathShared.sendBroadcastWithEvent(
                                CPCController.this.context,
                                CloudpathShared.CPEventType.CPPlaybackProgressObserver,
                                CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverAuthKillSwitchOn, null);
                        try {
                            setServiceZip(getZipCodeFromLocation());
                            // The SSAI ad id from the geo endpoint metadata is passed to the
                            // player on this path.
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

                        // When TVE authorization is denied, only the first not-authorized reason
                        // is put in the error details.
                        if (userEntitlement.isTveAuthorized()) {

                            // The MRSS resource combines the requestor id, program title, current
                            // live event id and the normalized rating.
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
}
