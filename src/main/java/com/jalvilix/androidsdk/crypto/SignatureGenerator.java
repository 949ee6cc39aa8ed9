/*
 * Signs and decrypts with the private key of a SigningCredential: sign hashes the string with
 * SHA256WithRSA and returns the signature in Base64, and decrypt turns Base64 RSA ciphertext back
 * into UTF-8 text. Any exception is logged and rethrown as an AccessEnablerException that carries
 * no cause.
 */
package com.jalvilix.androidsdk.crypto;

import android.util.Base64;
import android.util.Log;

import com.adobe.adobepass.accessenabler.api.AccessEnablerException;

import java.security.Signature;

import javax.crypto.Cipher;

public class SignatureGenerator {

    protected PrivateKeyProvider keyProvider = null;

    public SignatureGenerator(SigningCredential credential) {
        this.keyProvider = credential;
    }

    public String sign(String data) throws AccessEnablerException {
        try {
            Signature sig = Signature.getInstance(CryptoHelper.getSignatureAlgorithm());
            sig.initSign(keyProvider.getPrivateKey());
            // Signs the bytes of data in the platform default charset.
            sig.update(data.getBytes());
            return CryptoHelper.encodeBase64(sig.sign());
        } catch (Exception e) {
            Log.e("SignatureGenerator", e.toString());
            throw new AccessEnablerException();
        }
    }

    public String decrypt(String data) throws AccessEnablerException {
        try {
            byte[] decodedData = Base64.decode(data, Base64.DEFAULT);
            byte[] cipherBuffer;
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyProvider.getPrivateKey());
            byte[] decryptedMessage = new byte[0];
            // decrypt in blocks of at most 256 bytes
            if (decodedData.length <= 256) {
                cipherBuffer = cipher.doFinal(decodedData);

            } else {
                cipherBuffer = new byte[256];
                for (int i = 0; i < decodedData.length; i++) {
                    if (i > 0 && i % 256 == 0) {

                        // doFinal leaves the cipher ready for another block with the same key, so
                        // one instance serves every chunk.
                        decryptedMessage = concatBytes(decryptedMessage,
                                cipher.doFinal(cipherBuffer));

                        cipherBuffer = new byte[(i + 256) > decodedData.length ? decodedData.length - i
                                : 256];
                    }

                    cipherBuffer[i % 256] = decodedData[i];
                }

                cipherBuffer = cipher.doFinal(cipherBuffer);
            }
            // The single-block branch also ends here, appending to the empty array.
            decryptedMessage = concatBytes(decryptedMessage, cipherBuffer);

            String decrypted = new String(decryptedMessage, "UTF-8");
            return decrypted;
        } catch (Exception e) {
            Log.e("SignatureGenerator", e.toString());
            throw new AccessEnablerException();
        }
    }

    private byte[] concatBytes(byte[] a, byte[] b) {
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

}
