/*
 * Holds the shared constants, enums and static helpers that the rest of the SDK uses to talk to
 * itself and to describe devices, errors and content. Events go out through sendBroadcastWithEvent
 * as local broadcasts whose action string is the name of a CPEventType constant, with the event
 * value and an optional map attached to the bundle. getErrorDetails turns an error observer type,
 * a code and a description into a map of tracking fields, building each map through the private
 * errorMap helper. The other helpers derive labels from device state, content type and ad pod
 * position, and compute a hex-encoded HMAC-SHA256 digest. Several public static fields are mutable
 * and shared process-wide, so any caller that writes them changes what every other reader sees.
 */
package com.cylara.cpc.cloudpathshared;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cylara.cpc.chromecast.CloudpathGoogleCast;
import com.cylara.cpc.core.R;

import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Used only through static members; no instance state is declared, so every field below is shared
 * by all callers in the process.
 */
public class CloudpathShared {
    public static final String cloudpathVersion = "4.7.45.4";
    /**
     * The string constants from here on are shared keys and labels; some share the same text, such
     * as errorMessage and message both holding "Message", so a lookup by either name reads the
     * same entry.
     */
    public static final String VODObject = "VODObject";
    public static final String externalURL = "externalURL";
    public static final String appId = "appId";
    public static final String appName = "appName";
    public static final String appVersion = "appVersion";
    public static final String configFileVersion = "android";
    public static final String configServerVersion = "2.4";
    public static final String auth = "auth";
    public static final String tvePreviewAuthorized = "tve-preview-authorized";
    public static final String live = "live";
    public static final String errorMessage = "Message";
    public static final String code = "code";
    public static final String message = "Message";
    public static final String free = "free";
    public static final String full = "full";
    public static final String tveAuthorized = "tve-authorized";
    public static final String authz = "authorized";
    public static final String vod = "vod";
    public static final String entitled = "entitled";
    public static final String CPLive = "Live";
    public static final String CPExternalVOD = "ExternalVOD";
    public static final String CPBitrate = "CPBitrate";
    public static final String CPAuthZToken = "CPAuthZToken";
    public static final String CPSiteSectionID = "CPSiteSectionID";
    public static final String CPEventPlayer = "CPEventPlayer";
    public static final String CPIsBeginKey = "CPIsBeginKey";
    public static final String CPNumAdsKey = "CPNumAdsKey";
    public static final String CPAdPodDurationKey = "CPAdPodDurationKey";
    public static final String CPAdIndexKey = "CPAdIndexKey";
    public static final String CPAdDurationKey = "CPAdDurationKey";
    public static final String CPAdBreakTypeKey = "CPAdBreakTypeKey";
    public static final String CPAdTitle = "CPAdTitle";
    public static final String CPAdURL = "CPAdURL";
    public static final String CPAdMetadata = "CPAdMetadata";
    public static final String CPAdName = "CPAdName";
    public static final String CPAdStartTime = "CPAdStartTime";
    public static final String CPAdTrackingURL = "CPADTrackingURL";
    public static final String CPAdIdKey = "CPAdIdKey";
    public static final String CPCreativeRenditionId = "CPCreativeRenditionId";
    public static final String CPAdPositionsKey = "CPAdPositionsKey";
    public static final String CPAuthMVPDId = "CPAuthMVPDId";
    public static final String CPAuthMVPDUrl = "CPAuthMVPDUrl";
    public static final String CPAuthResourceId = "CPAuthResourceId";
    public static final String CPAuthErrorCode = "CPAuthErrorCode";
    public static final String CPAuthErrorDescription = "CPAuthErrorDescription";
    public static final String CPAuthTrackingEventType = "CPAuthTrackingEventType";
    public static final String CPAuthTrackingEventData = "CPAuthTrackingEventData";
    public static final String baseAuth = "BaseAuthModule";
    public static final String backUpAuth = "BackUpAuthModule";
    public static final String cable = "Cable";
    public static final String normal = "Normal";
    public static final String manual = "Manual";
    public static final String overrideSettings = "OverrideSettings";
    public static final String ip = "IP";
    public static final String videoScreen = "videoScreen";
    public static final String customMetaData = "custom_metadata";
    public static final String videoFormat = "videoFormat";
    public static final String externalAdvertiseIdKey = "externalAdvertiseIdKey";
    public static final String videoInitiate = "videoInitiate";
    public static final String videoInitBackground = "background";
    public static final String videoInitStart = "start";
    public static final String mvpdKey = "mvpd";
    public static final String cloudpathProgramMetadata = "cloudpathProgramMetadata";
    public static final String cloudpathUserEntitlement = "cloudpathUserEntitlement";
    /**
     * Starts as null and is replaced on every sendBroadcastWithEvent call or by
     * setBroadCastManager, so getBroadCastManager returns null until one of those has run.
     */
    public static LocalBroadcastManager broadCastManager;
    public static final long TIME_DELAY = 1000;
    /**
     * Mutable static state with no synchronization; it keeps its Java default of false until some
     * caller assigns it.
     */
    public static boolean isGoogleLimitedAds;
    public static String googleAdId;
    public static boolean isAmazonLimitedAds;
    public static String amazonAdId;
    /**
     * Starts as an empty string rather than null, so readers can use it without a null check
     * before it is assigned.
     */
    public static String userAgent = "";
    public static final String unknown = "unknown";
    public static final String deviceName = "Device Name";
    public static final String defaultValue = "Default";
    public static final String info = "data";

