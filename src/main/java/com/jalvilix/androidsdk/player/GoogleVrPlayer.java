/*
 * Adapts a Google VR VrVideoView to the MediaPlayerComponent contract, driving the view and
 * publishing video and ad events through JalvilixSdk. setSeekBarUIListener loads a Playable's URL
 * and leaves the player Idle. tick promotes Ready to Playing, and isPaused and isReady switch
 * between Playing and Paused. isEnded or fireError return the player to Idle. The periodic tick
 * reads the view's playhead to detect stalls, report buffering start and end, and publish playhead
 * updates. A seek the view cannot take yet is kept in pendingSeek until playback starts. Every
 * synchronized method logs a warning and returns early once the component is closed.
 */
package com.jalvilix.androidsdk.player;

import android.net.Uri;
import android.os.Bundle;

import com.jalvilix.androidsdk.analytics.AdEvents;
import com.jalvilix.androidsdk.integration.JalvilixEvents;
import com.jalvilix.androidsdk.integration.JalvilixSdk;
import com.jalvilix.androidsdk.player.vast.Playable;
import com.jalvilix.androidsdk.player.vast.Playable.StreamType;
import com.jalvilix.androidsdk.util.Logger;
import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;

import java.io.IOException;
import java.util.EnumSet;

import org.json.JSONObject;

/**
 * Media player component backed by a Google VR {@link VrVideoView}.
 */
public class GoogleVrPlayer extends MediaPlayerComponent {

    private static final String TAG = GoogleVrPlayer.class.getSimpleName();

    private VrVideoView videoView;
    private Playable source;
    /**
     * Set by seekTo before the view is asked. It stays set if the state rejects the seek, and tick
     * will not promote Ready to Playing while it is 0 or more.
     */
    private long pendingSeek = -1; // -1 when no pending seek
    /**
     * Playhead from the previous tick. A value of 0 means it is not seeded yet, so comparisons
     * start only after a nonzero reading.
     */
    private long lastPosition;

    /**
     * Event listener registered on the {@link VrVideoView}; it handles no callbacks.
     */
    private class VrEventListener extends VrVideoEventListener {

    }

    public GoogleVrPlayer(VrVideoView videoView) {

        // Assigned before startEventLoop runs, so anything the loop calls already has a view to
        // read.
        this.videoView = videoView;
        this.videoView.setInfoButtonEnabled(false); // Hide info button and disable it.
        this.videoView.setEventListener(new VrEventListener());
        startEventLoop();
    }

    @Override
    public synchronized long getPosition() {

        if (isClosed()) {

            Logger.warn(TAG, getClass() + " is called after being closed.");
            return 0;
        }

        // Returns 0 until a source is loaded, and again after reset clears it.
        if (videoView == null || source == null) {

            return 0;
        }

        if (EnumSet.of(PlaybackState.Ready, PlaybackState.Playing,
                PlaybackState.Paused).contains(playbackState)) {

            return videoView.getDuration();
        }

        return 0;
    }

    @Override
    public synchronized long getDuration() {

        if (isClosed()) {

            Logger.warn(TAG, getClass() + " is called after being closed.");
            return 0;
        }

        // Idle covers a freshly loaded player as well as one that was stopped or errored, so all
        // of these report 0.
        if (playbackState == PlaybackState.Idle) {

            return 0;
        }

        return videoView.getCurrentPosition();
    }

    @Override
    public JSONObject getStatus() {

        // Returns a fresh empty object on each call, with no player status added.
        return new JSONObject(); // NOOP
    }

    @Override
    public synchronized boolean isPlaying() {

        if (isClosed()) {

            Logger.warn(TAG, getClass() + " is called after being closed.");
            return false;
        }

        // Mutes the view. setVolume keeps the last level in threshold so that isSeeking can
        // restore it.
        videoView.setVolume(0);

        return true;
    }

    @Override
    public synchronized boolean isPaused() {

        if (isClosed()) {

            Logger.warn(TAG, getClass() + " is called after being closed.");
            return false;
        }

        // Only a Playing player can pause. In any other state nothing changes and no events are
        // published.
        if (playbackState == PlaybackState.Playing) {

            videoView.pauseVideo();

        } else {

            Logger.warn(TAG, "Pause video has failed for the current state: " + playbackState);
            return false;
        }

        setState(PlaybackState.Paused, "pause()");
        JalvilixSdk.publish(JalvilixEvents.VideoEvent.VIDEO_PAUSED, null);
        JalvilixSdk.publish(AdEvents.AdEvent.UPDATE_PLAY_PAUSE_ICON, null);

        return true;
    }

