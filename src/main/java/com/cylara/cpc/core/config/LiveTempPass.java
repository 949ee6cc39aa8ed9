package com.cylara.cpc.core.config;

/**
 * The live temp pass: the request URL and the signing values.
 */
public class LiveTempPass {
    private boolean enable;
    private String requestUrl;
    private String algorithm;
    private String appKey;
    private String secretKey;
    private String requestorId;

    public boolean isEnable() {
        return enable;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getRequestorId() {
        return requestorId;
    }
}
