package com.cylara.cpc.auth.clientless.servercalls;

import android.content.Context;
import com.cylara.cpc.auth.clientless.ClientlessApiObject;

/**
 * Signs this device out.
 */
public class Logout extends ClientlessRequest {

    public interface CompletionListener extends Finished {
    }

    public Logout(Context context, ClientlessApiObject api, CompletionListener listener) {
        super(context, api, "DELETE", "/api/v1/logout", null, listener);
    }
}
