package com.cylara.cpc.core.config;

/**
 * The settings of one module.
 */
public class SpecificConfig {
    private ModuleConfig config;
    private String metadataUrl;
    private String platformNameSpace;
    private String serverKey;
    private String appKey;
    private String secretKey;
    private String appKeyChromecast;
    private String secretKeyChromecast;
    private String reTransURL;
    private int reAuthorization;
    private Heartbeat heartbeat;
    private AkamaiQoS akamaiQoS;
    private AudienceManager audienceManager;
    private Freewheel freewheel;
    private Moat moat;
    private Omniture omniture;
    private Rating ratings;
    private Trickplay trickplay;
    private ComscoreVce comscore_vce;
    private NielsenOcr nielsen_ocr;
    private OpenPixel open_pixel;

    public ModuleConfig getConfig() {
        return config;
    }

    public String getMetadataUrl() {
        return metadataUrl;
    }

    public String getPlatformNameSpace() {
        return platformNameSpace;
    }

    public String getServerKey() {
        return serverKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getAppKeyChromecast() {
        return appKeyChromecast;
    }

    public String getSecretKeyChromecast() {
        return secretKeyChromecast;
    }

    public String getReTransURL() {
        return reTransURL;
    }

    public int getReAuthorization() {
        return reAuthorization;
    }

    public Heartbeat getHeartbeat() {
        return heartbeat;
    }

    public AkamaiQoS getAkamaiQoS() {
        return akamaiQoS;
    }

    public AudienceManager getAudienceManager() {
        return audienceManager;
    }

    public Freewheel getFreewheel() {
        return freewheel;
    }

    public Moat getMoat() {
        return moat;
    }

    public Omniture getOmniture() {
        return omniture;
    }

    public Rating getRatings() {
        return ratings;
    }

    public Trickplay getTrickplay() {
        return trickplay;
    }

    public ComscoreVce getComscore_vce() {
        return comscore_vce;
    }

    public NielsenOcr getNielsen_ocr() {
        return nielsen_ocr;
    }

    public OpenPixel getOpen_pixel() {
        return open_pixel;
    }
}
