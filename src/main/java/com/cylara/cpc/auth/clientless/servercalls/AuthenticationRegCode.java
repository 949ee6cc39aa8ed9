package com.cylara.cpc.auth.clientless.servercalls;

import android.content.Context;
import com.cylara.cpc.auth.clientless.ClientlessApiObject;

/**
 * Asks for a registration code that the user enters on the activation page.
 */
public class AuthenticationRegCode extends ClientlessRequest {

    public interface CompletionListener {
        void onFinished(String response) throws Exception;
    }

    private final CompletionListener listener;

    public AuthenticationRegCode(Context context, ClientlessApiObject api, CompletionListener listener) {
        super(context, api, "POST", "/reggie/v1/regcode", null);
        this.listener = listener;
    }

    @Override
    void onReply(String response) throws Exception {
        listener.onFinished(response);
    }

    @Override
    void onFailure(String message) {
        android.util.Log.e("CPC", "AuthenticationRegCode failed: " + message);
    }
}
