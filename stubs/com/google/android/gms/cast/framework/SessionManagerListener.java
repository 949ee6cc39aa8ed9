// Stand-in for Google Cast (com.google.android.gms.cast, not served): framework.SessionManagerListener
package com.google.android.gms.cast.framework;

public interface SessionManagerListener<T> {
    void onSessionStarted(T session, String sessionId);

    void onSessionEnded(T session, int error);
}
