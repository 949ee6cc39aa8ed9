package com.cylara.cpc.core.config;

/**
 * The default comScore publisher values.
 */
public class ComscoreDefault {
    private String c2;
    private String c12;
    private String ns_ap_an;
    private String ns_ap_an_override;
    private String c1;
    private String c2_override;
    private String c3;
    private String c3_override_live;
    private String c3_override_vod;
    private String c4;
    private String c4_override_live;
    private String c4_override_vod;
    private String c6;
    private String c6_override_live;
    private String c6_override_vod;
    private String ns_st_pu;
    private String ns_st_pu_override;

    public String getC2() {
        return c2;
    }

    public String getC12() {
        return c12;
    }

    public String getNs_ap_an() {
        return ns_ap_an;
    }

    public String getNs_ap_an_override() {
        return ns_ap_an_override;
    }

    public String getC1() {
        return c1;
    }

    public String getC2_override() {
        return c2_override;
    }

    public String getC3() {
        return c3;
    }

    public String getC3_override_live() {
        return c3_override_live;
    }

    public String getC3_override_vod() {
        return c3_override_vod;
    }

    public String getC4() {
        return c4;
    }

    public String getC4_override_live() {
        return c4_override_live;
    }

    public String getC4_override_vod() {
        return c4_override_vod;
    }

    public String getC6() {
        return c6;
    }

    public String getC6_override_live() {
        return c6_override_live;
    }

    public String getC6_override_vod() {
        return c6_override_vod;
    }

    public String getNs_st_pu() {
        return ns_st_pu;
    }

    public String getNs_st_pu_override() {
        return ns_st_pu_override;
    }
}
