// Stand-in for the New Relic Android agent (not served by any registry): hands each call on to
// the plain Android or library call that it instruments; nothing is recorded.
package com.newrelic.agent.android.gestures;

public final class GestureObserver {
    private static final GestureObserver INSTANCE = new GestureObserver();

    public static GestureObserver getInstance() {
        return INSTANCE;
    }

    public void onActivityOrFragmentStarted(Object owner) {
    }

    public void onActivityOrFragmentStopped(Object owner) {
    }
}
