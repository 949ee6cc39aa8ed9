// Stand-in for Moat (com.moat.analytics.mobile.nbz, not served): MoatAnalytics (one per process; there is no measurement server)
package com.moat.analytics.mobile.nbz;

import android.app.Application;
import android.util.Log;

public class MoatAnalytics {
    private static MoatAnalytics instance;
    private Application application;
    private boolean loggingEnabled;

    public static synchronized MoatAnalytics getInstance() {
        if (instance == null) instance = new MoatAnalytics();
        return instance;
    }

    /** Starts measurement once for the application; a later start is ignored. */
    public synchronized void start(MoatOptions options, Application app) {
        if (application != null) return;
        if (app == null) throw new IllegalArgumentException("application");
        application = app;
        loggingEnabled = options != null && options.loggingEnabled;
        if (loggingEnabled) Log.d("MoatAnalytics", "started for " + app.getPackageName());
    }
}
