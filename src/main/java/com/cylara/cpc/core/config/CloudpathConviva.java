package com.cylara.cpc.core.config;

/**
 * Conviva settings.
 */
public class CloudpathConviva {
    private String customerKey;
    private String gatewayUrl;
    private String playerName;
    private boolean enableAdInsights;

    public String getCustomerKey() {
        return customerKey;
    }

    public String getGatewayUrl() {
        return gatewayUrl;
    }

    public String getPlayerName() {
        return playerName;
    }

    public boolean isEnableAdInsights() {
        return enableAdInsights;
    }
}
