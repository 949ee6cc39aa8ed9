// Stand-in for Google Cast (com.google.android.gms.cast, not served): framework.CastStateListener
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int state);
}
