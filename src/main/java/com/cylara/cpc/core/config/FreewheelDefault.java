package com.cylara.cpc.core.config;

/**
 * The default FreeWheel values.
 */
public class FreewheelDefault {
    private String network_id;
    private String server_url;
    private String video_asset_id;
    private String profile_id;
    private String profile_chromecast_id;
    private String site_section_id;
    private String site_section_id_chromecast;
    private String site_section_id_firetv;
    private String site_section_id_kindleFire;
    private String site_section_id_kindleFire_override;
    private String site_section_id_override;
    private String site_section_id_tablet;
    private String site_section_id_tablet_override;

    public String getNetwork_id() {
        return network_id;
    }

    public String getServer_url() {
        return server_url;
    }

    public String getVideo_asset_id() {
        return video_asset_id;
    }

    public String getProfile_id() {
        return profile_id;
    }

    public String getProfile_chromecast_id() {
        return profile_chromecast_id;
    }

    public String getSite_section_id() {
        return site_section_id;
    }

    public String getSite_section_id_chromecast() {
        return site_section_id_chromecast;
    }

    public String getSite_section_id_firetv() {
        return site_section_id_firetv;
    }

    public String getSite_section_id_kindleFire() {
        return site_section_id_kindleFire;
    }

    public String getSite_section_id_kindleFire_override() {
        return site_section_id_kindleFire_override;
    }

    public String getSite_section_id_override() {
        return site_section_id_override;
    }

    public String getSite_section_id_tablet() {
        return site_section_id_tablet;
    }

    public String getSite_section_id_tablet_override() {
        return site_section_id_tablet_override;
    }
}
