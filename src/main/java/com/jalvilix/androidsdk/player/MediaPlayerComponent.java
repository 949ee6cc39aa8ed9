/*
 * Base for media player components. It holds a playback state shared across threads and some
 * per-session counters, and runs a background loop that calls the subclass's tick() every 200 ms
 * while the state is not Idle. Subclasses call startEventLoop to launch that thread, move the
 * state with setState, and implement tick plus the playback controls and queries. reset clears
 * counters and pending events and returns to Idle, which pauses ticking without stopping the loop.
 * close waits up to one second on the loop thread, then marks the component closed.
 */
package com.jalvilix.androidsdk.player;

import java.util.ArrayList;
import java.util.List;

import com.jalvilix.androidsdk.player.vast.Playable;
import com.jalvilix.androidsdk.util.Logger;

import org.json.JSONObject;

/**
 * Abstract functionality shared by media player components
 * @exclude 
 */

public abstract class MediaPlayerComponent extends PlayerComponent {

    private static final String logTag = MediaPlayerComponent.class.getSimpleName();

    /**
     * Guaranteed playback states
     */
    public enum PlaybackState {
        Idle, Ready, Playing, Paused
    }

    /**
     * Volatile because the loop thread reads it while other threads change it through setState.
     */
    protected volatile PlaybackState playbackState = PlaybackState.Idle;

    protected Thread playerThread;          // periodic event handler thread
    protected boolean stopRequested;
    protected boolean endOfStream;
    protected int retryCount = 0;
    protected int eventCount = 0;
    protected float threshold = 0.9f;
    protected List<String> pendingEvents = new ArrayList<>();

    protected void setState(PlaybackState state, String source) {
        Logger.debug(logTag, "Set state: " + this.playbackState + " -> " + state + "\t " + source);
        this.playbackState = state;
    }

    protected void startEventLoop() {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Counts loop passes spent in Idle so the waiting message is logged only now and
                // then.
                int stateIndex = 0;
                while (!isClosed()) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ig) {
                    }

                    // Checked again after the sleep so that a close during the sleep does not lead
                    // to one more tick().
                    if (isClosed()) {
                        Logger.debug(logTag, "Stopping periodic event handler.");
                        break;
                    }

                    // never call tick() while idle
                    if (playbackState == PlaybackState.Idle) {
                        // Logs on every 100th idle pass; at 200 ms per pass that is about once
                        // every 20 seconds.
                        if (stateIndex % 100 == 0) {
                            Logger.debug(logTag, "Waiting in state: " + playbackState);
                        }
                        ++stateIndex;

                    } else {
                        tick();
                    }
                }
                Logger.debug(logTag, "Stopped periodic event handler.");
            }
        };

        // Each call makes a new thread, and this field keeps only the latest one, which is the one
        // close() joins.
        playerThread = new Thread(runnable);
        playerThread.setName("MediaPlayerAbstraction");
        playerThread.start();
    }

    public PlaybackState getState() {
        return playbackState;
    }

    @Override
    synchronized protected void close() {
        try {
            if (playerThread != null) {
                playerThread.join(1000);
            }
        } catch (InterruptedException ignore) {
            ignore.printStackTrace();
        }
        super.close();
    }

    /**
     * implemented by components - called every 200ms by the event loop while not idle
     */
    abstract public void tick();

    /**
     * set player's media volume
     * @return true for success
     */
    public abstract boolean setVolume(float dB);

    /**
     * seeks to the given milliseconds in media player
     */
    public abstract boolean seekTo(long ms);

    /**
     * @return duration
     */
    public abstract long getDuration();

    /**
     *
     * @return current position in milliseconds
     */
    public abstract long getPosition();

    public abstract boolean setSeekBarUIListener(Playable playable);

    abstract public JSONObject getStatus();

    abstract public boolean isPlaying();
    abstract public boolean isReady();
    abstract public boolean isEnded();
    abstract public boolean isSeeking();
    abstract public boolean isPaused();
    abstract public boolean isBuffering();


    /**
     * resets the player data
     */
    @Override
    public void reset() {
        if (isClosed()) {
            Logger.error(logTag, String.valueOf(getClass()) + " is called after being closed.");
            return;
        }
        // These lines are reached only while the component is open; after close the early return
        // leaves all fields as they were.
        stopRequested = false;
        endOfStream = false;
        eventCount = 0;
        retryCount = 0;
        pendingEvents.clear();

        setState(PlaybackState.Idle, "resetComponent()");
    }
}
