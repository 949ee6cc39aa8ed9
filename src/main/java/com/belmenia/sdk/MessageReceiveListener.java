package com.belmenia.sdk;

import android.content.Context;
import android.os.Bundle;

/**
 * 'On Receive' listener for push notifications
 */
public interface MessageReceiveListener {
    /**
     * Called for every non-empty push before any display decision is made, URL pushes included.
     */
    public abstract void onMessageReceived(Context context, Bundle payload);
}
