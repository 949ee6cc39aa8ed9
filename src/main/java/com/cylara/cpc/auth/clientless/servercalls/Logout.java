package com.cylara.cpc.auth.clientless.servercalls;

import android.content.Context;
import com.cylara.cpc.auth.clientless.ClientlessApiObject;

/**
 * Signs this device out.
 */
public class Logout extends ClientlessRequest {

    public interface CompletionListener {
        void onFinished(String response) throws Exception;
    }

    private final CompletionListener listener;

    public Logout(Context context, ClientlessApiObject api, CompletionListener listener) {
        super(context, api, "DELETE", "/api/v1/logout", null);
        this.listener = listener;
    }

    @Override
    void onReply(String response) throws Exception {
        listener.onFinished(response);
    }

    @Override
    void onFailure(String message) {
        android.util.Log.e("CPC", "Logout failed: " + message);
    }
}
