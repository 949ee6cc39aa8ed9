package com.cylara.cpc.core.config;

import com.google.gson.annotations.SerializedName;

/**
 * FreeWheel settings of a player module.
 */
public class Freewheel {
    @SerializedName("default")
    private FreewheelDefault zefault;

    public FreewheelDefault getZefault() {
        return zefault;
    }
}
