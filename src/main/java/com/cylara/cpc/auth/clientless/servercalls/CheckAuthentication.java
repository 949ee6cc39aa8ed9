package com.cylara.cpc.auth.clientless.servercalls;

import android.content.Context;
import com.cylara.cpc.auth.clientless.ClientlessApiObject;

/**
 * Asks whether this device is signed in with a provider.
 */
public class CheckAuthentication extends ClientlessRequest {

    public interface CompletionListener extends Replied {
    }

    public CheckAuthentication(Context context, ClientlessApiObject api, CompletionListener listener) {
        super(context, api, "GET", "/api/v1/checkauthn", null, listener);
    }
}
