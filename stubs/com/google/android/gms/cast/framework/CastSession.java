// Stand-in for Google Cast (com.google.android.gms.cast, not served): framework.CastSession
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession {
    private final RemoteMediaClient client = new RemoteMediaClient();

    public RemoteMediaClient getRemoteMediaClient() {
        return client;
    }

    /**
     * A message to the receiver on a custom namespace. No receiver device exists here, so it
     * reaches nobody.
     */
    public void sendMessage(String namespace, String message) {
    }
}
