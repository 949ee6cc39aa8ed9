// Stand-in for Google Cast (com.google.android.gms.cast, not served): framework.CastContext (one per process; no cast devices here)
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {
    private static CastContext shared;
    private final SessionManager sessionManager = new SessionManager();

    public static synchronized CastContext getSharedInstance(Context context) {
        if (shared == null) shared = new CastContext();
        return shared;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
