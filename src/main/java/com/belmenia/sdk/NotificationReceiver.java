package com.belmenia.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the app's notification activity (Carnival.setNotificationActivity): it is asked about
 * each push before it is shown, and it is opened when the notification is tapped.
 */
public class NotificationReceiver extends Activity {

    /**
     * @return true if the push was handled here and no notification should be shown
     */
    public boolean onPushReceived(Context context, Bundle payload, Message message) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tap is handed to the SDK's listeners (session attribution of the push).
        IntentDispatcher dispatcher = Carnival.getInstance().getEventDispatcher();
        if (dispatcher != null && getIntent() != null) {
            dispatcher.onIntentReceived(this, getIntent());
        }
    }
}
