package com.cylara.cpc.auth.clientless.servercalls;

import android.content.Context;
import com.cylara.cpc.auth.clientless.ClientlessApiObject;

/**
 * Asks for a registration code that the user enters on the activation page.
 */
public class AuthenticationRegCode extends ClientlessRequest {

    public interface CompletionListener extends Finished {
    }

    public AuthenticationRegCode(Context context, ClientlessApiObject api, CompletionListener listener) {
        super(context, api, "POST", "/reggie/v1/regcode", null, listener);
    }
}
