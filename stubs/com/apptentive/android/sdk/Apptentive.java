// Stand-in for the Apptentive feedback SDK: counts engaged events per device; with no feedback service here no interaction is shown.
package com.apptentive.android.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public final class Apptentive {
    private static ApptentiveConfiguration configuration;

    private Apptentive() {
    }

    public static synchronized void register(Application application, ApptentiveConfiguration config) {
        configuration = config;
    }

    public static synchronized boolean engage(Context context, String event) {
        if (configuration == null) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences("apptentive", Context.MODE_PRIVATE);
        prefs.edit().putInt(event, prefs.getInt(event, 0) + 1).apply();
        return false;
    }
}
