package com.cylara.cpc.core.entitledmetadata;

/**
 * One reason the geo check gives for not authorizing the user: a code and its text.
 */
public class CloudPathNotAuthorizedReason {
    private final String code;
    private final String description;

    public CloudPathNotAuthorizedReason(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
