// Stand-in for Google Cast (com.google.android.gms.cast, not served): framework.SessionManager
package com.google.android.gms.cast.framework;

import java.util.ArrayList;

public class SessionManager {
    private final ArrayList<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
    private CastSession current;

    public synchronized CastSession getCurrentCastSession() {
        return current;
    }

    public synchronized void addSessionManagerListener(SessionManagerListener<CastSession> l, Class<CastSession> type) {
        listeners.add(l);
    }

    public synchronized void removeSessionManagerListener(SessionManagerListener<CastSession> l, Class<CastSession> type) {
        listeners.remove(l);
    }
}