    @Override
    public synchronized void tick() {

        if (isClosed()) {

            Logger.warn(TAG, getClass() + " is called after being closed.");
            return;
        }

        long newPosition = videoView.getCurrentPosition();

        // A reading of -1 skips the whole tick, leaving the counters and lastPosition untouched.
        if (newPosition == -1) {

            return; // Invalid playhead position
        }

        // Detect a playhead that stopped moving.
        if (lastPosition == 0) {

            // A zero last position only seeds the baseline. A playhead sitting at 0 stays in this
            // branch on every tick.
            lastPosition = newPosition;
            retryCount = 0;

        } else {

            // The state test passes only in Playing. Example: after a seed of 800, five further
            // readings of 800 raise retryCount to 5, which sets endOfStream and publishes
            // buffering started.
            if (playbackState != PlaybackState.Paused && lastPosition == newPosition &&
                    !endOfStream && (playbackState == PlaybackState.Playing || playbackState == PlaybackState.Paused)) {

                // Track this case in five consecutive ticks
                retryCount++;

                if (retryCount >= 5) {

                    retryCount = 0;
                    endOfStream = true;
                    JalvilixSdk.publish(JalvilixEvents.VideoEvent.VIDEO_BUFFERING_STARTED, new Bundle());

                }

            } else if (endOfStream && lastPosition != newPosition) { // Playhead is moving again.

                // Once a stall is flagged, the first tick whose playhead moves clears the flag and
                // reports buffering completed.
                retryCount = 0;
                endOfStream = false;
                JalvilixSdk.publish(JalvilixEvents.VideoEvent.VIDEO_BUFFERING_COMPLETED, new Bundle());

            } else {

                // Any other tick, whether paused or moving, restarts the five-tick count.
                retryCount = 0;
            }

            // Check playhead gets stuck
            if (playbackState == PlaybackState.Playing && lastPosition == newPosition) {

                // Fire an error after more than 200 consecutive stuck ticks
                eventCount++;

                // This counter runs in Playing only, so the 201st unchanged tick in a row
                // fires the error; any moving tick resets it.
                if (eventCount > 200) {

                    // Returning here skips the lastPosition update and the state step below, and
                    // fireError has already set Idle.
                    fireError("Stalled too long", -4);
                    return;
                }

            } else if (lastPosition != newPosition && eventCount > 0) {

                // Reset the counter if we are making progress.
                Logger.warn(TAG, "Err count reset");
                eventCount = 0;
            }

            lastPosition = newPosition;
        }

        // Ready becomes Playing only once the view reports at least 40 and no seek is pending.
        if (playbackState == PlaybackState.Ready && newPosition >= 40) { // Give time for buffering

            if (pendingSeek >= 0) { // wait for seek to be completed

                return;
            }

            setState(PlaybackState.Playing, "start()");
            JalvilixSdk.publish(AdEvents.AdEvent.UPDATE_PLAY_PAUSE_ICON, null);

        } else if (playbackState == PlaybackState.Playing && !endOfStream) {

            // ts and position carry the same reading. Nothing is published while endOfStream marks
            // a stall.
            Bundle playheadBundle = new Bundle();
            playheadBundle.putLong("ts", newPosition);
            playheadBundle.putLong("position", newPosition);
            playheadBundle.putLong("duration", videoView.getDuration());

            JalvilixSdk.publish(JalvilixEvents.VideoEvent.VIDEO_PLAYHEAD, playheadBundle);
        }
    }

    @Override
    public synchronized boolean setSeekBarUIListener(Playable source) {

        if (isClosed()) {

            Logger.warn(TAG, getClass() + " is called after being closed.");
            return false;
        }

        // reset runs first, clearing the previous source, so if the load below fails the new
        // source still stays assigned.
        reset();

        this.source = source;

        // source must be non-null, since getCurrentUrl is called on it before any check.
        String url = source.getCurrentUrl().toString();
        StreamType streamType = source.getStreamType();

        // A null or NULL stream type is rejected without loading. M3U8 selects HLS, and any other
        // type uses the default options.
        if (streamType != null && streamType != StreamType.NULL) { // Make sure we support the stream format

            VrVideoView.Options options = new VrVideoView.Options();

            if (streamType == StreamType.M3U8) {

                options.inputFormat = 2; // HLS
            }

            Uri uri = Uri.parse(url);
            Logger.debug(TAG, "lastRequestedPlayURL: " + url);

            try {

                // An IOException from loading returns false without changing the state.
                videoView.loadVideo(uri, options);

            } catch (IOException e) {

                e.printStackTrace();
                return false;
            }

            setState(PlaybackState.Idle, "prepare()");

            return true;

        } else {

            Logger.warn(TAG, "Unsupported video format at " + url);
        }

        return false;
    }

    @Override
    public synchronized void reset() {

        if (isClosed()) {

            Logger.warn(TAG, getClass() + " is called after being closed.");
            return;
        }

        // Clearing source makes getPosition return 0 until another load.
        source = null;
        super.reset();
    }

