// Stand-in for the ad SDK core (com.adsdk, not served by any registry): holds the app context and the ad listener the overlay reports to.
package com.adsdk.core.app;

import android.content.Context;

public class AppContextHolder {
    private static final AppContextHolder instance = new AppContextHolder();
    private Context context;
    public Listener listener = new Listener();

    public static AppContextHolder getInstance() {
        return instance;
    }

    /** The ad SDK core's start: keeps the application context of the context it is given. */
    public void start(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** What the host is told about the overlay ad; does nothing unless overridden. */
    public static class Listener {
        public void BLAdUnavailable() {
        }

        public void BLOverlayDidClose() {
        }
    }
}
