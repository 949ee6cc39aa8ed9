package com.cylara.cpc.core.config;

/**
 * Nielsen DCR settings.
 */
public class NielsenTVR {
    private boolean enable;
    private boolean debugMode;
    private String appId;
    private String channel;
    private String clientId;
    private String configKey;
    private String nol_devDebug;
    private String sfCode;
    private String vcId;

    public boolean isEnable() {
        return enable;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getClientId() {
        return clientId;
    }

    public String getConfigKey() {
        return configKey;
    }

    public String getNol_devDebug() {
        return nol_devDebug;
    }

    public String getSfCode() {
        return sfCode;
    }

    public String getVcId() {
        return vcId;
    }
}
