package com.cylara.cpc.core.config;

import com.google.gson.annotations.SerializedName;

/**
 * FreeWheel settings of a player module.
 */
public class Freewheel {
    @SerializedName("default")
    private FreewheelDefault defaultSettings;

    public FreewheelDefault getDefaultSettings() {
        return defaultSettings;
    }
}
