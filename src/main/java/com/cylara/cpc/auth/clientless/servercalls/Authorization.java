package com.cylara.cpc.auth.clientless.servercalls;

import android.content.Context;
import com.cylara.cpc.auth.clientless.ClientlessApiObject;

/**
 * Asks whether the signed-in user may watch a resource.
 */
public class Authorization extends ClientlessRequest {

    public interface CompletionListener {
        void onFinished(String response) throws Exception;
    }

    private final CompletionListener listener;

    public Authorization(Context context, ClientlessApiObject api, String resourceId, CompletionListener listener) {
        super(context, api, "GET", "/api/v1/authorize", resourceId);
        this.listener = listener;
    }

    @Override
    void onReply(String response) throws Exception {
        listener.onFinished(response);
    }

    @Override
    void onFailure(String message) {
        android.util.Log.e("CPC", "Authorization failed: " + message);
    }
}