    /**
     * Not initialized here, so it reads as null until assigned.
     */
    public static String mvpdId;
    public static final String clientId = "clientid";
    public static final String vcId = "vcid";
    public static final String sfCode = "sfcode";
    public static final String NA = "N/A";
    public static final String isRetranrights = "has_retrans_home_station_rights";
    public static final String mvpdHomeStationRights = "has_mvpd_home_station_rights";
    public static final String mvpdGeoStationRights = "has_mvpd_geo_station_rights";
    public static final String authenticationComplete = "AuthenticationComplete";
    public static final String authorized = "Authorized";
    public static final String mediaTokenKey = "mediaTokenKey";
    public static final String homeStation = "home-station";
    public static final String geoStation = "geo-station";
    public static final String callsign = "callsign";
    /**
     * Starts empty, like appSessionId below, and is meant to be overwritten at runtime.
     */
    public static String idmid = "";
    public static final String notAuthorizedReason = "not_authorized_reasons";
    public static final String notAuthorizedCode = "not_authorized_code";
    public static final String cpPlayer = "Cloudpath Player";
    public static final String currentEvent = "current_event";
    public static final String currentLiveEventID = "id";
    public static final String currentLiveEventData = "eventData";
    public static final String countryCodeKey = "countryCode";
    public static final String resumeFromKey = "resumeFromKey";
    public static final String TAG = "CPC";
    public static String appSessionId = "";
    public static String mParticleId = "";
    public static final String homeLookupType = "homeLookupType";
    public static final String geoLookupType = "geoLookupType";
    public static final String mediaToken = "mediaToken";
    public static final String tv_g = "TV-G";
    public static final String yes = "yes";

    //Geo Keys
    public static final String geoZipKey = "geoZip";
    public static final String geoLatKey = "geoLat";
    public static final String geoLongKey = "geoLong";
    public static final String serviceZipKey = "serviceZip";

    public static final String isBrightLine = "brightlineAd";
    public static final String mediaMetadata = "mediaMetadata";
    public static final String mutedAutoPlay = "mutedAutoPlay";
    public static final String newProgram = "JalvilixNewProgram";
    public static final String nol_devDebug = "nol_devDebug";

    //Vod types
    public static final String vodEpisode = "VOD Episode";
    public static final String vodClip = "VOD Clip";

    /**
     * Wraps two error code strings whose values match case labels in the entitlement switch of
     * getErrorDetails, "346" and "F11"; getString returns that wrapped text.
     */
    public enum errorCodes
    {
        location("346"),
        f11("F11");

