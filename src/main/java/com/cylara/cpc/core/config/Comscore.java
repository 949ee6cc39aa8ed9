package com.cylara.cpc.core.config;

import com.google.gson.annotations.SerializedName;

/**
 * comScore settings.
 */
public class Comscore {
    @SerializedName("default")
    private ComscoreDefault defaultSettings;

    public ComscoreDefault getDefaultSettings() {
        return defaultSettings;
    }
}
