// Stand-in for Google Cast (com.google.android.gms.cast, not served): framework.CastContext (one per process; no cast devices here)
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.ArrayList;

public class CastContext {
    private static CastContext shared;
    private final SessionManager sessionManager = new SessionManager();
    private final ArrayList<CastStateListener> castStateListeners = new ArrayList<>();

    public static synchronized CastContext getSharedInstance(Context context) {
        if (shared == null) shared = new CastContext();
        return shared;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public synchronized void addCastStateListener(CastStateListener listener) {
        if (listener != null && !castStateListeners.contains(listener)) castStateListeners.add(listener);
    }
}
