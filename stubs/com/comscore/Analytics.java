// Stand-in for comScore (com.comscore, owned by the SDKs part; members the video SDK calls): Analytics
package com.comscore;

import android.content.Context;

public class Analytics {
    private static final Configuration configuration = new Configuration();
    private static boolean started;
    private static boolean foreground;

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static synchronized void start(Context context) {
        started = true;
    }

    public static synchronized void notifyEnterForeground() {
        foreground = true;
    }

    public static synchronized void notifyExitForeground() {
        foreground = false;
    }
}
