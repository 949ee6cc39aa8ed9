package com.cylara.cpc.auth.clientless.servercalls;

import android.content.Context;
import com.cylara.cpc.auth.clientless.ClientlessApiObject;

/**
 * Fetches the short media token for an authorized resource.
 */
public class AuthZMediaToken extends ClientlessRequest {

    public interface CompletionListener {
        void onFinished(String response) throws Exception;
    }

    private final CompletionListener listener;

    public AuthZMediaToken(Context context, ClientlessApiObject api, String resourceId, CompletionListener listener) {
        super(context, api, "GET", "/api/v1/tokens/media", resourceId);
        this.listener = listener;
    }

    @Override
    void onReply(String response) throws Exception {
        listener.onFinished(response);
    }

    @Override
    void onFailure(String message) {
        android.util.Log.e("CPC", "AuthZMediaToken failed: " + message);
    }
}
