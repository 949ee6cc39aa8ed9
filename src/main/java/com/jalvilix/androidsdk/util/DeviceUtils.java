/*
 * Static helpers for the Android device: pausing a thread, random strings, form-factor and network
 * checks that pick a starting bitrate, AES encryption, MD5 hex digests and a device UUID kept in
 * shared preferences. getInitialBitrate depends on isTelevision, md5Hex depends on toHex, and
 * PayloadBuilder calls aesEncrypt and toHex. getDeviceUuid caches its result in a static field
 * after the first call, so later calls skip the preferences file.
 */
package com.jalvilix.androidsdk.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DeviceUtils {

    /**
     * Index 0 holds an empty string, so indexes 1 to 7 map to TV-Y through TV-MA in ascending
     * order.
     */
    public static String[] ratings = {"", "TV-Y", "TV-Y7", "TV-Y7FV" , "TV-G" , "TV-PG", "TV-14" , "TV-MA"};

    private static UUID deviceUuid = null;

    public static void sleep(int milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // The caught exception clears the interrupt flag, so it is set again here to let
            // callers still see that the thread was interrupted; the sleep ends early.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Each character is drawn uniformly from the 62 digits and ASCII letters; a length of 0 gives
     * "" and a negative length throws from the StringBuilder constructor.
     */
    public static String randomAlphanumeric(int length) {
        String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static boolean isTablet(Context ctx) {
        // The literal 4 equals Configuration.SCREENLAYOUT_SIZE_XLARGE, so both large and
        // extra-large screens count as tablets.
        boolean xlarge = ((ctx.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((ctx.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * The result depends on the connection: Wi-Fi on a television gives 5013504, Wi-Fi elsewhere
     * gives 1253376 and mobile alone gives 409600. With no connectivity service, or neither
     * network connected, it falls back to 1253376, the same as non-television Wi-Fi. Wi-Fi is
     * checked first, so a device on both networks gets the Wi-Fi value.
     */
    public static int getInitialBitrate(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm != null) {
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean wifi = (wifiInfo != null && wifiInfo.isConnected());
            boolean mobile = (mobileInfo != null && mobileInfo.isConnected());
            if (wifi) {
                if (isTelevision(ctx))
                    return 5013504;
                else
                    return 1253376;
            } else if (mobile) {
                return 409600;
            } else {
                Logger.warn("setInitialBitrate", "Not on wifi and mobile network???");
            }
        }
        return 1253376;
    }
    
    public static int[] toUnsignedIntArray(byte[] arr) {
        int[] transformedArray = new int[arr.length];
        for (int i = 0; i < arr.length; i++) {
            // Masking with 0xFF drops the sign extension, so byte -1 becomes 255.
            transformedArray[i] = arr[i] & 0xFF;
        }
        return transformedArray;
    }
    
    /**
     * cipherString is the full transformation, such as "AES/ECB/NoPadding", and key must be a
     * valid AES key length. With NoPadding the data length must be a multiple of 16, or doFinal
     * throws IllegalBlockSizeException, which is why PayloadBuilder pads first.
     */
    public static byte[] aesEncrypt(byte[] data, byte[] key, String cipherString) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(cipherString);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] cipherText = cipher.doFinal(data);
        return cipherText;
    }

    /**
     * Resolves the UUID once per process, in this order: the value saved in shared preferences, a
     * name-based UUID from the Android ID, a name-based UUID from the telephony device ID, then a
     * random UUID. Any newly derived value is written back, so later runs reuse it from the
     * preferences file.
     */
    public static UUID getDeviceUuid(Context ctx) {
        if (deviceUuid == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from deriving and writing the UUID twice.
            synchronized (DeviceUtils.class) {
                if (deviceUuid == null) {
                    SharedPreferences prefs = ctx.getSharedPreferences("jalvilix_aiom_device_id.xml", Context.MODE_PRIVATE);
                    final String id = prefs.getString("device_id", null);

                    if (id != null) {
                        // Use the ids previously computed and stored in the prefs file.
                        deviceUuid = UUID.fromString(id);

                    } else {
                        final String androidId = android.provider.Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

                        try {
                            // The Android ID is skipped when it is null or equals that one fixed
                            // value, and the telephony path is used instead.
                            if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                                // Use the Android ID unless it's broken, in which case fallback.
                                deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                String deviceId = null;
                                try {
                                    TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                                    if (tm != null) deviceId = tm.getDeviceId();
                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                }

                                // Use the telephony device ID, hashed, or a random one if absent
                                deviceUuid = (deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID());
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // Write the value out to the prefs file
                        prefs.edit().putString("device_id", deviceUuid.toString()).commit();
                    }
                }
            }
        }
        return deviceUuid;
    }

    // Function to check if its tv or not
    public static boolean isTelevision(Context ctx) {
        UiModeManager uiModeManager = (UiModeManager) ctx.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return true;
        } else {
            return false;
        }
    }

    // Function to return the md5 hash value for the hash
    public static String md5Hex(String src) {
        try {
            // src.getBytes uses the platform default charset, so non-ASCII input hashes according
            // to that charset; if MD5 is unavailable the input is returned unhashed.
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(src.getBytes());
            return toHex(m.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return src;
        }
    }

    // Function to convert the byte value to the hex value
    public static String toHex(byte[] md5) {
        // Signum 1 reads the bytes as an unsigned magnitude, and a width of two digits per byte
        // keeps leading zeros: bytes {0x00, 0x0A} give 10, which "%04X" formats as "000A". The
        // output is uppercase.
        BigInteger bi = new BigInteger(1, md5);
        return String.format("%0" + (md5.length << 1) + "X", bi);
    }
}
