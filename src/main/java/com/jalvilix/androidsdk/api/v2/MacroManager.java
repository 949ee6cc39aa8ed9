/*
 * Keeps a table that maps placeholder tokens to their current string values, and substitutes those
 * values into tracking strings. The constructor seeds default values and publishes the new object
 * as the static instance. The SDK, ad and video event callbacks then overwrite entries as a video
 * loads, ad metadata arrives, and playback moves between ads, content and slate. replaceMacros
 * refreshes the date and time entries and then replaces every token it holds in the input.
 * expandMacros and buildMacroMap apply replaceMacros to whole maps or JSON objects through the
 * static instance. buildMacroMap can first redirect a value through the derived-metadata object
 * that the data events store.
 */
package com.jalvilix.androidsdk.api.v2;

import android.os.Build;
import android.os.Bundle;

import com.jalvilix.androidsdk.analytics.AdEvents;
import com.jalvilix.androidsdk.analytics.core.AnalyticsBase;
import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.integration.JalvilixEvents;
import com.jalvilix.androidsdk.integration.JalvilixSdk;
import com.jalvilix.androidsdk.util.Logger;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MacroManager extends AnalyticsBase {
    /**
     * Keys are the full token text, brackets included, such as "{{AD_ID}}". Only tokens present
     * here are substituted, so AD_POD_TYPE, CATEGORIES and PROGRAM_NAME stay literal in output
     * until an event sets them.
     */
    private HashMap<String, String> macros = new HashMap<>();
    /**
     * A value of -1 means the time macros have never been computed.
     */
    private long lastUpdateTime = -1;
    /**
     * Holds names that map to replacement templates for buildMacroMap. It is swapped only when
     * incoming video or program metadata carries a derived_metadata object, so otherwise the
     * previous object stays in effect.
     */
    private JSONObject derivedMetadata = new JSONObject();

    /**
     * The last MacroManager constructed; each constructor call overwrites it, and the map helpers
     * route through it rather than through this.
     */
    private static MacroManager instance;

    /**
     * Token strings do not always match the constant names: MVPD_ID is "{{MVPD}}", TIME_MIN is
     * "{{TIME_MINUTE}}" and OS is "{{SYSTEM_NAME}}". CATEGORIES and PROGRAM_NAME use double square
     * brackets instead of braces.
     */
    private enum MacroKey {
        PLAYER_NAME("{{PLAYER_NAME}}"), PLAYER_VERSION("{{PLAYER_VERSION}}"),
        CHAPTER_POSITION("{{CHAPTER_POSITION}}"),
        AD_POD_POSITION("{{AD_POD_POSITION}}"),
        AD_POD_TYPE("{{AD_POD_TYPE}}"), AD_LENGTH("{{AD_LENGTH}}"),
        AD_ID("{{AD_ID}}"), MVPD_ID("{{MVPD}}"), VIDEO_PLAY_TYPE("{{VIDEO_PLAY_TYPE}}"),
        DATE("{{DATE}}"), DATE_DAY("{{DATE_DAY}}"), TIME_HOUR("{{TIME_HOUR}}"), TIME_MIN("{{TIME_MINUTE}}"),
        VIDEO_LENGTH("{{VIDEO_LENGTH}}"), DEVICE("{{DEVICE}}"), OS("{{SYSTEM_NAME}}"),
        STREAMTYPE("{{STREAMTYPE}}"), COMSCORE_CLIP_LENGTH("{{COMSCORE_CLIP_LENGTH}}"),
        CHANNEL_ID("{{CHANNEL_ID}}"), CATEGORIES("[[CATEGORIES]]"), PROGRAM_NAME("[[PROGRAM_NAME]]"),
        NIELSEN_AD_LOAD_TYPE("{{NIELSEN_AD_LOAD_TYPE}}");

        private final String value;

        MacroKey(String value) {
            this.value = value;
        }

        private String getValue () {
            return value;
        }
    }

    /**
     * Declaration order matters, because parseAdIds assigns semicolon-separated ids by position in
     * values(). The first id goes to NETWORK_ID and the eleventh to ADUNIT_ID, so reordering these
     * constants changes which id fills which token.
     */
    private enum AdIdMacro {
        NETWORK_ID("{{NETWORK_ID}}"),
        ADVERTISER_ID("{{ADVERTISER_ID}}"),
        CAMPAIGN_ID("{{CAMPAIGN_ID}}"),
        LINEITEM_ID("{{LINEITEM_ID}}"),
        CREATIVE_ID("{{CREATIVE_ID}}"),
        SERIES_ID("{{SERIES_ID}}"),
        ASSET_ID("{{ASSET_ID}}"),
        SITE_ID("{{SITE_ID}}"),
        SECTION_ID("{{SECTION_ID}}"),
        IO_ID("{{IO_ID}}"),
        ADUNIT_ID("{{ADUNIT_ID}}");

        private final String value;

        AdIdMacro(String value) {
            this.value = value;
        }

        private String getValue () {
            return value;
        }
    }

    /**
     * "-1" marks numeric values that are not yet known. DEVICE is the manufacturer upper-cased, a
     * space, and then the model.
     */
    public MacroManager() {
        macros.put(MacroKey.PLAYER_NAME.getValue(), JalvilixSdk.getSdkName());
        macros.put(MacroKey.PLAYER_VERSION.getValue(), JalvilixSdk.getVersion());
        macros.put(MacroKey.CHAPTER_POSITION.getValue(), "-1");
        macros.put(MacroKey.AD_POD_POSITION.getValue(), "-1");
        macros.put(MacroKey.AD_LENGTH.getValue(), "-1");
        macros.put(MacroKey.AD_ID.getValue(), "-1");
        macros.put(MacroKey.MVPD_ID.getValue(), "");
        macros.put(MacroKey.VIDEO_PLAY_TYPE.getValue(), "manual");
        macros.put(MacroKey.DEVICE.getValue(), android.os.Build.MANUFACTURER.toUpperCase() + " " + android.os.Build.MODEL);
        macros.put(MacroKey.OS.getValue(), "Android " + android.os.Build.VERSION.RELEASE);
        macros.put(MacroKey.STREAMTYPE.getValue(), "");
        macros.put(MacroKey.COMSCORE_CLIP_LENGTH.getValue(), "0");
        macros.put(MacroKey.CHANNEL_ID.getValue(), "");
        macros.put(MacroKey.NIELSEN_AD_LOAD_TYPE.getValue(), "2");

        // Blanks all eleven ad-id tokens, so they substitute to empty strings instead of staying
        // literal.
        resetAdIds();
        instance = this;
    }
    /**
     * Returns null until a MacroManager has been constructed.
     */
    public static MacroManager getInstance() {
        return instance;
    }

    /**
     * Builds month/day/year with month and day zero-padded to two digits. For example, month 3 and
     * day 5 give "03/05/" followed by the four-digit year.
     */
    private static String getCurrentDate() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(new Date().getTime());
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH) + 1;  //  Months start from 0
        int year = c.get(Calendar.YEAR);

        String date = Integer.toString(month) + "/" + Integer.toString(day) + "/" + Integer.toString(year);
        if (month < 10 && day < 10)  {
            date = "0" + Integer.toString(month) + "/" + "0" + Integer.toString(day) + "/" + Integer.toString(year);
        } else if (month < 10)  {
            date = "0" + Integer.toString(month) + "/" + Integer.toString(day) + "/" + Integer.toString(year);
        } else if (day < 10)  {
            date = Integer.toString(month) + "/" + "0" + Integer.toString(day) + "/" + Integer.toString(year);
        }
        return date;
    }

    /**
     * Synchronized so that the locked event handlers cannot change the table partway through a
     * pass. Each key replaces all of its occurrences in turn, in HashMap iteration order, which is
     * unspecified.
     */
    public synchronized String replaceMacros(String input) {
        // Runs first so the date, day, hour and minute tokens exist before substitution.
        updateTimeMacros();
        String valMacro;
        String modStr = input;

        for (String macro : macros.keySet()) {
            valMacro = macros.get(macro);
            modStr = modStr.replace(macro, valMacro);
        }
        return modStr;
    }

    /**
     * Rewrites the caller's map in place, then returns a separate copy of the rewritten entries.
     */
    public HashMap<String, String> expandMacros(HashMap<String, String> input) {
        replaceMacrosInPlace(input);
        return new HashMap<>(input);
    }

    /**
     * Overwriting the values of existing keys is not a structural change, so put is allowed while
     * iterating keySet. If no instance exists, every value is written back unchanged.
     */
    private void replaceMacrosInPlace(HashMap<String, String> input) {
        String original;
        String replacement;

        if (input != null) {
            for (String key : input.keySet()) {
                original = input.get(key);
                if (instance != null) {
                    replacement = instance.replaceMacros(original);
                    input.put(key, replacement);
                } else {
                    input.put(key, original);
                }
            }
        }
    }

    /**
     * Each JSON value is either a template or the name of an entry in derivedMetadata. For
     * example, {"c3":"genre"} with derivedMetadata {"genre":"{{STREAMTYPE}}"} yields c3 -> "VOD"
     * after a VOD video has loaded.
     */
    public HashMap<String, String> buildMacroMap(JSONObject containerMacroObj) {
        HashMap<String, String> macroMap = new HashMap<>();
        String key;

        String containerMacro;
        Iterator<String> keyIter = containerMacroObj.keys();

        if (instance == null) {
            Logger.error("MacroManager: ", "MacroManager is null");
            return macroMap;
        }

        while (keyIter.hasNext()) {
            key = keyIter.next();
            containerMacro = containerMacroObj.optString(key);
            // optString with a null fallback returns null only when the name is absent, so only
            // names present in derivedMetadata are redirected.
            if (derivedMetadata != null && derivedMetadata.optString(containerMacro, null) != null) {
                containerMacro = derivedMetadata.optString(containerMacro, null);
            }
            // Empty values are dropped, so their keys are absent from the result instead of
            // mapping to "".
            if (containerMacro.length() == 0) {
                continue;
            }
            containerMacro = instance.replaceMacros(containerMacro);
            macroMap.put(key, containerMacro);
        }

        return macroMap;
    }

    @Override
    public boolean onDataEvent(JalvilixEvents.SdkEvent event, String action, Bundle data) {
        if (event == JalvilixEvents.SdkEvent.VIDEO_LOAD_SUCCESS) {
            int duration;
            try {
                // Without video JSON the table is left as it was.
                if (data.getString("videoJson") == null) {
                    return false;
                }
                JSONObject videoObj = JSONObjectInstrumentation.init(data.getString("videoJson"));
                // A missing duration yields -1. As a worked example, a VOD video with duration 95
                // sets VIDEO_LENGTH to "95" and COMSCORE_CLIP_LENGTH to "95000".
                duration = videoObj.optInt("duration", -1);
                String type = videoObj.optString("video_type");
                synchronized (this) {
                    macros.put(MacroKey.VIDEO_LENGTH.getValue(), duration + "");
                    macros.put(MacroKey.CHANNEL_ID.getValue(), videoObj.optString("upload_id"));
                    // Any other video_type, including a missing one, is treated as VOD. Because
                    // VIDEO_LENGTH is written in the same block, it is always present once
                    // STREAMTYPE is "VOD", and onVideoEvent relies on that.
                    if (type.equalsIgnoreCase("2")) {  //  Live stream
                        macros.put(MacroKey.STREAMTYPE.getValue(), "Live");
                        macros.put(MacroKey.COMSCORE_CLIP_LENGTH.getValue(), "0");
                    } else {
                        macros.put(MacroKey.STREAMTYPE.getValue(), "VOD");
                        macros.put(MacroKey.COMSCORE_CLIP_LENGTH.getValue(), duration * 1000 + "");
                    }
                    // Categories and program name are overwritten only when the new value is
                    // non-empty, so a video without them keeps the previous video's values.
                    if (videoObj.optString("categories") != null && !videoObj.optString("categories").isEmpty()) {
                        macros.put(MacroKey.CATEGORIES.getValue(), videoObj.optString("categories"));
                    }
                    if (videoObj.optString("program_name") != null && !videoObj.optString("program_name").isEmpty()) {
                        macros.put(MacroKey.PROGRAM_NAME.getValue(), videoObj.optString("program_name"));
                    }
                }

                JSONObject derivedMetaObj = null;
                if (videoObj.optJSONObject("derived_metadata") != null) {
                    derivedMetaObj = videoObj.optJSONObject("derived_metadata");
                }
                if (derivedMetaObj != null) {
                    derivedMetadata = derivedMetaObj;
                }
                // Takes the MVPD id from device info only when it is non-empty; otherwise the
                // value from the Adobe Pass events, or the default "", remains.
                if (JalvilixConfig.getInstance().deviceInfo.get(JalvilixConfig.DeviceInfoKey.mvpdId) != null && !JalvilixConfig.getInstance().deviceInfo.get(JalvilixConfig.DeviceInfoKey.mvpdId).equals("")) {
                    synchronized (this) {
                        macros.put(MacroKey.MVPD_ID.getValue(), JalvilixConfig.getInstance().deviceInfo.get(JalvilixConfig.DeviceInfoKey.mvpdId));
                    }
                }
            } catch (JSONException e){
                // silently consume
            }
        } else if (event == JalvilixEvents.SdkEvent.ADOBEPASS_AUTHN_MVPDID) {
            synchronized (this) {
                // Stores the authenticated MVPD id from the event bundle.
                macros.put(MacroKey.MVPD_ID.getValue(), data.getString("mvpdId"));
            }
        } else if (event == JalvilixEvents.SdkEvent.ADOBEPASS_USER_NOT_AUTHENTICATED) {
            synchronized (this) {
                // Clears the MVPD token when the user is not authenticated.
                macros.put(MacroKey.MVPD_ID.getValue(), "");
            }
        } else if (event == JalvilixEvents.SdkEvent.NEW_PROGRAM_METADATA) {
            synchronized (this) {
                // Resets the load type to "2" for each new program, so "1" holds only while the
                // current program's rules call for it.
                macros.put(MacroKey.NIELSEN_AD_LOAD_TYPE.getValue(), "2");
            }
            try {
                // Metadata may wrap the fields in an "event" object or carry them at the top
                // level; both shapes are accepted.
                JSONObject metaData = JSONObjectInstrumentation.init(data.getString("metaDataString"));

                JSONObject eventObj = null;
                if (metaData.optJSONObject("event") != null) {
                    eventObj = metaData.optJSONObject("event");
                } else {
                    eventObj = metaData;
                }

                JSONObject derivedMetaObj = null;
                if (eventObj.optJSONObject("derived_metadata") != null) {
                    derivedMetaObj = eventObj.optJSONObject("derived_metadata");
                }
                if (derivedMetaObj != null) {
                    derivedMetadata = derivedMetaObj;
                }

                if (eventObj.optJSONObject("custom_metadata_map") != null) {
                    JSONObject customMetaObj = eventObj.optJSONObject("custom_metadata_map");
                    if (customMetaObj != null) {
                        JSONArray daiArray = customMetaObj.optJSONArray("dai_rules");
                        if (daiArray != null) {
                            // At least two rules are needed. With a single rule the method returns
                            // early and the load type stays "2".
                            if (daiArray.length() >= 2) {
                                String ruleStr = "";
                                for (int i = 0; i < daiArray.length(); i++) {
                                    // Joins the rules with "#". For example,
                                    // ["no_network_dai","no_local_dai"] becomes
                                    // "no_network_dai#no_local_dai#", which contains both
                                    // substrings and sets the load type to "1".
                                    ruleStr += daiArray.getString(i) + "#";
                                }
                                if (ruleStr.contains("no_network_dai") && ruleStr.contains("no_local_dai")) {
                                    synchronized (this) {
                                        macros.put(MacroKey.NIELSEN_AD_LOAD_TYPE.getValue(), "1");
                                    }
                                }
                            } else {
                                return false;
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                // On a parse failure the load type stays "2". A derived_metadata object read
                // before the failure has already been stored.
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean onEvent(AdEvents.AdEvent event, Bundle data) {
        if (event == AdEvents.AdEvent.EVENT_INCOMING_VAST_AD) {
            synchronized (this) {
                // Blanks the ids before parsing, so an ad without a moat entry leaves them empty
                // rather than keeping the previous ad's ids.
                resetAdIds();
                try {
                    JSONObject vastObj = JSONObjectInstrumentation.init(data.getString("vast"));
                    JSONArray vastParsArray = vastObj.optJSONArray("pars");
                    if (vastParsArray != null) {
                        JSONObject parsObj;
                        for (int i = 0; i < vastParsArray.length(); i++) {
                            parsObj = vastParsArray.getJSONObject(i);
                            // Only the first "pars" entry whose name matches "moat"
                            // case-insensitively is used; returning ends the scan there.
                            if (parsObj.optString("name", null) != null && parsObj.optString("name").equalsIgnoreCase("moat")) {
                                parseAdIds(parsObj.optString("value"));
                                return false;
                            }
                        }
                    }
                } catch (JSONException e) {
                    //Consume
                }
            }
        }
        return false;
    }

    @Override
    public boolean onVideoEvent(JalvilixEvents.VideoEvent event, Bundle data) {
        if (event == JalvilixEvents.VideoEvent.STREAMINFO_AD_STARTED) {
            if (data.containsKey("adid")) {
                synchronized (this) {
                    macros.put(MacroKey.AD_ID.getValue(), data.getString("adid"));
                }
            }
            if (data.containsKey("type")) {
                synchronized (this) {
                    macros.put(MacroKey.AD_POD_TYPE.getValue(), data.getString("type"));
                }
            }
            synchronized (this) {
                // For VOD only, the clip length becomes the ad duration scaled by 1000, so a dur
                // of 30 gives "30000"; live streams keep "0".
                if (macros.get(MacroKey.STREAMTYPE.getValue()).equals("VOD") && data.containsKey("dur")) {
                    macros.put(MacroKey.COMSCORE_CLIP_LENGTH.getValue(), (data.getInt("dur") * 1000) + "");
                }
            }
        } else if (event == JalvilixEvents.VideoEvent.STREAMINFO_CONTENT_STARTED) {
            synchronized (this) {
                // Returning to content restores the clip length from VIDEO_LENGTH times 1000. That
                // entry exists because STREAMTYPE becomes "VOD" only in the same block that sets
                // VIDEO_LENGTH.
                if (macros.get(MacroKey.STREAMTYPE.getValue()).equals("VOD")) {
                    macros.put(MacroKey.COMSCORE_CLIP_LENGTH.getValue(),
                            (Integer.parseInt(macros.get(MacroKey.VIDEO_LENGTH.getValue())) * 1000) + "");
                }
            }
        } else if (event == JalvilixEvents.VideoEvent.STREAMINFO_SLATE_STARTED) {
            synchronized (this) {
                // A slate fills both the pod type and the ad id with "slate".
                macros.put(MacroKey.AD_POD_TYPE.getValue(), "slate");
                macros.put(MacroKey.AD_ID.getValue(), "slate");
            }
        }
        return false;
    }

    /**
     * Called from the constructor and, under the object's lock, from onEvent.
     */
    private void resetAdIds() {
        for (AdIdMacro adIdMacro : AdIdMacro.values()) {
            macros.put(adIdMacro.getValue(), "");
        }
    }

    /**
     * Ids fill tokens by position. For example, "11;22;33" sets NETWORK_ID to 11, ADVERTISER_ID to
     * 22 and CAMPAIGN_ID to 33, while the rest stay blank; ids beyond the eleventh are ignored.
     */
    private void parseAdIds(String vastAdId) {
        if (vastAdId == null || vastAdId.isEmpty()) {
            return;
        }
        // split keeps empty middle fields, so "11;;33" leaves ADVERTISER_ID blank, but it drops
        // trailing empty fields.
        String[] ids = vastAdId.split(";");
        Logger.debug("MacroManager: ", "AdIDs are " + Arrays.toString(ids));

        AdIdMacro[] adIdMacros = AdIdMacro.values();
        for (int i = 0; i < Math.min(ids.length, adIdMacros.length); i++) {
            macros.put(adIdMacros[i].getValue(), ids[i]);
        }
    }

    /**
     * Called only from replaceMacros, which holds the lock.
     */
    private void updateTimeMacros() {
        long currentTime = System.currentTimeMillis();
        if (lastUpdateTime != -1 && (currentTime - lastUpdateTime) <= 30000) {  //  Use cached values if last update was within 30 seconds
            return;
        }

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(currentTime);
        int minute = c.get(Calendar.MINUTE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Hour uses the 24-hour clock, and both hour and minute are padded to two digits, so 9:05
        // gives "09" and "05".
        String hourStr = hour < 10 ? "0" + Integer.toString(hour) : Integer.toString(hour);
        String minuteStr = minute < 10 ? "0" + Integer.toString(minute) : Integer.toString(minute);
        // Locale.US keeps the full weekday name in English regardless of the device locale.
        String day = c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
        macros.put(MacroKey.DATE_DAY.getValue(), day);
        macros.put(MacroKey.DATE.getValue(), getCurrentDate());
        macros.put(MacroKey.TIME_HOUR.getValue(), hourStr);
        macros.put(MacroKey.TIME_MIN.getValue(), minuteStr);
    }
}
