package com.adobe.analytics.aa;

import com.adobe.analytics.core.PluginConfig;

/**
 * Settings of the analytics plugin.
 */
public class AdobeAnalyticsPluginConfig implements PluginConfig {
    public String channel;
    public boolean debugLogging = false;
}
