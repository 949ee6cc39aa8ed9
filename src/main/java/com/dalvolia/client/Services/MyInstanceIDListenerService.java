/*
 * When the instance ID token changes, queues a registration job so the server receives the new
 * token.
 */
package com.dalvolia.client.Services;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        RegistrationIntentService.enqueue(this, RegistrationIntentService.createIntent(this, true));
    }
}
