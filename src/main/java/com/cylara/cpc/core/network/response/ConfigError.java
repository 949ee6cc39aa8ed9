package com.cylara.cpc.core.network.response;

/**
 * Why the player configuration could not be loaded: a code and a description for the app.
 */
public class ConfigError {
    public static final String NETWORK_ERROR = "CONFIG_NETWORK_ERROR";
    public static final String HTTP_ERROR = "CONFIG_HTTP_ERROR";
    public static final String PARSE_ERROR = "CONFIG_PARSE_ERROR";
    public static final String INVALID_CONFIG = "CONFIG_INVALID";

    private final String errorCode;
    private final String errorDescription;

    public ConfigError(String errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
