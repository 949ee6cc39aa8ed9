package com.cylara.cpc.core.config;

/**
 * The default comScore VCE values.
 */
public class ComscoreVceDefault {
    private String impl_type;
    private String platform;

    public String getImpl_type() {
        return impl_type;
    }

    public String getPlatform() {
        return platform;
    }
}
