package com.cylara.cpc.core.config;

/**
 * The default comScore publisher values.
 */
public class ComscoreDefault {
    private String c2;
    private String c12;
    private String ns_ap_an;

    public String getC2() {
        return c2;
    }

    public String getC12() {
        return c12;
    }

    public String getNs_ap_an() {
        return ns_ap_an;
    }
}