        /**
         * Set once by the constructor for each constant and only read through getString.
         */
        private String value;

        errorCodes(String stringFormat) {
            this.value = stringFormat;
        }

        // getter method
        public String getString(){
            return this.value;
        }
    }
    /**
     * Broadcasts through the in-process LocalBroadcastManager, so only receivers registered in
     * this app for the action named by broadcastType get the intent. The event must implement
     * Serializable or the cast throws ClassCastException; the enum constants below all qualify
     * because Java enums are serializable.
     */
    public static void sendBroadcastWithEvent(Context context, CPEventType broadcastType, Object event, HashMap data)
    {
            // Fetching the manager from the context also overwrites the shared static field, so a
            // later getBroadCastManager call returns this instance.
            broadCastManager = LocalBroadcastManager.getInstance(context);
            Intent intent = new Intent(broadcastType.toString());
            Bundle bundle = new Bundle();
            // The event sits in the bundle under the same key as the intent action, so a receiver
            // reads it back using broadcastType.toString(), for example "CPPlaybackStatus".
            bundle.putSerializable(broadcastType.toString(),(Serializable) event);
            // The extra map is optional; with null data the bundle holds only the event, and when
            // present the map is stored under the key "data".
            if (data != null)
            {
                bundle.putSerializable(info,data);
            }
            intent.putExtras(bundle);
            broadCastManager.sendBroadcast(intent);
    }

    /**
     * Returns null for any observer type not listed in the cases below, so callers must handle a
     * null map. The two auth cases call contains on the description, so it must not be null there.
     * For example, CloudPathTVEEntitlementError with code "321" yields a map whose omnitureCode
     * entry is "F4".
     */
    public static HashMap getErrorDetails(CPErrorObserver observer, String errorCode, String description, String mvpId, String maxRating){
        HashMap errorMap;
        switch (observer)
        {
            case CloudPathAuthorizationError:
            case CloudPathAuthenticationError:{
                // Matching is by substring and the checks run in order, so a description holding
                // both phrases gets "F3" because the first test wins.
                if (description.contains("Service Zip"))
                {
                    errorMap = errorMap( errorCode, description, mvpId, maxRating, "F3");
                }else if (description.contains("Parental Control settings"))
                {
                    errorMap = errorMap( errorCode, description, mvpId, maxRating, "F2");
                }else {
                    // Any other auth or authorization description falls back to "F1".
                    errorMap = errorMap( errorCode, description, mvpId, maxRating, "F1");
                }
                break;
            }
            case CloudPathTVEEntitlementError: {
                // A switch on a String throws NullPointerException if errorCode is null.
                switch (errorCode)
                {
                    case "301":
                        errorMap = errorMap( errorCode, description, mvpId, maxRating, "F3");
                        break;
                    case "321":
                        errorMap = errorMap( errorCode, description, mvpId, maxRating, "F4");
                        break;
                    case "305":
                        errorMap = errorMap( errorCode, description, mvpId, maxRating, "F4");
                        break;
                    case "346":
                        errorMap = errorMap( errorCode, description, mvpId, maxRating, "F4");
                        break;
                    case "354":
                        errorMap = errorMap( errorCode, description, mvpId, maxRating, "F6");
                        break;
                    // "300" and "304" share "F3" with "301" above; the same two codes also map to
                    // "F3" in the video load branch.
                    case "300":
                    case "304":
                        errorMap = errorMap( errorCode, description, mvpId, maxRating, "F3");
                        break;
                    case "F11":
                        errorMap = errorMap( errorCode, description, mvpId, maxRating, "F11");
                        break;
                    case "380":
                        errorMap = errorMap(errorCode, description, mvpId, maxRating, "F5");
                        break;
                    // Unknown codes pass an empty tracking code, and errorMap then leaves the
                    // omnitureCode key out of the map entirely.
                    default:
                        errorMap = errorMap(errorCode, description, mvpId, maxRating, "");
                        break;
                }
                break;
            }
            case CloudPathVideoLoadError:{
                // the description is replaced by the load failure reason where one is known
                switch (errorCode)
                {
                    // Both codes carry a fixed description and an empty tracking code, so the map
                    // for them has no omnitureCode key.
                    case "308":
                    case "10":
                        errorMap = errorMap( errorCode, "User has home station but missing MVPD", mvpId, maxRating, "");
                        break;
                    case "304":
                    case "300":
                        errorMap = errorMap( errorCode, "No service zip code specified", mvpId, maxRating, "F3");
                        break;
                    case "-205":
                        errorMap = errorMap( errorCode, "LOAD_FAIL_TYPE_JALVILIX_DEVICE_RESTRICTION", mvpId, maxRating, "F5");
                        break;
                    case "-204":
                        errorMap = errorMap( errorCode, "LOAD_FAIL_JALVILIX_CHANNEL_RESTRICTION", mvpId, maxRating, "F7");
                        break;
                    case "-999":
                        errorMap = errorMap( errorCode, "LOAD_FAIL_TYPE_NETWORK_FAILURE", mvpId, maxRating, "F9");
                        break;
                    case "-301":
                        errorMap = errorMap( errorCode, "LOAD_FAIL_TYPE_DEVELOPER", mvpId, maxRating, "F8");
                        break;
                    // Codes not listed keep the caller's description unchanged.
                    default:
                        errorMap = errorMap( errorCode, description, mvpId, maxRating, "");
                }
                break;
            }
            // The next four observer types differ only in their label; each builds the map with no
            // tracking code.
            case CloudPathTKXServerError:{
                errorMap = errorMap( errorCode, description, mvpId, maxRating, "");
                break;
            }
            case CloudPathMPXError:{
                errorMap = errorMap( errorCode, description, mvpId, maxRating, "");
                break;
            }
            case CloudPathRatingLoadError:{
                errorMap = errorMap( errorCode, description, mvpId, maxRating, "");
                break;
            }
            case CloudpathDPIMMvpdListError:{
                errorMap = errorMap( errorCode, description, mvpId, maxRating, "");
                break;
            }
            // Includes every CPErrorObserver constant not named above, for example
            // CPErrorObserverNetworkError.
            default: errorMap = null;
        }
        return errorMap;
    }

