package com.cylara.cpc.core.config;

/**
 * The "global" section of the player configuration.
 */
public class GlobalConfig {
    private Settings settings;
    private String playerModule;

    public Settings getSettings() {
        return settings;
    }

    public String getPlayerModule() {
        return playerModule;
    }
}
