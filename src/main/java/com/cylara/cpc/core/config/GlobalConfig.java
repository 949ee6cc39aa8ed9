package com.cylara.cpc.core.config;

/**
 * The "global" section of the player configuration.
 */
public class GlobalConfig {
    private Settings settings;

    public Settings getSettings() {
        return settings;
    }
}
