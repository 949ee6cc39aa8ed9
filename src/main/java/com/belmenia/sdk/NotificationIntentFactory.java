package com.belmenia.sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

/**
 * A factory class for creating a <code>PendingIntent</code> object specific to the incoming
 * push notification payload.
 */
public interface NotificationIntentFactory {
    /**
     * Receives the payload bundle of one notification and builds its PendingIntent.
     */
    PendingIntent createPendingIntent(Context context, Bundle messageBundle);
}
