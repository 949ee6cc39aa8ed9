// Stand-in for Google Cast (com.google.android.gms.cast, not served): Cast
package com.google.android.gms.cast;

public final class Cast {
    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    private Cast() {
    }
}