    /**
     * Adds an entry only when its value is neither null nor empty, so a caller can tell a missing
     * field from a present one by key presence alone. With error "301", omnitureError "F3" and
     * every other argument empty, the result holds exactly errorType and omnitureCode.
     */
    private static HashMap errorMap(String error,String description,String mvpId, String maxRating, String omnitureError){
        HashMap<String,String> hashMap = new HashMap<>();
        if(!TextUtils.isEmpty(error))
            hashMap.put("errorType",error);
        if(!TextUtils.isEmpty(omnitureError))
            hashMap.put("omnitureCode",omnitureError);
        if(!TextUtils.isEmpty(description))
            hashMap.put("errorDescription",description);
        if(!TextUtils.isEmpty(mvpId))
            hashMap.put("mvpdId",mvpId);
        if(!TextUtils.isEmpty(maxRating))
            hashMap.put("maxRating",maxRating);
        return hashMap;
    }

    // publish topic type
    public enum CPEventType {
        /**
         * The name of each constant becomes the intent action and bundle key in
         * sendBroadcastWithEvent, so renaming a constant changes what receivers must register for.
         */
        CPEventTypeUnknown,
        CPContentLoadStatus,
        CPPlaybackStatus,
        CPPlaybackProgressObserver,
        CPAdObserver,
        CPErrorObserver,
        CPAuthenticationObserver,
        CPAuthorizationObserver,
        CPContentType,
        CPChromecastState,
        CPChromecastSession,
        CPChromecastMediaMetadata,
    }

