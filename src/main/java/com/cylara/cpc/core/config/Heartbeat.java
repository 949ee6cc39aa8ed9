package com.cylara.cpc.core.config;

import com.google.gson.annotations.SerializedName;

/**
 * Adobe heartbeat settings of a player module.
 */
public class Heartbeat {
    @SerializedName("default")
    private HeartbeatDefault defaultSettings;

    public HeartbeatDefault getDefaultSettings() {
        return defaultSettings;
    }
}
