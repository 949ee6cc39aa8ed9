package com.cylara.cpc.core.config;

/**
 * The default open pixel values.
 */
public class OpenPixelDefault {
    private String dv_app;
    private String ximpid;
    private String ximpid_tab;

    public String getDv_app() {
        return dv_app;
    }

    public String getXimpid() {
        return ximpid;
    }

    public String getXimpid_tab() {
        return ximpid_tab;
    }
}
