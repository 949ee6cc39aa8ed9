package com.cylara.cpc.core.config;

/**
 * The default Akamai QoS values.
 */
public class AkamaiQoSDefault {
    private String config_url;
    private String tve_brand;
    private String viewer_id;

    public String getConfig_url() {
        return config_url;
    }

    public String getTve_brand() {
        return tve_brand;
    }

    public String getViewer_id() {
        return viewer_id;
    }
}
