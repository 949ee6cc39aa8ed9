// Stand-in for the Google VR video widget (com.google.vr.sdk.widgets.video, not served): VrVideoView (no 360 renderer: it keeps the playback state and clock)
package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

public class VrVideoView extends FrameLayout {
    public static class Options {
        public int inputFormat;
    }

    private VrVideoEventListener listener;
    private Uri uri;
    private boolean playing;
    private long positionMs;
    private long startedAt;
    private float volume = 1f;

    public VrVideoView(Context context) {
        super(context);
    }

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInfoButtonEnabled(boolean enabled) {
    }

    public void setEventListener(VrVideoEventListener listener) {
        this.listener = listener;
    }

    public void loadVideo(Uri uri, Options options) throws IOException {
        if (uri == null) throw new IOException("No video");
        this.uri = uri;
        playing = false;
        positionMs = 0;
    }

    public synchronized void playVideo() {
        if (!playing) {
            playing = true;
            startedAt = SystemClock.uptimeMillis();
        }
    }

    public synchronized void pauseVideo() {
        positionMs = getCurrentPosition();
        playing = false;
    }

    public synchronized void seekTo(long position) {
        positionMs = position;
        startedAt = SystemClock.uptimeMillis();
    }

    public synchronized long getCurrentPosition() {
        return playing ? positionMs + SystemClock.uptimeMillis() - startedAt : positionMs;
    }

    /** Unknown for a stream: -1. */
    public long getDuration() {
        return -1;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
