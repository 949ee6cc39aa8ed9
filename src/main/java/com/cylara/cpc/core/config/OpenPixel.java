package com.cylara.cpc.core.config;

import com.google.gson.annotations.SerializedName;

/**
 * Open pixel settings of a player module.
 */
public class OpenPixel {
    @SerializedName("default")
    private OpenPixelDefault defaultSettings;

    public OpenPixelDefault getDefaultSettings() {
        return defaultSettings;
    }
}
