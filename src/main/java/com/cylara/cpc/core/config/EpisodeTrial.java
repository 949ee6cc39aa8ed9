package com.cylara.cpc.core.config;

/**
 * The episode trial (IDM): the search URL and the signing values.
 */
public class EpisodeTrial {
    private boolean enable;
    private String requestUrl;
    private String algorithm;
    private String appKey;
    private String secretKey;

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
}
