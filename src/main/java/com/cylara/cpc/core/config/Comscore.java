package com.cylara.cpc.core.config;

import com.google.gson.annotations.SerializedName;

/**
 * comScore settings.
 */
public class Comscore {
    @SerializedName("default")
    private ComscoreDefault zDefault;

    public ComscoreDefault getzDefault() {
        return zDefault;
    }
}
