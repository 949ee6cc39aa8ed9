package com.cylara.cpc.core.config;

/**
 * One module of the player configuration: its id, the class that implements it and its settings.
 */
public class Module {
    private String id;
    private String className;
    private SpecificConfig specificConfig;
    private String requestorID;
    private String publicKey;
    private String privateKey;
    private String appId;
    private String server;
    private int pollinterval;
    private int pollattempts;
    private String activationUrl;
    private String deviceType;
    private String MVPDList;
    private String DPIMUrl;
    private String accessMediaTokenValidator;

    public String getId() {
        return id;
    }

    public String getClassName() {
        return className;
    }

    public SpecificConfig getSpecificConfig() {
        return specificConfig;
    }

    public String getRequestorID() {
        return requestorID;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getServer() {
        return server;
    }

    public int getPollinterval() {
        return pollinterval;
    }

    public int getPollattempts() {
        return pollattempts;
    }

    public String getActivationUrl() {
        return activationUrl;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getMVPDList() {
        return MVPDList;
    }

    public String getDPIMUrl() {
        return DPIMUrl;
    }

    public String getAccessMediaTokenValidator() {
        return accessMediaTokenValidator;
    }
}
