package com.adobe.analytics.core;

/**
 * Settings of an analytics plugin.
 */
public interface PluginConfig extends com.adobe.heartbeat.core.plugin.PluginConfig {
}
