package com.cylara.cpc.core.config;

/**
 * Moat viewability settings.
 */
public class Moat {
    private boolean enableMOAT;
    private boolean allowDebug;
    private String partnerCode;

    public boolean getEnableMOAT() {
        return enableMOAT;
    }

    public boolean getAllowDebug() {
        return allowDebug;
    }

    public String getPartnerCode() {
        return partnerCode;
    }
}
