package com.cylara.cpc.auth.clientless;

/**
 * The values every clientless request carries: requestor, keys, app, service URL and the polling plan.
 */
public class ClientlessApiObject {
    private String requestorId;
    private String publicKey;
    private String privateKey;
    private String appId;
    private String serverUrl;
    private int pollInterval;
    private int pollAttemps;
    private String activationUrl;
    private String deviceType;

    public String getRequestorId() {
        return requestorId;
    }

    public void setRequestorId(String requestorId) {
        this.requestorId = requestorId;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public int getPollInterval() {
        return pollInterval;
    }

    public void setPollInterval(int pollInterval) {
        this.pollInterval = pollInterval;
    }

    public int getPollAttemps() {
        return pollAttemps;
    }

    public void setPollAttemps(int pollAttemps) {
        this.pollAttemps = pollAttemps;
    }

    public String getActivationUrl() {
        return activationUrl;
    }

    public void setActivationUrl(String activationUrl) {
        this.activationUrl = activationUrl;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
