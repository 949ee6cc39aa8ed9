package com.cylara.cpc.auth.clientless.servercalls;

import android.content.Context;
import com.cylara.cpc.auth.clientless.ClientlessApiObject;

/**
 * Reads the signed-in user's metadata (upstream user id, service zip).
 */
public class UserMetadata extends ClientlessRequest {

    public interface CompletionListener extends Replied {
    }

    public UserMetadata(Context context, ClientlessApiObject api, CompletionListener listener) {
        super(context, api, "GET", "/api/v1/tokens/usermetadata", null, listener);
    }
}
