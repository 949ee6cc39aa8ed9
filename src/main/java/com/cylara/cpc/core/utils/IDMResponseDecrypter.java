/*
 * Decrypts a Base64 AES-GCM ciphertext with a key derived from a PIN: decodeResponse stores the
 * caller's SecretKeyFactory algorithm in a field that key derivation then reads, hex-decodes
 * saltCode into the GCM nonce, and decrypts with a 128-bit tag.
 */
package com.cylara.cpc.core.utils;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class IDMResponseDecrypter {

    private String algorithm;

    public String decodeResponse(String pinCode, String encryptedResponse, String saltCode, String algorithm) throws Exception {
        byte[] nullSalt = null;
        this.algorithm = algorithm;
        nullSalt = "salt".getBytes();
        byte[] iv = hexStringToByteArray(saltCode);
        GCMParameterSpec ivParameterSpec = new GCMParameterSpec(128, iv);
        SecretKeySpec key = (SecretKeySpec) generateKeyFromPassword(pinCode, nullSalt);
        String decryptedResponse = decrypt(encryptedResponse, key, ivParameterSpec);
        return decryptedResponse;
    }

    private SecretKey generateKeyFromPassword(String password, byte[] salt) throws GeneralSecurityException {
        // 192 bits gives a 24-byte AES-192 key.
        int iterationCount = 100, keyLength = 192;
        PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, iterationCount, keyLength);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
        SecretKey keyTmp = keyFactory.generateSecret(keySpec);
        return new SecretKeySpec(keyTmp.getEncoded(), "AES");
    }

    /**
     * Two hex digits make each byte, e.g. 0a1f → {0x0a, 0x1f}; an odd length throws at charAt(i +
     * 1), and a non-hex character yields -1 from Character.digit.
     */
    private byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    private String decrypt(String cipherText, SecretKeySpec key, GCMParameterSpec iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        byte[] decodedValue = Base64.decode(cipherText, Base64.NO_WRAP);
        // doFinal checks the GCM tag, so a wrong PIN, nonce or altered ciphertext throws
        // AEADBadTagException instead of returning text.
        byte[] decryptedValue = cipher.doFinal(decodedValue);
        // Decodes with the platform default charset.
        return new String(decryptedValue);
    }
}