    // publish topic error type
    public enum CPErrorObserver {
        /**
         * getErrorDetails switches on these constants and returns a map only for the CloudPath and
         * DPIM entries it lists; every other constant gives null.
         */
        CPErrorObserverNetworkError,
        CPErrorObserverSdkError,
        CPErrorObserverMediaError,
        CPErrorObserverGPSDisable,
        CPErrorObserverServiceZipRequired,
        CPErrorObserverModuleNotAvailable,
        CPErrorObserverAuthInitializationError,
        CPErrorObserverPlayerNotCreated,
        CPErrorObserverCCEnable,
        CPErrorUserNotEntitled,
        CPErrorObserverLocationNotAvailable,
        CPErrorObserverReTransURLNotAvailable,
        CPErrorObserverMetaDataURLNotAvailable,
        CPErrorObserverLiveTempPassNotAvailable,
        CPErrorObserverMetaDataNotAvailable,
        CPErrorObserverUserIsNotAuthenticated,
        CPErrorObserverUnabletoRetriveDataForChannelId,
        CPErrorObserverEntitleDataIsNullError,
        CloudPathAuthenticationError,
        CloudPathAuthorizationError,
        CloudPathTVEEntitlementError,
        CloudPathVideoLoadError,
        CloudPathTKXServerError,
        CloudPathRatingLoadError,
        CloudPathMPXError,
        CloudpathDPIMMvpdListError,
        CloudpathChromeCastRecieverError,
        CloudpathNoModuleAvalableForNielsenOptOut,
        CloudpathPermissionDenied,
        CPErrorGooglePlayServicesUpdateRequired,
        CPErrorObserverIDMEpisodeTrialNotAvaiable,
        CPErrorObserverConcurrencyInitFailure,
        CPErrorObserverConcocurrencyHeartBeatFailure,
        CPErrorObserverConcocurrencyTerminateFailure,
        CPErrorObserverAdMetaDataTimeout,
        CPErrorObserverAdMetaDataNotFound,
        CPErrorObserverSiteSectionIdNotFound,
    }


    /**
     * Like the other status enums below, its constants can be passed as the event argument to
     * sendBroadcastWithEvent because enums are Serializable.
     */
    public enum CPPlaybackStatus {
        CPPlaybackStatusUnknown,
        CPPlaybackStatusPlaying,
        CPPlaybackStatusPaused,
        CPPlaybackStatusStopped,
        CPPlaybackStatusSeeking,
    }


    /**
     * The payload of broadcasts on the CPPlaybackProgressObserver event type would be one of these
     * values.
     */
    public enum CPPlaybackProgressObserver {
        CPPlaybackProgressObserverUnknown,
        CPPlaybackProgressObserverStarted,
        CPPlaybackProgressObserverFirstFrame,
        CPPlaybackProgressObserverReachedTheEnd,
        CPPlaybackProgressObserverBuffering,
        CPPlaybackProgressObserverBitrateChanged,
        CPPlaybackProgressObserverNewProgram,
        CPPlaybackProgressObserverAuthKillSwitchOn,
        CPPlaybackProgressObserverAuthKillSwitchOff,
        CPPlaybackProgressObserverEndCard,
        CPPlaybackProgressObserverTrickplay
    }

    /**
     * Mixes general load states with the LiveTempPass and IDM authorization outcomes, so receivers
     * tell them apart by constant rather than by a separate type.
     */
    public enum CPContentLoadStatus {
        CPContentLoadStatusUnknown,
        CPContentLoadStatusReady,
        CPContentLoadStatusPlayerReady,
        CPContentLoadStatusChromeCastReady,
        CPContentLoadStatusMediaMetadata,
        CPContentLoadStatusAdsModuleData,
        CPContentLoadStatusFailure,
        CPContentLoadStatusReAuthorize,
        CPContentLoadStatusAuthZTokenVerified,
        CloudpathLoadStatusAuthZVerifiedwithIDM,
        CloudpathLoadStatusAuthZFailedwithIDM,
        CloudpathLiveTempPassAuthorized,
        CloudpathLiveTempPassStopped,
        CloudpathLiveTempPassPaused,
        CloudpathLiveTempPassResumed,
        CloudpathLiveTempPassLimitReached,
        CPContentLoadStatusAuthZTokenFailure,
    }

