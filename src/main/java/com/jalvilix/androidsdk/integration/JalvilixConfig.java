package com.jalvilix.androidsdk.integration;

import android.content.Context;
import android.preference.PreferenceManager;

import com.jalvilix.androidsdk.AppResources;
import com.jalvilix.androidsdk.util.Logger;

import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK configuration: one JSON tree, read through the sub-configs below. Layout of the tree:
 * "api" (URL templates by ApiParam name, defaults built on the server-URL setting), "plugins"
 * (one node per PluginType name; a node present means the plugin is enabled), "settings"
 * (AdobePass and VPAID values), "device" (DeviceInfoKey values), "player" (the playback flags and
 * times), "auth" ("mvpd", "tve" flags and the "allowedMvpds" list), "dfp" (license defaults).
 */
public class JalvilixConfig {
    public static final String TAG = JalvilixConfig.class.getSimpleName();
    private static JalvilixConfig instance;

    private final JSONObject config;

    public String anvack;
    public String apiKey;
    public String apiSecret;
    public String tokenSecret;
    public String tokenSalt;
    public WeakReference<Context> appContext;
    public WeakReference<Context> contextRef;

    public final Api api = new Api();
    public final DeviceInfo deviceInfo = new DeviceInfo();
    public Plugins plugins;
    public Plugins enabledPlugins;
    public final Settings settings = new Settings("settings");
    public PluginParams configCodec;
    public final Auth authConfig = new Auth();
    public final Auth auth = authConfig;
    public final Auth adobePassConfig = authConfig;
    public final PlayerSettings playerSettings = new PlayerSettings();
    public final PlayerSettings playerConfig = playerSettings;
    public final PlayerSettings playbackConfig = playerSettings;
    public final PlayerSettings video = playerSettings;
    public final PlayerSettings timing = playerSettings;
    public final PlayerSettings timeouts = playerSettings;
    public final PlayerSettings adSettings = playerSettings;
    public final TimeShift timeShift = new TimeShift();
    public final PingConfig pingConfig = new PingConfig();
    public final DfpConfig dfpConfig = new DfpConfig();

    public PluginParams dfpParams;
    public PluginParams dfpPlugin;
    public PluginParams freewheelParams;
    public PluginParams freewheelConfig;
    public PluginParams openPixelParams;
    public PluginParams nielsenOcrParams;
    public PluginParams comscoreVceParams;
    public PluginParams googleDcmParams;
    public PluginParams adobePassParams;
    public PluginParams vpaidConfig;
    public PluginParams rtParams;
    public PluginParams comscore;
    public PluginParams googleConfig;
    public PluginParams moatConfig;
    public PluginParams nielsen;
    public PluginParams nielsenDcr;
    public PluginParams akamaiQos;
    public Heartbeat heartbeat;
    public final AdGracePeriod adGracePeriod = new AdGracePeriod();
    public final AdvertiserPrompt advertiserPrompt = new AdvertiserPrompt();

