/*
 * Turns a video request into an ordered list of playables for the player, from one of three
 * sources: an id looked up on the backend (loadMcp), a custom video JSON posted to the backend
 * (loadFromJsonString), or a direct URL described in JSON (loadDirectUrl). Backend responses go
 * through parsePlayable. It picks the preferred published stream, applies backup and caption URLs
 * and fills session extras. Any ads from loadAds are placed first, so on success the content
 * playable is the list's last element and also the pair's second element. Only loadMcp runs
 * isAuthorized first; it chains the pass-manager check and the TVE backend check, which write
 * tokens and home zip into the shared JalvilixConfig device info. Failures are not thrown: they
 * are published as SDK events and the loaders return null.
 */
package com.jalvilix.androidsdk.analytics;

import android.net.Uri;
import android.os.Bundle;

import com.jalvilix.androidsdk.adobepass.AdobePassManager;
import com.jalvilix.androidsdk.adobepass.AdobePassManager.AuthResult;
import com.jalvilix.androidsdk.api.v2.JalvilixApiV2;
import com.jalvilix.androidsdk.api.v2.JalvilixJson;
import com.jalvilix.androidsdk.api.v2.MacroManager;
import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.integration.JalvilixEvents;
import com.jalvilix.androidsdk.integration.JalvilixEvents.AuthzErrorType;
import com.jalvilix.androidsdk.integration.JalvilixEvents.ErrorCode;
import com.jalvilix.androidsdk.integration.JalvilixEvents.SdkEvent;
import com.jalvilix.androidsdk.integration.JalvilixSdk;
import com.jalvilix.androidsdk.integration.CastPayload;
import com.jalvilix.androidsdk.player.vast.Playable;
import com.jalvilix.androidsdk.player.vast.VastParser;
import com.jalvilix.androidsdk.util.Logger;
import com.jalvilix.androidsdk.util.Pair;
import com.jalvilix.androidsdk.util.Tracer;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static loaders; every method is static and state lives only in
 * JalvilixConfig and the published events.
 */
public class VideoLoader {

    private static final String tag = VideoLoader.class.getSimpleName();

    /**
     * Returns null without any backend fetch when authorization fails; the failure events were
     * already published by the authorization helpers. A null fetch result is handled in
     * parsePlayable, which reports it as a network failure.
     */
    public static Pair<ArrayList<Playable>, Playable> loadMcp(String mcpid, boolean doNotUseEmbedUrl, CastPayload videoInfo, String authKey) {
        if(!isAuthorized())
            return null;
        // The trace brackets only the backend fetch, so parsing and ad loading are not included in
        // its timing.
        Tracer.begin("JalvilixApiV2.getVideo");
        JSONObject vid = JalvilixApiV2.fetchVideo(mcpid, authKey);
        Tracer.end("JalvilixApiV2.getVideo");
        return parsePlayable(vid, mcpid, doNotUseEmbedUrl, videoInfo);
    }

