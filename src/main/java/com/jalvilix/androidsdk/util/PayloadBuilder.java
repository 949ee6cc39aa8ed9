/*
 * Builds Base64 strings that hold AES-encrypted JSON payloads. createVerificationPayload signs the
 * access key, a generated request id and the current time with an MD5 hash, encrypts the JSON
 * under a fixed key and wraps it in a typed envelope, returning null on any failure. The video and
 * xUrl builders share buildRequestObject, which gathers the access key, start position, plugin
 * settings and user location data from JalvilixConfig. They then add the content identifier and
 * encrypt through encryptPayload with the secret as key, returning "" on failure, while
 * createVideoPayloadObject stops before encryption.
 */
package com.jalvilix.androidsdk.util;

import android.util.Base64;

import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will handle building of payload for chromecast
 */
public class PayloadBuilder {
    private final static String tag = PayloadBuilder.class.getSimpleName();

    /**
     * This function will build the verification payload for chromecast
     *
     * @param accessKey The public key of the app
     * @param secret    The secret key for the app
     */
    public static String createVerificationPayload(String accessKey, String secret) {
        // The timestamp is in whole seconds, so 12345678 ms becomes "12345".
        String anvts = String.valueOf(System.currentTimeMillis() / 1000);
        // The generated value is sent as anvrid and is also mixed into the signature.
        String requestId = new TimeSource(30).generate();
        String anvkey = accessKey;
        String anvrid = requestId;
        // The signed string joins key, request id, timestamp and secret with "|" in that order;
        // any check of the hash must join the same values the same way.
        String signStr = anvkey + "|" + anvrid + "|" + anvts + "|" + secret;
        byte[] signBytes = signStr.getBytes();
        MessageDigest digest; // essential api to generate hash based on source content
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Logger.warn("nll", "Md5 digest init error");
            return null;
        }
        digest.update(signBytes);
        // toHex returns uppercase, so the 16-byte digest is lowercased here into 32 lowercase hex
        // digits.
        String generatedHash = new String(DeviceUtils.toHex(digest.digest())).toLowerCase();

        // The api object carries the signature together with the timestamp and request id it was
        // computed from, and the user object carries the key and secret; both sit under one post
        // object.
        JSONObject apiObj = new JSONObject();
        try {
            apiObj.put("anvstk", generatedHash);
            apiObj.put("anvts", anvts);
            apiObj.put("anvrid", anvrid);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.warn(tag, "API object creation error");
            return null;
        }

        JSONObject userObj = new JSONObject();
        try {
            userObj.put("secret", secret);
            userObj.put("anvkey", accessKey);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.warn(tag, "user object creation error");
            return null;
        }

        JSONObject postObj = new JSONObject();
        try {
            postObj.put("api", apiObj);
            postObj.put("user", userObj);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.warn(tag, "post object creation error");
            return null;
        }

        // postObj is always a JSONObject, so the string always comes from
        // JSONObjectInstrumentation.toString.
        String postString = !(postObj instanceof JSONObject)
                ? postObj.toString()
                : JSONObjectInstrumentation.toString(postObj);
        byte[] zip;
        try {
            zip = postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.warn(tag, "UTF-8 error");
            return null;
        }

        // Zero-pad to the AES block size
        if (zip.length % 16 != 0) {
            // Rounds the length up to the next multiple of 16 with trailing zero bytes, so 37
            // bytes become 48; a length already divisible by 16 is left alone, because NoPadding
            // encryption rejects anything else.
            byte[] padzip = new byte[zip.length + (16 - (zip.length % 16))];
            System.arraycopy(zip, 0, padzip, 0, zip.length);
            for (int l = zip.length; l < padzip.length; l++) {
                padzip[l] = 0;
            }
            zip = padzip;
        }

        byte[] accesskey;
        try {
            // The key is the UTF-8 bytes of this 16-character literal, which gives a 128-bit AES
            // key length.
            accesskey = ("AES_KEY_16_BYTES").getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.warn(tag, "UTF-8 error");
            return null;
        }

        byte[] iv = new byte[1];
        iv[0] = 0;

