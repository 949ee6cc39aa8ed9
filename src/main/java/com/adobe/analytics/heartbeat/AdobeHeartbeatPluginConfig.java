package com.adobe.analytics.heartbeat;

import com.adobe.analytics.core.PluginConfig;

/**
 * Settings of the heartbeat plugin: where its calls go and what they name.
 */
public class AdobeHeartbeatPluginConfig implements PluginConfig {
    /** A base URL, or a host name that ssl puts behind https or http. */
    public final String trackingServer;
    public final String publisher;
    public boolean ssl = false;
    public String ovp;
    public String sdk;
    public boolean debugLogging = false;

    public AdobeHeartbeatPluginConfig(String trackingServer, String publisher) {
        this.trackingServer = trackingServer;
        this.publisher = publisher;
    }
}