    private JalvilixConfig(Context context, String anvack, String secret, JSONObject json) {
        this.config = json == null ? new JSONObject() : json;
        this.anvack = anvack;
        this.apiKey = anvack;
        this.apiSecret = secret;
        this.tokenSecret = config.optString("tokenSecret", secret);
        this.tokenSalt = config.optString("tokenSalt", "");
        this.appContext = new WeakReference<>(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Builds the configuration from the app's access key, secret and JSON config and makes it
     * the one getInstance returns.
     */
    public static synchronized JalvilixConfig init(Context context, String anvack, String secret, JSONObject json) {
        JalvilixConfig c = new JalvilixConfig(context, anvack, secret, json);
        instance = c;
        c.api.build(serverUrl(context));
        c.deviceInfo.load(c.config.optJSONObject("device"));
        c.plugins = c.new Plugins();
        c.enabledPlugins = c.plugins;
        c.playerSettings.load(c.config.optJSONObject("player"));
        c.timeShift.load(c.config.optJSONObject("player"));
        c.pingConfig.enabled = c.section("player").optBoolean("pingEnabled", true);
        c.dfpConfig.load(c.config.optJSONObject("dfp"));
        c.dfpParams = c.plugins.get(PluginType.dfp);
        c.dfpPlugin = c.dfpParams;
        c.freewheelParams = c.plugins.get(PluginType.freewheel);
        c.freewheelConfig = c.freewheelParams;
        c.openPixelParams = c.plugins.get(PluginType.openpixel);
        c.nielsenOcrParams = c.plugins.get(PluginType.nielsenocr);
        c.comscoreVceParams = c.plugins.get(PluginType.comscorevce);
        c.googleDcmParams = c.plugins.get(PluginType.googledcm);
        c.adobePassParams = c.plugins.get(PluginType.adobepass);
        c.vpaidConfig = c.plugins.get(PluginType.vpaid);
        c.rtParams = c.plugins.get(PluginType.realtime);
        c.configCodec = c.plugins.get(PluginType.conviva);
        c.comscore = c.plugins.get(PluginType.comscore);
        c.googleConfig = c.plugins.get(PluginType.googleanalytics);
        c.moatConfig = c.plugins.get(PluginType.moat);
        c.nielsen = c.plugins.get(PluginType.nielsentvr);
        c.nielsenDcr = c.plugins.get(PluginType.nielsendcr);
        c.akamaiQos = c.plugins.get(PluginType.akamaiqos);
        c.heartbeat = (Heartbeat) c.plugins.get(PluginType.heartbeat);
        return c;
    }

    public static JalvilixConfig getInstance() {
        return instance;
    }

    public static JSONObject getConfig() {
        return instance == null ? new JSONObject() : instance.config;
    }

    /**
     * The server-URL setting: "server_url" of the default preferences, else the string resource.
     */
    public static String serverUrl(Context context) {
        String fallback = context.getString(AppResources.string.server_url);
        return PreferenceManager.getDefaultSharedPreferences(context).getString("server_url", fallback);
    }

    private JSONObject section(String name) {
        JSONObject o = config.optJSONObject(name);
        return o == null ? new JSONObject() : o;
    }

    public void initNielsenOcr(Context context) {
        nielsenOcrParams.addMissingEntries(nielsenOcrParams.node());
    }

    public void initComscoreVce(Context context) {
        comscoreVceParams.addMissingEntries(comscoreVceParams.node());
    }

    public void initOpenPixel() {
        openPixelParams.addMissingEntries(openPixelParams.node());
    }

    public static boolean hasUpperCase(String s) {
        return !s.equals(s.toLowerCase(Locale.US));
    }

    public static boolean hasUnderscore(String s) {
        return s.indexOf('_') >= 0;
    }

    /** "siteSectionId" gives "site_section_id". */
    public static String toSnakeCase(String s) {
        StringBuilder sb = new StringBuilder();
        for (char ch : s.toCharArray()) {
            if (Character.isUpperCase(ch)) {
                if (sb.length() > 0) sb.append('_');
                sb.append(Character.toLowerCase(ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /** "site_section_id" gives "siteSectionId". */
    public static String toCamelCase(String s) {
        StringBuilder sb = new StringBuilder();
        boolean upper = false;
        for (char ch : s.toCharArray()) {
            if (ch == '_') {
                upper = sb.length() > 0;
            } else {
                sb.append(upper ? Character.toUpperCase(ch) : ch);
                upper = false;
            }
        }
        return sb.toString();
    }

    static HashMap<String, String> toMap(JSONObject o) {
        if (o == null) return null;
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = o.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            map.put(k, o.optString(k));
        }
        return map;
    }

    // ------------------------------------------------------------------ sub-configs

    /**
     * URL templates of the video API by ApiParam name; the defaults are paths on the server URL.
     */
    public class Api {
        private final HashMap<String, String> urls = new HashMap<>();

        void build(String server) {
            String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
            urls.put(ApiParam.time.toString(), base + "/api/v2/time?anvack={{ANVACK}}");
            urls.put(ApiParam.video.toString(), base + "/api/v2/video/{{VIDEO_ID}}?anvack={{ANVACK}}");
            urls.put(ApiParam.seckey.toString(), base + "/api/v2/seckey?anvack={{ANVACK}}");
            urls.put(ApiParam.tve.toString(), base + "/api/v2/tve?anvack={{ANVACK}}");
            urls.put(ApiParam.event_metadata_by_mcpeventid.toString(), base + "/api/v2/event/mcp/{{MCP_EVENT_ID}}?anvack={{ANVACK}}");
            urls.put(ApiParam.event_metadata_by_upid.toString(), base + "/api/v2/event/upid/{{UPID}}?anvack={{ANVACK}}");
            // Paths given in the config are taken on the same server.
            JSONObject given = config.optJSONObject("api");
            if (given != null) {
                for (String k : toMap(given).keySet()) {
                    String v = given.optString(k);
                    urls.put(k, v.startsWith("/") ? base + v : v);
                }
            }
        }

        public String getUrl(String key) {
            return urls.get(key);
        }
    }

    public class DeviceInfo {
        private final EnumMap<DeviceInfoKey, String> values = new EnumMap<>(DeviceInfoKey.class);

        void load(JSONObject o) {
            if (o == null) return;
            for (DeviceInfoKey k : DeviceInfoKey.values()) {
                if (o.has(k.toString())) values.put(k, o.optString(k.toString()));
            }
        }

        public synchronized String get(DeviceInfoKey key) {
            return values.get(key);
        }

        public synchronized String getValue(DeviceInfoKey key) {
            String v = values.get(key);
            return v == null ? "" : v;
        }

        public synchronized void set(DeviceInfoKey key, String value) {
            values.put(key, value);
        }

        public void put(DeviceInfoKey key, String value) {
            set(key, value);
        }
    }

    /**
     * One JalvilixPlugin per PluginType; each is enabled while its node is in the tree.
     */
    public class Plugins {
        private final EnumMap<PluginType, PluginParams> byType = new EnumMap<>(PluginType.class);

        Plugins() {
            if (config.optJSONObject("plugins") == null) {
                try {
                    config.put("plugins", new JSONObject());
                } catch (Exception e) {
                    Logger.error(TAG, "Unable to create the plugins node");
                }
            }
            for (PluginType t : PluginType.values()) {
                if (t == PluginType.nielsen) continue;
                byType.put(t, t == PluginType.heartbeat ? new Heartbeat() : new PluginParams("plugins/" + t + "/", t));
            }
        }

        PluginParams get(PluginType type) {
            return type == PluginType.nielsen ? ((Heartbeat) byType.get(PluginType.heartbeat)).nielsen : byType.get(type);
        }

        public boolean isEnabled(PluginType type) {
            return get(type).isEnabled();
        }

        public boolean enable(PluginType type) {
            return get(type).setEnabled(true);
        }

        public boolean disable(PluginType type) {
            return get(type).setEnabled(false);
        }
    }

    /**
     * A plugin's parameters. getValue gives "" for a missing key; the other getters give null.
     */
    public static class PluginParams extends JalvilixPlugin {
        private final String path;

        PluginParams(String path, PluginType type) {
            super(path, new JSONObject(), type, type.params);
            this.path = path;
            loadMaps();
        }

        JSONObject node() {
            JSONObject n = findJsonObject(path);
            return n == null ? config : n;
        }

        public String getValue(String key) {
            String v = getSetting(key);
            return v == null ? "" : v;
        }

        public String getParam(String key) {
            return getSetting(key);
        }

        public String get(String key) {
            return getSetting(key);
        }

        public String get(Enum<?> key) {
            return getSetting(key.toString());
        }

        /** A numbered setting (such as a custom dimension index), or fallback. */
        public int getParam(Enum<?> key, int fallback) {
            String v = getSetting(key.toString());
            try {
                return v == null ? fallback : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public String getSetting(String key) {
            JSONObject n = findJsonObject(path);
            if (n == null || !n.has(key) || n.opt(key) instanceof JSONObject) return null;
            return n.optString(key);
        }

        /** Writes a parameter of the enabled plugin (see JalvilixPlugin.putValue). */
        public boolean set(Enum<?> key, String value) {
            return putValue(key.toString(), value);
        }

        public boolean enable() {
            addMissingEntries(node());
            return isEnabled();
        }

        private JSONObject child(String key) {
            return node().optJSONObject(key);
        }

        public HashMap<String, String> getCustomValues() {
            HashMap<String, String> m = toMap(child("custom"));
            return m == null ? new HashMap<String, String>() : m;
        }

        public JSONObject getCustomJson() {
            return child("custom");
        }

        /** The server-side repository settings, as JSON text. */
        public String repository() {
            JSONObject r = child("repository");
            return r == null ? "{}" : r.toString();
        }

        public JSONObject customMetadata;
        public JSONObject metadataMapping;
        public HashMap<String, String> dimensionMap;
        public HashMap<String, String> macros;
        public HashMap<String, String> channelMetadata;
        public HashMap<String, String> adMetadata;

        void loadMaps() {
            customMetadata = child("customMetadata");
            metadataMapping = child("metadataMapping");
            dimensionMap = toMap(child("dimensionMap"));
            macros = toMap(child("macros"));
            channelMetadata = toMap(child("channelMetadata"));
            adMetadata = toMap(child("adMetadata"));
        }
    }

    public static class HeartbeatNielsenPlugin extends PluginParams {
        HeartbeatNielsenPlugin() {
            super("plugins/heartbeat/nielsen/", PluginType.nielsen);
        }
    }

    public static class Heartbeat extends PluginParams {
        public final HeartbeatNielsenPlugin nielsen = new HeartbeatNielsenPlugin();
        public final HeartbeatNielsenPlugin nielsenPlugin = nielsen;
        public boolean trackChapters;
        public boolean liveTimeOfDay;
        public boolean debugLogging;
        public boolean ssl;
        public JSONObject adCustomMetadata;
        public JSONObject videoCustomMetadata;
        public boolean adCustomMetadataEnabled;
        public boolean videoCustomMetadataEnabled;

        Heartbeat() {
            super("plugins/heartbeat/", PluginType.heartbeat);
            JSONObject n = node();
            trackChapters = n.optBoolean("trackChapters", false);
            liveTimeOfDay = n.optBoolean("liveTimeOfDay", false);
            debugLogging = n.optBoolean("debugLogging", false);
            ssl = n.optBoolean("ssl", true);
            adCustomMetadata = n.optJSONObject("adCustomMetadata");
            videoCustomMetadata = n.optJSONObject("videoCustomMetadata");
            adCustomMetadataEnabled = n.optBoolean("adCustomMetadataEnabled", adCustomMetadata != null);
            videoCustomMetadataEnabled = n.optBoolean("videoCustomMetadataEnabled", videoCustomMetadata != null);
        }
    }

    /** Plain values of a top-level node; null when missing. */
    public class Settings {
        private final String name;

        Settings(String name) {
            this.name = name;
        }

        public String getValue(String key) {
            JSONObject o = config.optJSONObject(name);
            return o == null || !o.has(key) ? null : o.optString(key);
        }

        public String getString(String key) {
            return getValue(key);
        }
    }

    public class Auth {
        private JSONObject node() {
            JSONObject o = config.optJSONObject("auth");
            return o == null ? new JSONObject() : o;
        }

        public boolean isEnabled(AuthParam p) {
            return node().optBoolean(p.toString(), false);
        }

        public boolean isMvpdSupported(AuthInfo i) {
            return node().optBoolean(i.toString(), false);
        }

        public String get(String key) {
            return plugins.get(PluginType.adobepass).getSetting(key);
        }

        /** No "allowedMvpds" list allows every MVPD. */
        public boolean isAllowed(String mvpd) {
            JSONArray allowed = node().optJSONArray("allowedMvpds");
            if (allowed == null) return true;
            for (int i = 0; i < allowed.length(); i++) {
                if (allowed.optString(i).equalsIgnoreCase(mvpd)) return true;
            }
            return false;
        }
    }

    /** Flags and times of the "player" node. */
    public static class PlayerSettings {
        public boolean useGoogleVr;
        public boolean showClickthroughDialog;
        public boolean openVastClicks = true;
        public boolean enableChromecast;
        public boolean enableCache;
        public boolean pingEnabled = true;
        public boolean imaEnabled;
        public boolean imaOmidEnabled;
        public boolean adsEnabled = true;
        public double upidTimeoutSeconds = 10;
        public long streamChangeDelay = 1000;
        public long mcpRefreshInterval = 30000;
        public long thresholdMs = 10000;
        public long nielsenStartDelay = 2000;

        void load(JSONObject o) {
            if (o == null) return;
            useGoogleVr = o.optBoolean("useGoogleVr", useGoogleVr);
            showClickthroughDialog = o.optBoolean("showClickthroughDialog", showClickthroughDialog);
            openVastClicks = o.optBoolean("openVastClicks", openVastClicks);
            enableChromecast = o.optBoolean("enableChromecast", enableChromecast);
            enableCache = o.optBoolean("enableCache", enableCache);
            pingEnabled = o.optBoolean("pingEnabled", pingEnabled);
            imaEnabled = o.optBoolean("imaEnabled", imaEnabled);
            imaOmidEnabled = o.optBoolean("imaOmidEnabled", imaOmidEnabled);
            adsEnabled = o.optBoolean("adsEnabled", adsEnabled);
            upidTimeoutSeconds = o.optDouble("upidTimeoutSeconds", upidTimeoutSeconds);
            streamChangeDelay = o.optLong("streamChangeDelay", streamChangeDelay);
            mcpRefreshInterval = o.optLong("mcpRefreshInterval", mcpRefreshInterval);
            thresholdMs = o.optLong("thresholdMs", thresholdMs);
            nielsenStartDelay = o.optLong("nielsenStartDelay", nielsenStartDelay);
        }
    }

    public static class TimeShift {
        public boolean enabled;
        public double offsetSeconds;

        void load(JSONObject o) {
            if (o == null) return;
            enabled = o.optBoolean("timeShift", false);
            offsetSeconds = o.optDouble("timeShiftSeconds", 0);
        }
    }

    /**
     * Ads skipped after a watched break: the grace length in seconds, the delay before an ad,
     * whether a mid-roll restarts the grace and whether the grace applies to natural playback.
     * Set by the player layer (cpc VideoPlayer).
     */
    public static class AdGracePeriod {
        public int gracePeriodSeconds;
        public int adDelaySeconds;
        public boolean resetMidrollGracePeriod;
        public boolean gracePeriodToNaturalPlayback;
    }

    /** The advertiser prompt: whether it is shown and its default answer. Set by the player layer. */
    public static class AdvertiserPrompt {
        public boolean enabled;
        public boolean defaultAnswer;
    }

    public static class PingConfig {
        public boolean enabled;
    }

    public static class DfpConfig {
        public String defaultLicenseUrl;
        public String defaultAuthUrl;
        public boolean adsDisabled;

        void load(JSONObject o) {
            if (o == null) return;
            defaultLicenseUrl = o.optString("defaultLicenseUrl", null);
            defaultAuthUrl = o.optString("defaultAuthUrl", null);
            adsDisabled = o.optBoolean("adsDisabled", false);
        }
    }

    // ------------------------------------------------------------------ keys

    public enum ApiParam { time, video, seckey, tve, event_metadata_by_mcpeventid, event_metadata_by_upid }

    public enum DeviceInfoKey {
        mvpdId, mvpdToken, homezip, encryptedHomezip, geoZip, latitude, longitude, maxRating, deviceId;

        /** The key sent in the request's "user" object. */
        public String getKey() {
            return toSnakeCase(name());
        }
    }

    public enum AuthParam { mvpd, tve }

    public enum AuthInfo { mvpd }

    public enum FreewheelParam { network_id, site_section_id, server_url, video_asset_id, profile_id }

    public enum DfpParam { server_url, prerollAdTag }

    public enum DfpExtraParam { adTagUrl, customParams }

    public enum OpenPixelParam { dv_sdk, dv_app, dv_type, ximpid }

    public enum NielsenOcrParam { did_google_adv_id, C9, did_android_id, device_group, platform, app_id }

    public enum ComscoreVceParam { impl_type, platform, device, did_x }

    public enum GoogleDcmParam { src, type, cat }

    public enum AdobePassParam { resource_id, server_url, requestor, credential, adobepass_password }

    public enum VpaidParam { player_url, adUrl }

    public enum JalvilixRtParam { mcp_id, owner_id, timeout_value, service_url }

    public enum ComscoreParam { appname, c2, publisher_secret, brandname, c3, c4 }

    public enum ConvivaParam { customer_key, service_url }

    public enum MoatParam { partnerCode }

    public enum AkamaiParam { config_url, viewer_id }

    public enum GoogleAnalyticsParam { tracker_id }

    public enum HeartbeatParam { channel, tracking_server, job_id, publisher, sdk, ovp }

    public enum NielsenHeartbeatParam {
        configKey, isTVRenabled, assetID, program, title, length, segB, segC, adLoadType, adModel,
        airDate, isFullEpisode, vcID, channel
    }

    public enum NielsenDcrParam { app_id, app_name, app_version, sf_code, channel }

    public enum NielsenTvrParam { app_id, app_name, app_version, sf_code }

    public enum HeartbeatField {
        videoID, videoName, videoPlayerName, videoStreamType, adBreakName, adID, adName, chapterName;

        /** The metadata key the heartbeat config names for this field; null when none. */
        public String resolve() {
            return instance == null ? null : instance.heartbeat.getSetting(name());
        }
    }

    /** Google Analytics events; getParam maps each to its custom dimension index. */
    public enum VideoEvent {
        videoPlayerLoad, videoStart, videoContentPlay, videoComplete, videoPause, videoAdStart,
        videoAdComplete, videoView10SecondsCheckPoint, videoView25CheckPoint, videoView50CheckPoint,
        videoView75CheckPoint
    }

    public enum VideoMetric { videoSecondsViewed }

    public enum PluginType {
        dfp(DfpParam.class), freewheel(FreewheelParam.class), adobepass(AdobePassParam.class),
        openpixel(OpenPixelParam.class), nielsenocr(NielsenOcrParam.class),
        comscorevce(ComscoreVceParam.class), googledcm(GoogleDcmParam.class), vpaid(VpaidParam.class),
        realtime(JalvilixRtParam.class), comscore(ComscoreParam.class), conviva(ConvivaParam.class),
        googleanalytics(GoogleAnalyticsParam.class), moat(MoatParam.class),
        heartbeat(HeartbeatParam.class), nielsen(NielsenHeartbeatParam.class),
        nielsentvr(NielsenTvrParam.class), nielsendcr(NielsenDcrParam.class), akamaiqos(AkamaiParam.class);

        final Class<? extends Enum<?>> params;

        PluginType(Class<? extends Enum<?>> params) {
            this.params = params;
        }
    }
}
