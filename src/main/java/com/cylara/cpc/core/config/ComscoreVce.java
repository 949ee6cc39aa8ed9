package com.cylara.cpc.core.config;

import com.google.gson.annotations.SerializedName;

/**
 * comScore VCE settings of a player module.
 */
public class ComscoreVce {
    @SerializedName("default")
    private ComscoreVceDefault defaultSettings;

    public ComscoreVceDefault getDefaultSettings() {
        return defaultSettings;
    }
}
