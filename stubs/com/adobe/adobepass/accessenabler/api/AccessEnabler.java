// Stand-in for Adobe AccessEnabler (TV-provider sign-in, not served): AccessEnabler; no provider signs in here, so authentication and authorization are always refused
package com.adobe.adobepass.accessenabler.api;

import android.content.Context;

import com.adobe.adobepass.accessenabler.models.MetadataKey;

import java.util.ArrayList;

public class AccessEnabler {
    public static final String ADOBEPASS_REDIRECT_URL = "adobepass%3A%2F%2Fandroid.app";

    private IAccessEnablerDelegate delegate;
    private String requestor;

    public static class Factory {
        public static AccessEnabler getInstance(Context context) throws AccessEnablerException {
            if (context == null) throw new AccessEnablerException();
            return new AccessEnabler();
        }
    }

    public void setDelegate(IAccessEnablerDelegate delegate) {
        this.delegate = delegate;
    }

    /** The requestor is taken when it is signed. */
    public void setRequestor(String requestorId, String signedRequestorId, ArrayList<String> urls) {
        requestor = signedRequestorId == null || signedRequestorId.isEmpty() ? null : requestorId;
        if (delegate != null) delegate.setRequestorComplete(requestor == null ? 0 : 1);
    }

    public void checkAuthentication() {
        if (delegate != null) delegate.setAuthenticationStatus(0, "User not authenticated");
    }

    /** Starts a sign-in: the provider list (none here) is handed to the picker. */
    public void getAuthentication() {
        if (delegate != null) delegate.displayProviderDialog(new ArrayList<com.adobe.adobepass.accessenabler.models.Mvpd>());
    }

    public void getAuthenticationToken() {
        if (delegate != null) delegate.setAuthenticationStatus(0, "No authentication token");
    }

    public void getSelectedProvider() {
        if (delegate != null) delegate.selectedProvider(null);
    }

    /** No provider can be selected here: the sign-in ends unauthenticated. */
    public void setSelectedProvider(String mvpdId) {
        if (delegate != null) delegate.setAuthenticationStatus(0, "Unknown provider: " + mvpdId);
    }

    public void logout() {
        if (delegate != null) delegate.navigateToUrl(ADOBEPASS_REDIRECT_URL);
    }

    public void checkAuthorization(String resourceId) {
        if (delegate != null) delegate.tokenRequestFailed(resourceId, "User not authenticated", "No provider");
    }

    public void getMetadata(MetadataKey key) {
        if (delegate != null) delegate.setMetadataStatus(key, null);
    }
}
