/*
 * Builds the JSON request body the SDK sends: a root object with nested objects under "api",
 * "user" and "content", the fixed "sdkver" and "version" keys, and an "ads" object rebuilt on each
 * serialization. Callers write values through putApi, putToken, putContent and putAdobePass into
 * the inner TokenJson, ContentJson and UserJson, which keep their own state between calls. Each
 * toString call reads the ad and analytics plugin settings from JalvilixConfig, rebuilds "ads",
 * copies plugin values into the user object, then has each nested object write its keys before
 * serializing. The time offset, when set, shifts the token timestamp.
 */
package com.jalvilix.androidsdk.api.v2;

import android.content.Context;
import android.util.SparseArray;

import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.integration.JalvilixSdkController;
import com.jalvilix.androidsdk.util.DeviceUtils;
import com.jalvilix.androidsdk.util.Logger;
import com.jalvilix.androidsdk.util.TimeSource;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class JalvilixJson extends JSONObject {

    private static String TAG = "JalvilixJSON";

    /**
     * Sent as "device"; stays "android" unless the constructor detects a TV or tablet.
     */
    private String deviceType = "android";
    /**
     * These three are also stored by reference under "api", "user" and "content", so writes
     * through the fields show up when the root is serialized.
     */
    private TokenJson tokenJson;
    private UserJson userJson;
    private ContentJson contentJson;
    /**
     * Seconds added to the token timestamp; Integer.MIN_VALUE means no offset, so passing that
     * value to setTimeOffset clears it.
     */
    private int timeOffset;
    /**
     * Supplies request ids for the token; a copy shares this same instance with its source.
     */
    private TimeSource timeSource;

    @Override
    public Object clone() {
        // Returns copy(), so the result is null when copying fails.
        return this.copy();
    }

    /**
     * Names become keys under user.adobepass in lower case, so ERR_MSG is sent as "err_msg".
     */
    public enum AdobePassKey {
        MVPD, SHORT_TOKEN, RESOURCE, MAXRATING, ERR_MSG
    }

    /**
     * Each constant's name is the key sent under "content". Keys before BOUNDARY form one group
     * and keys after it another; setting a key clears the rest of its group, so at most one key
     * per group is sent.
     */
    protected enum ContentKey {
        mcp_video_id,
        mpx_guid,
        mcp_channel_id,

        // Separates the two groups of keys; never sent
        BOUNDARY,

        mcp_event_id,
        mcp_upid
    }

    public JalvilixJson(Context con) {
        tokenJson = new TokenJson();
        userJson = new UserJson();
        contentJson = new ContentJson();

        timeOffset = Integer.MIN_VALUE;

        // TV is checked before tablet, so a device reported as both is typed "androidtv".
        if (DeviceUtils.isTelevision(con)) {
            deviceType = "androidtv";
        } else if (DeviceUtils.isTablet(con)) {
            deviceType = "androidtab";
        }

        timeSource = new TimeSource(30);

        // On JSONException the stack trace is printed and the root is left with only the keys put
        // so far.
        try {
            this.put("api", tokenJson);
            this.put("user", userJson);
            this.put("content", contentJson);
            this.put("sdkver", JalvilixSdkController.getVersion());
            this.put("version", "3.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the source's serialized form, so the copy's nested objects are plain parsed
     * snapshots; its own TokenJson, UserJson and ContentJson start empty and are separate from
     * them. timeOffset and timeSource carry over.
     */
    private JalvilixJson(JalvilixJson other) throws JSONException {
        super(other.toString());
        this.timeOffset = other.timeOffset;
        this.timeSource = other.timeSource;

        tokenJson = new TokenJson();
        userJson = new UserJson();
        contentJson = new ContentJson();
    }

    public JalvilixJson copy() {
        // Refresh the generated fields before copying
        this.toString();
        try {
            // If parsing the string form throws, the stack trace is printed and null is returned.
            return new JalvilixJson(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes straight into the "api" object, where keys persist across serializations; putting
     * "anvstk2" makes later fills skip anvrid, anvstk and anvts.
     */
    public void putApi(String key, String value) {
        tokenJson.putValue(key, value);
    }

    public boolean hasTimeOffset() {
        return this.timeOffset != Integer.MIN_VALUE;
    }

    public void setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
    }

    /**
     * Not a plain getter: every call rebuilds "ads", reloads plugin values from JalvilixConfig and
     * refills the token. Two calls give different anvrid and anvts values.
     */
    @Override
    public String toString() {

        // A new AdJson on every call, so ad settings removed from the config since the last call
        // do not carry over.
        AdJson adJson = new AdJson();

        // Freewheel values are copied only under the same test the AdJson constructor uses to
        // create its value store, which putFreewheel needs.
        if (JalvilixConfig.getInstance().enabledPlugins.isEnabled(JalvilixConfig.PluginType.freewheel) && !JalvilixConfig.getInstance().freewheelParams.getValue(JalvilixConfig.FreewheelParam.server_url.toString()).isEmpty()) {
            for (JalvilixConfig.FreewheelParam key : JalvilixConfig.FreewheelParam.values()) {
                adJson.putFreewheel(key, JalvilixConfig.getInstance().freewheelParams.getValue(key.toString()));
            }
            // A custom object from the config is later attached under freewheel.custom by build.
            if (JalvilixConfig.getInstance().freewheelParams.getCustomJson() != null)
                adJson.custom = JalvilixConfig.getInstance().freewheelParams.getCustomJson();
        }

        if (JalvilixConfig.getInstance().enabledPlugins.isEnabled(JalvilixConfig.PluginType.dfp) && !JalvilixConfig.getInstance().dfpParams.getValue(JalvilixConfig.DfpParam.server_url.toString()).isEmpty()) {
            for (JalvilixConfig.DfpParam key : JalvilixConfig.DfpParam.values()) {
                adJson.putDfp(key, JalvilixConfig.getInstance().dfpParams.getValue(key.toString()));
            }
        }

        // Plugin values go into userJson here, before userJson.fill below, so the fill sees the
        // config as it is now; each value is URL-encoded on the way in.
        if (JalvilixConfig.getInstance().enabledPlugins.isEnabled(JalvilixConfig.PluginType.openpixel)) {
            for (JalvilixConfig.OpenPixelParam key : JalvilixConfig.OpenPixelParam.values()) {
                userJson.putOpenPixel(key, JalvilixConfig.getInstance().openPixelParams.getValue(key.toString()));
            }
        }

        if (JalvilixConfig.getInstance().enabledPlugins.isEnabled(JalvilixConfig.PluginType.nielsenocr)) {
            for (JalvilixConfig.NielsenOcrParam key : JalvilixConfig.NielsenOcrParam.values()) {
                userJson.putNielsen(key, JalvilixConfig.getInstance().nielsenOcrParams.getValue(key.toString()));
            }
        }

        if (JalvilixConfig.getInstance().enabledPlugins.isEnabled(JalvilixConfig.PluginType.comscorevce)) {
            for (JalvilixConfig.ComscoreVceParam key : JalvilixConfig.ComscoreVceParam.values()) {
                userJson.putComscore(key, JalvilixConfig.getInstance().comscoreVceParams.getValue(key.toString()));
            }
        }

        // The resource id is set only while the MVPD in AuthInfo is supported; otherwise the
        // earlier value, "" by default, stays.
        if (JalvilixConfig.getInstance().enabledPlugins.isEnabled(JalvilixConfig.PluginType.adobepass)) {
            if (JalvilixConfig.getInstance().auth.isMvpdSupported(JalvilixConfig.AuthInfo.mvpd)) {
                this.putAdobePass(AdobePassKey.RESOURCE, JalvilixConfig.getInstance().adobePassParams.getValue(JalvilixConfig.AdobePassParam.resource_id.toString()));
            }

            if (JalvilixConfig.getInstance().auth.isMvpdSupported(JalvilixConfig.AuthInfo.mvpd)) {
                this.putAdobePass(AdobePassKey.RESOURCE, JalvilixConfig.getInstance().adobePassParams.getValue(JalvilixConfig.AdobePassParam.resource_id.toString()));
            }
        }

        // Turns the collected values into the "freewheel" and "dfp" children.
        adJson.build();

        try {
            // Replaces the "ads" object from any earlier call.
            put("ads", adJson);

        } catch (JSONException e) {
            Logger.error(TAG, "Error putting adJSON into JalvilixPost");
            e.printStackTrace();
        }

        // The fills run after "ads" is put and before serializing; their boolean results are
        // ignored, so a failed fill still serializes whatever the object held.
        tokenJson.fill();
        userJson.fill();
        contentJson.fill();

        return super.toString();
    }

    protected void putAdobePass(AdobePassKey key, String value) {
        userJson.putAdobePass(key, value);
    }

    /**
     * See ContentJson.setValue: setting a key clears the other keys of its group.
     */
    protected void putContent(ContentKey key, String value) {
        contentJson.setValue(key, value);
    }

    /**
     * Same effect as putApi, for subclasses and this package.
     */
    protected void putToken(String key, String value) {
        tokenJson.putValue(key, value);
    }

    /**
     * Holds caller-supplied "api" keys plus the generated request id, timestamp and digest.
     */
    private class TokenJson extends JSONObject {
        private MessageDigest md5;

        private String requestId;
        private long timestamp;
        private String tokenDigest;

        public TokenJson() {

            try {
                md5 = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        /**
         * On JSONException the stack trace is printed and the value is dropped.
         */
        public void putValue(String key, String value) {
            try {
                this.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Converts a digest to an upper-case hex string, keeping leading zeros.
         */
        private String toHex(byte[] bytes) {
            // Sign 1 keeps the value non-negative. The width is two digits per byte, so a 16-byte
            // MD5 digest uses "%032X", and a digest starting with byte 0x0A prints as "0A..."
            // without losing the zero.
            BigInteger bi = new BigInteger(1, bytes);
            return String.format("%0" + (bytes.length << 1) + "X", bi);
        }

        public boolean fill() {

            // A request id is drawn on every call, even when the anvstk2 branch below returns
            // early.
            requestId = timeSource.nextRequestId();
            // Unix seconds, then shifted by the offset: 12,345,678 ms gives 12,345, and an offset
            // of -45 makes it 12,300.
            timestamp = System.currentTimeMillis() / 1000;
            if (hasTimeOffset()) timestamp += timeOffset;

            // The digest input joins secret, request id, timestamp and salt with "|"; getBytes
            // uses the platform default charset.
            String input = JalvilixConfig.getInstance().tokenSecret + "|" + requestId + "|" + timestamp + "|" + JalvilixConfig.getInstance().tokenSalt;
            byte[] in = input.getBytes();
            md5.update(in);
            // digest() also resets md5, so the next fill hashes only its own input.
            tokenDigest = toHex(md5.digest());

            try {

                // Providing a stk2 token means no stk token
                if (has("anvstk2")) {
                    Logger.debug(TAG, "Token Present. Not filling anvstk.");
                    return true;
                }

                put("anvrid", requestId);
                // Sent in lower case, although toHex yields upper case.
                put("anvstk", tokenDigest.toLowerCase(Locale.US));
                put("anvts", timestamp);

            } catch (JSONException e) {

                e.printStackTrace();
                return false;
            }

            return true;
        }
    }

    /**
     * One string per ContentKey, indexed by ordinal, with "" meaning unset; all start unset, so no
     * content keys are sent until one is set.
     */
    private class ContentJson extends JSONObject {
        private String[] values;

        public ContentJson() {
            values = new String[ContentKey.values().length];

            for (int i = 0; i < values.length; i++) {
                values[i] = "";
            }
        }

        public void setValue(ContentKey key, String value) {
            // Ordinals are mcp_video_id 0, mpx_guid 1, mcp_channel_id 2, BOUNDARY 3, mcp_event_id
            // 4, mcp_upid 5. Setting mpx_guid clears 0 to 2 and stores at 1; setting mcp_upid
            // clears 3 to 5 and stores at 5, leaving the first group as it was.
            int boundary = ContentKey.BOUNDARY.ordinal();

            if (key.ordinal() < boundary) {
                // reset the fields before BOUNDARY
                for (int i = 0; i < boundary; i++) {
                    values[i] = "";
                }
            } else {
                // reset the fields from BOUNDARY on
                for (int i = boundary; i < ContentKey.values().length; i++) {
                    values[i] = "";
                }
            }
            // A null or empty value leaves the whole group unset.
            values[key.ordinal()] = value;
        }

        /**
         * Puts the keys that are set and removes the others, so a key cleared by setValue after an
         * earlier fill is not sent.
         */
        private boolean fill() {
            try {

                for (int i = 0; i < ContentKey.values().length; i++) {
                    // BOUNDARY is only a marker and is not put into the json
                    if (i == ContentKey.BOUNDARY.ordinal()) {
                        continue;
                    }
                    // Only non-empty values are sent
                    String k = ContentKey.values()[i].toString();
                    if (values[i] != null && !values[i].isEmpty()) {
                        put(k, values[i]);
                    } else {
                        remove(k);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

    /**
     * Collects the "user" keys: device info, device type and per-plugin values kept in
     * SparseArrays keyed by enum ordinal.
     */
    private class UserJson extends JSONObject {
        private SparseArray<String> adobeValues;
        private SparseArray<String> openPixelValues;
        private SparseArray<String> nielsenValues;
        private SparseArray<String> comscoreValues;

        public UserJson() {
            adobeValues = new SparseArray<>();
            openPixelValues = new SparseArray<>();
            nielsenValues = new SparseArray<>();
            comscoreValues = new SparseArray<>();

            // Every key starts as "", so each plugin always has a string for every key when fill
            // runs.
            for (AdobePassKey key : AdobePassKey.values()) {
                putAdobePass(key, "");
            }

            for (JalvilixConfig.OpenPixelParam key : JalvilixConfig.OpenPixelParam.values()) {
                putOpenPixel(key, "");
            }

            for (JalvilixConfig.NielsenOcrParam key : JalvilixConfig.NielsenOcrParam.values()) {
                putNielsen(key, "");
            }

            for (JalvilixConfig.ComscoreVceParam key : JalvilixConfig.ComscoreVceParam.values()) {
                putComscore(key, "");
            }
        }

        /**
         * These getters return null only for a key never put, and the constructor puts every key.
         */
        private String getAdobePass(AdobePassKey key) {
            return adobeValues.get(key.ordinal());
        }

        private String getOpenPixel(JalvilixConfig.OpenPixelParam key) {
            return openPixelValues.get(key.ordinal());
        }

        private String getNielsen(JalvilixConfig.NielsenOcrParam key) {
            return nielsenValues.get(key.ordinal());
        }

        private String getComscore(JalvilixConfig.ComscoreVceParam key) {
            return comscoreValues.get(key.ordinal());
        }

        /**
         * Stored as given, without URL encoding, unlike the three setters below.
         */
        protected void putAdobePass(AdobePassKey key, String value) {
            adobeValues.put(key.ordinal(), value);
        }

        protected void putOpenPixel(JalvilixConfig.OpenPixelParam key, String value) {
            try {
                // URLEncoder uses form encoding, so a space becomes "+" and "&" becomes "%26".
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            openPixelValues.put(key.ordinal(), value);
        }

        protected void putNielsen(JalvilixConfig.NielsenOcrParam key, String value) {
            // Encode problematic operators so they aren't picked up by json parsers
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            nielsenValues.put(key.ordinal(), value);
        }

        protected void putComscore(JalvilixConfig.ComscoreVceParam key, String value) {
            // Encode problematic operators so they aren't picked up by json parsers
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            comscoreValues.put(key.ordinal(), value);
        }

        private boolean fill() {

            try {

                String string;
                // Every DeviceInfoKey is written under its getKey() name; "device" and "device_id"
                // follow.
                for (JalvilixConfig.DeviceInfoKey key : JalvilixConfig.DeviceInfoKey.values()) {
                    string = JalvilixConfig.getInstance().deviceInfo.getValue(key);
                    put(key.getKey(), string);
                }
                put("device", deviceType);

                put("device_id", JalvilixConfig.getInstance().deviceInfo.getValue(JalvilixConfig.DeviceInfoKey.deviceId));

                JSONObject adobeObject = new JSONObject();
                for (AdobePassKey key : AdobePassKey.values()) {
                    adobeObject.put(key.toString().toLowerCase(Locale.US), getAdobePass(key));
                }

                JSONObject openPixelObject = new JSONObject();
                for (JalvilixConfig.OpenPixelParam key : JalvilixConfig.OpenPixelParam.values()) {
                    openPixelObject.put(key.toString().toLowerCase(Locale.US), getOpenPixel(key));
                }

                JSONObject nielsenObject = new JSONObject();
                for (JalvilixConfig.NielsenOcrParam key : JalvilixConfig.NielsenOcrParam.values()) {
                    nielsenObject.put(key.toString().toLowerCase(Locale.US), getNielsen(key));
                }

                JSONObject comscoreObject = new JSONObject();
                for (JalvilixConfig.ComscoreVceParam key : JalvilixConfig.ComscoreVceParam.values()) {
                    comscoreObject.put(key.toString().toLowerCase(Locale.US), getComscore(key));
                }

                // "adobepass" is always sent, while "openpixel", "nielsen" and "comscore" are sent
                // only while their plugin is enabled, though their values are kept either way.
                put("adobepass", adobeObject);
                if (JalvilixConfig.getInstance().enabledPlugins.isEnabled(JalvilixConfig.PluginType.openpixel)) {
                    put("openpixel", openPixelObject);
                }
                if (JalvilixConfig.getInstance().enabledPlugins.isEnabled(JalvilixConfig.PluginType.nielsenocr)) {
                    put("nielsen", nielsenObject);
                }
                if (JalvilixConfig.getInstance().enabledPlugins.isEnabled(JalvilixConfig.PluginType.comscorevce)) {
                    put("comscore", comscoreObject);
                }

                // Google DCM values are read from the config here, unencoded, rather than stored
                // in this object.
                if (JalvilixConfig.getInstance().enabledPlugins.isEnabled(JalvilixConfig.PluginType.googledcm)) {
                    JSONObject googleDcmObject = new JSONObject();
                    for (JalvilixConfig.GoogleDcmParam key : JalvilixConfig.GoogleDcmParam.values()) {
                        googleDcmObject.put(key.toString().toLowerCase(Locale.US), JalvilixConfig.getInstance().googleDcmParams.getValue(key.toString()));
                    }
                    put("googleDCM", googleDcmObject);
                }

            } catch (JSONException e) {

                e.printStackTrace();
                return false;
            }

            return true;
        }
    }

    /**
     * Built fresh by each toString and put under "ads"; holds freewheel and dfp values by enum
     * ordinal.
     */
    private class AdJson extends JSONObject {
        boolean hasFreewheel = false;
        SparseArray<String> freewheelValues;
        JSONObject custom;

        boolean hasDfp = false;
        SparseArray<String> dfpValues;

        /**
         * A store is created only when its plugin is on with a non-empty server_url; otherwise it
         * stays null and its put and get methods must not be called. Seeding each key with "" also
         * sets the has flag.
         */
        private AdJson() {
            hasFreewheel = false;
            hasDfp = false;

            if (JalvilixConfig.getInstance().enabledPlugins.isEnabled(JalvilixConfig.PluginType.freewheel) && !JalvilixConfig.getInstance().freewheelParams.getValue(JalvilixConfig.FreewheelParam.server_url.toString()).isEmpty()) {
                freewheelValues = new SparseArray<>();
                for (JalvilixConfig.FreewheelParam key : JalvilixConfig.FreewheelParam.values()) {
                    putFreewheel(key, "");
                }
            }

            if (JalvilixConfig.getInstance().enabledPlugins.isEnabled(JalvilixConfig.PluginType.dfp) && !JalvilixConfig.getInstance().dfpParams.getValue(JalvilixConfig.DfpParam.server_url.toString()).isEmpty()) {
                dfpValues = new SparseArray<>();
                for (JalvilixConfig.DfpParam key : JalvilixConfig.DfpParam.values()) {
                    putDfp(key, "");
                }
            }

        }

        private String getDfp(JalvilixConfig.DfpParam key) {
            return dfpValues.get(key.ordinal());
        }

        private String getFreewheel(JalvilixConfig.FreewheelParam key) {
            return freewheelValues.get(key.ordinal());
        }

        private void putFreewheel(JalvilixConfig.FreewheelParam key, String value) {
            // Marks the freewheel child for build.
            hasFreewheel = true;
            freewheelValues.put(key.ordinal(), value);
        }

        private void putDfp(JalvilixConfig.DfpParam key, String value) {
            hasDfp = true;
            dfpValues.put(key.ordinal(), value);
        }

        /**
         * Writes only the children whose has flag is set.
         */
        private void build() {
            try {
                if (hasFreewheel) {
                    JSONObject freewheelObject = new JSONObject();
                    for (JalvilixConfig.FreewheelParam key : JalvilixConfig.FreewheelParam.values()) {
                        freewheelObject.put(key.toString().toLowerCase(Locale.US), getFreewheel(key));
                    }
                    // The custom object comes from toString, copied from the freewheel config.
                    if (custom != null)
                        freewheelObject.put("custom", custom);
                    put("freewheel", freewheelObject);
                }

                if (hasDfp) {
                    JSONObject dfpObject = new JSONObject();

                    for (JalvilixConfig.DfpParam key : JalvilixConfig.DfpParam.values()) {
                        dfpObject.put(key.toString().toLowerCase(Locale.US), getDfp(key));
                    }

                    // Custom DFP values are added after the standard keys, so a custom key equal
                    // to a lowercased standard name overwrites it.
                    HashMap<String,String> hm = JalvilixConfig.getInstance().dfpParams.getCustomValues();
                    for (String k : hm.keySet()) {
                        dfpObject.put(k, hm.get(k));
                    }
                    put("dfp", dfpObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
