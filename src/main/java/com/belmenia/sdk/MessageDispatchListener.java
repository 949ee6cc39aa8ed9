/*
 * Callback that IntentDispatcher calls with each non-null intent extras bundle.
 */
package com.belmenia.sdk;

import android.content.Context;
import android.os.Bundle;

public interface MessageDispatchListener {
    public abstract void onMessageDispatched(Context context, Bundle payload);
}
