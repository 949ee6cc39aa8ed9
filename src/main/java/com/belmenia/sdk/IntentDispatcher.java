/*
 * Relays notification intents to registered MessageDispatchListener instances and, on a send,
 * fires the PendingIntent that intentHelper builds from the intent's extras. Both entry points
 * share notifyListeners, which skips null extras and records the current thread id in threadGuard
 * while the callbacks run.
 */
package com.belmenia.sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

class IntentDispatcher {
    private static final String tag = ResourceHelper.class.getSimpleName();
    private ResourceHelper intentHelper;
    /**
     * A HashSet, so adding the same listener twice keeps one entry, and the order of callbacks is
     * not defined.
     */
    private Set<MessageDispatchListener> listeners = new HashSet<>();
    private Storage threadGuard;

    public IntentDispatcher(ResourceHelper intentHelper, Storage threadGuard) {
        this.intentHelper = intentHelper;
        this.threadGuard = threadGuard;
    }

    public void sendPendingIntent(Context context, Intent src) {
        try {
            Bundle extras = src.getExtras();
            // Listeners run before the PendingIntent is built and sent.
            this.notifyListeners(context, extras);

            PendingIntent pi = this.intentHelper.getNotificationPendingIntent(context, extras);
            pi.send();
        } catch(PendingIntent.CanceledException ex) {
            Log.e(tag, "PendingIntent cancelled", ex);
        }
    }

    /**
     * Notify any listeners that an action occurred
     */
    public void onIntentReceived(Context context, Intent src) {
        Bundle extras = src.getExtras();
        this.notifyListeners(context, extras);
    }

    public void addListener(MessageDispatchListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Notify any MessageDispatch listeners
     */
    private void notifyListeners(Context context, Bundle data) {
        if (data == null) {
            return; // no data, do nothing
        }

        long id = Thread.currentThread().getId();
        try {
            this.threadGuard.addThread(id);
            for(MessageDispatchListener listener : this.listeners) {
                listener.onMessageDispatched(context, data);
            }
        } finally {
            // Runs even if a listener throws, so the thread id is always removed.
            this.threadGuard.removeThread(id);
        }
    }
}
