package com.cylara.cpc.core.config;

import com.google.gson.annotations.SerializedName;

/**
 * Nielsen OCR settings of a player module.
 */
public class NielsenOcr {
    @SerializedName("default")
    private NielsenOcrDefault defaultSettings;

    public NielsenOcrDefault getDefaultSettings() {
        return defaultSettings;
    }
}
