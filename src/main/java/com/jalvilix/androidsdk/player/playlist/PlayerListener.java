package com.jalvilix.androidsdk.player.playlist;

import org.json.JSONObject;

/**
 * Player callbacks.
 */
public  interface PlayerListener {
    /**
     * Playback has ended.
     */
    void onPlaybackEnded();

    /**
     * Update the current playback position.
     *
     * @param time playback
     */
    void onPlaybackPosition(double time);

    /**
     * Buffer usage update.
     *
     * @param bufferStart block start time
     * @param bufferSeek target seek time
     * @param bufferSize amount of buffered media
     * @param usage buffer utilization
     * @param maxBufferSize maximum buffer size
     */
    void onBufferUpdate(double bufferStart, double bufferSeek, double bufferSize, int usage, int maxBufferSize);

    /**
     * Video quality changed.
     *
     * @param bandwidth video bitrate
     * @param width video width
     * @param height video height
     */
    void onQualityChanged(double bandwidth, int width, int height);

    /**
     * Player state changed.
     *
     * @param state new state
     */
    void onStateChanged(int state);

    /**
     * Player flag changed.
     *
     * @param flag flag
     * @param value true if enabled, false if disabled
     */
    void onFlagChanged(int flag, boolean value);

    /**
     * Ad event received.
     *
     * @param event ad event
     * @param time event time
     * @param data structured information about the event.
     */
    void onAdEvent(int event, double time, JSONObject data);

    /**
     * A seek was requested.
     *
     * @param type seek type
     * @param start previous playhead position
     * @param seekTo target playhead position
     */
    void onSeekRequested(int type, double start, double seekTo);

    /**
     * Ad tracking event.
     *
     * @param block_idx block index
     * @param disc_idx disc index
     * @param time context timestamp
     * @param position current position
     * @param tag context tag
     */
    void onTrackingEvent(int block_idx, int disc_idx, double time, double[] position, String tag);

    /**
     * Metadata embedded in the stream.
     *
     * @param metadata raw json cue data
     * @param blockIndex block index
     * @param discIndex disc index
     * @param blockDuration seconds - block duration
     * @param discOffset seconds - disc offset
     * @param blockTag block tag
     * @param discDurations seconds - array of disc durations belonging to this block
     * @param discPosition raw disc index in the entire playlist
     * @param cueDuration seconds - cue event length
     */
    void onCueReceived(JSONObject metadata, int blockIndex, int discIndex, double blockDuration, double discOffset, String blockTag, double[] discDurations, int discPosition, double cueDuration);

    /**
     * Timeline offsets changed.
     *
     * @param blockOffsets changed array of block offsets
     * @param discOffsets changed array of disc offsets
     */
    void onTimelineUpdate(double[] blockOffsets, double[] discOffsets);
}
