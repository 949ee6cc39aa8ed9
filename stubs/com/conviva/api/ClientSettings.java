// Stand-in for Conviva 2.x (com.conviva.api, not served): ClientSettings
package com.conviva.api;

public class ClientSettings {
    public final String customerKey;
    public String gatewayUrl;

    public ClientSettings(String customerKey) throws ConvivaException {
        if (customerKey == null || customerKey.isEmpty()) throw new ConvivaException("customer key is empty");
        this.customerKey = customerKey;
    }
}
