/*
 * Hashes a string with MD5 and returns the digest as lowercase hexadecimal, two characters per
 * byte and 32 characters in all.
 */
package com.adobe.hash;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

    public static String md5(String input) {
        MessageDigest md = null;
        
        try {
            md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the bytes of non-ASCII input depend
            // on the platform.
            md.update(input.getBytes());
            byte[] digest = md.digest();
            StringBuilder digestBuilder = new StringBuilder();
            
            for (byte b : digest) {
                // Masking with 0xFF maps a negative byte into 0 to 255, so -1 gives ff rather than
                // ffffffff.
                String hex = Integer.toHexString((b & 0xFF));
                // Pads one-digit values, so byte 0x0a yields a and then 0a.
                while (hex.length() < 2) {hex = "0" + hex;}
                digestBuilder.append(hex);
            }
            
            return digestBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Reached only when the runtime has no MD5 provider.
        return "";
    }
}
