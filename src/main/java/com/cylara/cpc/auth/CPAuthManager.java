package com.cylara.cpc.auth;

import android.content.Context;
import com.cylara.cpc.core.model.MVPD;
import com.cylara.cpc.core.network.response.ConfigError;
import java.util.ArrayList;
import java.util.HashMap;
import com.cylara.cpc.auth.clientless.RegCodeObject;

/**
 * A TV-provider authentication module: it loads the provider list, signs the user in and out,
 * and authorizes resources for playback.
 */
public interface CPAuthManager {

    interface InitAuthManagerCallback {
        void onInitializationSuccess();

        void onInitializationFailure(ConfigError error);

        void onAmazonSSOFailure();
    }

    interface CheckAuthenticationStatusCallback {
        void onAuthenticated(MVPD mvpd);

        void onNotAuthenticated(String errorMessage);
    }

    interface GetAuthenticationCallback {
        void onAuthenticationRequested(ArrayList<MVPD> mvpds);

        void onClientlessAuthenticationRequested(RegCodeObject regCodeObject);

        void onAuthenticated(MVPD mvpd);
    }

    interface SetSelectedProviderCallback {
        void onProviderSelectionSuccess(MVPD mvpd, String mvpdLoginUrl);
    }

    interface LogoutCallback {
        void onLogoutSuccess();
    }

    interface CancelLogin {
        void onLoginCanceledSuccess();
    }

    interface AuthorizeResourceCallback {
        void onResourceAuthorizationSuccess(String token, String resourceId) throws Exception;

        void onResourceAuthorizationFailure(String errorCode, String errorDescription);
    }

    interface ServiceZipCallback {
        void onServiceZipSuccess(String serviceZip);
    }

    interface AuthZServiceCallback {
        void onServiceZipSuccess(String serviceZip);
    }

    void init(Context context, InitAuthManagerCallback callback);

    void checkAuthenticationStatus(CheckAuthenticationStatusCallback callback);

    void getAuthentication(GetAuthenticationCallback callback);

    void setSelectedProvider(String selectedProviderId, CheckAuthenticationStatusCallback callback, SetSelectedProviderCallback providerCallback);

    void completeAuthentication(CheckAuthenticationStatusCallback callback);

    void logout(LogoutCallback callback);

    void loginCanceled(CancelLogin listener);

    void authorizeResource(String resourceId, AuthorizeResourceCallback callback);

    void serviceZip(ServiceZipCallback callback);

    void authorizeForserviceZip(AuthZServiceCallback callback);

    HashMap getDPIMErrorMapping();

    String getRequestorId();

    MVPD getSelectedMvpd();
}
