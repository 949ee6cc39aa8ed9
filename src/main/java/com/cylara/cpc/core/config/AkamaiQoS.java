package com.cylara.cpc.core.config;

import com.google.gson.annotations.SerializedName;

/**
 * Akamai QoS settings of a player module.
 */
public class AkamaiQoS {
    @SerializedName("default")
    private AkamaiQoSDefault defaultSettings;

    public AkamaiQoSDefault getDefaultSettings() {
        return defaultSettings;
    }
}
