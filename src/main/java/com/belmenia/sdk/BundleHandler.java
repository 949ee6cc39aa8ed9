package com.belmenia.sdk;

import android.content.Context;
import android.os.Bundle;

/**
 * @sdk Not Public API
 */
class BundleHandler implements MessageDispatchListener {
    private String pushToken = null;

    @Override
    public void onMessageDispatched(Context context, Bundle extras) {
        PushPayload payload = new PushPayload(extras);
        // Keeps the notification tag of the most recently dispatched push.
        pushToken = payload.getNotificationTag();
    }
}
