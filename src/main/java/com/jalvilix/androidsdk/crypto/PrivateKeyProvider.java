package com.jalvilix.androidsdk.crypto;

import java.security.PrivateKey;

/**
 * Supplies the private key used for signing data and decrypting tokens.
 */
public interface PrivateKeyProvider {

    /**
     * @return the private key used for signing and decrypting.
     */
    PrivateKey getPrivateKey();

}
