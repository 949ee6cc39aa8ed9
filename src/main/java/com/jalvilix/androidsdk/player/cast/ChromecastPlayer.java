/*
 * Loads media onto a Cast receiver through the current Cast session's RemoteMediaClient.
 * setSeekBarUIListener turns a Playable's extras into a custom-data payload, which is plain or
 * encrypted depending on whether a key was set. It wraps that payload in a MediaInfo and posts a
 * Load message to a main-looper Handler. The handler resolves the client from the shared
 * CastContext, swaps listeners and starts an autoplaying load, and close posts listener removal to
 * the same thread. remoteMediaClient and progressListener are written only inside that handler, so
 * they are only changed on the main thread.
 */
package com.jalvilix.androidsdk.player.cast;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.player.MediaPlayerComponent;
import com.jalvilix.androidsdk.player.vast.Playable;
import com.jalvilix.androidsdk.util.Logger;
import com.jalvilix.androidsdk.util.PayloadBuilder;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ChromecastPlayer extends MediaPlayerComponent {
    /**
     * Held weakly so the player does not keep the Context alive; each Load resolves the
     * CastContext from it again.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Created in the constructor, so setSeekBarUIListener and close can post to it without a null
     * check.
     */
    private Handler mainHandler;
    /**
     * Client of the session that was current at the last successful Load; it is kept so the
     * progress listener added to it can later be removed from that same client.
     */
    private RemoteMediaClient remoteMediaClient;
    /**
     * When non-null, the load payload is encrypted with this key and sent under "encrypted"; when
     * null, a plain payload object is sent.
     */
    private String encryptionKey;
    /**
     * Extra data handed to PayloadBuilder on every load; it is read when setSeekBarUIListener
     * runs, so it must be set before that call.
     */
    private JSONObject customData;
    private RemoteMediaClient.ProgressListener progressListener;

    public ChromecastPlayer(Context context) {
        contextRef = new WeakReference<>(context);
        initHandler();
        startEventLoop();
    }

    public void setEncryptionKey(String key) {
        this.encryptionKey = key;
    }

    public void setCustomData(JSONObject customData) {
        this.customData = customData;
    }

    @Override
    public boolean setVolume(float amount) {
        return false;
    }

    @Override
    public boolean seekTo(long positionMilli) {
        return false;
    }

    @Override
    public long getPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public JSONObject getStatus() {
        return null;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public void tick() {
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isBuffering() {
        return false;
    }

    @Override
    public boolean isEnded() {
        return false;
    }

    @Override
    public boolean isSeeking() {
        return false;
    }

    @Override
    public boolean setSeekBarUIListener(Playable seekBarUIListener) {
        // Once the player is closed, no load is built or posted and false is returned.
        if (isClosed()) {
            Logger.error("JalvilixChromecastPlayer", getClass() + " is called after being closed.");
            return false;
        }
        reset();

        // This local shadows the customData field, so this.customData below refers to the field.
        JSONObject customData;
        if (encryptionKey == null) {
            // "upload_id" and "seekTo" come from the Playable's extras; a missing "seekTo" reads
            // as 0 from the Bundle, and the long is narrowed to int, so values outside int range
            // wrap.
            customData = PayloadBuilder.createVideoPayloadObject(
                    JalvilixConfig.getInstance().anvack,
                    seekBarUIListener.getExtras().getString("upload_id"),
                    (int) seekBarUIListener.getExtras().getLong("seekTo"),
                    this.customData);
        } else {
            String payload = PayloadBuilder.createVideoPayload(
                    JalvilixConfig.getInstance().anvack,
                    encryptionKey,
                    seekBarUIListener.getExtras().getString("upload_id"),
                    (int) seekBarUIListener.getExtras().getLong("seekTo"),
                    this.customData);
            // The encrypted form is a string, so it is wrapped in a new object under the
            // "encrypted" key; if put throws, the exception is only printed and the object stays
            // empty.
            customData = new JSONObject();
            try {
                customData.put("encrypted", payload);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        // The state is set to Idle on the calling thread, before the asynchronous load is queued.
        setState(PlaybackState.Idle, "prepare()");

        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);

        // The stream type follows isVod (buffered or live), the content type is the MIME type
        // detected for the Playable, and the payload travels in customData.
        MediaInfo mediaInfo = new MediaInfo.Builder("http://127.0.0.1/index.html")
                .setStreamType(seekBarUIListener.isVod() ? MediaInfo.STREAM_TYPE_BUFFERED : MediaInfo.STREAM_TYPE_LIVE)
                .setContentType(seekBarUIListener.getStreamType().getMimeType())
                .setMetadata(metadata)
                .setCustomData(customData)
                .build();

        // The MediaInfo travels in a Bundle as msg.obj, and handleMessage reads it back under the
        // same "mediaInfo" key.
        Bundle params = new Bundle();
        params.putParcelable("mediaInfo", mediaInfo);
        // Returns true once the message is queued; whether the receiver actually loads is not
        // reported back here.
        mainHandler.obtainMessage(Action2.Load.ordinal(), params).sendToTarget();
        return true;
    }

    @Override
    protected synchronized void close() {
        // Removed on the main thread, where the load added it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (remoteMediaClient != null && progressListener != null) {
                    remoteMediaClient.removeProgressListener(progressListener);
                }
            }
        });
        super.close();
    }

    private void initHandler() {
        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages that were queued before close and are delivered after it are dropped
                // here.
                if (isClosed()) {
                    Logger.error("JalvilixChromecastPlayer", getClass() + " is called after being closed.");
                    return;
                }
                Bundle params = msg.obj == null ? null : (Bundle) msg.obj;

                if (Action2.Load.matchesOrdinal(msg.what)) {
                    // Each link of the chain CastContext, SessionManager, current CastSession and
                    // RemoteMediaClient is checked in turn; a missing link logs its name and
                    // abandons the load without touching any listener.
                    if (CastContext.getSharedInstance(contextRef.get()) == null) {
                        Logger.error("JalvilixChromecastPlayer", "load() is failed, CastContext is not available");
                        return;
                    }
                    if (CastContext.getSharedInstance(contextRef.get()).getSessionManager() == null) {
                        Logger.error("JalvilixChromecastPlayer", "load() is failed, SessionManager is not available");
                        return;
                    }
                    if (CastContext.getSharedInstance(contextRef.get()).getSessionManager().getCurrentCastSession() == null) {
                        Logger.error("JalvilixChromecastPlayer", "load() is failed, CastSession is not available");
                        return;
                    }
                    if (CastContext.getSharedInstance(contextRef.get()).getSessionManager().getCurrentCastSession().getRemoteMediaClient() == null) {
                        Logger.error("JalvilixChromecastPlayer", "load() is failed, RemoteMediaClient is not available");
                        return;
                    }
                    // Detaches the progress listener from the previous client before the field is
                    // replaced; otherwise that client would keep a listener the player no longer
                    // holds a reference to.
                    if (remoteMediaClient != null && progressListener != null) {
                        remoteMediaClient.removeProgressListener(progressListener);
                    }
                    remoteMediaClient = CastContext.getSharedInstance(contextRef.get()).getSessionManager().getCurrentCastSession().getRemoteMediaClient();

                    // set the listeners
                    remoteMediaClient.addListener(new SingleShotStatusListener());
                    progressListener = new NoOpProgressListener();
                    // Progress updates are requested every 100 ms.
                    remoteMediaClient.addProgressListener(progressListener, 100);

                    // build load request
                    MediaLoadOptions loadOptions = new MediaLoadOptions.Builder()
                            .setAutoplay(true)
                            .build();
                    MediaInfo mediaInfo = params.getParcelable("mediaInfo");
                    // With autoplay set, the receiver starts playback as soon as the media is
                    // loaded.
                    remoteMediaClient.load(mediaInfo, loadOptions);
                }
            }
        };
    }

    /**
     * Detaches itself from remoteMediaClient on the first onStatusUpdated; every other callback is
     * ignored.
     */
    private class SingleShotStatusListener implements RemoteMediaClient.Listener {
        @Override
        public void onStatusUpdated() {
            remoteMediaClient.removeListener(this);
        }

        @Override
        public void onMetadataUpdated() {
        }

        @Override
        public void onQueueStatusUpdated() {
        }

        @Override
        public void onPreloadStatusUpdated() {
        }

        @Override
        public void onSendingRemoteMediaRequest() {
        }

        @Override
        public void onAdBreakStatusUpdated() {
        }
    }

    /**
     * Registered so a listener reference exists to remove later; its callback does nothing.
     */
    private class NoOpProgressListener implements RemoteMediaClient.ProgressListener {
        @Override
        public void onProgressUpdated(long progressMs, long durationMs) {
        }
    }

    /**
     * Message codes for mainHandler: Message.what carries the ordinal, so Load is code 0.
     */
    private enum Action2 {
        Load;

        public boolean matchesOrdinal(int ordinal) {
            return ordinal() == ordinal;
        }
    }
}
