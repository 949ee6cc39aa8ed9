// Stand-in for Google Cast (com.google.android.gms.cast, not served): framework.media.RemoteMediaClient
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;

import java.util.ArrayList;

public class RemoteMediaClient {
    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    private final ArrayList<Listener> listeners = new ArrayList<>();
    private final ArrayList<ProgressListener> progressListeners = new ArrayList<>();
    private MediaInfo mediaInfo;

    public void addListener(Listener l) {
        listeners.add(l);
    }

    public void removeListener(Listener l) {
        listeners.remove(l);
    }

    public void addProgressListener(ProgressListener l, long updateIntervalMs) {
        progressListeners.add(l);
    }

    /** Takes the media; listeners hear of the request and the new status. */
    public void load(MediaInfo info, MediaLoadOptions options) {
        mediaInfo = info;
        for (Listener l : new ArrayList<>(listeners)) l.onSendingRemoteMediaRequest();
        for (Listener l : new ArrayList<>(listeners)) l.onStatusUpdated();
    }
}
