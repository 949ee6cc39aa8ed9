/*
 * Static helpers around Android Base64 and the signature algorithm name; encode and decode return
 * null for null input, or, after logging, when the codec throws.
 */
package com.jalvilix.androidsdk.crypto;

import android.util.Base64;
import android.util.Log;

public class CryptoHelper {

    public static String encodeBase64(byte[] b) {
        if (b == null)
            return null;

        String base64 = null;
        try {
            // Base64.DEFAULT wraps lines at 76 characters and ends with a newline.
            base64 = new String(Base64.encode(b, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e("CryptoHelper", e.getMessage());
        }

        return base64;
    }


    public static byte[] decodeBase64(String encoded) {
        if (encoded == null)
            return null;

        byte[] b = null;
        try {
            b = Base64.decode(encoded.getBytes(), Base64.DEFAULT);
        } catch (Exception e) {
            Log.e("CryptoHelper", e.getMessage());
        }

        return b;
    }

    public static String getSignatureAlgorithm() {
        String sigAlgo = "SHA256WithRSA";
        return sigAlgo;
    }

}
