/*
 * Wraps a callback and an optional argument as a Runnable, so that an executor can run the
 * callback later.
 */
package com.adobe.tasks;

import com.adobe.core.framework.Callback;

public class CallbackTask implements Runnable {

    private Callback callback;
    private Object argument;

    public CallbackTask(Callback callback) {
        // With no argument given, the callback is called with null.
        this(callback, null);
    }

    public CallbackTask(Callback callback, Object argument) {
        this.callback = callback;
        this.argument = argument;
    }

    @Override
    public void run() {
        // A null callback turns the task into a no-op instead of throwing.
        if (this.callback == null) { return; }

        this.callback.call(this.argument);
    }

}
