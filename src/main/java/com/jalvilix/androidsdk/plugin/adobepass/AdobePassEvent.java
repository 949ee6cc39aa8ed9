package com.jalvilix.androidsdk.plugin.adobepass;

import android.os.Bundle;

import com.jalvilix.androidsdk.adobepass.UiCallback;

/**
 * TV-provider sign-in events of the AdobePass plug-in and their listener.
 */
public class AdobePassEvent {
    public enum Type {
        EVENT_INIT_SUCCESS,
        EVENT_INIT_FAILED,
        EVENT_AUTHENTICATED,
        EVENT_NOT_AUTHENTICATED,
        EVENT_LOGIN_SUCCESS,
        EVENT_LOGIN_CANCELLED,
        EVENT_LOGGED_OUT,
        EVENT_AUTHZ_SUCCESS,
        EVENT_AUTHZ_FAIL,
        EVENT_MVPD_ID,
        EVENT_NEED_MVPD_PICKER,
        EVENT_NEED_LOGIN_ACTIVITY,
        EVENT_PASS_GUID,
        EVENT_SENDING_TRACKING_DATA,
        EVENT_NEW_AUTHN_METADATA,
        EVENT_ERROR_AUTHN_METADATA,
        EVENT_NEW_METADATA,
        EVENT_LIST_AUTHORIZED_PREFLIGHT,
        EVENT_ERROR
    }

    /**
     * true means the event was handled.
     */
    public interface Listener extends UiCallback {
        boolean onAdobeEvent(Type event, Bundle data);

        @Override
        default boolean dispatchEvent(Type event, Bundle data) {
            return onAdobeEvent(event, data);
        }
    }
}
