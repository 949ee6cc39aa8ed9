// Stand-in for Google Cast (com.google.android.gms.cast, not served): framework.media.RemoteMediaClient
package com.google.android.gms.cast.framework.media;

import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.TextTrackStyle;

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
    private boolean playing;
    private long positionMs;
    private long positionSince;
    private boolean streamMuted;
    private double streamVolume = 1.0;
    private TextTrackStyle textTrackStyle;

    public void addListener(Listener l) {
        listeners.add(l);
    }

    public void removeListener(Listener l) {
        listeners.remove(l);
    }

    public void addProgressListener(ProgressListener l, long updateIntervalMs) {
        progressListeners.add(l);
    }

    public void removeProgressListener(ProgressListener l) {
        progressListeners.remove(l);
    }

    /** Takes the media; listeners hear of the request and the new status. */
    public void load(MediaInfo info, MediaLoadOptions options) {
        load(info, true, 0);
    }

    /** Takes the media from playPositionMs, playing at once when autoplay is set. */
    public void load(MediaInfo info, boolean autoplay, long playPositionMs) {
        mediaInfo = info;
        moveTo(Math.max(0, playPositionMs), autoplay);
        requested();
    }

    public void play() {
        if (mediaInfo == null) return;
        moveTo(getApproximateStreamPosition(), true);
        requested();
    }

    public void pause() {
        if (mediaInfo == null) return;
        moveTo(getApproximateStreamPosition(), false);
        requested();
    }

    /** Ends the media: nothing is loaded afterwards. */
    public void stop() {
        if (mediaInfo == null) return;
        mediaInfo = null;
        moveTo(0, false);
        requested();
    }

    public void seek(long positionMs) {
        if (mediaInfo == null) return;
        moveTo(Math.max(0, positionMs), playing);
        requested();
    }

    public void setStreamMute(boolean muted) {
        streamMuted = muted;
        requested();
    }

    /** The stream volume, 0.0 to 1.0. */
    public void setStreamVolume(double volume) {
        if (volume < 0 || volume > 1) throw new IllegalArgumentException("volume " + volume);
        streamVolume = volume;
        requested();
    }

    public void setTextTrackStyle(TextTrackStyle style) {
        textTrackStyle = style;
        requested();
    }

    /** The position in the loaded media, moved on by the time it has played since the last request. */
    public long getApproximateStreamPosition() {
        if (mediaInfo == null) return 0;
        return playing ? positionMs + (SystemClock.elapsedRealtime() - positionSince) : positionMs;
    }

    /** The media's length as the receiver reports it: no receiver exists here, so it is unknown (0). */
    public long getStreamDuration() {
        return 0;
    }

    private void moveTo(long position, boolean play) {
        positionMs = position;
        positionSince = SystemClock.elapsedRealtime();
        playing = play;
    }

    private void requested() {
        for (Listener l : new ArrayList<>(listeners)) l.onSendingRemoteMediaRequest();
        for (Listener l : new ArrayList<>(listeners)) l.onStatusUpdated();
        long position = getApproximateStreamPosition();
        for (ProgressListener l : new ArrayList<>(progressListeners)) l.onProgressUpdated(position, getStreamDuration());
    }
}
