package com.cylara.cpc.auth.clientless.servercalls;

import android.content.Context;
import com.cylara.cpc.auth.clientless.ClientlessApiObject;

/**
 * Fetches the short media token for an authorized resource.
 */
public class AuthZMediaToken extends ClientlessRequest {

    public interface CompletionListener extends Finished {
    }

    public AuthZMediaToken(Context context, ClientlessApiObject api, String resourceId, CompletionListener listener) {
        super(context, api, "GET", "/api/v1/tokens/media", resourceId, listener);
    }
}
