// Stand-in for Urban Airship's entry point: takeOff keeps the config and a local push manager (no push service here).
package com.urbanairship;

import android.app.Application;

import com.urbanairship.push.PushManager;

public class UAirship {
    private static UAirship shared;

    private final AirshipConfigOptions options;
    private final PushManager pushManager;

    private UAirship(Application application, AirshipConfigOptions options) {
        this.options = options;
        this.pushManager = new PushManager(application);
    }

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    public static void takeOff(Application application, AirshipConfigOptions options, OnReadyCallback callback) {
        UAirship airship;
        synchronized (UAirship.class) {
            airship = new UAirship(application, options);
            shared = airship;
        }
        if (callback != null) {
            callback.onAirshipReady(airship);
        }
    }

    public static synchronized UAirship shared() {
        if (shared == null) {
            throw new IllegalStateException("UAirship.takeOff must be called first");
        }
        return shared;
    }

    public AirshipConfigOptions getAirshipConfigOptions() {
        return options;
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
