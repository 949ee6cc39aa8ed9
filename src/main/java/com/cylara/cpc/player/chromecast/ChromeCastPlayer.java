/*
 * Drives playback on a Google Cast receiver through the current CastSession, behind the same
 * player interface the app uses for local playback. The module config must be supplied through
 * initWithConfig before init, because init reads the app and secret keys and the ad settings from
 * it. play() opens a custom message channel and sends a verification payload. When the receiver
 * replies with a message id, that id becomes the token inside the encrypted custom data of the
 * MediaInfo that is loaded. Ad breaks reported on the channel drive ad start and complete notices
 * and convert duration and position to content-only time, while isPlaying, isPaused and isMuted
 * are kept locally.
 */
package com.cylara.cpc.player.chromecast;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.util.PayloadBuilder;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.cylara.cpc.chromecast.CloudpathGoogleCast;
import com.cylara.cpc.cloudpathshared.CloudpathShared;
import com.cylara.cpc.core.analytics.CPMoatController;
import com.cylara.cpc.core.config.CloudpathConviva;
import com.cylara.cpc.core.config.GlobalConfig;
import com.cylara.cpc.core.model.CPMediaItem;
import com.cylara.cpc.core.model.Channel;
import com.cylara.cpc.core.model.ClosedCaptionsFormat;
import com.cylara.cpc.player.CPCPlayer;
import com.cylara.cpc.player.adsModel.AdBreak;
import com.cylara.cpc.player.adsModel.AdBreakCollection;
import com.cylara.cpc.player.adsModel.AdBreakInstance;
import com.cylara.cpc.player.jalvilix.VideoPlayer;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChromeCastPlayer implements com.cylara.cpc.core.module.Module, CPCPlayer, JalvilixCastCustomChannel.JalvilixCastCustomChannelCallback {

    private static final String TAG = "ChromeCastPlayer";
    /**
     * Taken from the shared cast singleton in init; every remote call checks it and its
     * RemoteMediaClient for null first.
     */
    private CastSession mCastSession;
    private boolean isReleased;
    private String channelId;
    private String eventID;
    /**
     * Rebuilt on each play() and seekToLive(), so callbacks and ad state belong to the most recent
     * handshake.
     */
    private JalvilixCastCustomChannel jalvilixCastCustomChannel;
    /**
     * Volume on a 0 to 10 scale, where the Cast session uses 0.0 to 1.0.
     */
    private int currentVolume = 0;
    private String appKey;
    private String secretKey;
    private CloudpathConviva cloudpathConviva;
    private GlobalConfig globalConfig;
    private boolean isPlaying;
    private boolean isPaused;
    private com.cylara.cpc.core.config.Module module;
    private boolean isLive;
    /**
     * Holds the message id returned by the verification handshake.
     */
    private String vericationToken;
    private String externalAdvertiseID;
    private Context context;
    /**
     * Created in init on the main looper; stop() posts to it, so stop() depends on init having
     * run.
     */
    private Handler mainHandler;
    /**
     * Start position in seconds; multiplied by 1000 wherever the Cast SDK expects milliseconds.
     */
    private int resumeFromSec;
    private CPMediaItem mediaItem;
    private String mvpd;
    private boolean isClosedCaptionEnabled;
    private boolean isMuted;
    /**
     * Caption font sizes are divided by this to get a scale, so a fontSize of 21 gives 21 / 14 =
     * 1.5.
     */
    private static final int DEFAULT_FONT_SIZE = 14;

    public ChromeCastPlayer() {

    }

    @Override
    public void updateBrightlineFrame(int width, int height) {

    }

    @Override
    public CPCPlayer init(Context context, String eventID, String externalAdvertiseID, int resumeFromSec, VideoPlayer.OnVideoPlayerInitialisedCallback callback) {
        this.mCastSession = CloudpathGoogleCast.getInstance().getCastSession();
        this.context = context;
        this.eventID = eventID;
        this.externalAdvertiseID = externalAdvertiseID;
        this.resumeFromSec = resumeFromSec;
        // The Chromecast-specific key wins only when it is non-empty; an empty or null value falls
        // back to the general app key, and the secret key on the next line follows the same rule.
        this.appKey = !TextUtils.isEmpty(module.getSpecificConfig().getAppKeyChromecast()) ? module.getSpecificConfig().getAppKeyChromecast() : module.getSpecificConfig().getAppKey();
        this.secretKey = !TextUtils.isEmpty(module.getSpecificConfig().getSecretKeyChromecast()) ? module.getSpecificConfig().getSecretKeyChromecast() : module.getSpecificConfig().getSecretKey();
        this.mainHandler = new Handler(context.getMainLooper());

        // Must come after the keys are assigned, because setFreeWheel passes appKey and secretKey
        // into the ad config init.
        setFreeWheel();

        callback.initialised();
        return null;
    }

    private void setFreeWheel() {
        // With ads enabled, the config is initialised and given network, site section, server URL,
        // asset id and profile. The site section and profile prefer their Chromecast values, but
        // those fall back only on null, not on an empty string.
        if (module.getSpecificConfig().getConfig().isEnableFreewheel()) {
            JalvilixConfig.init(context, appKey, secretKey, new JSONObject());
            JalvilixConfig.getInstance().enabledPlugins.enable(JalvilixConfig.PluginType.freewheel);
            String networkId = module.getSpecificConfig().getFreewheel().getDefaultSettings().getNetwork_id();
            JalvilixConfig.getInstance().freewheelParams.set(JalvilixConfig.FreewheelParam.network_id, networkId);
            String siteSectionID;

            siteSectionID = module.getSpecificConfig().getFreewheel().getDefaultSettings().getSite_section_id_chromecast();
            if (siteSectionID == null) {
                siteSectionID = module.getSpecificConfig().getFreewheel().getDefaultSettings().getSite_section_id();
            }

            JalvilixConfig.getInstance().freewheelParams.set(JalvilixConfig.FreewheelParam.site_section_id, siteSectionID);

            String serverURL = module.getSpecificConfig().getFreewheel().getDefaultSettings().getServer_url();
            JalvilixConfig.getInstance().freewheelParams.set(JalvilixConfig.FreewheelParam.server_url, serverURL);
            // No external advertising id leaves the asset id as an empty string. For
            // "ExternalVOD", getContentId later replaces it with the media item's external ad id.
            String externalInstanceId = "";
            if (!TextUtils.isEmpty(externalAdvertiseID)) {
                externalInstanceId = externalAdvertiseID;
            }
            JalvilixConfig.getInstance().freewheelParams.set(JalvilixConfig.FreewheelParam.video_asset_id, externalInstanceId);

            String profileId;
            if (module.getSpecificConfig().getFreewheel().getDefaultSettings().getProfile_chromecast_id() != null) {
                profileId = module.getSpecificConfig().getFreewheel().getDefaultSettings().getProfile_chromecast_id();
            } else {
                profileId = module.getSpecificConfig().getFreewheel().getDefaultSettings().getProfile_id();
            }
            JalvilixConfig.getInstance().freewheelParams.set(JalvilixConfig.FreewheelParam.profile_id, profileId);
        } else {
            JalvilixConfig.getInstance().enabledPlugins.disable(JalvilixConfig.PluginType.freewheel);
        }
        // Applied whether or not ads are enabled; setMVPD has to be called before init for the
        // value to reach the device info.
        if (!TextUtils.isEmpty(this.mvpd)) {
            JalvilixConfig.getInstance().deviceInfo.set(JalvilixConfig.DeviceInfoKey.mvpdId, this.mvpd);
        }
    }

    @Override
    public String getVersion() {
        return "ChromeCast";
    }

    @Override
    public void globalConfig(GlobalConfig globalConfig) {
        this.globalConfig = globalConfig;
    }

    @Override
    public CPCPlayer createPlayer(Context context, ViewGroup viewGroup) {
        isReleased = false;
        return this;
    }

    @Override
    public boolean isPlayerInitialized() {
        return false;
    }

    @Override
    public boolean isMuted() {
        return isMuted;

    }

    @Override
    public void setMuted(boolean muted) {
        isMuted = muted;
    }

    @Override
    public void mute() {
        // Mutes both the stream and the receiver device. The local flag changes only when a media
        // client exists, so a mute requested with no session is not recorded.
        if (mCastSession != null && mCastSession.getRemoteMediaClient()!= null){
            try {
                mCastSession.getRemoteMediaClient().setStreamMute(true);
                mCastSession.setMute(true);
            } catch (IOException e) {
                Log.e("CPC", String.valueOf(e));
            }
            mCastSession.getRemoteMediaClient().setStreamMute(true);
            isMuted = true;
        }
    }

    @Override
    public void unMute() {
        // Mirrors mute(); isMuted is cleared only when a media client is present.
        if (mCastSession != null && mCastSession.getRemoteMediaClient()!= null){
            try {
                mCastSession.getRemoteMediaClient().setStreamMute(false);
                mCastSession.setMute(false);
            } catch (IOException e) {
                Log.e("CPC", String.valueOf(e));
            }
            isMuted = false;
        }
    }

    @Override
    public String getAnvatosVerion() {
        return "ChromeCast";
    }

    @Override
    public int getVolume() {
        // The session volume of 0.0 to 1.0 is scaled to 0 to 10 and rounded. For example, 0.46
        // becomes 4.6 and then 5.
        this.currentVolume = (int) Math.round(mCastSession.getVolume() * 10);
        return currentVolume;
    }

    @Override
    public void setVolume(int val) {
        if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
            // Values outside 0 to 10 are ignored without any error. A value of 7 is sent as 0.7f
            // to both the stream and the device.
            if (val >= 0 && val <= 10) {
                this.currentVolume = val;
                Log.d(TAG, "Setting volume to " + val);
                try {
                    mCastSession.getRemoteMediaClient().setStreamVolume(val / 10f);
                    mCastSession.setVolume(val / 10f);
                } catch (IOException e) {
                    Log.e("CPC", String.valueOf(e));
                }
            }
        }
    }

    @Override
    public void play() throws IllegalAccessException {
        isPaused = false;
        isPlaying = true;
        setCustomMessageCallbacks();
        if (this.isMuted){
            mute();
        }else {
            unMute();
        }
    }

    @Override
    public void pause() {
        // isPaused and isPlaying change only when the pause command is actually sent.
        if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
            mCastSession.getRemoteMediaClient().pause();
            isPaused = true;
            isPlaying = false;
        }
    }

    @Override
    public void pause(boolean addControl) {
        pause();
    }

    @Override
    public void resume() {
        if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
            mCastSession.getRemoteMediaClient().play();
            isPaused = false;
            isPlaying = true;
        }
    }

    @Override
    public boolean isSeeking() {
        return false;
    }

    @Override
    public void stop() {
        // The stop command and its broadcasts run on the main thread through mainHandler.
        // Listeners receive a Stopped status and an Unknown content-load status, but only when a
        // media client existed.
        Runnable stopRunnable = new Runnable() {
            @Override
            public void run() {
                if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
                    mCastSession.getRemoteMediaClient().stop();
                    isPlaying = false;
                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPPlaybackStatus, CloudpathShared.CPPlaybackStatus.CPPlaybackStatusStopped, null);
                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusUnknown, null);
                }
            }
        };

        mainHandler.post(stopRunnable);
    }

    @Override
    public void seekToLive() {
        initChromecastReciever();
    }

    @Override
    public boolean isClosedCaptioningEnabled() {
        return isClosedCaptionEnabled;
    }

    @Override
    public ClosedCaptionsFormat getClosedCaptionFormat() {
        return null;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void enterFullScreen(boolean isVerticalOrientationEnabled) {

    }

    @Override
    public void exitFullScreen() {

    }

    @Override
    public void setClosedCaptioningEnabled(boolean isClose) {
        // Has no effect until play() or seekToLive() has created the channel. Turning captions on
        // sends the preferred language, and turning them off sends an empty string. With the
        // config caption type "es", enabling sends args ["es",["en","es"]].
        if (mCastSession != null && mCastSession.getRemoteMediaClient() != null && jalvilixCastCustomChannel != null) {

            // Used when the config leaves the Chromecast caption type empty or null.
            String preferredCaption = "en";

            if (!TextUtils.isEmpty(module.getSpecificConfig().getConfig().getChromecastCaptionType())) {
                preferredCaption = module.getSpecificConfig().getConfig().getChromecastCaptionType();
            }

            String toggleCaptionArgs = !isClose ? "" : preferredCaption;
            String customMessage = String.format("{\"type\":\"rpc\",\"content\":{\"name\":\"toggleCaption\",\"args\":[\"%s\",[\"en\",\"es\"]]}}", toggleCaptionArgs);
            jalvilixCastCustomChannel.sendMessage(mCastSession, customMessage);
            // The flag is updated only after the message is sent, so it reflects what the receiver
            // was told.
            isClosedCaptionEnabled = isClose;
        }
    }

    @Override
    public void setRestricted(boolean restrict) {

    }

    @Override
    public void setClosedCaptionFormat(ClosedCaptionsFormat closedCaptionsFormat) {
        if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
            // Starts from the device's system caption settings and overrides colours, scale and,
            // when given, the font family. Color.parseColor throws IllegalArgumentException for a
            // colour string it cannot parse.
            TextTrackStyle textTrackStyle = TextTrackStyle.fromSystemSettings(context);
            textTrackStyle.setBackgroundColor(Color.parseColor(closedCaptionsFormat.getARGBBackgroundColor()));
            textTrackStyle.setForegroundColor(Color.parseColor(closedCaptionsFormat.getARGBFontColor()));
            textTrackStyle.setFontScale((float) closedCaptionsFormat.fontSize / DEFAULT_FONT_SIZE);
            if (closedCaptionsFormat.fontFamily != null) {
                textTrackStyle.setFontFamily(closedCaptionsFormat.fontFamily);
            }
            mCastSession.getRemoteMediaClient().setTextTrackStyle(textTrackStyle);
        }
    }

    @Override
    public boolean isAdPlaying() {
        // Reports false while no channel exists, which lets seek() go ahead before any ads are
        // known.
        return jalvilixCastCustomChannel != null && jalvilixCastCustomChannel.isAdPlaying();
    }

    @Override
    public void setServiceZip(String serviceZip) {

    }

    @Override
    public void setRating(String rating) {

    }

    @Override
    public void setGeoZip(Object zipCode) {

    }

    @Override
    public Channel getChannelById(String channelId) {
        return null;
    }

    @Override
    public void setChannelID(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public String getChannelId() {
        return this.channelId;
    }

    @Override
    public boolean isPaused() {
        return this.isPaused;
    }

    @Override
    public boolean isPlaying() {
        return this.isPlaying;
    }

    @Override
    public void releaseCPC() {
        // The flag is cleared again by createPlayer.
        isReleased = true;
        // Stops ad monitoring on the current channel's collection, if a channel and collection exist.
        if (jalvilixCastCustomChannel != null && jalvilixCastCustomChannel.getAdBreakCollection() != null) {
            jalvilixCastCustomChannel.getAdBreakCollection().stopMonitoring();
        }
    }

    @Override
    public boolean isReleased() {
        return this.isReleased;
    }

    @Override
    public void seek(float timeinSeconds) {
        // Ignored while an ad plays or before the ad break collection exists. Fractional seconds
        // are truncated, so 12.7 seeks to 12000 ms.
        if (isCastSessionReady() && !isAdPlaying()) {
            mCastSession.getRemoteMediaClient().seek(((int) timeinSeconds) * 1000L);
        }
    }

    @Override
    public int getVODDuration() {
        // Returns 0 for live streams or before the session, channel and ad collection are all
        // present. Otherwise the receiver's stream duration is passed through the ad collection to
        // remove ad time and then cast to int.
        if (isCastSessionReady() && !isLive) {
            return (int) jalvilixCastCustomChannel.getAdBreakCollection().getProgressWithoutAds(mCastSession.getRemoteMediaClient().getStreamDuration());
        }
        return 0;
    }

    @Override
    public long getCurrentTime() {
        // Same guards as getVODDuration; the approximate stream position is converted to
        // content-only progress.
        if (isCastSessionReady() && !isLive) {
            return jalvilixCastCustomChannel.getAdBreakCollection().getProgressWithoutAds(mCastSession.getRemoteMediaClient().getApproximateStreamPosition());
        }
        return 0;
    }

    @Override
    public void setMVPD(String MVPD) {
        this.mvpd = MVPD;
    }

    @Override
    public void initChromecastReciever() {

        // Builds a fresh channel and registers it for the shared namespace. A failed registration
        // is only logged, and the verification message is still sent.
        this.jalvilixCastCustomChannel = new JalvilixCastCustomChannel(context);
        this.jalvilixCastCustomChannel.setCallback(this);
        try {
            mCastSession.setMessageReceivedCallbacks(CloudpathGoogleCast.getInstance().getNamespace(), jalvilixCastCustomChannel);
        } catch (IOException e) {
            Log.e(TAG, "Exception while creating channel", e);
        }

        String message = getChromeCastVerificationPayload();
        // The reply only stores the token and broadcasts Ready; no media is loaded on this path.
        jalvilixCastCustomChannel.sendMessage(mCastSession, message, new JalvilixCastCustomChannel.VerificationCompletion() {
            @Override
            public void onResult(String msgId) {
                vericationToken = msgId;
                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusReady, null);
            }
        });
    }

    @Override
    public void setMediaItem(CPMediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    private void setCustomMessageCallbacks() {
        // With no session, nothing is rebuilt and the previous channel, if any, stays in place.
        if (mCastSession == null) {
            return;
        }

        this.jalvilixCastCustomChannel = new JalvilixCastCustomChannel(context);
        this.jalvilixCastCustomChannel.setCallback(this);
        try {
            mCastSession.setMessageReceivedCallbacks(CloudpathGoogleCast.getInstance().getNamespace(), jalvilixCastCustomChannel);
        } catch (IOException e) {
            Log.e(TAG, "Exception while creating channel", e);
        }

        String message = getChromeCastVerificationPayload();
        jalvilixCastCustomChannel.sendMessage(mCastSession, message, new JalvilixCastCustomChannel.VerificationCompletion() {
            @Override
            public void onResult(String msgId) {
                vericationToken = msgId;
                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusReady, null);

                // Media is loaded only for a non-empty eventID, using the verification id as the
                // token.
                if (!TextUtils.isEmpty(eventID)) {
                    mediaInformation(msgId);
                }
            }
        });
    }

    private String getChromeCastVerificationPayload() {
        return PayloadBuilder.createVerificationPayload(appKey, secretKey);
    }


    /**
     * Wraps the payload under the "encrypted" key as the MediaInfo custom data. The content id
     * comes from getContentId, the content type is fixed to video/mp4 and the stream type to NONE.
     * JSON errors are logged and nothing is loaded.
     */
    private void mediaInformation(String verificationTokken) {


        try {
            String payLoad = getChromeCastCustomPayload(verificationTokken, resumeFromSec);
            JSONObject customObject = new JSONObject();
            customObject.put("encrypted", payLoad);

            MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_TV_SHOW);
            Log.d(TAG, customObject.toString());
            MediaInfo mediaInfo = new MediaInfo.Builder(getContentId())
                    .setContentType("video/mp4")
                    .setStreamType(MediaInfo.STREAM_TYPE_NONE)
                    .setMetadata(mediaMetadata)
                    .setCustomData(customObject)
                    .build();

            if (mediaInfo != null) {
                RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
                // The listener removes itself on the first status update, so ChromeCastReady is
                // broadcast once per load.
                remoteMediaClient.addListener(new RemoteMediaClient.Listener() {
                    @Override
                    public void onStatusUpdated() {
                        remoteMediaClient.removeListener(this);
                        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusChromeCastReady, null);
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
                });
                // Autoplay is on, and the start position is converted to milliseconds, so
                // resumeFromSec 90 starts at 90000 ms.
                remoteMediaClient.load(mediaInfo, true, resumeFromSec * 1000);
            }

        } catch (JSONException e) {
            Log.e("CPC", String.valueOf(e));
        }
    }

    private String getChromeCastCustomPayload(String verificationTokken, int resumeFrom) {
        // "ExternalVOD" chooses the xUrl payload and every other eventID the video payload. Both get the same app
        // key, token, content id and resume seconds.
        if (eventID.equals("ExternalVOD")) {
            // getContentId is called here too, and for "ExternalVOD" it overwrites the asset id
            // set by setFreeWheel with the media item's external ad id.
            return PayloadBuilder.createXUrlPayload(appKey, verificationTokken, getContentId(), resumeFrom);
        } else {
            return PayloadBuilder.createVideoPayload(appKey, verificationTokken, getContentId(), resumeFrom);
        }
    }

    @Override
    public com.cylara.cpc.core.config.Module getConfig() {
        return module;
    }

    /**
     * Must run before init, setClosedCaptioningEnabled and setFreeWheel, which all read module
     * without a null check.
     */
    @Override
    public void initWithConfig(com.cylara.cpc.core.config.Module config) {
        this.module = config;
    }

    private String getContentId() {
        // eventID must be non-null. "Live" maps to the channel id, which requires setChannelID
        // beforehand. "ExternalVOD" maps to the media item's external URL, which requires
        // setMediaItem. Any other value is sent unchanged as the content id.
        if (eventID.equals("Live")) {
            return getChannelId();
        } else if (eventID.equals("ExternalVOD")) {
            //Set Freewheel AssetID
            JalvilixConfig.getInstance().freewheelParams.set(JalvilixConfig.FreewheelParam.video_asset_id, mediaItem.getVideoObejct().getExternalAdId());
            return mediaItem.getExternalURL();
        } else {
            return eventID;
        }
    }

    private boolean isCastSessionReady() {
        // All four pieces are required, because duration, position and seek all read through the
        // ad break collection held by the channel.
        return mCastSession != null && mCastSession.getRemoteMediaClient() != null && jalvilixCastCustomChannel != null && jalvilixCastCustomChannel.getAdBreakCollection() != null;
    }

    @Override
    public void onAdsReceived(AdBreakCollection adBreakCollection) {
        adBreakCollection.setCallback(new AdBreakCollection.AdBreakCollectionCallback() {
            @Override
            public long getCurrentVideoProgress() {
                // Before the session and ad collection are ready, progress falls back to
                // resumeFromSec, in milliseconds.
                return isCastSessionReady() ? mCastSession.getRemoteMediaClient().getApproximateStreamPosition() : resumeFromSec * 1000L;
            }

            @Override
            public void onAdStarted(AdBreak adBreak) {
                jalvilixCastCustomChannel.notifyAdStarted();
            }

            @Override
            public void onAdCompleted(AdBreak adBreak) {
                jalvilixCastCustomChannel.notifyAdCompleted();
            }

            @Override
            public void onAdInstanceStarted(AdBreakInstance adBreakInstance, int currentIndex, int totalAdsInPod, CPMoatController cpMoatController) {

            }

            @Override
            public void onAdInstanceCompleted(AdBreakInstance adBreakInstance) {

            }
        });
    }
}