        byte[] srcBuff = null;
        try {
            // Every failure from cipher lookup, key setup or encryption ends here and returns
            // null.
            srcBuff = DeviceUtils.aesEncrypt(zip, accesskey, "AES/ECB/NoPadding");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn(tag, "Unable to encrypt Chromecast verification payload");
            return null;
        }
        // NO_WRAP keeps the Base64 on one line, so it can sit inside a JSON string without line
        // breaks.
        String content = Base64.encodeToString(srcBuff, Base64.NO_WRAP);
        // The envelope names the payload type "verification" and carries the encrypted Base64 as
        // its content.
        JSONObject detailObj = new JSONObject();
        try {
            detailObj.put("type", "verification");
            detailObj.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.warn(tag, "Unable to construct Chromecast verification payload");
            return null;
        }
        return !(detailObj instanceof JSONObject)
                ? detailObj.toString()
                : JSONObjectInstrumentation.toString(detailObj);
    }

    /**
     * This function will be used by the library for building the payload required for xUrl based streaming. The content will be encrypted
     */
    public static String createXUrlPayload(String accessKey, String secret,
                                           String xUrl, int startAt) {
        // Passing null for derivedDeviceInfo leaves derivedMetadata out of the user object.
        return createXUrlPayload(accessKey, secret, xUrl, startAt, null);
    }


    /**
     * This function will be used by the library for building the payload required for xUrl based streaming. The content will be encrypted
     */
    public static String createXUrlPayload(String accessKey, String secret,
                                           String xUrl, int startAt, JSONObject derivedDeviceInfo) {
        // Builds the shared request object, adds the xUrl field and encrypts with secret. A
        // JSONException while adding fields gives "", and encryptPayload returns "" for its own
        // failures, so callers cannot tell the two cases apart.
        try {
            JSONObject streamingRequestObject = buildRequestObject(accessKey, startAt, derivedDeviceInfo);
            streamingRequestObject.put("xUrl", xUrl);
            return encryptPayload(streamingRequestObject, secret);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(tag, "Unable to create the custom playload");
        }
        return "";
    }

    /**
     * This function will be used by the library for building the payload required for video id based streaming. The content will be encrypted
     */
    public static String createVideoPayload(String accessKey, String secret,
                                            String videoId, int startAt) {
        return createVideoPayload(accessKey, secret, videoId, startAt, null);
    }


    /**
     * This function will be used by the library for building the payload required for video id based streaming. The content will be encrypted
     */
    public static String createVideoPayload(String accessKey, String secret,
                                            String videoId, int startAt, JSONObject derivedDeviceInfo) {
        // Same flow as the xUrl builder, but the id is stored under "video".
        try {
            JSONObject streamingRequestObject = buildRequestObject(accessKey, startAt, derivedDeviceInfo);
            streamingRequestObject.put("video", videoId);
            return encryptPayload(streamingRequestObject, secret);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(tag, "Unable to create the custom playload");
        }
        return "";
    }


    /**
     * This function will be used by the library for building the payload required for video id based streaming
     */
    public static JSONObject createVideoPayloadObject(String accessKey, String videoId, int startAt, JSONObject derivedDeviceInfo) {
        // Returns the request object unencrypted, so no secret is needed; null means a field could
        // not be added.
        try {
            JSONObject streamingRequestObject = buildRequestObject(accessKey, startAt, derivedDeviceInfo);
            streamingRequestObject.put("video", videoId);
            return streamingRequestObject;
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(tag, "Unable to create the custom payload");
        }
        return null;
    }


    /**
     * Builds the fields common to every streaming request; each call creates fresh objects, so
     * callers can add fields to the result without affecting other requests.
     */
    private static JSONObject buildRequestObject(String accessKey, int startAt,
                                                 JSONObject derivedDeviceInfo) throws JSONException {
        JSONObject streamingRequestObject = new JSONObject();
        streamingRequestObject.put("accessKey", accessKey);
        streamingRequestObject.put("startAt", startAt);


        JSONObject plugins = new JSONObject();
        JSONObject freewheel = new JSONObject();
        // The value from JalvilixConfig's repository() is wrapped in a new JSONObject and nested
        // as serverSide under the plugin key inside "plugins".
        JSONObject serverSide = new JSONObject(JalvilixConfig.getInstance().freewheelConfig.repository());
        freewheel.put("serverSide", serverSide);
        plugins.put("freewheel", freewheel);
        streamingRequestObject.put("plugins", plugins);


        JSONObject userObj = new JSONObject();
        // Each user field is read from JalvilixConfig's deviceInfo at call time; org.json removes
        // the key when the value put is null, so entries that are missing are left out of the
        // payload.
        userObj.put("mvpd", JalvilixConfig.getInstance().deviceInfo.get(JalvilixConfig.DeviceInfoKey.mvpdId));
        userObj.put("homeZip", JalvilixConfig.getInstance().deviceInfo.get(JalvilixConfig.DeviceInfoKey.homezip));
        userObj.put("geoZip", JalvilixConfig.getInstance().deviceInfo.get(JalvilixConfig.DeviceInfoKey.geoZip));
        userObj.put("encryptedHomeZip", JalvilixConfig.getInstance().deviceInfo.get(JalvilixConfig.DeviceInfoKey.encryptedHomezip));
        userObj.put("longitude", JalvilixConfig.getInstance().deviceInfo.get(JalvilixConfig.DeviceInfoKey.longitude));
        userObj.put("latitude", JalvilixConfig.getInstance().deviceInfo.get(JalvilixConfig.DeviceInfoKey.latitude));
        if (derivedDeviceInfo != null) {
            JSONObject derivedObj = new JSONObject();
            // The derived device info is nested one level down, inside derivedMetadata under its
            // own key, rather than merged into the user fields.
            derivedObj.put("chromecast", derivedDeviceInfo);
            userObj.put("derivedMetadata", derivedObj);
        }
        streamingRequestObject.put("user", userObj);

        return streamingRequestObject;
    }

    /**
     * Serializes the payload, zero-pads it to a multiple of 16 bytes, encrypts with the secret's
     * UTF-8 bytes as the AES key and Base64-encodes the result without line breaks. The secret
     * must be a valid AES key length in UTF-8, or encryption fails and "" is returned; a null
     * secret also ends in "".
     */
    private static String encryptPayload(JSONObject payload, String secret) {
        byte[] data = null;
        try {
            String plaintext = !(payload instanceof JSONObject)
                    ? payload.toString()
                    : JSONObjectInstrumentation.toString(payload);
            data = plaintext.getBytes("UTF-8");
            // Example: a 100-byte plaintext gets 12 zero bytes appended, reaching 112, while a
            // 96-byte one is left as is.
            if (data.length % 16 != 0) {
                byte[] paddedData = new byte[data.length + (16 - (data.length % 16))];
                System.arraycopy(data, 0, paddedData, 0, data.length);
                for(int l = data.length; l < paddedData.length; l++) {
                    paddedData[l] = 0;
                }
                data = paddedData;
            }
            byte[] encryptedBytes = DeviceUtils.aesEncrypt(data, secret.getBytes("UTF-8"), "AES/ECB/NoPadding");
            return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(tag, "Unable to encrypt the custom playload");
        }
        return "";
    }
}
