package com.jalvilix.androidsdk.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;

import com.jalvilix.androidsdk.analytics.AdEvents;
import com.jalvilix.androidsdk.integration.JalvilixEvents;
import com.jalvilix.androidsdk.integration.JalvilixSdk;
import com.jalvilix.androidsdk.player.playlist.MasterPlaylist;
import com.jalvilix.androidsdk.player.vast.Playable;
import com.jalvilix.androidsdk.util.ConfigDownloader;
import com.jalvilix.androidsdk.util.Logger;

import java.io.IOException;
import java.util.EnumSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Media player component on android.media.MediaPlayer, drawing on a JalvilixSurfaceView; HLS
 * master playlists are resolved to their best variant through MasterPlaylist. The
 * action names follow MediaPlayerComponent as its other players use them: isBuffering starts,
 * isPaused pauses, isReady resumes, isEnded stops, isPlaying mutes, isSeeking unmutes;
 * getPosition gives the media's length and getDuration the playhead.
 */
public class NativePlayerManager extends MediaPlayerComponent
        implements JalvilixSurfaceView.SurfaceChangeListener {

    private static final String TAG = NativePlayerManager.class.getSimpleName();

    /** Player error kinds that the analytics plug-ins match by ordinal against "err_what". */
    public enum PlayerError { RendererInitError }

    private final JalvilixSurfaceView surfaceView;
    private MediaPlayer player;
    private SurfaceHolder surfaceHolder;
    private float volume = 1.0f;
    private boolean muted;
    private long pendingSeek = -1;
    private int videoWidth, videoHeight;

    public NativePlayerManager(Context context, JalvilixSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        if (surfaceView != null) surfaceView.setSurfaceChangeListener(this);
        startEventLoop();
    }

    @Override
    public synchronized void onHolderChanged(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            try {
                player.setDisplay(holder);
            } catch (IllegalStateException | IllegalArgumentException e) {
                Logger.warn(TAG, "Unable to set display: " + e.getMessage());
            }
        }
    }

    /**
     * Loads the playable's current URL; VIDEO_PREPARED follows once the media is ready.
     */
    @Override
    public synchronized boolean setSeekBarUIListener(Playable playable) {
        if (isClosed()) {
            Logger.warn(TAG, getClass() + " is called after being closed.");
            return false;
        }
        reset();
        if (playable == null || playable.getCurrentUrl() == null
                || playable.getStreamType() == null || playable.getStreamType() == Playable.StreamType.NULL) {
            Logger.warn(TAG, "Unsupported video: " + playable);
            return false;
        }
        final String url = playable.getCurrentUrl().toString();
        Logger.debug(TAG, "lastRequestedPlayURL: " + url);
        player = new MediaPlayer();
        float startVolume = muted ? 0f : volume;
        player.setVolume(startVolume, startVolume);
        if (surfaceHolder != null) onHolderChanged(surfaceHolder);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onMediaPrepared(mp);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onMediaCompleted(mp);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fireError("Media player error", what, extra, mp);
                return true;
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    JalvilixSdk.publish(JalvilixEvents.VideoEvent.VIDEO_BUFFERING_STARTED, new Bundle());
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    JalvilixSdk.publish(JalvilixEvents.VideoEvent.VIDEO_BUFFERING_COMPLETED, new Bundle());
                }
                return false;
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                if (surfaceView != null) surfaceView.setVideoSize(width, height);
            }
        });
        setState(PlaybackState.Idle, "prepare()");
        final MediaPlayer mp = player;
        final boolean hls = playable.getStreamType() == Playable.StreamType.M3U8;
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                load(mp, url, hls);
            }
        });
        loader.setName("NativePlayerLoad");
        loader.start();
        return true;
    }

    /**
     * An HLS master playlist is read first and its best variant played; any other URL is played
     * as it is. Runs off the caller's thread.
     */
    private void load(MediaPlayer mp, String url, boolean hls) {
        String playUrl = url;
        if (hls) {
            MasterPlaylist master = new MasterPlaylist();
            if (master.parse(url, ConfigDownloader.download(url, 5000))) {
                playUrl = master.getBestVariantUrl();
            }
        }
        synchronized (this) {
            if (mp != player || isClosed()) return;
            try {
                Logger.debug(TAG, "Playing variant: " + playUrl);
                mp.setDataSource(playUrl);
                mp.prepareAsync();
            } catch (IOException | RuntimeException e) {
                Logger.error(TAG, "Unable to load " + playUrl + ": " + e.getMessage());
                fireError("Unable to load the video", MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, mp);
            }
        }
    }

    private synchronized void onMediaPrepared(MediaPlayer mp) {
        if (mp != player || isClosed()) return;
        setState(PlaybackState.Ready, "onPrepared()");
        if (pendingSeek >= 0) {
            mp.seekTo((int) pendingSeek);
            pendingSeek = -1;
        }
        Bundle b = new Bundle();
        b.putInt("width", mp.getVideoWidth());
        b.putInt("height", mp.getVideoHeight());
        JalvilixSdk.publish(JalvilixEvents.VideoEvent.VIDEO_PREPARED, b);
    }

    private synchronized void onMediaCompleted(MediaPlayer mp) {
        if (mp != player || isClosed()) return;
        endOfStream = true;
        setState(PlaybackState.Idle, "onCompletion()");
        JalvilixSdk.publish(JalvilixEvents.VideoEvent.VIDEO_ENDED, new Bundle());
        JalvilixSdk.publish(AdEvents.AdEvent.UPDATE_PLAY_PAUSE_ICON, null);
    }

    /** Starts playback of the prepared media. */
    @Override
    public synchronized boolean isBuffering() {
        if (isClosed() || player == null) return false;
        if (playbackState != PlaybackState.Ready) {
            Logger.warn(TAG, "Start video has failed for the current state: " + playbackState);
            return false;
        }
        player.start();
        setState(PlaybackState.Playing, "start()");
        JalvilixSdk.publish(JalvilixEvents.VideoEvent.VIDEO_STARTED, new Bundle());
        JalvilixSdk.publish(AdEvents.AdEvent.UPDATE_PLAY_PAUSE_ICON, null);
        return true;
    }

    /** Pauses playback. */
    @Override
    public synchronized boolean isPaused() {
        if (isClosed() || player == null) return false;
        if (playbackState != PlaybackState.Playing) {
            Logger.warn(TAG, "Pause video has failed for the current state: " + playbackState);
            return false;
        }
        player.pause();
        setState(PlaybackState.Paused, "pause()");
        JalvilixSdk.publish(JalvilixEvents.VideoEvent.VIDEO_PAUSED, null);
        JalvilixSdk.publish(AdEvents.AdEvent.UPDATE_PLAY_PAUSE_ICON, null);
        return true;
    }

    /** Resumes paused playback. */
    @Override
    public synchronized boolean isReady() {
        if (isClosed() || player == null) return false;
        if (playbackState != PlaybackState.Paused) {
            Logger.warn(TAG, "Resume video has failed for the current state: " + playbackState);
            return false;
        }
        player.start();
        setState(PlaybackState.Playing, "resume()");
        JalvilixSdk.publish(JalvilixEvents.VideoEvent.VIDEO_RESUMED, null);
        JalvilixSdk.publish(AdEvents.AdEvent.UPDATE_PLAY_PAUSE_ICON, null);
        return true;
    }

    /** Stops playback; VIDEO_ENDED carries isStopped. */
    @Override
    public synchronized boolean isEnded() {
        if (isClosed() || player == null) return false;
        if (!EnumSet.of(PlaybackState.Ready, PlaybackState.Playing, PlaybackState.Paused).contains(playbackState)) {
            Logger.debug(TAG, "Stop is ignored. Current state: " + playbackState);
            return false;
        }
        player.pause();
        setState(PlaybackState.Idle, "stop()");
        Bundle args = new Bundle();
        args.putBoolean("isStopped", true);
        JalvilixSdk.publish(JalvilixEvents.VideoEvent.VIDEO_ENDED, args);
        JalvilixSdk.publish(AdEvents.AdEvent.UPDATE_PLAY_PAUSE_ICON, null);
        return true;
    }

    /** Mutes the sound, keeping the volume for unmute. */
    @Override
    public synchronized boolean isPlaying() {
        if (isClosed()) return false;
        muted = true;
        if (player != null) player.setVolume(0f, 0f);
        JalvilixSdk.publish(JalvilixEvents.VideoEvent.VIDEO_MUTED, null);
        return true;
    }

    /** Restores the sound at the last volume. */
    @Override
    public synchronized boolean isSeeking() {
        if (isClosed()) return false;
        muted = false;
        if (player != null) player.setVolume(volume, volume);
        JalvilixSdk.publish(JalvilixEvents.VideoEvent.VIDEO_UNMUTED, null);
        return true;
    }

    @Override
    public synchronized boolean setVolume(float vol) {
        if (isClosed()) return false;
        volume = Math.max(0f, Math.min(1f, vol));
        if (player != null && !muted) player.setVolume(volume, volume);
        Bundle b = new Bundle();
        b.putFloat("volume", volume);
        JalvilixSdk.publish(JalvilixEvents.VideoEvent.VIDEO_VOLUME_CHANGED, b);
        return true;
    }

    /** Seeks now when media is loaded, else once it is prepared. */
    @Override
    public synchronized boolean seekTo(long ms) {
        if (isClosed()) return false;
        if (player != null && EnumSet.of(PlaybackState.Ready, PlaybackState.Playing, PlaybackState.Paused).contains(playbackState)) {
            try {
                player.seekTo((int) ms);
                return true;
            } catch (IllegalStateException e) {
                return false;
            }
        }
        pendingSeek = ms;
        return false;
    }

    /** The playhead in ms. */
    @Override
    public synchronized long getDuration() {
        if (isClosed() || player == null || playbackState == PlaybackState.Idle) return 0;
        return player.getCurrentPosition();
    }

    /** The media's length in ms. */
    @Override
    public synchronized long getPosition() {
        if (isClosed() || player == null || playbackState == PlaybackState.Idle) return 0;
        return player.getDuration();
    }

    @Override
    public synchronized JSONObject getStatus() {
        JSONObject o = new JSONObject();
        try {
            o.put("width", videoWidth);
            o.put("height", videoHeight);
        } catch (JSONException e) {
            Logger.warn(TAG, e.getMessage());
        }
        return o;
    }

    /** Reports the playhead while playing. */
    @Override
    public synchronized void tick() {
        if (isClosed() || player == null || playbackState != PlaybackState.Playing) return;
        long position = player.getCurrentPosition();
        Bundle b = new Bundle();
        b.putLong("ts", position);
        b.putLong("position", position);
        b.putLong("duration", player.getDuration());
        JalvilixSdk.publish(JalvilixEvents.VideoEvent.VIDEO_PLAYHEAD, b);
    }

    private void fireError(String msg, int what, int extra, MediaPlayer mp) {
        synchronized (this) {
            if (mp != player || stopRequested) return;
            stopRequested = true;
            setState(PlaybackState.Idle, "fireError()");
        }
        Bundle extras = new Bundle();
        extras.putInt("err_what", what);
        extras.putInt("err_extra", extra);
        extras.putString("message", msg);
        extras.putBoolean("canRetry", true);
        JalvilixSdk.publish(JalvilixEvents.VideoEvent.VIDEO_PLAYBACK_ERROR, extras);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public synchronized void reset() {
        if (isClosed()) {
            Logger.warn(TAG, getClass() + " is called after being closed.");
            return;
        }
        releasePlayer();
        pendingSeek = -1;
        super.reset();
    }

    @Override
    protected synchronized void close() {
        releasePlayer();
        if (surfaceView != null) surfaceView.setSurfaceChangeListener(null);
        super.close();
    }
}
