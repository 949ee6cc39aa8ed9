package com.dalvolia.client.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import tv.freewheel.ad.interfaces.IAdContext;

/**
 * VideoView for the main content of a FreeWheel ad break: tells the ad context whether the content
 * plays or pauses, keeps its own paused flag and reports user seeks to the SeekListener.
 */
public class FWVideoView extends VideoView {

    public interface SeekListener {
        void onSeek();
    }

    private IAdContext fwContext;
    private SeekListener seekListener;
    private boolean paused;

    public FWVideoView(Context context) {
        super(context);
    }

    public FWVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FWVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFWContext(IAdContext fwContext) {
        this.fwContext = fwContext;
    }

    public void setSeekListener(SeekListener seekListener) {
        this.seekListener = seekListener;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void start() {
        super.start();
        paused = false;
        if (fwContext != null) {
            fwContext.setVideoState(fwContext.getConstants().VIDEO_STATE_PLAYING());
        }
    }

    @Override
    public void pause() {
        super.pause();
        paused = true;
        if (fwContext != null) {
            fwContext.setVideoState(fwContext.getConstants().VIDEO_STATE_PAUSED());
        }
    }

    @Override
    public void seekTo(int msec) {
        super.seekTo(msec);
        if (seekListener != null) {
            seekListener.onSeek();
        }
    }
}
