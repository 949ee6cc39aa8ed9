package com.jalvilix.androidsdk.adobepass;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Plug-in base of the AdobePass manager: context and callback, the ready/closing state, and the
 * UI-thread handler that turns the AccessEnabler replies (posted by AdobePassDelegate) into the
 * on... calls.
 */
public abstract class AdobePassPlugin {

    /** Message codes: Message.what is the ordinal, Message data the reply's values. */
    public enum Reply {
        INIT_STATUS, AUTHN_STATUS, AUTHZ_SUCCESS, AUTHZ_FAILURE, MVPD_ID, MVPD_SELECTION,
        NAVIGATE, TRACKING_DATA, METADATA, PREFLIGHT
    }

    protected final WeakReference<Context> contextRef;
    protected UiCallback callback;
    protected volatile boolean initialized;
    protected volatile boolean closing;

    protected AdobePassPlugin(Context context, UiCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    /** Late replies after this are dropped. */
    public void onClose() {
        closing = true;
        callback = null;
    }

    protected void onInitStatus(Bundle data) {
    }

    protected void onAuthenticationStatus(Bundle data) {
    }

    protected void onAuthorizationSuccess(Bundle data) {
    }

    protected void onAuthorizationFailure(Bundle data) {
    }

    protected void onMvpdIdReceived(Bundle data) {
    }

    protected void onMvpdSelectionNeeded(Bundle data) {
    }

    protected void onNavigate(Bundle data) {
    }

    protected void onTrackingData(Bundle data) {
    }

    protected void onMetadataResult(Bundle data) {
    }

    protected void onPreflightResult(Bundle data) {
    }

    public class UiHandler extends Handler {
        public UiHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what < 0 || msg.what >= Reply.values().length) {
                super.handleMessage(msg);
                return;
            }
            Bundle data = msg.getData();
            switch (Reply.values()[msg.what]) {
                case INIT_STATUS: onInitStatus(data); break;
                case AUTHN_STATUS: onAuthenticationStatus(data); break;
                case AUTHZ_SUCCESS: onAuthorizationSuccess(data); break;
                case AUTHZ_FAILURE: onAuthorizationFailure(data); break;
                case MVPD_ID: onMvpdIdReceived(data); break;
                case MVPD_SELECTION: onMvpdSelectionNeeded(data); break;
                case NAVIGATE: onNavigate(data); break;
                case TRACKING_DATA: onTrackingData(data); break;
                case METADATA: onMetadataResult(data); break;
                case PREFLIGHT: onPreflightResult(data); break;
            }
        }
    }
}