    /**
     * Tells ad, main and slate content apart.
     */
    public enum CPContentType {
        CPContentTypeAds,
        CPContentTypeMaster,
        CPContentTypeSlate,
    }

    /**
     * Levels of content protection, with an explicit Unknown constant rather than null.
     */
    public enum CPContentSecurityLevel {
        CPContentSecurityLevelFull,
        CPContentSecurityLevelMediaToken,
        CPContentSecurityLevelNone,
        CPContentSecurityLevelUnknown,
    }

    /**
     * Ad break lifecycle values, with separate end markers for a whole break and for a single
     * instance inside it.
     */
    public enum CPAdObserver {
        CPAdObserverUnknown,
        CPAdObserverAdBreak,
        CPAdObserverAdBreakInstance,
        CPAdObserverAdPoints,
        CPAdObserverAdBreakEnded,
        CPAdObserverAdBreakInstanceEnded,
    }

    /**
     * Cast connection states, including a separate state for a missing receiver ID.
     */
    public enum CPChromecastState {
        CPChromecastStateConnected,
        CPChromecastStateConnecting,
        CPChromecastStateDisconnected,
        CPChromecastStateNoDeviceAvailable,
        CPChromecastStateRecieverIDNotAvailable,
    }

    /**
     * Cast session lifecycle values, which are separate from the connection states in
     * CPChromecastState.
     */
    public enum CPChromecastSession {
        CPChromecastStateSessionStarting,
        CPChromecastStateSessionStarted,
        CPChromecastStateSessionStartFailed,
        CPChromecastStateSessionSuspended,
        CPChromecastStateSessionResuming,
        CPChromecastStateSessionResumed,
        CPChromecastStateSessionResumedNotSuspended,
        CPChromecastStateSessionResumeFailed,
        CPChromecastStateSessionEnding,
        CPChromecastStateSessionEnded,
    }

    /**
     * Metadata changes reported while casting.
     */
    public enum CPChromecastMediaMetadata {
        CPChromecastMediaMetadataUnknown,
        CPChromecastMediaMetadataProgramChanged,
        CPChromecastMediaMetadataLoaded,
    }

    /**
     * Declared in increasing severity with Off last, so ordinal order follows severity.
     */
    public enum LogLevel {
        LogLevelInfo,
        LogLevelDebug,
        LogLevelWarning,
        LogLevelError,
        LogLevelFatal,
        LogLevelOff,
    }

    /**
     * Constant names are lowercase, so name() and toString() return exactly the text shown, such
     * as "seekComplete".
     */
    public enum EventTracking {
        pause,
        resume,
        close,
        mute,
        unmute,
        play,
        seekComplete,
        bufferComplete,
        complete,
        start,
        error,
        bitrate,
        adbreak,
        ad,
        seekStart,
        adComplete,
        bufferStart,
        bufferSeekComplete,
        chapterStart,
        chapterEnd,
        adPodStart,
        adPodComplete
    }


    /**
     * Builds a new map on every call, so callers may change the result without affecting later
     * calls. Keys grow faster than values; for example key 60 maps to 30 and key 720 maps to 300.
     */
    public static HashMap<Integer,Integer> fwVideoViewTimes(){
        HashMap<Integer,Integer> fwVideoViewTimes = new HashMap<>();
            fwVideoViewTimes.put(0,0);
            fwVideoViewTimes.put(5,5);
            fwVideoViewTimes.put(15,10);
            fwVideoViewTimes.put(30,15);
            fwVideoViewTimes.put(60,30);
            fwVideoViewTimes.put(120,60);
            fwVideoViewTimes.put(240,120);
            fwVideoViewTimes.put(420,180);
            fwVideoViewTimes.put(720,300);
        return fwVideoViewTimes;
    }

    /**
     * Returns whatever was last stored by sendBroadcastWithEvent or setBroadCastManager, or null
     * if neither has run.
     */
    public static LocalBroadcastManager getBroadCastManager() {
        return broadCastManager;
    }

