/*
 * Loads a private key once, at construction, from a keystore stream and password, and hands it to
 * SignatureGenerator through getPrivateKey. A null stream or any exception during loading leaves
 * entry null, so getPrivateKey returns null and hasKey returns false; hasKey lets callers check
 * before signing.
 */
package com.jalvilix.androidsdk.crypto;

import android.util.Log;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.Enumeration;

/**
 * PrivateKeyProvider backed by a PKCS12 keystore. The key entry is looked up by
 * alias and opened with the same password as the keystore.
 */
public class SigningCredential implements PrivateKeyProvider {

    protected KeyStore.PrivateKeyEntry entry = null;

    public SigningCredential(InputStream keystore, String key) {
        this.entry = loadEntry(keystore, key);
    }

    private KeyStore.PrivateKeyEntry loadEntry(InputStream keystore, String key) {
        if (keystore == null)
            return null;

        KeyStore.PrivateKeyEntry entry = null;
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            Log.d("SigningCredential", "KS provider : " + ks.getProvider());

            // A null password throws here and is caught, giving a null entry.
            char[] keyChar = key.toCharArray();
            ks.load(keystore, keyChar);

            Enumeration<String> aliases = ks.aliases();
            String alias = null;
            // Stops at the first key entry; if none qualifies, alias keeps the last alias seen and
            // the lookup below uses it, while an empty keystore leaves alias and entry null.
            while (aliases.hasMoreElements()) {
                alias = aliases.nextElement();
                if (ks.isKeyEntry(alias))
                    break;
            }

            if (alias != null) {
                entry = (KeyStore.PrivateKeyEntry) ks.getEntry(alias, new KeyStore.PasswordProtection(keyChar));
            }

        } catch (Exception e) {
            Log.e("SigningCredential", e.getMessage());
        }

        return entry;
    }

    @Override
    public PrivateKey getPrivateKey() {
        if (this.entry == null)
            return null;

        return this.entry.getPrivateKey();
    }

    public boolean hasKey() {
        return this.entry != null;
    }

}
