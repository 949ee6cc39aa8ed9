package com.cylara.cpc.auth.clientless.servercalls;

import android.content.Context;
import com.cylara.cpc.auth.clientless.ClientlessApiObject;

/**
 * Asks whether this device is signed in with a provider.
 */
public class CheckAuthentication extends ClientlessRequest {

    public interface CompletionListener {
        void onSuccess(String response) throws Exception;

        void onError(String message);
    }

    private final CompletionListener listener;

    public CheckAuthentication(Context context, ClientlessApiObject api, CompletionListener listener) {
        super(context, api, "GET", "/api/v1/checkauthn", null);
        this.listener = listener;
    }

    @Override
    void onReply(String response) throws Exception {
        listener.onSuccess(response);
    }

    @Override
    void onFailure(String message) {
        listener.onError(message);
    }
}
