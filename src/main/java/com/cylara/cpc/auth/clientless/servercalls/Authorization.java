package com.cylara.cpc.auth.clientless.servercalls;

import android.content.Context;
import com.cylara.cpc.auth.clientless.ClientlessApiObject;

/**
 * Asks whether the signed-in user may watch a resource.
 */
public class Authorization extends ClientlessRequest {

    public interface CompletionListener extends Finished {
    }

    public Authorization(Context context, ClientlessApiObject api, String resourceId, CompletionListener listener) {
        super(context, api, "GET", "/api/v1/authorize", resourceId, listener);
    }
}
