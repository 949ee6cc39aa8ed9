package com.cylara.cpc.auth;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.cylara.cpc.auth.clientless.Clientless;
import com.cylara.cpc.auth.clientless.servercalls.ClientlessRequest;
import com.cylara.cpc.core.model.MVPD;

import java.net.URLDecoder;

/**
 * The base (web sign-in) authentication module, BaseAuthModule of the player config: the user picks
 * a TV provider from the provider list and signs in on the provider's page in the app's browser,
 * which ends at the pass redirect URL. Status, user data, authorization and logout are the
 * clientless module's server calls for this device.
 */
public class BaseAuth extends Clientless {

    private static final String TAG = "BaseAuth";

    /**
     * Not signed in, the caller gets the provider list to pick from.
     */
    @Override
    public void getAuthentication(final GetAuthenticationCallback callback) {
        Log.e(TAG, "Authentication requested");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                checkAuthenticationStatus(new CheckAuthenticationStatusCallback() {
                    @Override
                    public void onAuthenticated(MVPD mvpd) {
                        callback.onAuthenticated(mvpd);
                    }

                    @Override
                    public void onNotAuthenticated(String errorMessage) {
                        callback.onAuthenticationRequested(mvpdList);
                    }
                });
            }
        });
    }

    /**
     * Hands back the provider and its sign-in page for this device. A null id (selection or
     * sign-in cancelled) selects nothing.
     */
    @Override
    public void setSelectedProvider(String selectedProviderId, CheckAuthenticationStatusCallback callback, SetSelectedProviderCallback providerCallback) {
        if (selectedProviderId == null || providerCallback == null) {
            return;
        }
        String loginUrl = Uri.parse(clientlessApiObject.getServerUrl() + "/api/v1/authenticate").buildUpon()
                .appendQueryParameter("requestor", clientlessApiObject.getRequestorId())
                .appendQueryParameter("deviceId", ClientlessRequest.deviceId(context))
                .appendQueryParameter("mvpd", selectedProviderId)
                .appendQueryParameter("redirect_url", URLDecoder.decode(AccessEnabler.ADOBEPASS_REDIRECT_URL))
                .build().toString();
        providerCallback.onProviderSelectionSuccess(getProviderById(selectedProviderId), loginUrl);
    }

    /**
     * After the sign-in page: checks the status, and once signed in tells the player
     * ("AuthenticationComplete") so that a play request waiting for the sign-in goes on.
     */
    @Override
    public void completeAuthentication(final CheckAuthenticationStatusCallback callback) {
        checkAuthenticationStatus(new CheckAuthenticationStatusCallback() {
            @Override
            public void onAuthenticated(MVPD mvpd) {
                callback.onAuthenticated(mvpd);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AuthenticationComplete"));
            }

            @Override
            public void onNotAuthenticated(String errorMessage) {
                callback.onNotAuthenticated(errorMessage);
            }
        });
    }
}
