package com.adobe.heartbeat.core.plugin;

/**
 * Settings handed to a plugin's applyConfig.
 */
public interface PluginConfig {
}