    /**
     * Replaces the shared manager for every caller; the next sendBroadcastWithEvent call
     * overwrites it again from its context.
     */
    public static void setBroadCastManager(LocalBroadcastManager broadCastManager) {
        CloudpathShared.broadCastManager = broadCastManager;
    }

    // HMAC SHA 256 of the content, hex encoded
    public static String generateHash(String content, byte[] secureKey) throws NoSuchAlgorithmException, InvalidKeyException {
        // Uses the raw key bytes with the HmacSHA256 algorithm. A null key makes SecretKeySpec
        // throw IllegalArgumentException, and content.getBytes() uses the platform default
        // charset, so the same text hashes the same only when that charset agrees.
        Key key = new SecretKeySpec(secureKey, "HmacSHA256");
        Mac mac = Mac.getInstance(key.getAlgorithm());
        mac.init(key);
        byte[] rawHmac = mac.doFinal(content.getBytes());
        // A 32-byte digest becomes a 64-character lowercase hex string.
        String hexBytes = toHexString(rawHmac);
         return hexBytes;
    }

    // SHA 256 Helper method
    public static String toHexString(byte[] bytes) {
        // Two hex characters per byte, so the builder is sized up front to avoid growing.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        Formatter formatter = new Formatter(sb);
        for (byte b : bytes) {
            // Negative bytes still print as two digits, because %02x formats a byte as its
            // unsigned value; for example byte -1 gives "ff".
            formatter.format("%02x", b);
        }
        formatter.close();
        return sb.toString();
    }

    /**
     * The checks run in order and the first one to match sets the label, so an active cast session
     * reports "chromecast" even on a TV or tablet. A device that matches none of them keeps the
     * default "android".
     */
    public static String getDevice(Context context){
        String device = "android";
        if(CloudpathGoogleCast.getInstance().isChromecastConnected()){
            device = "chromecast";
        }else if(context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")) {
            device = "firetv";
        }else if(checkIsTelevision(context)) {
            device = "androidtv";
        }else if(Build.MANUFACTURER.equalsIgnoreCase("Amazon")){
            device = "kindletab";
        }else if(context.getResources().getBoolean(R.bool.isTab)){
            device = "androidtab";
        }

        return device;
    }
    /**
     * Masks the uiMode to its type bits before comparing, because uiMode also carries night-mode
     * bits that would break a plain equality test.
     */
    private static boolean checkIsTelevision(Context context)
    {
        return (context.getResources().getConfiguration().uiMode&
                Configuration.UI_MODE_TYPE_MASK)==Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Null is treated as an empty index, which falls through to the default branch instead of
     * throwing in the switch. For example, "Live" returns "Live", "ExternalVOD" returns "VOD
     * Clip", and null with segmentStart true returns "VOD Episode".
     */
    public static String setType(String caroutselIndex, boolean segmentStart){
        String type;
        if (caroutselIndex == null){
            caroutselIndex = "";
        }
        switch (caroutselIndex) {
            case CPLive:
                type = CPLive;
                break;
            case CPExternalVOD:
                type = CloudpathShared.vodClip;
                break;
            case CPEventPlayer:
                type = "CPEventPlayer";
                break;
            default:
                // Any unmatched index picks the episode or clip label from segmentStart alone.
                if (segmentStart) {
                    type = CloudpathShared.vodEpisode;
                } else {
                    type = CloudpathShared.vodClip;
                }
        }
        return type;
    }

    /**
     * Maps the internal ad break type names to display labels, and any other value keeps the
     * "Mid-roll" default. A null positionDetail throws NullPointerException in the switch, so
     * callers must pass a non-null value.
     */
    public static String convivaPodPosition(String positionDetail)
    {
        String position = "Mid-roll";
        switch (positionDetail)
        {
            case "CPAdBreakTypePreroll":
                position = "Pre-roll";
                break;
            case "CPAdBreakTypeMidroll":
                position = "Mid-roll";
                break;
            case "CPAdBreakTypePostroll":
                position = "Post-roll";
                break;
        }
        return position;
    }
}