    @Override
    public synchronized boolean isReady() {

        if (isClosed()) {

            Logger.warn(TAG, getClass() + " is called after being closed.");
            return false;
        }

        // Resumes only from Paused, the state that isPaused sets.
        if (playbackState == PlaybackState.Paused) {

            videoView.playVideo();

        } else {

            Logger.warn(TAG, "Resume video has failed for the current state: " + playbackState);
            return false;
        }

        setState(PlaybackState.Playing, "resume()");
        JalvilixSdk.publish(JalvilixEvents.VideoEvent.VIDEO_RESUMED, null);
        JalvilixSdk.publish(AdEvents.AdEvent.UPDATE_PLAY_PAUSE_ICON, null);

        return true;
    }

    @Override
    public synchronized boolean seekTo(long position) {

        if (isClosed()) {

            Logger.warn(TAG, getClass() + " is called after being closed.");
            return false;
        }

        // Recorded first so that a rejected seek stays pending for isBuffering to apply. Example:
        // seekTo(5000) while Idle leaves pendingSeek at 5000 and returns false.
        pendingSeek = position;

        try {

            if (EnumSet.of(PlaybackState.Ready, PlaybackState.Playing,
                    PlaybackState.Paused).contains(playbackState)) {

                videoView.seekTo(position);
                // Cleared only after the view accepts the seek. An IllegalStateException skips
                // this line and leaves the position pending.
                pendingSeek = -1; // Reset

            } else {

                Logger.warn(TAG, "Seek video has failed. state: " + playbackState);
                return false;
            }

        } catch (IllegalStateException e) {

            return false;
        }

        return true;
    }

    @Override
    public synchronized boolean setVolume(float volume) {

        if (isClosed()) {

            Logger.warn(TAG, getClass() + " is called after being closed.");
            return false;
        }

        // Stored so that isSeeking can reapply it after isPlaying mutes the view.
        threshold = volume;

        videoView.setVolume(volume);

        return true;
    }

    @Override
    public synchronized boolean isBuffering() {

        if (isClosed()) {

            Logger.warn(TAG, getClass() + " is called after being closed.");
            return false;
        }

        if (playbackState == PlaybackState.Ready) {

            // Starts the view only from Ready. A pending seek is applied right after playVideo,
            // behind a black-screen request, then cleared so tick can promote Ready to Playing.
            videoView.playVideo();

            if (pendingSeek != -1) {

                JalvilixSdk.publish(AdEvents.AdEvent.SHOW_BLACK_SCREEN, new Bundle());
                videoView.seekTo(pendingSeek);
                pendingSeek = -1; // Reset
            }

        } else {

            Logger.warn(TAG, "Start video has failed for the current state: " + playbackState);
            return false;
        }

        return true;
    }

    @Override
    public synchronized boolean isEnded() {

        if (isClosed()) {

            Logger.warn(TAG, getClass() + " is called after being closed.");
            return false;
        }

        if (EnumSet.of(PlaybackState.Ready, PlaybackState.Playing, PlaybackState.Paused).contains(playbackState)) {

            // Pauses the view and reports the stop as VIDEO_ENDED with isStopped set, leaving the
            // player Idle.
            videoView.pauseVideo();
        } else {

            Logger.debug(TAG, "Stop is ignored. Current state: " + playbackState);
            return false;
        }

        setState(PlaybackState.Idle, "stop()");

        Bundle args = new Bundle();
        args.putBoolean("isStopped", true);

        JalvilixSdk.publish(JalvilixEvents.VideoEvent.VIDEO_ENDED, args);
        JalvilixSdk.publish(AdEvents.AdEvent.UPDATE_PLAY_PAUSE_ICON, null);

        return true;
    }

    @Override
    public synchronized boolean isSeeking() {

        if (isClosed()) {

            Logger.warn(TAG, getClass() + " is called after being closed.");
            return false;
        }

        // Reapplies the level last stored by setVolume.
        videoView.setVolume(threshold);

        return true;
    }

    /**
     * Fires an error and pauses the video
     */
    private void fireError(String msg, int err) {

        // stopRequested makes the error fire once. Later calls only log and change nothing.
        if (stopRequested) {

            Logger.warn(TAG, "Ignoring error as we are already in error state!");
            return;
        }

        stopRequested = true;

        if (videoView != null) {

            videoView.pauseVideo();
        }

        setState(PlaybackState.Idle, "fireError()");

        // canRetry is always true and err_extra is always -1. err_what carries the code, which is
        // -4 for the stall detected in tick.
        Bundle extras = new Bundle();
        extras.putInt("err_what", err);
        extras.putInt("err_extra", -1);
        extras.putString("message", msg);
        extras.putBoolean("canRetry", true);

        JalvilixSdk.publish(JalvilixEvents.VideoEvent.VIDEO_PLAYBACK_ERROR, extras);
    }
}
