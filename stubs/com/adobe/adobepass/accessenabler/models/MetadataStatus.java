// Stand-in for Adobe AccessEnabler (TV-provider sign-in, not served): models.MetadataStatus
package com.adobe.adobepass.accessenabler.models;

import java.io.Serializable;

public class MetadataStatus implements Serializable {
    private final Object userMetadataResult;
    private final boolean encrypted;

    public MetadataStatus(Object userMetadataResult, boolean encrypted) {
        this.userMetadataResult = userMetadataResult;
        this.encrypted = encrypted;
    }

    public Object getUserMetadataResult() {
        return userMetadataResult;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    @Override
    public String toString() {
        return userMetadataResult == null ? null : userMetadataResult.toString();
    }
}
