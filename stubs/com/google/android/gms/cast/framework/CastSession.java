// Stand-in for Google Cast (com.google.android.gms.cast, not served): framework.CastSession
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.io.IOException;
import java.util.HashMap;

public class CastSession {
    private final RemoteMediaClient client = new RemoteMediaClient();
    private final CastDevice device;
    private final HashMap<String, Cast.MessageReceivedCallback> messageCallbacks = new HashMap<>();
    private double volume = 1.0;
    private boolean muted;

    public CastSession() {
        this(null);
    }

    /** A session with the receiver device it is connected to. */
    public CastSession(CastDevice device) {
        this.device = device;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return client;
    }

    public CastDevice getCastDevice() {
        return device;
    }

    /**
     * A message to the receiver on a custom namespace. No receiver device exists here, so it
     * reaches nobody.
     */
    public void sendMessage(String namespace, String message) {
    }

    /** The callback that hears the receiver's messages on that namespace (one per namespace). */
    public synchronized void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callback) throws IOException {
        if (namespace == null || namespace.isEmpty()) throw new IllegalArgumentException("namespace");
        if (callback == null) messageCallbacks.remove(namespace);
        else messageCallbacks.put(namespace, callback);
    }

    public synchronized double getVolume() {
        return volume;
    }

    /** The device volume, 0.0 to 1.0. */
    public synchronized void setVolume(double volume) throws IOException {
        if (volume < 0 || volume > 1) throw new IllegalArgumentException("volume " + volume);
        this.volume = volume;
    }

    public synchronized void setMute(boolean mute) throws IOException {
        muted = mute;
    }
}
