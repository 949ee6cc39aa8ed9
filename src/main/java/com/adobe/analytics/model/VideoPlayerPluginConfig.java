package com.adobe.analytics.model;

import com.adobe.analytics.core.PluginConfig;

/**
 * Settings of the video-player plugin.
 */
public class VideoPlayerPluginConfig implements PluginConfig {
    public boolean debugLogging = false;
}