    /**
     * Parses the caller's JSON and posts it to the backend instead of fetching by id; no
     * authorization check runs on this path. Invalid JSON returns null after only printing the
     * stack trace, with no SDK event.
     */
    public static Pair<ArrayList<Playable>, Playable> loadFromJsonString(String jsonString, boolean doNotUseEmbedUrl,
                                                                         CastPayload videoInfo, String authKey){
        JSONObject vid;
        try {
            vid = JalvilixApiV2.postCustomVideo(JSONObjectInstrumentation.init(jsonString), authKey);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        // A null backend reply returns here before parsePlayable, so this path logs the failure
        // but publishes no NETWORK_FAILURE event.
        if(vid == null){
            Logger.error(tag, "Unable to load video. Network issue???");
            return null;
        }
        // The literal "xurl" stands in as the id, so the "mcpId" extra and the "mcpid" session
        // field carry that word rather than a real id.
        return parsePlayable(vid, "xurl", doNotUseEmbedUrl, videoInfo);
    }

    /**
     * Builds a single playable straight from caller JSON with keys url, isVod, video_format,
     * def_title and upload_id, with no backend call and no authorization check. Format and
     * missing-key problems are reported but do not stop loading; only an unusable URL or a failed
     * Playable.create returns null.
     */
    public static Pair<ArrayList<Playable>, Playable> loadDirectUrl(String jsonString, CastPayload videoInfo) {
        String playUrl = null;
        String formatStr = null;
        // Stays true if getBoolean throws on a missing isVod; loading then continues with a null
        // format.
        boolean isVod = true;
        String def_title = "";
        String upload_id = "";
        try {
            JSONObject object = JSONObjectInstrumentation.init(jsonString);
            playUrl = object.getString("url");
            isVod = object.getBoolean("isVod");
            // the format stays unset when url or isVod are missing
            formatStr = "m3u8-variant";

            // Only "mp4" changes the format; "hls" keeps the m3u8-variant default. Any other
            // value, or no value at all, publishes a DEVELOPER error, and loading still continues
            // with m3u8-variant.
            if(object.has("video_format")) {
                if(object.getString("video_format").equalsIgnoreCase("mp4"))
                    formatStr= "mp4";
                else if (!object.getString("video_format").equalsIgnoreCase("hls"))
                    reportError(JalvilixEvents.ErrorCode.DEVELOPER.getCode(),"Illegal format provided to SDK. Format :: "+object.getString("video_format"));
            } else
                reportError(JalvilixEvents.ErrorCode.DEVELOPER.getCode(),"No format provided to SDK." +
                        "Format is required.");

            // Get Title
            if ( object.has("def_title"))
                def_title =  object.getString("def_title");

            // Both optional fields default to empty strings, so the extras and session bundle
            // below always get a string, even when parsing stopped early.
            if ( object.has("upload_id"))
                upload_id =  object.getString("upload_id");

        } catch (JSONException e) {
            // Parse errors are swallowed here; the URL check below decides whether loading fails.
            e.printStackTrace();
        }
        // Missing JSON, a missing url and URLs shorter than five characters all end here, e.g.
        // "abc" gives a DEVELOPER error and null.
        if(playUrl == null || playUrl.length() < 5) {
            reportError(JalvilixEvents.ErrorCode.DEVELOPER.getCode(),"Unable to find / Malformed play URL");
            return null;
        }
        ArrayList<Playable> playables = new ArrayList<>();

        // A null result means Playable could not build a stream from this URL and format.
        Playable playable = Playable.create(playUrl, formatStr, isVod, videoInfo);
        if(playable == null) {
            Logger.error(tag, "Couldn't create playable with the provided URL : " + playUrl);
            reportError(JalvilixEvents.ErrorCode.DEVELOPER.getCode(),"Unable to find URL create playable. "+playUrl);
            return null;
        }

        // Start position is stored in milliseconds, e.g. startFromInSec 90 gives 90000; the 1000L
        // makes the product long so large second counts do not overflow int.
        playable.getExtras().putLong("seekTo", videoInfo.videoInfo.startFromInSec*1000L);
        // In direct mode the URL itself fills the mcpId and xurl extras, since there is no backend
        // id.
        playable.getExtras().putString("mcpId", playUrl);

        playable.getExtras().putString("upload_id", upload_id);
        playable.getExtras().putString("def_title", def_title);
        playable.getExtras().putString("xurl", playUrl);


        // The success event is published before ads are loaded, so listeners see success even when
        // ad loading later yields nothing.
        Bundle sessionInfo = new Bundle();
        sessionInfo.putString("playURL", playable.getUrlAt(0).toString());
        sessionInfo.putString("mcpid", playUrl);
        sessionInfo.putString("upload_id", upload_id);
        sessionInfo.putString("def_title", def_title);
        sessionInfo.putLong("seekTo", videoInfo.videoInfo.startFromInSec*1000L);
        JalvilixSdk.publish(SdkEvent.VIDEO_LOAD_SUCCESS, "Direct URL play back start", sessionInfo);

        // A null video JSON means no per-video plugin settings: only the global ad config decides.
        // Ads are added before the content so they play first.
        playables.addAll(loadAds(videoInfo, null));
        playables.add(playable);

        return new Pair<>(playables, playable);
    }


    /**
     * Converts a backend video JSON into playables. It rejects null or exception replies, selects
     * the highest-ranked published URL, and applies the backup-URL, DRM header, caption and extras
     * settings. It publishes VIDEO_LOAD_SUCCESS and prepends ads. Every failure publishes an event
     * and returns null.
     */
    private static Pair<ArrayList<Playable>, Playable> parsePlayable(JSONObject vid, String mcpid, boolean doNotUseEmbedUrl, CastPayload videoInfo) {
        String failoverUrl = null;
        // A null reply is taken to mean the backend could not be reached, as opposed to a
        // malformed reply.
        if(vid == null){
            reportError(JalvilixEvents.ErrorCode.NETWORK_FAILURE.getCode(),"Unable to connect to backend");
            return null;
        }
        // Known exception codes first publish an AUTHZ_ERROR. Then every exception, known or not,
        // publishes VIDEO_LOAD_FAILURE with its code (-999 when absent) and user_msg. For example,
        // code 103 gives AUTHZ_TVE_GEO_ZIP with a fixed message, then a load failure carrying 103.
        if(vid.has("exception")) {
            try {
                JSONObject ex = vid.getJSONObject("exception");
                if(ex.has("code")) {
                    if (ex.getInt("code") == 103) {
                        AuthzErrorType errorType = AuthzErrorType.AUTHZ_TVE_GEO_ZIP;
                        Bundle data = new Bundle();
                        reportAuthzError("Tve AuthZ error", errorType, data);
                    } else if (ex.getInt("code") == 801) {    // AuthN error which means need to login
                        AuthzErrorType errorType = AuthzErrorType.ADB_AUTHN_ERROR;
                        Bundle data = new Bundle();
                        reportAuthzError(ex.optString("user_msg", "AuthN error: User needs to login"), errorType, data);
                    } else if (ex.getInt("code") == 802) {    // AuthZ error which means user is not authorized
                        AuthzErrorType errorType = AuthzErrorType.ADB_AUTHZ_ERROR;
                        Bundle data = new Bundle();
                        reportAuthzError(ex.optString("user_msg", "AuthZ error: User doesn't have the right to watch."), errorType, data);
                    } else if (ex.getInt("code") == 803) {    // parental rating error
                        AuthzErrorType errorType = AuthzErrorType.ADB_PARENT_ERROR;
                        Bundle data = new Bundle();
                        reportAuthzError(ex.optString("user_msg", "Parental error: Content TV Rating is higher that allowed."), errorType, data);
                    }
                }
                int code = ex.optInt("code", -999);
                String msg = ex.optString("user_msg", "Jalvilix entitlement error");
                reportError(code, msg);
            } catch (JSONException e) {
                // Reached when "exception" is not an object or its code is not an int; it is
                // reported as a DEVELOPER error instead.
                e.printStackTrace();
                Bundle b = new Bundle();
                b.putString("videojson", vid instanceof JSONObject ? JSONObjectInstrumentation.toString(vid) : vid.toString() );
                reportError(JalvilixEvents.ErrorCode.DEVELOPER.getCode(),"Unable to find play URL");
            }
            return null;
        }
        if(vid.has("user")) {
            Logger.debug(tag, "User: "+ vid.optString("user"));
        }
        // A missing video_type is treated as VOD.
        boolean isVod = vid.has("video_type") && vid.optInt("video_type") == 2 ? false : true; // video_type 2 marks a live stream
        String primaryUrl = null, backupUrl = null;
        String format = null;
        String dfpLicenseurl = null;
        // A missing, non-array or empty published_urls means nothing can be played, so it is a
        // DEVELOPER error.
        JSONArray publishedUrls = vid.optJSONArray("published_urls");
        if(publishedUrls == null || publishedUrls.length() < 1) {
            Bundle b = new Bundle();
            b.putString("videojson", vid instanceof JSONObject ? JSONObjectInstrumentation.toString(vid) : vid.toString() );
            reportError(JalvilixEvents.ErrorCode.DEVELOPER.getCode(),"Unable to find play URL");
            return null;
        }
        // Entries without a format are skipped. The first formatted entry is taken, and a later
        // one replaces it when Playable.compareStreamTypes ranks it higher. Embed, backup and
        // license URLs are all copied from the winning entry so they stay consistent. If the
        // winner lacks embed_url, primaryUrl stays null and the next formatted entry wins
        // regardless of rank.
        for(int i=0; i < publishedUrls.length();i++) {
            JSONObject url = publishedUrls.optJSONObject(i);
            if(url != null && url.has("format")) {
                String candidateFormat = url.optString("format");
                if(primaryUrl == null || Playable.compareStreamTypes(format, candidateFormat) < 0) {
                    format = candidateFormat;
                    primaryUrl = url.optString("embed_url", null);
                    backupUrl = url.optString("backup_url", null);
                    // Entries without license_url fall back to the configured default license URL.
                    dfpLicenseurl = url.optString("license_url", JalvilixConfig.getInstance().dfpConfig.defaultLicenseUrl);
                }
            }
        }
        // With doNotUseEmbedUrl the backup becomes primary and the embed URL becomes the failover.
        // This happens only when a backup exists, so a lone embed URL is still used.
        if(doNotUseEmbedUrl && backupUrl != null) {
            String temp = primaryUrl;
            primaryUrl = backupUrl;
            backupUrl = temp;
        }
        if(primaryUrl == null) {
            reportError(JalvilixEvents.ErrorCode.DEVELOPER.getCode(),"Unable to find play URL");
            return null;
        }
        // The failover channel, possibly null, is only passed on in the extras; it does not change
        // which URL plays.
        String failoverChannel = null;
        if(vid.has("failover_channel")) {
            failoverChannel = vid.optString("failover_channel", null);
            Logger.info(tag, "Got failover channel : "+ failoverChannel);
        }

        ArrayList<Playable> playables = new ArrayList<>();
        // The backup URL is used at most once: as the stream itself when the primary cannot form a
        // playable, or otherwise as a failover added to the playable below. When the backup is
        // used as the stream, no failover is set.
        Playable playable = Playable.create(primaryUrl, format, isVod, videoInfo);
        if(playable == null) {
            Logger.error(tag, "Malformed play url: " + primaryUrl);
            if(backupUrl == null) {
                reportError(JalvilixEvents.ErrorCode.DEVELOPER.getCode(),"Unable to find URL create playable. "+primaryUrl);
                return null;
            }
            Logger.info(tag, "Trying backup url for playable: " + backupUrl);
            playable = Playable.create(backupUrl, format, isVod, videoInfo);
            if(playable == null) {
                reportError(JalvilixEvents.ErrorCode.DEVELOPER.getCode(),"Unable to find URL create playable. "+backupUrl);
                return null;
            }
        } else {
            failoverUrl = backupUrl;
        }

        // DRM headers pair the configured default auth URL with the license URL of the selected
        // published entry.
        Pair<String, String> license = new Pair<>(JalvilixConfig.getInstance().dfpConfig.defaultAuthUrl, dfpLicenseurl);
        playable.setHeaders(license);
        playable.getExtras().putString("mcpFailoverChannel", failoverChannel);
        // Only the first SMPTE-TT caption entry, matched case-insensitively, overrides the caption
        // URL; malformed entries are logged and skipped.
        if (vid.has("captions")) {
            JSONArray captions = vid.optJSONArray("captions");
            if(captions != null) {
                for (int i=0; i<captions.length(); i++) {
                    try {
                        JSONObject caption = captions.getJSONObject(i);
                        String theFormat = caption.optString("format");
                        if(theFormat != null && theFormat.equalsIgnoreCase("SMPTE-TT")) {
                            playable.setOverrideUrl(caption.getString("url"));
                            break;
                        }
                    } catch (JSONException e) {
                        Logger.info(tag, "Problem occurred during external caption flow.");
                    }
                }
            }
        }
        // Same extras as the direct-URL path; absent upload_id, def_title and xurl become empty
        // strings.
        playable.getExtras().putLong("seekTo", videoInfo.videoInfo.startFromInSec*1000L);
        playable.getExtras().putString("mcpId", mcpid);

        playable.getExtras().putString("upload_id", vid.optString("upload_id", ""));
        playable.getExtras().putString("def_title", vid.optString("def_title", ""));
        playable.getExtras().putString("xurl", vid.optString("xurl", ""));

        // Non-null only when the primary URL worked and a backup existed.
        if(failoverUrl != null) {
            Logger.info(tag, "Stream failover back url set to " + failoverUrl);
            playable.addBackupUrl(failoverUrl);
        }


        // Session info carries the full video JSON and owner_id, which optString turns into ""
        // when absent.
        Bundle sessionInfo = new Bundle();
        sessionInfo.putString("playURL", playable.getUrlAt(0).toString());
        sessionInfo.putString("mcpid", mcpid);
        sessionInfo.putString("ownerId", vid.optString("owner_id"));
        sessionInfo.putLong("seekTo", videoInfo.videoInfo.startFromInSec*1000L);
        sessionInfo.putString("videoJson", vid instanceof JSONObject ? JSONObjectInstrumentation.toString(vid) : vid.toString() );

        JalvilixSdk.publish(SdkEvent.VIDEO_LOAD_SUCCESS, "MCP play back start", sessionInfo);

        // Passing the video JSON lets its plugins.dfp block override the global ad settings.
        playables.addAll(loadAds(videoInfo, vid));
        playables.add(playable);

        return new Pair<>(playables, playable);
    }

    /**
     * Publishes VIDEO_LOAD_FAILURE with a category ("errorType") and the raw code ("errorCode").
     * The NETWORK_FAILURE and DEVELOPER codes map to their own category. Other codes are searched
     * through the lists in order, each consulted only while the category is still GENERIC, so the
     * first list that holds the code wins. Unlisted codes stay GENERIC. A null message becomes a
     * default text.
     */
    private static void reportError(int errorCodeInt, String errorMessage) {
        ErrorCode errorCode = ErrorCode.GENERIC;
        if(errorMessage == null)
            errorMessage = "Video load has failed.";
        int[] channelErrors ={342,346,356};
        int[] geozipErrors = {305, 327, 321,324,325,338};
        int[] homezipErrors = {303, 300, 301,302,304, 341};
        int[] mvpdErrors = {308, 339,340,343,345,347,351,353,354,355,357,360};
        int[] deviceErrors = {380, 381};

        // Example: a code such as 305 that is neither the network nor the developer code skips
        // this step and is found in the geozip list, giving errorType
        // JALVILIX_GEOZIP_RESTRICTION's code and errorCode 305.
        if(errorCodeInt == ErrorCode.NETWORK_FAILURE.getCode()) {
            errorCode = ErrorCode.NETWORK_FAILURE;
        } else if (errorCodeInt == ErrorCode.DEVELOPER.getCode()) {
            errorCode = ErrorCode.DEVELOPER;
        }

        if(errorCode == ErrorCode.GENERIC){
            for (int err : channelErrors) {
                if (err == errorCodeInt)
                    errorCode = ErrorCode.JALVILIX_CHANNEL_RESTRICTION;
            }
        }

        if(errorCode == ErrorCode.GENERIC){
            for (int err : geozipErrors) {
                if (err == errorCodeInt)
                    errorCode = ErrorCode.JALVILIX_GEOZIP_RESTRICTION;
            }
        }

        if(errorCode == ErrorCode.GENERIC){
            for (int err : homezipErrors) {
                if (err == errorCodeInt)
                    errorCode = ErrorCode.JALVILIX_HOMEZIP_RESTRICTION;
            }
        }

        if(errorCode == ErrorCode.GENERIC){
            for (int err : mvpdErrors) {
                if (err == errorCodeInt)
                    errorCode = ErrorCode.JALVILIX_MVPD_RESTRICTION;
            }
        }

        if(errorCode == ErrorCode.GENERIC){
            for (int err : deviceErrors) {
                if (err == errorCodeInt)
                    errorCode = ErrorCode.JALVILIX_DEVICE_RESTRICTION;
            }
        }

        Bundle b = new Bundle();
        b.putString("message", errorMessage);
        b.putInt("errorType", errorCode.getCode());
        b.putInt("errorCode", errorCodeInt);
        JalvilixSdk.publish(SdkEvent.VIDEO_LOAD_FAILURE, errorMessage, b);
    }

    /**
     * The error id published is the enum ordinal, so reordering AuthzErrorType constants changes
     * the ids listeners receive. A null bundle is replaced so callers may pass null.
     */
    private static void reportAuthzError(String errorMessage, AuthzErrorType type, Bundle data) {
        if(data == null)
            data = new Bundle();
        data.putInt("authZErrorID", type.ordinal());
        JalvilixSdk.publish(SdkEvent.AUTHZ_ERROR, errorMessage, data);
    }

    /**
     * Collects ads to play before the content. A per-video plugins.dfp.clientSide object supplies
     * a direct adTagUrl and forces ads on. A non-object clientSide is read as a boolean (default
     * true) that can turn ads off. VPAID ads are appended after the DFP or direct ones, and each
     * ad is tied to the cast payload.
     */
    private static ArrayList<Playable> loadAds(CastPayload videoInfo, JSONObject vid) {
        ArrayList<Playable> ads = new ArrayList<>();

        boolean dfpEnabled = true;
        String directUrl = null;

        if(vid != null && vid.optJSONObject("plugins") != null) {
            JSONObject jsonObject = vid.optJSONObject("plugins").optJSONObject("dfp");
            if(jsonObject != null) {
                if(jsonObject.optJSONObject("clientSide") == null) {
                    // Example: {"plugins":{"dfp":{"clientSide":false}}} disables preroll for this
                    // video, even when DFP is globally on.
                    dfpEnabled = jsonObject.optBoolean("clientSide", true);
                } else {
                    // optString yields "" when adTagUrl is missing, which falls through to the
                    // normal preroll decision below.
                    directUrl = jsonObject.optJSONObject("clientSide").optString("adTagUrl");
                    dfpEnabled=true;
                }
            }
        }

        boolean ads_mapped = JalvilixConfig.getInstance().plugins.isEnabled(JalvilixConfig.PluginType.dfp) &&
                !JalvilixConfig.getInstance().dfpConfig.adsDisabled && dfpEnabled;

        // A per-video tag URL is used even when the global DFP plugin is disabled or ads are
        // turned off.
        if(directUrl != null && !directUrl.isEmpty()) {
            ads = loadPlayablesFromUrl(directUrl);
        } else if(ads_mapped) {
            ads = loadPrerollAds();
        }

        boolean vpaid_enabled = JalvilixConfig.getInstance().plugins.isEnabled(JalvilixConfig.PluginType.vpaid) &&
                (JalvilixConfig.getInstance().vpaidConfig.get(JalvilixConfig.VpaidParam.adUrl.toString()) != null);

        if(vpaid_enabled) {
            ads.addAll(loadVpaidAds());
        }

        for(Playable pl:
            ads) {
            pl.setIntegration(videoInfo);
        }

        return ads;
    }

    /**
     * Builds the preroll tag from the extra adTagUrl param, or else from the prerollAdTag param,
     * and returns an empty list when neither is set. The query is rebuilt: correlator gets a fresh
     * random value, cust_params is merged with configured custom params and macro-expanded, and
     * other parameters are copied unchanged. The result is parsed as VAST.
     */
    private static ArrayList<Playable> loadPrerollAds() {
        ArrayList<Playable> ads = new ArrayList<>();
        String adTagUrl = JalvilixConfig.getInstance().dfpParams.get(JalvilixConfig.DfpExtraParam.adTagUrl);
        if(adTagUrl == null || adTagUrl.equalsIgnoreCase("")) {
            adTagUrl = JalvilixConfig.getInstance().dfpParams.get(JalvilixConfig.DfpParam.prerollAdTag.toString());
        }
        if(adTagUrl == null || adTagUrl.equalsIgnoreCase(""))
            return ads;
        Uri uri = Uri.parse(adTagUrl);
        Uri.Builder builder = uri.buildUpon();
        builder.clearQuery();

        HashMap<String, String> args = new HashMap<>();
        for(String arg: uri.getQueryParameterNames()) {
            if(arg.equalsIgnoreCase("correlator")) {
                // Math.random is in [0,1), so the value falls in 100000..199999; e.g. 0.5 gives
                // 150000.
                int correlator = 100000 + (int)(Math.random()*100000);// this is for making sure its at least 100k.
                builder.appendQueryParameter(arg, "" + correlator);
            } else if (arg.equalsIgnoreCase("cust_params")) {
                // Replaces the map rather than merging; this works because the configured custom
                // params are merged only after this loop.
                args = parseCustomParams(uri.getQueryParameter(arg));
            } else {
                builder.appendQueryParameter(arg,  uri.getQueryParameter(arg));
            }
        }

        try {
            String extra_params = JalvilixConfig.getInstance().dfpParams.get(JalvilixConfig.DfpExtraParam.customParams);
            // Strings of two characters or fewer, such as "{}", are skipped without parsing.
            // Configured keys overwrite tag keys of the same name, and empty values are ignored.
            if(extra_params != null && extra_params.length() > 2) {
                JSONObject json = JSONObjectInstrumentation.init(extra_params);
                for(Iterator<String> iter = json.keys(); iter.hasNext();) {
                    String key = iter.next();
                    String value = json.optString(key);
                    if(value != null && !value.isEmpty()) {
                        args.put(key, value);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Values whose macro expansion is empty are dropped. The pairs are joined with '&' in
        // HashMap order, which is unspecified, e.g. {a:1,b:2} can give "a=1&b=2".
        if(!args.isEmpty()) {
            String customParams = "";
            for(String key: args.keySet()) {
                String rawValue = args.get(key);
                String value = MacroManager.getInstance().replaceMacros(rawValue);
                if(value != null && !value.isEmpty())
                    customParams+= key+"="+value+"&";
            }
            if(!customParams.isEmpty()) {
                customParams = customParams.substring(0, customParams.length()-1);
                // appendQueryParameter percent-encodes the joined string, so its '=' and '&' stay
                // inside the single cust_params value.
                builder.appendQueryParameter("cust_params", customParams);
            }

        }
        uri = builder.build();
        String encodedUrl = uri.toString();
        // A null parse result becomes an empty list so callers can always addAll.
        ads = VastParser.parse(encodedUrl, true);
        if(ads == null)
            ads = new ArrayList<>();
        return ads;
    }

    /**
     * Splits on '&' then '='. Only pieces with exactly two parts are kept: "a=1&b&c=2=3" gives
     * {a:1}, and "a=" is dropped because split discards the trailing empty part.
     */
    private static HashMap<String, String> parseCustomParams(String cust_params) {
        HashMap<String, String> args = new HashMap<>();
        String[] params = cust_params.split("&");
        for(String param: params) {
            String[] sub = param.split("=");
            if(sub.length == 2) {
                args.put(sub[0], sub[1]);
            }
        }
        return args;
    }

    /**
     * Passes the given string to VastParser and turns a null result into an empty list.
     */
    private static ArrayList<Playable> loadPlayablesFromUrl(String vastXml) {
        ArrayList<Playable> ads = VastParser.parse(vastXml, true);
        if(ads == null)
            ads = new ArrayList<>();
        return ads;
    }

    /**
     * loadAds calls this only after checking that the VPAID adUrl is configured; a null parse
     * result becomes an empty list.
     */
    private static ArrayList<Playable> loadVpaidAds() {
        String vastUrl = JalvilixConfig.getInstance().vpaidConfig.get(JalvilixConfig.VpaidParam.adUrl.toString());
        ArrayList<Playable> ads = VastParser.parse(vastUrl, true);
        if(ads == null)
            ads = new ArrayList<>();
        return ads;
    }

    /**
     * Runs the enabled checks in order and stops at the first failure. With neither mvpd nor tve
     * enabled it returns true. The requested resource passed to the pass-manager check is the
     * device's maxRating.
     */
    private static boolean isAuthorized() {

        boolean mvpd = JalvilixConfig.getInstance().authConfig.isEnabled(JalvilixConfig.AuthParam.mvpd);
        boolean tve =  JalvilixConfig.getInstance().authConfig.isEnabled(JalvilixConfig.AuthParam.tve);
        boolean result = true;
        String requestedResource = JalvilixConfig.getInstance().deviceInfo.get(JalvilixConfig.DeviceInfoKey.maxRating);
        if(mvpd ) {
            result = checkAdobeAuthz(requestedResource);
            if(!result)
                return result;
        }
        if(tve) {
            // TVE checking is skipped as already satisfied when mvpd is enabled and the device's
            // mvpdId is on the pass config's allowed list.
            if (JalvilixConfig.getInstance().authConfig.isEnabled(JalvilixConfig.AuthParam.mvpd) &&
                    JalvilixConfig.getInstance().deviceInfo.get(JalvilixConfig.DeviceInfoKey.mvpdId) != null &&
                    JalvilixConfig.getInstance().adobePassConfig.isAllowed(
                            JalvilixConfig.getInstance().deviceInfo.get(JalvilixConfig.DeviceInfoKey.mvpdId))) {
                return true;
            }
            result = checkTveAuthorization();
        }
        return result;
    }

    /**
     * Pass-manager authorization. It clears the error message, checks authentication, then checks
     * authorization for the configured resource. On success it stores the short token and the home
     * zip. With the adobepass plugin disabled the manager is null, which fails as AUTHZ_NETWORK.
     * Any failure publishes AUTHZ_ERROR with a fixed reason and returns false.
     */
    protected static boolean checkAdobeAuthz(String requestedResource) {
        AuthResult result = null;
        String errorReason = "Adobe authZ has failed.";
        JalvilixEvents.AuthzErrorType errorType = null;
        Bundle errorBundle = null;
        AdobePassManager pm = JalvilixConfig.getInstance().plugins.isEnabled(JalvilixConfig.PluginType.adobepass) ?
                AdobePassManager.getInstance() : null;
        Bundle args = new Bundle();
        args.putString(JalvilixJson.AdobePassKey.ERR_MSG.toString(), "");
        // Sending an empty error message first resets it, so an error left over from a previous
        // attempt is not shown alongside this one.
        sendConfigCommand("updateAdobeParameters", args);
        boolean authorized = false;
        AuthResult resp = null;
        resp = pm != null ? pm.checkAuthnSync() : null;
        // No response counts as a network failure. A response without an mvpd id counts as an
        // authentication failure, and its err_code is pushed as the error message.
        if(resp == null || resp.getMvpdId() == null) {
            String errstr;
            if(resp == null) {
                errorType = JalvilixEvents.AuthzErrorType.AUTHZ_NETWORK;
                errstr = "Unable to connect to backend.";
            } else {
                errstr = resp.getBundle().getString("err_code");
                errorType = JalvilixEvents.AuthzErrorType.AUTHZ_ADOBE_AUTHN;
            }

            args = new Bundle();
            args.putString(JalvilixJson.AdobePassKey.ERR_MSG.toString(), errstr);
            sendConfigCommand("updateAdobeParameters", args);
        } else {
            String resource_id = JalvilixConfig.getInstance().adobePassConfig.get(JalvilixConfig.AdobePassParam.resource_id.toString());
            // For the "Comcast_SSO" mvpd id the plain resource id is replaced by RSS XML built
            // from the upper-cased resource id, the two fixed strings above and the upper-cased
            // requested resource.
            if(JalvilixConfig.getInstance().deviceInfo.get(JalvilixConfig.DeviceInfoKey.mvpdId) != null &&
                    JalvilixConfig.getInstance().deviceInfo.get(JalvilixConfig.DeviceInfoKey.mvpdId).equalsIgnoreCase("Comcast_SSO")) {
                String debugMsoId = "urn:tve:tms:1234";
                String debugRatings = "urn:tve:tms:1234";
                String comcastAuthZResStr = AdobePassManager.buildRssXml(JalvilixConfig.getInstance().adobePassConfig
                        .get(JalvilixConfig.AdobePassParam.resource_id.toString()).toUpperCase(Locale.US), debugMsoId,
                        debugRatings, requestedResource.toUpperCase(Locale.US));
                Bundle bu = new Bundle();
                bu.putString("comcastAuthZResStr", comcastAuthZResStr);
                resource_id = bu.getString("comcastAuthZResStr");
            }

            result = pm != null ? pm.checkAuthzSync(resource_id) : null;
            if(result != null && result.isValid()) {
                authorized = true;
                Bundle b = new Bundle();
                b.putString(JalvilixJson.AdobePassKey.SHORT_TOKEN.toString(), result.getToken());
                // The token is both pushed as a config command and stored as the device's
                // mvpdToken.
                sendConfigCommand("updateAdobeParameters", b);
                JalvilixConfig.getInstance().deviceInfo.set(JalvilixConfig.DeviceInfoKey.mvpdToken, result.getToken());
                // The metadata type "encryptedZip" is requested only for the same mvpd id checked
                // above; all others ask for "zip".
                String type = "zip";
                if(JalvilixConfig.getInstance().deviceInfo.get(JalvilixConfig.DeviceInfoKey.mvpdId) != null &&
                        JalvilixConfig.getInstance().deviceInfo.get(JalvilixConfig.DeviceInfoKey.mvpdId).equals("Comcast_SSO")) {
                    type = "encryptedZip";
                }
                AuthResult zipResponse = pm != null ? pm.getUserMetadataSync(type) : null;
                if(zipResponse != null && zipResponse.isValid()) {
                    // Surrounding brackets are stripped, e.g. "[12345]" becomes "12345". Values
                    // longer than five characters go to encryptedHomezip and the rest to homezip;
                    // a null zip is stored as an empty homezip.
                    String homezip = zipResponse.getZip();
                    if(homezip == null)
                        homezip = "";
                    if(homezip.startsWith("[") && homezip.endsWith("]")) {
                        homezip = homezip.substring(1, homezip.length()-1);
                    }
                    Logger.info(tag, "Setting home zip as: " + homezip);
                    if(homezip.length() > 5)
                        JalvilixConfig.getInstance().deviceInfo.set(JalvilixConfig.DeviceInfoKey.encryptedHomezip, homezip);
                    else
                        JalvilixConfig.getInstance().deviceInfo.set(JalvilixConfig.DeviceInfoKey.homezip, homezip);
                } else {
                    // The logged value is whether the response was null, not its content.
                    Logger.info(tag, "Unable to determine home zip!!! Response received: " + (zipResponse == null));
                }
            } else {
                if(result != null)
                    errorBundle = result.getBundle();
                errorType = JalvilixEvents.AuthzErrorType.AUTHZ_ADOBE_AUTHZ;
            }
        }
        if(!authorized) {
            Logger.info(tag, "Authorization result: false reason: " + errorReason);
            reportAuthzError(errorReason, errorType, errorBundle);
        }
        return authorized;
    }


    /**
     * TVE backend authorization. It triggers authentication if no mvpdId is known and fetches the
     * home zip if none is stored, then calls the backend and reads user.not_authorized_code. An
     * absent code means authorized. Otherwise the code without its last digit picks the error
     * type: e.g. 327 gives 32, which is geo zip. Unmatched codes also default to geo zip.
     */
    private static boolean checkTveAuthorization() {

        int[] homezipErrors = {30, 34};
        int[] geozipErrors = {32, 33, 35};
        int[] deviceErrors = {31};
        AuthResult zipResponse = null;
        AdobePassManager pm = JalvilixConfig.getInstance().plugins.isEnabled(JalvilixConfig.PluginType.adobepass) ?
                AdobePassManager.getInstance() : null;
        Logger.info(tag, "Entering TVE Check");
        Logger.info(tag, "MVPDID is " + JalvilixConfig.getInstance().deviceInfo.get(JalvilixConfig.DeviceInfoKey.mvpdId) +
                " while homezip is " + JalvilixConfig.getInstance().deviceInfo.get(JalvilixConfig.DeviceInfoKey.homezip));
        if(JalvilixConfig.getInstance().deviceInfo.get(JalvilixConfig.DeviceInfoKey.mvpdId) == null ||
                JalvilixConfig.getInstance().deviceInfo.get(JalvilixConfig.DeviceInfoKey.mvpdId).equals("")) {
            if (pm != null) {
                pm.checkAuthnSync();
            }
        }

        // An existing homezip skips the metadata call; brackets and length are handled as in
        // checkAdobeAuthz.
        if(JalvilixConfig.getInstance().deviceInfo.get(JalvilixConfig.DeviceInfoKey.homezip)  == null ||
                JalvilixConfig.getInstance().deviceInfo.get(JalvilixConfig.DeviceInfoKey.homezip).equals("")) {
            // no home zip known yet, ask the user metadata for it
            zipResponse = pm != null ? pm.getUserMetadataSync("zip") : null;
            if (zipResponse != null) {
                String homezip = zipResponse.getZip();
                if (homezip == null)
                    homezip = "";
                if (homezip.startsWith("[") && homezip.endsWith("]")) {
                    homezip = homezip.substring(1, homezip.length() - 1);
                }
                Logger.info(tag, "Setting home zip as: " + homezip);
                if(homezip.length() > 5)
                    JalvilixConfig.getInstance().deviceInfo.set(JalvilixConfig.DeviceInfoKey.encryptedHomezip, homezip);
                else
                    JalvilixConfig.getInstance().deviceInfo.set(JalvilixConfig.DeviceInfoKey.homezip, homezip);
            }
        }
        Logger.info(tag, "Doing TVE AuthZ check call");
        Pair<Boolean, String> resp = JalvilixApiV2.checkTveAuthorization();
        // The values are copied through a Bundle; the getters' defaults are the same values, so
        // returnResp carries what resp held.
        Bundle bndl =  new Bundle();
        bndl.putBoolean("f1",resp.first);
        bndl.putString("f2",resp.second);

        Pair<Boolean, String> returnResp = new Pair<>(bndl.getBoolean("f1",resp.first),
                bndl.getString("f2",resp.second));

        try {
            // A null body publishes both a load failure and an AUTHZ_BACKEND_FAILURE before
            // denying.
            if (returnResp.second == null) {
                reportError(JalvilixEvents.ErrorCode.NETWORK_FAILURE.getCode(),"Unable to connect to backend");
                reportAuthzError("Unable to access server", JalvilixEvents.AuthzErrorType.AUTHZ_BACKEND_FAILURE, new Bundle());
                return false;
            }
            JSONObject authzResp = JSONObjectInstrumentation.init(returnResp.second);
            // A reply without a "user" object throws and ends in the catch below as a backend
            // failure.
            JSONObject userObj = authzResp.getJSONObject("user");
            int code = -1;
            if (userObj.has("not_authorized_code")) {
                code = userObj.getInt("not_authorized_code");
            }

            // The -1 default means no code was sent; any negative code from the backend is treated
            // as authorized too.
            if (code < 0)
                return true;

            String errorMessage = "TVE authorization has failed.";
            // A load failure with the code is published only when a reason is present; without
            // one, only the AUTHZ_ERROR below is published, with the default message.
            if (userObj.has("not_authorized_reason")) {
                errorMessage = userObj.getString("not_authorized_reason");
                reportError(code, errorMessage);
            }


            // Integer division already drops the last digit, e.g. 342 gives 34, a home zip error.
            int doubledigit = (int) Math.floor(code / 10);
            for (int hom : homezipErrors) {
                if (hom == doubledigit) {
                    reportAuthzError(errorMessage, JalvilixEvents.AuthzErrorType.AUTHZ_TVE_HOME_ZIP, new Bundle());
                    return false;
                }
            }
            for (int hom : geozipErrors) {
                if (hom == doubledigit) {
                    reportAuthzError(errorMessage, JalvilixEvents.AuthzErrorType.AUTHZ_TVE_GEO_ZIP, new Bundle());
                    return false;
                }
            }

            for (int hom : deviceErrors) {
                if (hom == doubledigit) {
                    reportAuthzError(errorMessage, JalvilixEvents.AuthzErrorType.AUTHZ_DEVICE_RESTRICTION, new Bundle());
                    return false;
                }
            }
            reportAuthzError(errorMessage, JalvilixEvents.AuthzErrorType.AUTHZ_TVE_GEO_ZIP, new Bundle());
            return false;
        } catch (Exception e) {
            Logger.error(tag, "resp.f2 is not construct JSON");
            reportAuthzError("TVE Authorization has failed parsing error: " + e.getMessage(), JalvilixEvents.AuthzErrorType.AUTHZ_BACKEND_FAILURE, new Bundle());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Wraps a command id and its data as "command" and "commandExtra" and publishes them as a
     * HANDLE_CONFIG_COMMAND ad event for whichever component handles config updates.
     */
    private static void sendConfigCommand(String commandId, Bundle commandData) {
        Bundle b = new Bundle();
        b.putString("command", commandId);
        b.putBundle("commandExtra", commandData);
        JalvilixSdk.publish(AdEvents.AdEvent.HANDLE_CONFIG_COMMAND, b);
    }

    /**
     * Fetches linear event metadata and publishes the raw string before parsing it, so listeners
     * get it even when parsing fails. Network, exception and parse failures raise authorization
     * errors only when mvpd or tve is enabled; an exception reply always raises one. Otherwise its
     * authenticated and tveauthorized flags can switch checks off, and if any check remains on,
     * isAuthorized runs again and publishes its own events.
     */
    public static void checkLinearMetadata(String metadataUrl,String eptg, boolean avs) {
        String metadata = JalvilixApiV2.fetchEvent(avs,metadataUrl, eptg);
        boolean mvpd = JalvilixConfig.getInstance().authConfig.isEnabled(JalvilixConfig.AuthParam.mvpd);
        boolean tve =  JalvilixConfig.getInstance().authConfig.isEnabled(JalvilixConfig.AuthParam.tve);

        if(metadata == null || metadata.isEmpty()) {
            if(mvpd || tve) {
                reportAuthzError("Unable to connect to metadata server.",AuthzErrorType.AUTHZ_NETWORK, new Bundle());
            }
            return;
        }
        Bundle data = new Bundle();
        data.putString("metaDataString", metadata);
        JalvilixSdk.publish(SdkEvent.NEW_PROGRAM_METADATA, "Linear metadata: "+metadata, data);
        Bundle b = new Bundle();
        try {
            JSONObject obj = JSONObjectInstrumentation.init(metadata);
            if(obj.has("exception")) {
                String msg = "TVE authorization has failed.";
                JSONObject exception = obj.getJSONObject("exception");
                if(exception.has("user_msg")) {
                    msg = obj.getJSONObject("exception").getString("user_msg");
                }
                reportAuthzError(msg, AuthzErrorType.AUTHZ_BACKEND_FAILURE, new Bundle());
                return;
            }
            // getJSONObject throws when event or custom_metadata_map is missing, so those cases
            // end in the catch below.
            JSONObject params = obj.getJSONObject("event").getJSONObject("custom_metadata_map");
            if(params == null) {
                reportAuthzError("Invalid response from backend: "+params, JalvilixEvents.AuthzErrorType.AUTHZ_BACKEND_FAILURE, new Bundle());
                return;
            }
            if(params.has("rovi_tv_rating")) {
                String rating = params.getString("rovi_tv_rating");
                b.putString("rating", rating);
            }

            // A flag only narrows a check that config enabled: e.g. mvpd on with
            // "authenticated":"no" turns mvpd off, while a missing key keeps the config value.
            if(mvpd && params.has("authenticated")) {
                mvpd = params.getString("authenticated").equalsIgnoreCase("yes");
            }
            if(tve && params.has("tveauthorized")) {
                tve = params.getString("tveauthorized").equalsIgnoreCase("yes");
            }
            if(mvpd || tve) {
                b.putBoolean("mvpd", mvpd);
                b.putBoolean("tve", tve);
                isAuthorized();
            }
        } catch (JSONException e) {

            if(mvpd || tve) {
                reportAuthzError("Unable to parse metadata JSON:" + metadata + "\t" + e.getMessage(),AuthzErrorType.AUTHZ_BACKEND_FAILURE, new Bundle());

            }
        }
    }
}
