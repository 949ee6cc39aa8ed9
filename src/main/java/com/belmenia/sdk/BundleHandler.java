/*
 * Keeps the notification tag read from the extras of each dispatched push message, overwriting any
 * tag stored before it.
 */
package com.belmenia.sdk;

import android.content.Context;
import android.os.Bundle;

/**
 * @sdk Not Public API
 */
class BundleHandler implements MessageDispatchListener {
    private String notificationTag = null;

    @Override
    public void onMessageDispatched(Context context, Bundle extras) {
        PushPayload payload = new PushPayload(extras);
        notificationTag = payload.getNotificationTag();
    }
}
