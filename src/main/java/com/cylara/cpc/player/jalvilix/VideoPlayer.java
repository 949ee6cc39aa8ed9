/*
 * Drives playback through the Jalvilix SDK as a CPCPlayer module and turns SDK callbacks into app
 * broadcasts and Conviva calls. Configuration comes in through initWithConfig and globalConfig.
 * init reads it to build the comscore JSON, then on a background thread fills the JalvilixConfig
 * plugin settings and creates the static SDK instance. createPlayer then inflates the layout and
 * attaches the SDK controller to its player view, and play loads live, external or regular VOD
 * content. The inner VideoEventHandler and DataEventHandler receive SDK events and update shared
 * fields such as currentTime, vodDuration, adBreak, adbreakInstance and the rating bitmaps, which
 * the control, rating, ad and Conviva helper methods also read. Many control methods do nothing
 * until isSDKReady sees a non-null SDK, and stop and releaseCPC drop that instance again.
 */
package com.cylara.cpc.player.jalvilix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalvilix.androidsdk.integration.CastPayload;
import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.integration.JalvilixEvents;
import com.jalvilix.androidsdk.integration.JalvilixException;
import com.jalvilix.androidsdk.integration.JalvilixSdk;
import com.jalvilix.androidsdk.player.JalvilixControlBarUI;
import com.jalvilix.androidsdk.player.JalvilixPlayerUI;
import com.cylara.cpc.cloudpathshared.CloudpathShared;
import com.cylara.cpc.conviva.ConvivaSingleton;
import com.cylara.cpc.core.R;
import com.cylara.cpc.core.analytics.CloudpathAudienceManager;
import com.cylara.cpc.core.config.AkamaiQoSDefault;
import com.cylara.cpc.core.config.AudienceManager;
import com.cylara.cpc.core.config.CloudpathConviva;
import com.cylara.cpc.core.config.Comscore;
import com.cylara.cpc.core.config.GlobalConfig;
import com.cylara.cpc.core.config.Heartbeat;
import com.cylara.cpc.core.config.HeartbeatDefault;
import com.cylara.cpc.core.config.Moat;
import com.cylara.cpc.core.config.Rating;
import com.cylara.cpc.core.config.Trickplay;
import com.cylara.cpc.core.entitledmetadata.CreateAnalyticJSON;
import com.cylara.cpc.core.model.CPMediaItem;
import com.cylara.cpc.core.model.Channel;
import com.cylara.cpc.core.model.ClosedCaptionsFormat;
import com.cylara.cpc.core.network.RatingImages;
import com.cylara.cpc.player.CPCPlayer;
import com.cylara.cpc.player.adsModel.AdBreakCollection;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the module contract (getConfig, initWithConfig, globalConfig) and the CPCPlayer
 * playback contract, and keeps all playback, ad and analytics state in the fields below.
 */
public final class VideoPlayer implements com.cylara.cpc.core.module.Module, CPCPlayer {

    /**
     * Log tag for the debug messages here; several error paths log under "CPC" instead, so both
     * tags are needed when filtering logs.
     */
    private final static String TAG = "ANVP";



    /*Singleton Instance*/
    public static final VideoPlayer player = new VideoPlayer();


    /**
     * Static, so the view found by createPlayer is shared by every VideoPlayer object.
     * createPlayer is the only place it is assigned, and it stays null until then, which is why
     * caption and visibility calls check it first.
     */
    private static JalvilixPlayerUI mPlayerUI;

    /**
     * Rating overlay from the inflated layout. showRating sizes, places and shows it; hideRating
     * and hideRatingNow hide it, always from a runnable on the main looper.
     */
    private static ImageView rating;
    /**
     * Shared SDK handle. It is created once on init's background thread and set back to null by
     * stop and releaseCPC; isSDKReady reports false whenever it is null, and the next init then
     * builds a fresh one.
     */
    private static JalvilixSdk mJalvilixSDK;

    private GlobalConfig globalConfig;
    private com.cylara.cpc.core.config.Module module;
    private CPMediaItem mediaItem;
    private Channel currentChannel;

    /**
     * Read from the module config in init and passed to JalvilixConfig.init on the background
     * thread.
     */
    private String appKey;
    private String secretKey;

    private Context context;

    /**
     * Content identifier passed to init. Two literal values pick branches: isVOD is false only for
     * "Live", and "ExternalVOD" takes the direct-URL load path in play and forces preroll break
     * types. Any other value is loaded as a regular VOD id.
     */
    private String eventID;
    private String serviceZip;
    /**
     * Holds either an android Location or a zip String. play checks the runtime type and sends
     * latitude and longitude or a geoZip; any other type is ignored.
     */
    private Object location;
    private String mvpd;
    private boolean isRestricted;

    /**
     * Playhead in milliseconds. The SDK position event sets it, seek sets it from seconds times
     * 1000, and stop resets it to 0.
     */
    private long currentTime;
    /**
     * Duration taken from the SDK metadata event or the controller settings JSON. getPodIndex
     * divides it by 1000, and convivaContentLength passes it on unchanged for VOD and sends 0 for
     * live.
     */
    private int vodDuration;

    /**
     * Ad break positions from the first ad list event after a reset; hasAdPoints keeps later lists
     * from replacing it until removeReference clears the flag. absoluteIndex counts ad breaks
     * started and supplies the pod index; removeReference sets it back to 0.
     */
    private double[] adPoints;
    private boolean hasAdPoints;
    private int absoluteIndex;

    /**
     * Layout size cached on the first fullscreen entry and restored on exit. Zero means not yet
     * cached, so MATCH_PARENT (-1) or WRAP_CONTENT (-2) sizes are cached, but a real size of 0 is
     * read again on each entry.
     */
    private int defaultPlayerWidth = 0;
    private int defaultPlayerHeight = 0;
    /**
     * Recorded by switchToLandscape before it forces landscape.
     */
    private int originalRequestedOrientation = -1;

    /**
     * rootView is what createPlayer's inflate returned; parentView is the view it sits in outside
     * fullscreen, and mFullScreenView is the black FrameLayout that holds it while fullscreen.
     */
    private ViewGroup rootView;
    private ViewGroup parentView;
    private ViewGroup mFullScreenView;

    /**
     * Extra JSON for plugins: comscoreJson is built in init by enableComscore, the other two in
     * setJalvilixConfig. play copies each non-null one into customData for the live and regular
     * VOD loads. removeReference clears comscoreJson and heartbeatJson but not akamaiQoSJson.
     */
    private JSONObject comscoreJson, heartbeatJson, akamaiQoSJson;

    private Trickplay trickplay;

    /**
     * play, pause and resume set these two together, and only on their SDK-ready paths; stop
     * clears only isPlaying.
     */
    private boolean isPaused = false;
    private boolean isPlaying = false;
    private String vodrating;
    /**
     * True from seek until a content-started event or an ad break start. While true,
     * getRatingImage does not show cached rating images.
     */
    private boolean seeking;
    private boolean isMuted = false;
    private boolean isCCEnabled = false;
    /**
     * Last accepted volume on the 0 to 10 scale; 0 until setVolume accepts a value.
     */
    private int currentVolume = 0;
    /**
     * Last value from the bitrate event, sent again to Conviva when resume opens a new session
     * after background.
     */
    private int bitrate;


    private String channelID;
    private String externalAdvertiseID = null;
    private int resumeFromSec;

    private boolean adBreak = false; // Commercial break ongoing.
    /**
     * True while a single ad inside a break is open, so the next ad start, the end of the break or
     * the end of content can close it first.
     */
    private boolean adbreakInstance = false;
    private boolean isOrientationChanged;
    private boolean isFullScreen = false;
    private boolean isStopCalled = false;
    /**
     * Set by createPlayer even when the SDK was not ready and nothing was inflated; releaseCPC
     * clears it only when it drops an existing SDK.
     */
    private boolean isPlayerInitialized;
    /**
     * Set after the first end-of-break audience call and never cleared in this class, so that call
     * runs once per VideoPlayer object.
     */
    private boolean audienceFired;

    /**
     * Despite its name it stores the last measured width that setSizeToWide acted on, so its
     * layout listener only resizes when the width changes.
     */
    private int lastVideoViewHeight;


    /**
     * Global MOAT settings copied by enablemoat; setJalvilixConfig reads them on the background
     * thread.
     */
    private Moat globalmoat;
    /**
     * Rating bitmaps cached after a download. The end-of-content event clears both for VOD, so the
     * next item downloads again.
     */
    private Bitmap ratingImageLarge = null;
    private Bitmap ratingImageMid = null;
    /**
     * init sets this true so the first showRating uses the large bitmap and size; showRating then
     * clears it, so later shows use the mid size until init runs again.
     */
    private boolean large_image;
    /**
     * Set by pause(boolean); resume uses it to decide whether a new Conviva session must be
     * opened.
     */
    private boolean isAppBackground = false;
    /**
     * Latch so the end-card broadcast is sent once per rounded second even though several position
     * events fall in that second.
     */
    private boolean endCardEventForSameSecond = false;
    private String breakType;
    /**
     * Global Conviva settings copied in init; createConvivaSession does nothing while this is
     * null.
     */
    private CloudpathConviva cloudpathConviva;


    /**
     * Called on the main thread once init's background setup has created the SDK.
     */
    public interface OnVideoPlayerInitialisedCallback {
        void initialised();
    }


    /**
     * Requires initWithConfig and globalConfig to have run first, because module and globalConfig
     * are dereferenced at once. Conviva settings, the comscore JSON and the MOAT settings are read
     * on the calling thread, and the worker thread then reads comscoreJson and globalmoat while it
     * builds JalvilixConfig. The synchronized lock covers only the calling thread's part; the
     * worker runs outside it.
     */
    @Override
    public synchronized CPCPlayer init(final Context context, final String eventID, final String externalAdvertiseID, int resumeFromSec, final OnVideoPlayerInitialisedCallback callback) {

       // Makes the first rating shown for this content use the large image.
       large_image = true;

        // These fields are written before Thread.start, so the worker thread sees them; changes
        // made after start have no such ordering guarantee.
        this.context = context;
        this.eventID = eventID;
        this.externalAdvertiseID = externalAdvertiseID;
        this.resumeFromSec = resumeFromSec;
        appKey = module.getSpecificConfig().getAppKey();
        secretKey = module.getSpecificConfig().getSecretKey();

        // Initialize Conviva
         setCloudpathConviva();

        //Initialize Comscore
         enableComscore();
         // Must run before the worker thread's setJalvilixConfig, whose MOAT step reads
         // globalmoat.
         enablemoat();

        //Check for null
        if (mJalvilixSDK == null) {
                // mJalvilixSDK is static and is only built while null. When an instance already
                // exists, init returns without starting the thread and the callback is never
                // invoked.
                try {

                //Start the initiation on a background thread.
                Thread backgroundThread = new Thread(new Runnable() {
                    public void run() {
                        // Runs before setJalvilixConfig because every setting there is written
                        // through JalvilixConfig.getInstance().
                        JalvilixConfig.init(context, appKey, secretKey, new JSONObject());
                        // setJalvilixConfig reads through JalvilixConfig.getInstance(). It runs after the four-argument
                        // JalvilixConfig.init call and before JalvilixSdk.create creates the instance that isSDKReady checks.
                        // It also relies on comscoreJson, which enableComscore built on the
                        // calling thread.
                        setJalvilixConfig(CloudpathShared.googleAdId, CloudpathShared.isGoogleLimitedAds);



                        // Assigning the static field is what makes isSDKReady true; until this
                        // line runs, createPlayer and the control methods skip their SDK work. The
                        // handlers are inner classes, so they read and write this object's fields
                        // directly.
                        mJalvilixSDK = JalvilixSdk.create(context, new VideoEventHandler(), new DataEventHandler());

                         // Marks the item as initiated by "start"; resume marks it "background"
                         // before opening a new Conviva session.
                         if (mediaItem != null) {
                          mediaItem.setVideoInitialized("start");
                         }
                    // Runs on the worker thread after the SDK exists and before the callback is
                    // posted.
                    createConvivaSession(context);

                        // Posting to the main looper makes the callback run on the UI thread
                        // rather than on this worker thread.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.initialised();
                            }
                        });
                    }
                });
                // The Unknown load status is broadcast as soon as the thread starts, before the
                // SDK exists; the Ready status arrives later through DataEventHandler's SDK_READY
                // case.
                backgroundThread.start();
                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusUnknown, null);
            } catch (JalvilixException e) {

                // Exceptions thrown inside run() happen on the worker thread and do not reach this
                // catch, so only the calling thread's part can produce this Failure broadcast.
                CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusFailure, null);
                Log.e(TAG, "Error occurred while initializing Jalvilix SDK :: " + e.getMessage());
            }
        }
        return this;
    }

    /**
     * Opens a Conviva session only when both the Conviva settings and a media item exist. For VOD
     * the resume point sent is the later of resumeFromSec and the last playhead: resumeFromSec 30
     * with currentTime 95000 ms gives 95, since 30 < 95. For live, or when the playhead is not
     * past resumeFromSec, resumeFromSec is used.
     */
    private void createConvivaSession(Context context){
        if (null != cloudpathConviva && mediaItem != null) {
            if (resumeFromSec < currentTime / 1000 && isVOD()) {
                mediaItem.setResumeFrom((int) currentTime / 1000);
            } else {
                mediaItem.setResumeFrom(resumeFromSec);
            }
            // The module's enable flag is passed along rather than checked here, so
            // ConvivaSingleton receives the call even when Conviva is disabled.
            ConvivaSingleton.getInstance().createConvivaSession(module.getSpecificConfig().getConfig().isEnableConviva(), context, channelID, eventID, mediaItem, cloudpathConviva);
        }
    }

    /*
     Module - returns the configuration.
    */
    @Override
    public com.cylara.cpc.core.config.Module getConfig() {
        return module;
    }

    /*
     Module - sets the configuration.
    */
    @Override
    public void initWithConfig(com.cylara.cpc.core.config.Module module) {
        // Must be called before init, createPlayer or any method that reads module.
        this.module = module;
    }

    //Jalvilix Config Setup
    private void setJalvilixConfig(String googleAdId, boolean isGoogleLimitedAds) {

        /*Gets a flag whether to Disable or Enable Freewheel*/
        boolean isFreewheelEnabled          = module.getSpecificConfig().getConfig().isEnableFreewheel();

        // Each plugin flag is read once here. Every section below either enables a plugin and
        // fills its parameters or disables it, except comscore and the settings after it, which
        // come after the omniture block that can return early and so may be left untouched.
        boolean isComscoreVCEEnabled        = module.getSpecificConfig().getConfig().isEnableComscoreVCE();
        boolean isnielsenEnabled            = module.getSpecificConfig().getConfig().isEnableNielsenOCR();
        boolean isOpenPixelEnabled          = module.getSpecificConfig().getConfig().isEnableOpenPixel();

        // Gates the omniture block near the end, which can end this method early.
        boolean omnitureTracking            = module.getSpecificConfig().getConfig().isOmnitureOverwrite();

        boolean isComscoreEnabled           = module.getSpecificConfig().getConfig().isEnableComscore();
        boolean isHeartbeatEnabled          = module.getSpecificConfig().getConfig().isEnableHeartbeat();
        boolean isNielsonEnabled            = module.getSpecificConfig().getConfig().isEnableNielson();
        boolean isAkamaiQoSEnabled          = module.getSpecificConfig().getConfig().isEnableAkamaiQoS();

        // Override site section ids and comscore override values are used only when both this flag
        // and the media item's own override flag are true.
        boolean isOverRIdeSetting           = module.getSpecificConfig().getConfig().isAllowOverrideSetting();

        // Spaces become underscores, so a model "Model X 1" is sent as "Model_X_1" in the dv_type
        // and device parameters.
        String model = Build.MODEL;
        model = model.replaceAll(" ","_");

        // A non-empty configured mvpd replaces any value set earlier through setMVPD; an empty one
        // keeps the earlier value.
        if (!TextUtils.isEmpty(module.getSpecificConfig().getConfig().getAuthenticatedMVPD())) {
            mvpd = module.getSpecificConfig().getConfig().getAuthenticatedMVPD();
        }

        /***********
         * Setup FreeWheel
         ***********/
        if (mediaItem != null && mediaItem.isMutedAutoPlay()) {
            isFreewheelEnabled = false; //Muted Autoplay - Disable Freewheel.
        }

        // isFreewheelEnabled may already have been forced false for muted autoplay, which disables
        // the plugin through the else branch.
        if (isFreewheelEnabled) {
            JalvilixConfig.getInstance().enabledPlugins.enable(JalvilixConfig.PluginType.freewheel);
            String network_id           = module.getSpecificConfig().getFreewheel().getDefaultSettings().getNetwork_id();
            JalvilixConfig.getInstance().freewheelParams.set(JalvilixConfig.FreewheelParam.network_id, network_id);

            /*Override SSID*/
            String site_section_id;

            // Chooses override ids only when both override flags are true; otherwise the
            // device-specific defaults come from setSSID.
            if (mediaItem != null && mediaItem.isOverrideSettings() && isOverRIdeSetting) {
                site_section_id = setSSIDOverride();
            } else {
                site_section_id = setSSID();
            }
            JalvilixConfig.getInstance().freewheelParams.set(JalvilixConfig.FreewheelParam.site_section_id, site_section_id);

            String server_url           = module.getSpecificConfig().getFreewheel().getDefaultSettings().getServer_url();
            JalvilixConfig.getInstance().freewheelParams.set(JalvilixConfig.FreewheelParam.server_url, server_url);

            String video_asset_id       = module.getSpecificConfig().getFreewheel().getDefaultSettings().getVideo_asset_id();

            // For any non-live event, a non-empty external advertise id from init replaces the
            // configured asset id. play's ExternalVOD path later sets video_asset_id again from
            // the media item.
            if (isVOD() && !TextUtils.isEmpty(this.externalAdvertiseID)) {
                video_asset_id = this.externalAdvertiseID;
            }

            JalvilixConfig.getInstance().freewheelParams.set(JalvilixConfig.FreewheelParam.video_asset_id, video_asset_id);

             String profile_id          = module.getSpecificConfig().getFreewheel().getDefaultSettings().getProfile_id();
             JalvilixConfig.getInstance().freewheelParams.set(JalvilixConfig.FreewheelParam.profile_id, profile_id);

        } else {
            JalvilixConfig.getInstance().enabledPlugins.disable(JalvilixConfig.PluginType.freewheel);
        }

        // The SDK's own conviva plugin is always disabled; Conviva reporting in this class goes
        // through ConvivaSingleton instead.
        JalvilixConfig.getInstance().enabledPlugins.disable(JalvilixConfig.PluginType.conviva);

        /***********
         * Setup Nielsen OCR
         ***********/
        if (isnielsenEnabled) {
            JalvilixConfig.getInstance().enabledPlugins.enable(JalvilixConfig.PluginType.nielsenocr);

            String nielsenocrDevicGrp;
            // Tablet detection comes from the isTab boolean resource, so the chosen device group
            // follows the current resource configuration.
            if (isTablet()) {
                nielsenocrDevicGrp      = module.getSpecificConfig().getNielsen_ocr().getDefaultSettings().getDevice_group_tab();
            } else {
                nielsenocrDevicGrp      = module.getSpecificConfig().getNielsen_ocr().getDefaultSettings().getDevice_group();
            }
            String nielsenocrPlatform   = module.getSpecificConfig().getNielsen_ocr().getDefaultSettings().getPlatform();
            String nielsenocrAppId      = module.getSpecificConfig().getNielsen_ocr().getDefaultSettings().getApp_id();
            String android_id_helper    = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
            String c9optout             = module.getSpecificConfig().getNielsen_ocr().getDefaultSettings().getC9optout();

            // Three cases. With limited ads, both ids become "optout" and C9 takes the configured
            // c9optout. Otherwise, with a Google ad id, the ad id is sent and the Android id is
            // "NA"; without one, the Android id is sent and the ad id is "NA".
            if (!isGoogleLimitedAds) {

                if (googleAdId != null) {
                    JalvilixConfig.getInstance().nielsenOcrParams.set(JalvilixConfig.NielsenOcrParam.did_google_adv_id, googleAdId);
                    // C9 is the ad id with a "devid," prefix, so an id "abc" is sent as
                    // "devid,abc".
                    JalvilixConfig.getInstance().nielsenOcrParams.set(JalvilixConfig.NielsenOcrParam.C9, "devid," + googleAdId);
                    JalvilixConfig.getInstance().nielsenOcrParams.set(JalvilixConfig.NielsenOcrParam.did_android_id, "NA");
                } else {
                    JalvilixConfig.getInstance().nielsenOcrParams.set(JalvilixConfig.NielsenOcrParam.did_android_id, android_id_helper);
                    JalvilixConfig.getInstance().nielsenOcrParams.set(JalvilixConfig.NielsenOcrParam.did_google_adv_id, "NA");
                }

            } else {

                JalvilixConfig.getInstance().nielsenOcrParams.set(JalvilixConfig.NielsenOcrParam.did_android_id, "optout");
                JalvilixConfig.getInstance().nielsenOcrParams.set(JalvilixConfig.NielsenOcrParam.did_google_adv_id, "optout");
                JalvilixConfig.getInstance().nielsenOcrParams.set(JalvilixConfig.NielsenOcrParam.C9, c9optout);
            }

            // Device group, platform and app id are set in every enabled case, whether or not ads
            // are limited.
            JalvilixConfig.getInstance().nielsenOcrParams.set(JalvilixConfig.NielsenOcrParam.device_group, nielsenocrDevicGrp);
            JalvilixConfig.getInstance().nielsenOcrParams.set(JalvilixConfig.NielsenOcrParam.platform, nielsenocrPlatform);
            JalvilixConfig.getInstance().nielsenOcrParams.set(JalvilixConfig.NielsenOcrParam.app_id, nielsenocrAppId);


        } else {
            JalvilixConfig.getInstance().enabledPlugins.disable(JalvilixConfig.PluginType.nielsenocr);
        }

        /***********
         * Setup Open Pixel
         ***********/
        if (isOpenPixelEnabled) {

            JalvilixConfig.getInstance().enabledPlugins.enable(JalvilixConfig.PluginType.openpixel);
            String dv_app   = module.getSpecificConfig().getOpen_pixel().getDefaultSettings().getDv_app();
            String ximpid   = "";

            if (isTablet()) {
                ximpid = module.getSpecificConfig().getOpen_pixel().getDefaultSettings().getXimpid_tab();
            } else {
                ximpid = module.getSpecificConfig().getOpen_pixel().getDefaultSettings().getXimpid();
            }

            // With limited ads every open pixel value is replaced by "none" rather than left out.
            if (!isGoogleLimitedAds) {

                // dv_sdk carries the same number that getVersion returns, with a CPC_ prefix, so
                // both must change together.
                JalvilixConfig.getInstance().openPixelParams.set(JalvilixConfig.OpenPixelParam.dv_sdk, "CPC_4.7.45.4");
                JalvilixConfig.getInstance().openPixelParams.set(JalvilixConfig.OpenPixelParam.dv_app, dv_app);
                JalvilixConfig.getInstance().openPixelParams.set(JalvilixConfig.OpenPixelParam.dv_type, model);
                JalvilixConfig.getInstance().openPixelParams.set(JalvilixConfig.OpenPixelParam.ximpid, ximpid);

            } else {

                JalvilixConfig.getInstance().openPixelParams.set(JalvilixConfig.OpenPixelParam.dv_sdk, "none");
                JalvilixConfig.getInstance().openPixelParams.set(JalvilixConfig.OpenPixelParam.dv_app, "none");
                JalvilixConfig.getInstance().openPixelParams.set(JalvilixConfig.OpenPixelParam.dv_type, "none");
                JalvilixConfig.getInstance().openPixelParams.set(JalvilixConfig.OpenPixelParam.ximpid, "none");


            }

        } else {
            JalvilixConfig.getInstance().enabledPlugins.disable(JalvilixConfig.PluginType.openpixel);
        }

        /***********
         * Setup Comscore VCE
         ***********/
        if (isComscoreVCEEnabled) {

            // did_x takes the Google ad id when present and the Android id otherwise; with limited
            // ads all four values become "none".
            JalvilixConfig.getInstance().enabledPlugins.enable(JalvilixConfig.PluginType.comscorevce);
            String impl_type    = module.getSpecificConfig().getComscore_vce().getDefaultSettings().getImpl_type();
            String platform     = module.getSpecificConfig().getComscore_vce().getDefaultSettings().getPlatform();

            if (!isGoogleLimitedAds) {

                JalvilixConfig.getInstance().comscoreVceParams.set(JalvilixConfig.ComscoreVceParam.impl_type, impl_type);
                JalvilixConfig.getInstance().comscoreVceParams.set(JalvilixConfig.ComscoreVceParam.platform, platform);
                JalvilixConfig.getInstance().comscoreVceParams.set(JalvilixConfig.ComscoreVceParam.device, model);

                if (googleAdId != null) {

                    JalvilixConfig.getInstance().comscoreVceParams.set(JalvilixConfig.ComscoreVceParam.did_x, googleAdId);

                } else {

                    String android_id_helper = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);

                    JalvilixConfig.getInstance().comscoreVceParams.set(JalvilixConfig.ComscoreVceParam.did_x, android_id_helper);

                }

            } else {

                JalvilixConfig.getInstance().comscoreVceParams.set(JalvilixConfig.ComscoreVceParam.impl_type, "none");
                JalvilixConfig.getInstance().comscoreVceParams.set(JalvilixConfig.ComscoreVceParam.platform, "none");
                JalvilixConfig.getInstance().comscoreVceParams.set(JalvilixConfig.ComscoreVceParam.device, "none");
                JalvilixConfig.getInstance().comscoreVceParams.set(JalvilixConfig.ComscoreVceParam.did_x, "none");

            }

        } else {
            JalvilixConfig.getInstance().enabledPlugins.disable(JalvilixConfig.PluginType.comscorevce);
        }

        /***********
         * Setup Heartbeat
         ***********/
        /*Define Heartbeat settings*/
        if (isHeartbeatEnabled) {

             JalvilixConfig.getInstance().enabledPlugins.enable(JalvilixConfig.PluginType.heartbeat);

             // All heartbeat parameters come from the module's default settings and are not
             // switched by device type.
             HeartbeatDefault hbDefault = module.getSpecificConfig().getHeartbeat().getDefaultSettings();
             JalvilixConfig.getInstance().heartbeat.set(JalvilixConfig.HeartbeatParam.channel, hbDefault.getChannel());
             JalvilixConfig.getInstance().heartbeat.set(JalvilixConfig.HeartbeatParam.tracking_server, hbDefault.getTracking_server());
             JalvilixConfig.getInstance().heartbeat.set(JalvilixConfig.HeartbeatParam.job_id, hbDefault.getJob_id());
             JalvilixConfig.getInstance().heartbeat.set(JalvilixConfig.HeartbeatParam.publisher, hbDefault.getPublisher());
             JalvilixConfig.getInstance().heartbeat.set(JalvilixConfig.HeartbeatParam.sdk, hbDefault.getSdk());
             JalvilixConfig.getInstance().heartbeat.set(JalvilixConfig.HeartbeatParam.ovp, hbDefault.getOvp());

             // These three are plain boolean fields on the heartbeat config rather than keyed
             // parameters.
             JalvilixConfig.getInstance().heartbeat.debugLogging = hbDefault.isDebugMode();
             JalvilixConfig.getInstance().heartbeat.ssl = hbDefault.isEnableSSL();
             JalvilixConfig.getInstance().heartbeat.liveTimeOfDay = hbDefault.isUsingUTC();

             try {

                 // Rebuilt on each call. It stays empty when mediaItem is null, and play still
                 // attaches that empty object under "heartbeat".
                 heartbeatJson = new JSONObject();

                 String videoapp;
                 String videonetwork;

                    videoapp       = module.getSpecificConfig().getHeartbeat().getDefaultSettings().getVideoApp();
                    videonetwork   = module.getSpecificConfig().getHeartbeat().getDefaultSettings().getVideoNetwork();

                 if (mediaItem != null) {

                     heartbeatJson.put("videotitle",   mediaItem.getTitle());
                     heartbeatJson.put("videoinitiate", mediaItem.getVideoInitiate());
                     heartbeatJson.put("videoscreen",   mediaItem.getVideoScreen());

                     // Any entitlement other than "free" counts as Restricted, and getEntitlement
                     // must be non-null here.
                     if (mediaItem.getEntitlement().equals("free")) {
                         heartbeatJson.put("videostatus", "Unrestricted");
                     } else {
                         heartbeatJson.put("videostatus", "Restricted");
                     }

                     // For full episodes of non-live content the literal string "null" is stored
                     // as the clip type.
                     if (!eventID.equals("Live") && mediaItem.isFullEpisode()) {
                         heartbeatJson.put("videocliptype", "null");
                     }

                     // The app and network values are added only when non-empty and only when a
                     // media item exists.
                     if (!TextUtils.isEmpty(videoapp)) {
                         heartbeatJson.put("videoapp", videoapp);
                     }

                     if (!TextUtils.isEmpty(videonetwork)) {
                         heartbeatJson.put("videonetwork", videonetwork);
                     }
                 }

             } catch (JSONException e) {
                 Log.e("CPC",String.valueOf(e));
             }
        } else {

            JalvilixConfig.getInstance().enabledPlugins.disable(JalvilixConfig.PluginType.heartbeat);

        }

        /***********
         * Setup Nielsen (a plug-in of the heartbeat plug-in, so set up after it)
         ***********/
        if (isNielsonEnabled) {

            // The nested nielsen config takes its key from the global settings, not from the
            // module config.
            JalvilixConfig.getInstance().heartbeat.nielsen.setEnabled(true);
            JalvilixConfig.getInstance().heartbeat.nielsen.set(JalvilixConfig.NielsenHeartbeatParam.configKey, globalConfig.getSettings().getNielsen().getConfigKey());

        } else {

            // Disabling turns off both the heartbeat-nested and the top-level nielsen configs;
            // enabling touches only the nested one.
            JalvilixConfig.getInstance().heartbeat.nielsen.setEnabled(false);
            JalvilixConfig.getInstance().nielsen.setEnabled(false);

        }

        /***********
         * Setup AkamaiQoS
         ***********/
        if (isAkamaiQoSEnabled) {

            JalvilixConfig.getInstance().enabledPlugins.enable(JalvilixConfig.PluginType.akamaiqos);

            AkamaiQoSDefault akaQosDefault = module.getSpecificConfig().getAkamaiQoS().getDefaultSettings();

            // Only the config URL and viewer id go to the SDK config; the brand and mvpd go into
            // akamaiQoSJson, which play attaches to the load payload.
            JalvilixConfig.getInstance().akamaiQos.set(JalvilixConfig.AkamaiParam.config_url, akaQosDefault.getConfig_url());
            JalvilixConfig.getInstance().akamaiQos.set(JalvilixConfig.AkamaiParam.viewer_id, akaQosDefault.getViewer_id());
            try {

                    // Rebuilt on each call; mvpdName is included only when mvpd is non-null,
                    // whether it came from the config above or from setMVPD.
                    akamaiQoSJson = new JSONObject();

                akamaiQoSJson.put("TVEBrand", akaQosDefault.getTve_brand());

                if (mvpd != null) {

                    akamaiQoSJson.put("mvpdName", mvpd);

                }

            } catch (JSONException e) {
                Log.e("CPC",String.valueOf(e));
            }

        } else {

            JalvilixConfig.getInstance().enabledPlugins.disable(JalvilixConfig.PluginType.akamaiqos);

        }

        /*Set additional config data for omniture*/
        if (omnitureTracking) {

            // This early return ends setJalvilixConfig when app, network and video status are all
            // empty. Every step below it is then skipped as well: Comscore appname, the ad grace
            // period, MOAT, D.b, the midroll reset, the natural-playback flag and the advertiser
            // prompt flags.
            if (TextUtils.isEmpty(module.getSpecificConfig().getOmniture().getApp()) && TextUtils.isEmpty(module.getSpecificConfig().getOmniture().getNetwork()) && TextUtils.isEmpty(module.getSpecificConfig().getOmniture().getVideoStatus())) {

                return;

            } else {

                HashMap<String, Object> map = new HashMap<>();
                HashMap<String, Object>  omnitureJSON = new HashMap<String, Object>();

                omnitureJSON.put("tve.app", module.getSpecificConfig().getOmniture().getApp());
                omnitureJSON.put("tve.network", module.getSpecificConfig().getOmniture().getNetwork());

                // tve.videostatus is included only if setRestricted(true) ran before this
                // background setup.
                if (isRestricted) {

                    omnitureJSON.put("tve.videostatus", module.getSpecificConfig().getOmniture().getVideoStatus());

                }

                map.put("omniture", omnitureJSON);

                JSONObject jsonDataNew = new JSONObject(map);

                Log.e("JSON DATA", String.valueOf(jsonDataNew));
            }
        }

        /***********
         * Setup Comscore
         ***********/
        if(isComscoreEnabled) {

            JalvilixConfig.getInstance().enabledPlugins.enable(JalvilixConfig.PluginType.comscore);

            try {

                String ns_ap_an;

                // appname falls back to "" when comscoreJson is null or lacks ns_ap_an, so the
                // parameter is always set while the plugin is enabled.
                if (comscoreJson != null && comscoreJson.has("ns_ap_an")) {

                        ns_ap_an = comscoreJson.getString("ns_ap_an");

                    JalvilixConfig.getInstance().comscore.set(JalvilixConfig.ComscoreParam.appname, ns_ap_an);

                } else{

                        ns_ap_an = "";

                    JalvilixConfig.getInstance().comscore.set(JalvilixConfig.ComscoreParam.appname, ns_ap_an);

                }

            } catch (JSONException e) {
                Log.e("CPC",String.valueOf(e));
            }

        } else {

            JalvilixConfig.getInstance().enabledPlugins.disable(JalvilixConfig.PluginType.comscore);

        }


        /** 
         * Ad Grace Period 
         */
        if (module.getSpecificConfig().getConfig().getAdSkipGracePeriod() > 0 && resumeFromSec == 0) {

            // The grace period applies only when playback starts from the beginning. With a
            // configured 30 and resumeFromSec 0 it is 30; with resumeFromSec 120 it is 0, and
            // setAdGracePeriod brings back 30 after the first ad break ends. A non-positive
            // configured value also gives 0.
            JalvilixConfig.getInstance().adGracePeriod.gracePeriodSeconds = module.getSpecificConfig().getConfig().getAdSkipGracePeriod();

        } else {

            JalvilixConfig.getInstance().adGracePeriod.gracePeriodSeconds = 0;

        }



        /***********
         * Setup MOAT
         ***********/
        if (globalmoat != null && globalmoat.getEnableMOAT() && module.getSpecificConfig().getConfig().isenableMOAT()) {

            // MOAT is on only when the global settings exist and both the global and module flags
            // are true. The module's partner code wins over the global one; if neither is set, no
            // partner code is written.
            JalvilixConfig.getInstance().moatConfig.setEnabled(true);

            if (module.getSpecificConfig().getMoat() != null && module.getSpecificConfig().getMoat().getPartnerCode() != null) {

                JalvilixConfig.getInstance().moatConfig.set(JalvilixConfig.MoatParam.partnerCode, module.getSpecificConfig().getMoat().getPartnerCode());

            } else if (globalmoat.getPartnerCode() != null) {

            JalvilixConfig.getInstance().moatConfig.set(JalvilixConfig.MoatParam.partnerCode, globalmoat.getPartnerCode());

            }

        } else {

            JalvilixConfig.getInstance().moatConfig.setEnabled(false);

        }

        // Written on every call that gets this far, whatever the config says.
        JalvilixConfig.getInstance().adGracePeriod.adDelaySeconds = 11;

        /*Reset AdGracePeriod*/
        JalvilixConfig.getInstance().adGracePeriod.resetMidrollGracePeriod = module.getSpecificConfig().getConfig().isResetMidrollGracePeriod();

        /*Move playhead to grace period*/
        JalvilixConfig.getInstance().adGracePeriod.gracePeriodToNaturalPlayback = module.getSpecificConfig().getConfig().isGracePeriodtoNaturalPlayback();

        /*Advertiser Prompt*/

        JalvilixConfig.getInstance().advertiserPrompt.enabled = module.getSpecificConfig().getConfig().isDefaultAdvertiserPrompt();
        // Both fields take the same config flag, so the prompt is either on with a true default
        // answer or off with a false one.
        JalvilixConfig.getInstance().advertiserPrompt.defaultAnswer = module.getSpecificConfig().getConfig().isDefaultAdvertiserPrompt();

    }

    /**
     * Copies the global MOAT settings; globalConfig must be set first.
     */
    public void enablemoat() {
        
        globalmoat = globalConfig.getSettings().getMoat();

    }
    @Override
    public void globalConfig(GlobalConfig globalConfig) {

        // Must be called before init, which reads the Conviva, comscore and MOAT settings from it.
        this.globalConfig = globalConfig;
        
    }
    private boolean isAmazon() {
        // Case-insensitive manufacturer check; setSSIDOverride and setSSID use it to pick
        // device-specific site section ids.
        return android.os.Build.MANUFACTURER.equalsIgnoreCase("Amazon");
    }
    
    /**
     * Called after each ad break ends. Unlike the setting in setJalvilixConfig, it ignores
     * resumeFromSec and never writes 0, so a non-positive configured value leaves the current
     * grace period unchanged.
     */
    private void setAdGracePeriod() {

        /* 
         * Ad Grace Period 
         */
        if (module.getSpecificConfig().getConfig().getAdSkipGracePeriod() > 0) {

            JalvilixConfig.getInstance().adGracePeriod.gracePeriodSeconds = module.getSpecificConfig().getConfig().getAdSkipGracePeriod();

        }
        
    }
    
    private boolean isAmazonFireTV() {
        // Checks the package manager for the system feature string shown; needs the context stored
        // by init.
        return context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv");
    }
    
    private boolean isTablet() {
        // Reads the isTab boolean resource, so the answer follows the resource qualifiers of the
        // current configuration.
        return context.getResources().getBoolean(R.bool.isTab);
    }

    /**
     * On isAmazon devices the kindleFire override is used, falling back to the tablet override
     * only when it is null (an empty string is kept). Tablets use the tablet override and other
     * devices the plain override. Unlike setSSID there is no fire_tv branch.
     */
    private String setSSIDOverride() {
        String site_section_id_override;
        String site_section_id_tablet_override;
        String site_section_id_kindleFire_override;

            site_section_id_override            = module.getSpecificConfig().getFreewheel().getDefaultSettings().getSite_section_id_override();
            site_section_id_tablet_override     = module.getSpecificConfig().getFreewheel().getDefaultSettings().getSite_section_id_tablet_override();
            site_section_id_kindleFire_override = module.getSpecificConfig().getFreewheel().getDefaultSettings().getSite_section_id_kindleFire_override();

        String site_section_id = null;

        if (isAmazon()) {

            site_section_id = site_section_id_kindleFire_override;
            if (site_section_id_kindleFire_override == null) {
                site_section_id = site_section_id_tablet_override;
            }

        } else if (isTablet()) {

            site_section_id = site_section_id_tablet_override;

        } else {

            site_section_id = site_section_id_override;

        }

        return site_section_id;
    }

    /**
     * Order matters: the fire_tv feature check runs before the manufacturer check, so a device
     * passing both gets the firetv id. Any branch can return null when that id is not configured.
     */
    private String setSSID() {
        String site_section_id_kindleFire;
        String site_section_id_firetv;
        String site_section_id_tablet;
        String site_section_id;

            site_section_id_kindleFire      = module.getSpecificConfig().getFreewheel().getDefaultSettings().getSite_section_id_kindleFire();
            site_section_id_firetv          = module.getSpecificConfig().getFreewheel().getDefaultSettings().getSite_section_id_firetv();
            site_section_id_tablet          = module.getSpecificConfig().getFreewheel().getDefaultSettings().getSite_section_id_tablet();
            site_section_id                 = module.getSpecificConfig().getFreewheel().getDefaultSettings().getSite_section_id();

        if (isAmazonFireTV()) {

             return site_section_id_firetv;

        } else if (isAmazon()) {

            if (site_section_id_kindleFire == null) {

                return site_section_id_tablet;

            } else {

                return site_section_id_kindleFire;

            }

        } else if (isTablet()) {

            return site_section_id_tablet;

        }  else {

            return site_section_id;

        }
    }

    /*
     CloudpathPlayer - creates the player view inside the given parent view.
    */
    @Override
    public CPCPlayer createPlayer(final Context context, final ViewGroup parentView) {
        // Does nothing visible until init's worker thread has created the SDK, so callers
        // typically wait for the init callback before calling this.
        Log.d(TAG, "Create createNBCPlayer got called");
        if (isSDKReady()) {
            this.parentView = parentView;
            // We bind the player view to the parentview from provided appliation.
            rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.player_layout, parentView, true);

            // inflate with attachToRoot true returns the root it was given, so rootView is
            // parentView itself with the layout added, and the lookups below search that
            // container.
            if (rootView != null) {
                mPlayerUI = (JalvilixPlayerUI) rootView.findViewById(R.id.jalvilixPlayer);
                rating = (ImageView) rootView.findViewById(R.id.rating_image);

                /*Module for control progress icon*/
                if (module.getSpecificConfig().getConfig().isDisableProgressIcon()) {
                    // Passing null removes the progress icon from the SDK's video controller.
                    mPlayerUI.videoController.setProgressIcon(null);
                }

                JalvilixControlBarUI controlBar = (JalvilixControlBarUI) rootView.findViewById(R.id.jalvilixControlBar);
                if (!module.getSpecificConfig().getConfig().isEnableJalvilixControl()) {
                    // The control bar is collapsed to zero height rather than removed when the
                    // module turns the controls off.
                    controlBar.getLayoutParams().height = 0;
                }

                // This links SDK playback to the found player view; without it loads have no view
                // to render into.
                mJalvilixSDK.controller.attach(context, mPlayerUI);
            }
        }
        // Set even when the SDK was not ready and nothing was inflated.
        isPlayerInitialized = true;
        return this;
    }


    @Override
    public boolean isPlayerInitialized() {
        return isPlayerInitialized;
    }


    /* CloudpathPlayer - sets the service zip. */
    @Override
    public void setServiceZip(String serviceZip) {
        // Read by play; removeReference clears it to null on stop.
        this.serviceZip = serviceZip;
    }

    /*
      CloudpathPlayer - sets the geo location, either a Location or a zip String.
    */
    @Override
    public void setGeoZip(Object locationOrZip) {
        this.location = locationOrZip;
    }


    /*CloudpathPlayer - sets the VOD rating*/
    @Override
    public void setRating(String rating) {
        // Read through getVodrating by the rating code; an empty value, "nr" or "null" shows no
        // rating.
        this.vodrating = rating;
    }


    /*
     CloudpathPlayer - setMVPD
    */
    @Override
    public void setMVPD(String mvpd) {
        // setJalvilixConfig may overwrite this with a non-empty configured mvpd when it runs.
        this.mvpd = mvpd;
    }


    /*
     CloudpathPlayer - setRestricted
    */
    @Override
    public void setRestricted(boolean isRestricted) {
        // Read by setJalvilixConfig for the omniture video status, so it must be set before init's
        // background setup to have an effect there.
        this.isRestricted = isRestricted;
    }


    /*
     CloudpathPlayer - getVodrating
    */
    public String getVodrating() {
        return vodrating;
    }


    private void switchToLandscape(Context context) {
        // The cast needs an Activity context; a plain Context fails here.
        Activity activity = ((Activity) context);
        originalRequestedOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        isOrientationChanged = true;
    }


    /**
     * Called by setFullScreen on both entry and exit. isForceLandscape picks sensor landscape,
     * otherwise full sensor. It sets isOrientationChanged, which the exit path then checks.
     */
    private void switchToLandscapeSensor(Context context, boolean isForceLandscape) {
        if (isForceLandscape) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
        isOrientationChanged = true;
    }


    // Switch back to portrait orientation
    private void switchToOriginalOrientation(Context context) {
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        isOrientationChanged = false;
    }


    /*
      CloudpathPlayer - enterFullScreen
    */
    @Override
    public void enterFullScreen(boolean isForceLandscape) {
        // Repeated calls while already fullscreen do nothing.
        if (isFullScreen() == false) {
            setFullScreen(true, isForceLandscape);
        }
    }

    /*
     CloudpathPlayer - exitFullScreen
    */
    @Override
    public void exitFullScreen() {
        // Calls while not fullscreen do nothing, so the exit path never runs without a matching
        // entry.
        if (isFullScreen() == true) {
            setFullScreen(false, false);
        }
    }


    // Set fullscreen
    private void setFullScreen(boolean setFullScreen, boolean isForceLandscape) {
        // All work is skipped when the SDK, the player view or the activity content view is
        // missing, leaving isFullScreen unchanged.
        if (isSDKReady()) {
            Log.d(TAG, "Setting to fullscreen " + setFullScreen);
            if (mPlayerUI != null) {
                ViewGroup.LayoutParams rParams = rootView.getLayoutParams();
                ViewGroup contentView = getActivityContentView(rootView.getContext());

                if (contentView != null) {

                    // Switch where the orientation point to
                    switchToLandscapeSensor(rootView.getContext(), isForceLandscape);

                    // The sensor call above also runs on exit, so on exit isOrientationChanged is
                    // always true and portrait is requested at the end of the exit branch.
                    if (setFullScreen) {
                        // Entry moves rootView out of its current parent into a new black
                        // FrameLayout added to the activity content view; parentView is updated to
                        // that old parent so exit can put it back.
                        mFullScreenView = createFullScreenView(rootView.getContext());
                        contentView.addView(mFullScreenView);

                        // To maxminize the size of the video we need to remove the source parent view.
                        parentView = (ViewGroup) rootView.getParent();
                        parentView.removeView(rootView);

                        mFullScreenView.addView(rootView);

                        // Cache initial size (needed for minimizing later)
                        if (defaultPlayerWidth == 0) {
                            // Only the first entry caches the size, so later entries do not
                            // overwrite it with MATCH_PARENT.
                            defaultPlayerWidth = rParams.width;
                        }
                        if (defaultPlayerHeight == 0) {
                            defaultPlayerHeight = rParams.height;
                        }

                        // fullscreen dims
                        rParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        rParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                        // Set and apply
                        rootView.setLayoutParams(rParams);


                        // Set only after the view has moved, so isFullScreen matches where
                        // rootView actually sits.
                        isFullScreen = true;

                    } else {
                        // We need to remove the opened activity related view hierachy.
                        mFullScreenView.removeView(rootView);
                        // Exit needs the mFullScreenView from the matching entry; it is nulled so
                        // the next entry creates a fresh one.
                        contentView.removeView(mFullScreenView);
                        mFullScreenView = null;

                        // Now add original parentView view that linked to our video
                        parentView.addView(rootView);

                        // Default dims
                        rParams.height = defaultPlayerHeight;
                        // Restores the size cached on the first entry.
                        rParams.width = defaultPlayerWidth;

                        // Set and apply
                        rootView.setLayoutParams(rParams);

                        // Restore portrait orientation
                        if (isOrientationChanged) {
                            // Always true at this point because of the sensor call at the start of
                            // this method.
                            switchToOriginalOrientation(rootView.getContext());
                        }

                        isFullScreen = false;
                    }
                    // Invalidate
                    rootView.invalidate();
                    // The size change takes effect on the next layout pass that requestLayout
                    // schedules.
                    rootView.requestLayout();
                }
            }
        }
    }


    // Create new fullscreen view
    private ViewGroup createFullScreenView(Context context) {
        // Full-size, centered and black, so the area around a letterboxed video shows black.
        FrameLayout fullScreenView = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        fullScreenView.setLayoutParams(params);
        fullScreenView.setBackgroundColor(Color.parseColor("#000000"));
        return fullScreenView;
    }


    /*
         CloudpathPlayer - isFullScreen
        */
    @Override
    public boolean isFullScreen() {
        return isFullScreen;
    }


    /*
        CloudpathPlayer - setClosedCaptionFormat
    */
    @Override
    public void setClosedCaptionFormat(ClosedCaptionsFormat closedCaptionsFormat) {

        // The format is applied only while captions are enabled through
        // setClosedCaptioningEnabled; a format set while they are off is dropped, not stored.
        Log.d(TAG, "Setting CC format." + closedCaptionsFormat);

        if (isSDKReady() && closedCaptionsFormat != null && isClosedCaptioningEnabled() && mPlayerUI != null) {

            if (closedCaptionsFormat.fontStyle != null) {
                mPlayerUI.ccController.setClosedCaptionTypeFace(closedCaptionsFormat.fontStyle);
            }
            // The SDK gets the font size plus 10, so a format size of 14 is sent as 24.
            mPlayerUI.ccController.setClosedCaptionTextSize(closedCaptionsFormat.fontSize + 10);
            mPlayerUI.ccController.setClosedCaptionTextColor(closedCaptionsFormat.getFontColor());

            mPlayerUI.ccController.setClosedCaptionBackgroundColor(closedCaptionsFormat.getBackgroundColor());
            mPlayerUI.ccController.setClosedCaptionBackgroundOpacity(closedCaptionsFormat.bgOpacity);
            mPlayerUI.ccController.setClosedCaptionTextOpacity(closedCaptionsFormat.textOpacity);

            mPlayerUI.ccController.setClosedCaptionHighlightColor(closedCaptionsFormat.getHighlightColor());
            mPlayerUI.ccController.setClosedCaptionHighlightOpacity(closedCaptionsFormat.hlOpacity);
        }
    }


    /*
     CloudpathPlayer - get isMuted.
    */
    @Override
    public boolean isMuted() {
        return isMuted;
    }
    

    /*
     CloudpathPlayer - set isMuted.
    */
    @Override
    public void setMuted(boolean mute) {
        // Changes only the flag. The SDK is muted or unmuted from it when play runs and on the
        // metadata, ad break and content start events.
        isMuted = mute;
    }


    /*
     CloudpathPlayer - mute.
    */
    @Override
    public void mute() {
        // The flag changes only when the SDK call was made.
        if (isSDKReady()) {
            mJalvilixSDK.controller.mute();
            isMuted = true;
            Log.d(TAG, "Player muted");
        }
    }


    /*
     CloudpathPlayer - unMute.
    */
    @Override
    public void unMute() {
        if (isSDKReady()) {
            mJalvilixSDK.controller.unmute();
            isMuted = false;
            Log.d(TAG, "Player un-muted");
        }
    }


    /*
     CloudpathPlayer - getVolume.
    */
    @Override
    public int getVolume() {
        return currentVolume;
    }


    /*
     CloudpathPlayer - setVolume, range 0 to 10.
    */
    @Override
    public void setVolume(int volume) {

        // Values outside 0 to 10, such as 11 or -1, are ignored. The SDK takes a float from 0 to
        // 1, so 7 becomes 0.7. Any accepted value clears isMuted without calling unmute, including
        // 0.
        if (isSDKReady() && volume >= 0 && volume <= 10) {
            currentVolume = volume;
            Log.d(TAG, "Setting volume to " + currentVolume);
            mJalvilixSDK.controller.setVolume(currentVolume / 10.0f);
            isMuted = false;
        }
    }


    /*
     CloudpathPlayer - play.
    */
    @Override
    public void play() throws IllegalAccessException {

        // Everything up to the load runs only with a ready SDK; the zip, location and mvpd values
        // are written to device info before the load.
        if (isSDKReady()) {

            // The zip is sent only when both the zip and the mvpd are non-empty.
            if (!TextUtils.isEmpty(serviceZip) && !TextUtils.isEmpty(mvpd)) {

                    //For Comcast service zip is sent as plain/cloudpath
                if (mvpd.equals("Comcast_SSO") && !module.getSpecificConfig().getConfig().isPlainServiceZip()) {
                    
                    // One mvpd value sends the zip as encryptedHomezip unless the config asks for
                    // a plain zip; every other mvpd sends homezip.
                    JalvilixConfig.getInstance().deviceInfo.set(JalvilixConfig.DeviceInfoKey.encryptedHomezip, serviceZip);

                } else {

                    JalvilixConfig.getInstance().deviceInfo.set(JalvilixConfig.DeviceInfoKey.homezip, serviceZip);

                }
            }

          if (location != null) {

              if (location instanceof Location) {
                  
                JalvilixConfig.getInstance().deviceInfo.set(JalvilixConfig.DeviceInfoKey.latitude, String.valueOf(((Location) location).getLatitude()));
                JalvilixConfig.getInstance().deviceInfo.set(JalvilixConfig.DeviceInfoKey.longitude, String.valueOf(((Location) location).getLongitude()));

              } else if(location instanceof String) {

                  JalvilixConfig.getInstance().deviceInfo.set(JalvilixConfig.DeviceInfoKey.geoZip, (String)location);

              }
          }
          
            
          // Sent only when non-empty; the value may have come from setMVPD or from the config in
          // setJalvilixConfig.
          if (!TextUtils.isEmpty(mvpd)) {
              
              JalvilixConfig.getInstance().deviceInfo.set(JalvilixConfig.DeviceInfoKey.mvpdId, mvpd);
              
          }
          
          
            //Set additional/extra stuff.
            JSONObject config = new JSONObject();
            // customData for the live and regular VOD loads; the ExternalVOD path replaces it with
            // its own analytics JSON.
            try {
                //Goes along with module enableComscore
                if (comscoreJson != null) {

                    config.put("comscore", comscoreJson);

                }
                //Goes along with module enableHeartbeat
                if (heartbeatJson != null) {

                    config.put("heartbeat", heartbeatJson);

                }
                //Goes along with module enable AkamaiQoS
                if (akamaiQoSJson != null) {

                    config.put("akamaiqos", akamaiQoSJson);

                }

            } catch (JSONException e) {
                Log.e("CPC",String.valueOf(e));
            }


            // Three load paths chosen by eventID. "Live" loads the channel id from setChannelID
            // from 0; "ExternalVOD" loads a JSON string with the media item's URL as a direct
            // source; anything else loads eventID as a VOD id from resumeFromSec.
            if (!isVOD()) {

                // Play as it is detected to be live line.
                CastPayload castPayload = CastPayload.create();
                castPayload.videoInfo.startFromInSec = 0;
                castPayload.customData = config;
                // When load returns false, the failure message is shown through callVpaidMethod
                // and isPlaying and isPaused are left unchanged.
                boolean isReady = mJalvilixSDK.controller.load(getChannelId(), JalvilixEvents.VideoType.VIDEO_TYPE_MCP, castPayload);
                if (!isReady) {
                    if (mPlayerUI != null) {
                        mPlayerUI.videoController.callVpaidMethod("Play Live has failed.", "OK", new Bundle());
                    }
                } else {
                    if (mPlayerUI != null) mPlayerUI.setVisibility(View.VISIBLE);
                    isPaused = false;
                    isPlaying = true;
                }

            } else if (eventID.equals("ExternalVOD")) {

                //Direct Play
                CastPayload castPayload = CastPayload.create();
                // External content starts at resumeFromSec, like regular VOD.
                castPayload.videoInfo.startFromInSec = resumeFromSec;

                Heartbeat analytic = module.getSpecificConfig().getHeartbeat();

                // Requires a non-null mediaItem. The new config replaces the shared customData, so
                // comscoreJson, heartbeatJson and akamaiQoSJson are not sent on this path.
                mediaItem.getVideoObejct().setVideoScreen(mediaItem.getVideoScreen());
                config = new CreateAnalyticJSON().createConfig(analytic, mediaItem.getVideoObejct(), mediaItem.getVideoFormat(), mediaItem.getVideoInitiate(), channelID);

                castPayload.customData = config;
                // Replaces the video_asset_id written during setJalvilixConfig with the media
                // item's external ad id.
                JalvilixConfig.getInstance().freewheelParams.set(JalvilixConfig.FreewheelParam.video_asset_id, mediaItem.getVideoObejct().getExternalAdId());

                JSONObject advVODConfig = new JSONObject();
                try {
                    advVODConfig.put("url", mediaItem.getExternalURL());
                    advVODConfig.put("isVOD", true);
                    advVODConfig.put("video_type", module.getSpecificConfig().getHeartbeat().getDefaultSettings().getVideoType());

                    advVODConfig.put("video_format", mediaItem.getVideoFormat());
                } catch (JSONException e) {
                    Log.e("CPC", String.valueOf(e));
                }

                // The load source is the JSON text of advVODConfig, for example
                // {"url":"...","isVOD":true,"video_type":"...","video_format":"..."}.
                boolean isReady = mJalvilixSDK.controller.load(String.valueOf(advVODConfig), JalvilixEvents.VideoType.VIDEO_TYPE_MCP_DIRECT, castPayload);

                if (!isReady) {

                     mPlayerUI.videoController.callVpaidMethod("Play advanced VOD has failed.", "Cont.", new Bundle());

                } else {

                    if (mPlayerUI != null) mPlayerUI.setVisibility(View.VISIBLE);
                    isPaused = false;
                    isPlaying = true;

                }

            } else {

                // Play as it is detected to be VOD line.
                CastPayload castPayload = CastPayload.create();
                // Regular VOD starts at resumeFromSec, which also decides whether
                // setJalvilixConfig applied an ad grace period.
                castPayload.videoInfo.startFromInSec = resumeFromSec;

                castPayload.customData = config;
                boolean isReady = mJalvilixSDK.controller.load(eventID, JalvilixEvents.VideoType.VIDEO_TYPE_MCP, castPayload);

                if (!isReady) {
                    mPlayerUI.videoController.callVpaidMethod("Play advanced VOD has failed.", "Cont.", new Bundle());

                } else {

                    if (mPlayerUI != null) mPlayerUI.setVisibility(View.VISIBLE);
                    isPaused = false;
                    isPlaying = true;

                }
            }
        }

        // This and the mute step below run outside the SDK check, so play expects mJalvilixSDK to
        // exist.
        if (module.getSpecificConfig().getConfig().isDisableErrorImage()) {

            // When the config flag is set, each play call puts the SDK player UI into the ERROR
            // state.
            mJalvilixSDK.playerUi.videoController.setState(JalvilixPlayerUI.PlayerState.ERROR, null);

        }

        // Applies the current mute flag to the SDK after the load.
        if (isMuted)
            mJalvilixSDK.controller.mute();
        else
            mJalvilixSDK.controller.unmute();

        // Clearing this lets the end-of-content event report ReachedTheEnd again for the new
        // playback.
        isStopCalled = false;
    }


    /*
     CloudpathPlayer - pause.
    */
    @Override
    public void pause() {
        // A second pause while already paused makes no SDK call.
        if (isSDKReady() && isPaused() == false) {
            mJalvilixSDK.controller.pause();
            isPaused = true;
            isPlaying = false;
        }
    }


    /*
     CloudpathPlayer - pause, ending the Conviva session when the app goes to background.
    */
    @Override
    public void pause(boolean isAppBackground) {
        // The Conviva session ends only when going to background; isAppBackground is kept so
        // resume knows to open a new session.
        pause();
        this.isAppBackground = isAppBackground;
        if(isAppBackground) {
            ConvivaSingleton.getInstance().endConvivaSession(module.getSpecificConfig().getConfig().isEnableConviva());
        }
    }


    /*
     CloudpathPlayer - resume.
    */
    @Override
    public void resume() {
        if (isSDKReady()) {
            // Resumes whatever the isPaused state.
            mJalvilixSDK.controller.resume();
            /*
             * Starts a new Conviva session when returning from background.
             */
            if(isAppBackground && mediaItem != null) {
                if(mediaItem != null) {
                    // The new session gets the item's "background" initiation, the playing state,
                    // the last bitrate and the content length.
                    mediaItem.setVideoInitialized("background");
                    createConvivaSession(context);
                    convivaState(com.conviva.api.player.PlayerStateManager.PlayerState.PLAYING);
                    ConvivaSingleton.getInstance().setBitrate(module.getSpecificConfig().getConfig().isEnableConviva(), bitrate);
                    convivaContentLength();
                    // Cleared so a later resume without background does not open another session.
                    isAppBackground = false;
                }
            }
            isPaused = false;
            isPlaying = true;
        }
    }


    /*
     CloudpathPlayer - isPaused.
    */
    @Override
    public boolean isPaused() {
        return isPaused;
    }


    /*
     CloudpathPlayer - isPlaying.
    */
    @Override
    public boolean isPlaying() {
        return isPlaying;
    }


    /*
      CloudpathPlayer - isClosedCaptioningEnabled.
    */
    @Override
    public boolean isClosedCaptioningEnabled() {
        return isCCEnabled;
    }


    /*
      CloudpathPlayer - setClosedCaptioningEnabled.
    */
    @Override
    public void setClosedCaptioningEnabled(boolean closedCaptionsEnable) {
        // Without a ready SDK and player view the flag stays as it was.
        if (isSDKReady() && mPlayerUI != null) {
            // VISIBLE shows and GONE hides captions, the same pair showCCNow uses.
            if (closedCaptionsEnable) {
                mPlayerUI.ccController.setClosedCaptionVisibility(View.VISIBLE);
                isCCEnabled = true;
            } else {
                mPlayerUI.ccController.setClosedCaptionVisibility(View.GONE);
                isCCEnabled = false;
            }
        }
    }


    /*
      CloudpathPlayer - stop.
    */
    @Override
    public void stop() {
        // removeReference runs before the SDK is stopped, so any end-of-content event handled
        // after this point sees isStopCalled true and does not broadcast ReachedTheEnd.
        if (isSDKReady()) {
            removeReference();
            if (null != mJalvilixSDK) {
                mJalvilixSDK.controller.stop();
                mJalvilixSDK.plugins.isReady();
                // Nulling the static handle makes isSDKReady false; the next init creates a new
                // SDK.
                mJalvilixSDK = null;
            }
            // Conviva is told STOPPED before its session ends.
            ConvivaSingleton.getInstance().convivaPlayerState(module.getSpecificConfig().getConfig().isEnableConviva(), com.conviva.api.player.PlayerStateManager.PlayerState.STOPPED);
            ConvivaSingleton.getInstance().endConvivaSession(module.getSpecificConfig().getConfig().isEnableConviva());
            isPlaying = false;
        } else {
            Log.d(TAG, "Stop :: SDK not playing.");
        }
        // The playhead is reset even when the SDK was not ready.
        currentTime = 0;

        if(rating != null) {
            // Hiding is posted to the main looper, so it may run after this method returns.
            hideRatingNow();
        }

        // Stopped and Unknown statuses are broadcast whether or not the SDK was playing.
        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPPlaybackStatus, CloudpathShared.CPPlaybackStatus.CPPlaybackStatusStopped, null);
        CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusUnknown, null);

    }


    /*
      Resets the playback state and clears per-item references.
    */
    private void removeReference() {
        // Does not clear akamaiQoSJson, the adPoints array, audienceFired, vodDuration, isMuted or
        // bitrate. Clearing hasAdPoints lets the next ad list event replace adPoints.
        adBreak = false;
        adbreakInstance = false;
        seeking = false;
        isStopCalled = true;

        // Goes through the setters, so these fields are null for the next play until set again.
        setGeoZip(null);
        setServiceZip(null);

        mediaItem = null;
        comscoreJson = null;
        heartbeatJson = null;
        absoluteIndex = 0;
        hasAdPoints = false;
    }


    /*
      CloudpathPlayer - releaseCPC.
    */
    @Override
    public void releaseCPC() {

        // Unlike stop, this does not stop playback, clear item state or end the Conviva session;
        // when the SDK is already null nothing changes.
        if (mJalvilixSDK != null) {
            mJalvilixSDK.plugins.isReady();
            mJalvilixSDK = null;
            isPlayerInitialized = false;
        }
    }


    /*
      CloudpathPlayer - isReleased.
    */
    @Override
    public boolean isReleased() {
        // Only the inverse of isPlayerInitialized, which createPlayer sets and releaseCPC clears.
        return !isPlayerInitialized;
    }


    /*
     Downloads the rating images if needed and shows the rating.
    */
    private void getRatingImage() {
        // Skips empty ratings and "nr" or "null" in any letter case. Cached bitmaps are reused
        // until the end-of-content event clears them for VOD.
        if (!TextUtils.isEmpty(getVodrating()) && (!getVodrating().equalsIgnoreCase("nr") && !getVodrating().equalsIgnoreCase("null"))) {

            if (ratingImageLarge == null && ratingImageMid == null) {

                Rating ratingSettings = module.getSpecificConfig().getRatings();

                // Dashes are removed and letters upper-cased: "TV-14" becomes "TV14", giving
                // baseURL + "hd_large/LTV14H.png" and baseURL + "hd_mid/MTV14H.png".
                String ratingCode          = getVodrating().replaceAll("-", "").toUpperCase();

                String baseURL          = ratingSettings.getRating_url();
                String hdURL_large      = baseURL + "hd_large/" + "L" + ratingCode + "H.png";
                String hdURL_mid        = baseURL + "hd_mid/" + "M" + ratingCode + "H.png";

                //Download rating images.
                new RatingImages(context, hdURL_large,  hdURL_mid, new RatingImages.CompletionListener() {
                    @Override
                    public void onSuccess(Bitmap[] imageViews) {
                        // Index 0 is the large image and 1 the mid image, matching the order the
                        // URLs were passed.
                        ratingImageLarge = imageViews[0];
                        ratingImageMid   = imageViews[1];

                        showRating();
                    }

                    @Override
                    public void onFailure(String error) {
                        // On failure the caches stay null, so the next content start tries the
                        // download again.
                        return;
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {
                 // The seeking check covers only cached images; a fresh download shows its rating
                 // even during a seek.
                 if (seeking) {
                    //Scrub through the timeline occurred when rating is about to show, therefore don't display.
                } else {
                    
                    showRating();
                }
            }
        }
    }

    /*
     Shows the rating image.
    */
    private void showRating() {

        // Nothing is shown when the module has no rating settings.
        final Rating ratingSettings = module.getSpecificConfig().getRatings();
        if (ratingSettings != null) {

            Handler handler = new Handler(Looper.getMainLooper());
            // Posted to the main looper with no delay, so this can be called from any thread while
            // the view changes run on the UI thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getVodrating() != null) {
                        FrameLayout.LayoutParams parms;

                        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

                        // densityDpi / 160 converts dp to pixels: at 480 dpi the scale is 3, so a
                        // top margin of 10 dp becomes 30 px.
                        float scale_single_dp_for_top = metrics.densityDpi / 160.0f;
                        float pixlePunchTop = ratingSettings.getMargin_top() * scale_single_dp_for_top;

                        float scale_single_dp_for_left = metrics.densityDpi / 160.0f;
                        float pixlePunchLeft = ratingSettings.getMargin_left() * scale_single_dp_for_left;

                        /*set image paraameter*/
                        parms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        parms.setMargins((int) pixlePunchLeft, (int) pixlePunchTop, 0, 0);

                        // Only "right" aligns right; "left" and any other value align left.
                        switch (ratingSettings.getAlign()) {
                            case "left":
                                parms.gravity = Gravity.LEFT;
                                break;
                            case "right":
                                parms.gravity = Gravity.RIGHT;
                                break;
                            default:
                                parms.gravity = Gravity.LEFT;
                                break;
                        }


                        // Size the rating image based on the device density.
                        Bitmap ratingImage;

                        int width;
                        int height;

                        // The first show after init uses the large image and size; every later
                        // show uses the mid ones until init resets large_image.
                        if (large_image) {

                            ratingImage = ratingImageLarge;
                            large_image = false;

                            height           =   (int) (ratingSettings.getImage_height_large()  * (metrics.densityDpi / 160.0f));
                            // Width is 1.5 times the configured height before scaling: a height of
                            // 40 dp at 320 dpi gives 80 px high and 120 px wide.
                            width            =   (int) (((ratingSettings.getImage_height_large() * 3) / 2.0) * (metrics.densityDpi / 160.0f));

                        } else {

                            ratingImage = ratingImageMid;

                            height           =   (int) (ratingSettings.getImage_height_mid() * (metrics.densityDpi / 160.0f));
                            width            =   (int) (((ratingSettings.getImage_height_mid() * 3) / 2.0) * (metrics.densityDpi / 160.0f));

                        }

                        parms.height         =   height;
                        parms.width          =   width;
                        rating.setLayoutParams(parms);

                        rating.setImageBitmap(ratingImage);
                        // Opacity comes from the rating settings and is applied as the view's
                        // alpha.
                        rating.setAlpha(ratingSettings.getOpacity());
                        rating.setVisibility(View.VISIBLE);
                        rating.bringToFront();

                        // The hide is scheduled right after showing, so each show gets its own
                        // time to live.
                        hideRating();
                    }
                }
            }, 0L);
        }
    }


    /*
      Hides the rating image immediately.
    */
    private void hideRatingNow() {

        // Posted to the main looper so stop and the ad break event can call it from any thread; it
        // does not cancel runnables already posted by showRating or hideRating.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
                    @Override
                    public void run() {
                        rating.setVisibility(View.GONE);
                    }
                });
    }


    /*
      Shows or hides closed captions.
    */
    public void showCCNow(final boolean show) {
         // isCCEnabled is not changed, so the user's setting survives an ad break.
         final Handler handler = new Handler(Looper.getMainLooper());
        // Posted to the main looper so the SDK event handlers can call it from their thread.
        handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerUI != null) {
                            if (show) {
                                mPlayerUI.ccController.setClosedCaptionVisibility(View.VISIBLE);
                            } else {
                                mPlayerUI.ccController.setClosedCaptionVisibility(View.GONE);
                            }
                        }
                    }
                });
    }


    /*
      Hides the rating image after its time to live.
    */
    public void hideRating() {
        Handler handler = new Handler(Looper.getMainLooper());

        // The time to live is in seconds; 0 or a negative value becomes 15, giving a delay of
        // 15000 ms.
        int timeToLive = module.getSpecificConfig().getRatings().getTtl();
        final boolean isFadeOut = module.getSpecificConfig().getRatings().isFade_out();
        if (timeToLive <= 0) timeToLive = 15;

        final int finalTimeToLive = timeToLive * 1000;

        handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The fade runs only if the rating is still visible when the timer fires:
                        // alpha from 1 to 0 over 1000 ms, then GONE. Otherwise it is hidden at
                        // once.
                        if (isFadeOut && rating.getVisibility() == View.VISIBLE) {

                                AlphaAnimation animation = new AlphaAnimation(1, 0);
                                animation.setInterpolator(new AccelerateInterpolator());
                                animation.setDuration(1000);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        rating.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                rating.startAnimation(animation);

                        } else {
                            rating.setVisibility(View.GONE);
                        }


                    }
                }, finalTimeToLive);
    }


    /*
     CloudpathPlayer - seek.
    */
    @Override
    public void seek(float time) {
        // The cast binds before the multiplication, so for 12.7 s the playhead becomes 12 * 1000 =
        // 12000 ms, the SDK gets 12.7 and Conviva gets 12.
        if (isSDKReady()) {
            seeking = true;
            // Hiding the rating and setting seeking stops a cached rating from showing during the
            // seek; the content-started event clears seeking.
            rating.setVisibility(View.GONE);
            currentTime = (long) time * 1000;
            mJalvilixSDK.controller.seek(time);
            ConvivaSingleton.getInstance().convivaSeek(module.getSpecificConfig().getConfig().isEnableConviva(), (int) time);
            CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPPlaybackStatus, CloudpathShared.CPPlaybackStatus.CPPlaybackStatusSeeking, null);
        }
    }


    /*
     CloudpathPlayer - getVODDuration.
    */
    @Override
    public int getVODDuration() {
        return vodDuration;
    }


    /*
     CloudpathPlayer - getCurrentTime.
    */
    @Override
    public long getCurrentTime() {
        return currentTime;
    }

    /*
     CloudpathPlayer - seek to live.
    */
    @Override
    public void seekToLive() {
        Log.d(TAG, "Seeking to live ");
        // Does nothing for VOD and does not check isSDKReady.
        if (!isVOD()) {

            mJalvilixSDK.controller.goLive();

        }
    }


    /*
     CloudpathPlayer - getChannelById.
 */
    @Override
    public Channel getChannelById(String channelID) {
        // Ignores the channelID argument and returns the currentChannel field.
        return currentChannel;
    }


    /*
     CloudpathPlayer - setChannelID.
 */
    @Override
    public void setChannelID(String channelID) {
        // Used by play as the live load id and by createConvivaSession.
        this.channelID = channelID;
    }


    /*
    CloudpathPlayer - getChannelId.
    */
    @Override
    public String getChannelId() {
        return channelID;
    }


    /*
     CloudpathPlayer - returns the Jalvilix SDK version.
    */
    @Override
    public String getAnvatosVerion() {
        return JalvilixSdk.getVersion();
    }

    //Jalvilix Events

    /*
     Jalvilix Event - isSDKReady.
    */
    private boolean isSDKReady() {
        // Readiness means only that the static handle is non-null; it does not wait for the
        // SDK_READY event.
        if (mJalvilixSDK == null) {
            Log.d(TAG, "SDK Ready Check : Not Ready.");
            return false;
        } else {
            Log.d(TAG, "SDK Ready Check : Ready.");
            return true;
        }
    }


    /*
     Handles Jalvilix video events.
    */
    public class VideoEventHandler implements JalvilixEvents.VideoEventListener {

        /**
         * Created in init and handed to JalvilixSdk.create; its cases read and write the outer
         * player's fields.
         */
        public VideoEventHandler() {
        }

        @Override
        public boolean onVideoEvent(JalvilixEvents.VideoEvent event, Bundle eventInfo) {
            // Video events are matched by their position in the SDK's event enum.
            int eventIndex = event.ordinal();
            // Always true here; it is sent as the begin marker with ad break and ad instance data.
            Boolean isBegin = true;
            // Ordinals without a case, such as 0, 9 and 11 to 13, do nothing, and reordering the
            // SDK enum would change which branch runs.
            switch (eventIndex) {
                default:
                    break;
                case 1: {

                    // Case 1 stores the "position" value as the playhead and then checks the
                    // end-card trigger.
                    currentTime = eventInfo.getLong("position");

                    /*Bind Endcard Trigger*/
                    if (mediaItem != null) {
                        // Compares rounded seconds: with an end-card time of 1500000 ms, positions
                        // from 1499500 to 1500499 ms all round to 1500, and only the first of them
                        // broadcasts EndCard because the latch is then set. The end-card broadcast
                        // is for VOD only.
                        if (isVOD() && !endCardEventForSameSecond && Math.round((currentTime / 1000.0)) == Math.round(((long) mediaItem.getEndcardTime() / 1000.0))) {
                            endCardEventForSameSecond = true;
                            CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPPlaybackProgressObserver, CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverEndCard, null);

                        } else if (Math.round((currentTime / 1000.0)) != Math.round(((long) mediaItem.getEndcardTime()) / 1000.0)) {
                            // Any position whose rounded second differs from the end-card second
                            // clears the latch, so seeking back allows the broadcast again.
                            endCardEventForSameSecond = false;
                        }
                    }
                }
                    break;
                // Case 2 reads the loaded video's settings; it needs a non-null mJalvilixSDK.
                case 2: {

                    //Read the loaded video's metadata.
                    JSONObject data = mJalvilixSDK.controller.getSettings();

                    try {
                        if (eventID.equals("ExternalVOD")) {
                            // For ExternalVOD the event's duration is stored first and the Master
                            // and Playing statuses are sent; a "duration" in the settings JSON
                            // then replaces it.
                            vodDuration = (int) eventInfo.getLong("duration");

                            CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPContentType, CloudpathShared.CPContentType.CPContentTypeMaster, null);
                            CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPPlaybackStatus, CloudpathShared.CPPlaybackStatus.CPPlaybackStatusPlaying, null);

                        }

                        if (data.has("duration")) {
                            vodDuration = data.getInt("duration");
                        }

                        // Skipped when the JSON read fails, since it sits inside the try.
                        convivaContentLength();

                    } catch (JSONException e) {
                        Log.e("CPC",String.valueOf(e));
                    }


                    /*Keep the player muted*/
                    if(isMuted()) {

                        mJalvilixSDK.controller.mute();

                    }

                    // FirstFrame is broadcast even when the duration read fails.
                    CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPPlaybackProgressObserver, CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverFirstFrame, null);

                }

                break;
                case 3: {

                    // Case 3 reports paused to the app and to Conviva.
                    CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPPlaybackStatus, CloudpathShared.CPPlaybackStatus.CPPlaybackStatusPaused, null);
                    convivaState(com.conviva.api.player.PlayerStateManager.PlayerState.PAUSED);
                }
                break;

                case 4: {
                    // Case 4 reports playing to the app and to Conviva.
                    CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPPlaybackStatus, CloudpathShared.CPPlaybackStatus.CPPlaybackStatusPlaying, null);
                    convivaState(com.conviva.api.player.PlayerStateManager.PlayerState.PLAYING);

                }
                break;
                case 7: {
                    // Case 7 reports buffering to the app and to Conviva.
                    CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPPlaybackProgressObserver, CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverBuffering, null);
                    convivaState(com.conviva.api.player.PlayerStateManager.PlayerState.BUFFERING);

                }

                break;
                case 6: {

                    // Case 6 reports playback started. After a seek it also sends Playing and
                    // clears seeking, which lets cached ratings show again.
                    CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPPlaybackProgressObserver, CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverStarted, null);
                    convivaState(com.conviva.api.player.PlayerStateManager.PlayerState.PLAYING);

                    if (seeking) {
                        CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPPlaybackStatus, CloudpathShared.CPPlaybackStatus.CPPlaybackStatusPlaying, null);
                        seeking = false;
                    }

                }
                break;
                case 8: {
                    // Case 8 reports a non-fatal media error first and then a fatal load error. A
                    // message containing "Stalled" uses code "-999"; "master file" on ExternalVOD
                    // adds the URL and format; any other message sends an empty details map.
                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CPErrorObserverMediaError, null);

                    convivaErrorReporting(CloudpathShared.CPErrorObserver.CPErrorObserverMediaError, new HashMap<String, Object>(), false);

                    String errorMessage = eventInfo.getString("message");

                    HashMap details = new HashMap<>();

                    //Manually throw error whne Stalled
                    if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("Stalled")) {

                        details = CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudPathVideoLoadError, "-999", null, null, null);

                    } else if (!TextUtils.isEmpty(errorMessage) && (errorMessage.contains("master file") && eventID.equals("ExternalVOD"))) {

                        // Needs a non-null mediaItem for the URL and format.
                        details = CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudPathVideoLoadError, "JalvilixVideoLoadFailError", "External VOD URL could not be loaded" + mediaItem.getExternalURL() + mediaItem.getVideoFormat(), null, null);

                    }

                    convivaErrorReporting(CloudpathShared.CPErrorObserver.CloudPathVideoLoadError, details, true);

                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CloudPathVideoLoadError, details);

                }

                break;
                case 16: {

                    // Case 16 starts an ad break: it hides the rating and, without changing
                    // isCCEnabled, the captions, marks the break, and reports pod details to
                    // Conviva and the app.
                    hideRatingNow();

                    if (isCCEnabled) {

                        showCCNow(false);

                    }
                    CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPContentType, CloudpathShared.CPContentType.CPContentTypeAds, null);

                    // A seek that ran into an ad break is considered finished here.
                    seeking = false;
                    adBreak = true;

                    convivaState(com.conviva.api.player.PlayerStateManager.PlayerState.PLAYING);

                    HashMap<String, Object> adBreakMap = new HashMap<>();

                    /*Add-in map data*/
                    adBreakMap.put("CPAdPodDurationKey", eventInfo.getInt("totalDur"));

                    // The break type comes from the SDK's lower-cased type string through
                    // breakType; live is always midroll and ExternalVOD is forced to preroll
                    // below.
                    String podType = "";
                    if (!TextUtils.isEmpty(eventInfo.getString("type"))) {

                        podType = breakType(eventInfo.getString("type").toLowerCase());

                    }

                    // External VOD breaks are reported as preroll.
                    if (eventID.equals("ExternalVOD")) {

                        podType = breakType("preroll");

                    }

                    adBreakMap.put("CPAdBreakTypeKey", podType);
                    adBreakMap.put("CPNumAdsKey", eventInfo.getInt("numOfAds"));

                    HashMap<String, Object> adPodInfo = new HashMap<>();
                    adPodInfo.put("podDuration", "" + eventInfo.getInt("totalDur"));
                    adPodInfo.put("podPosition", CloudpathShared.convivaPodPosition(podType));
                    // podIndex increments absoluteIndex once per break, so the first break is 1
                    // and the second 2. absoluteIndex is taken from getPodIndex's playhead
                    // position for VOD and from the counter for live.
                    adPodInfo.put("podIndex", "" + (++absoluteIndex));
                    adPodInfo.put("absoluteIndex", "" + (isVOD() ? getPodIndex() : absoluteIndex));

                    convivaAdManager(true, adPodInfo);
                    CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPAdObserver, CloudpathShared.CPAdObserver.CPAdObserverAdBreak, adBreakMap);

                    /*Keep the player muted*/
                    if(isMuted()) {

                        mJalvilixSDK.controller.mute();

                    }

                    //Audience Manager
                    boolean enableAudienceManager = module.getSpecificConfig().getConfig().isEnableAudienceManager();
                    AudienceManager audienceManager = module.getSpecificConfig().getAudienceManager();

                    // The audience call at each break start passes isBegin, which is always true.
                    new CloudpathAudienceManager().fireAudienceManager(isBegin, enableAudienceManager, mediaItem, audienceManager, context, eventID);

                }

                break;
                case 14: {

                    // Case 14 runs when content starts: it shows the rating for VOD, reapplies
                    // mute, closes any open break and ad, restores the grace period and sends the
                    // Master and Playing statuses.
                    if (isVOD() && getVodrating() != null) {

                        getRatingImage();

                    }

                    /*Keep the player muted*/
                    if(isMuted()) {

                        mJalvilixSDK.controller.mute();

                    }

                    if (adBreak) {

                        CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPAdObserver, CloudpathShared.CPAdObserver.CPAdObserverAdBreakEnded, null);

                        if (isCCEnabled) {

                            showCCNow(true);

                        }
                        // Puts back the configured grace period that setJalvilixConfig may have
                        // set to 0 for resumed playback.
                        setAdGracePeriod(); // Set Back Ad Grace Period.

                        // Conviva gets the pod end only when a break was open, so content starts
                        // without a break send no pod event.
                        convivaAdManager(false, new HashMap<String, Object>());
                    }

                    if (adbreakInstance) {

                        convivaAdInstanceManager(false, false, null);

                        CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPAdObserver, CloudpathShared.CPAdObserver.CPAdObserverAdBreakInstanceEnded, null);

                    }

                    adBreak = false;
                    adbreakInstance = false;
                    convivaContentLength();

                    convivaState(com.conviva.api.player.PlayerStateManager.PlayerState.PLAYING);
                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentType, CloudpathShared.CPContentType.CPContentTypeMaster, null);
                    CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPPlaybackStatus, CloudpathShared.CPPlaybackStatus.CPPlaybackStatusPlaying, null);

                    // Only the first content start after construction makes this call, since
                    // audienceFired is never cleared.
                    if (!audienceFired) {
                        //Audience Manager
                        boolean enableAudienceManager = module.getSpecificConfig().getConfig().isEnableAudienceManager();
                        AudienceManager audienceManager = module.getSpecificConfig().getAudienceManager();

                        new CloudpathAudienceManager().fireAudienceManager(false, enableAudienceManager, mediaItem, audienceManager, context, eventID);
                        audienceFired = true;
                    }

                }
                break;
                case 18: {

                    // Case 18 closes a break like case 14 but reports Slate content and skips the
                    // rating, mute, content length, Playing status and audience steps.
                    if (adBreak) {

                        CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPAdObserver, CloudpathShared.CPAdObserver.CPAdObserverAdBreakEnded, null);

                        if (isCCEnabled) {

                            showCCNow(true);

                        }
                        setAdGracePeriod(); // Set Back Ad Grace Period.

                        convivaAdManager(false, new HashMap<String, Object>());
                    }

                    if (adbreakInstance) {

                        convivaAdInstanceManager(false, false, null);

                        CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPAdObserver, CloudpathShared.CPAdObserver.CPAdObserverAdBreakInstanceEnded, null);

                    }

                    adBreak = false;
                    adbreakInstance = false;

                    CloudpathShared.sendBroadcastWithEvent(context, CloudpathShared.CPEventType.CPContentType, CloudpathShared.CPContentType.CPContentTypeSlate, null);
                    convivaState(com.conviva.api.player.PlayerStateManager.PlayerState.PLAYING);

                }
                break;
                case 17: {

                    //Close the previous ad instance
                    if (adbreakInstance) {

                        // Case 17 starts a new ad; any open ad is closed first, so Conviva gets
                        // one end for each start.
                        convivaAdInstanceManager(false, false, null);

                        CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPAdObserver, CloudpathShared.CPAdObserver.CPAdObserverAdBreakInstanceEnded, null);

                    }

                    HashMap<String, Object> adBreakMap = new HashMap<>();
                    adBreakMap.put("CPAdDurationKey", eventInfo.getInt("dur"));
                    adBreakMap.put("CPAdIdKey", eventInfo.getString("adid"));

                    String podType = "";
                    if (!TextUtils.isEmpty(eventInfo.getString("type"))) {

                        podType = breakType(eventInfo.getString("type").toLowerCase());

                    }

                    /*External VOD breaks are reported as preroll*/
                    if (eventID.equals("ExternalVOD")) {

                        podType = breakType("preroll");

                    }

                    adBreakMap.put("CPAdBreakTypeKey", podType);
                    adBreakMap.put("CPAdIndexKey", eventInfo.getInt("seq"));

                    if (eventInfo.getStringArrayList("clickTrackingURL") != null) {

                        // Only the first click tracking URL is sent.
                        adBreakMap.put("CPADTrackingURL", eventInfo.getStringArrayList("clickTrackingURL").get(0));

                    }

                    if (!TextUtils.isEmpty(eventInfo.getString("clickThroughURL"))) {

                        adBreakMap.put("CPAdURL", eventInfo.getString("clickThroughURL"));

                    }

                    adBreakMap.put("CPIsBeginKey", isBegin);

                    convivaAdInstanceManager(true, false, adBreakMap);

                    CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPAdObserver, CloudpathShared.CPAdObserver.CPAdObserverAdBreakInstance, adBreakMap);
                    // Set after the broadcast, so the next ad start, break end or content end
                    // closes this ad.
                    adbreakInstance = true;

                }
                break;
                case 5: {


                    // Case 5 handles the end of content, for VOD only. It clears the rating caches
                    // so the next item downloads fresh images, and closes any open break without
                    // the Conviva pod end or grace period reset used in cases 14 and 18.
                    if (isVOD()) {

                        ratingImageMid      = null;
                        ratingImageLarge    = null;

                        if (adBreak) {

                            CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPAdObserver, CloudpathShared.CPAdObserver.CPAdObserverAdBreakEnded, null);

                        }

                        if (adbreakInstance) {

                            convivaAdInstanceManager(false, false, null);

                            CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPAdObserver, CloudpathShared.CPAdObserver.CPAdObserverAdBreakInstanceEnded, null);

                        }

                        adBreak = false;
                        adbreakInstance = false;

                        if (!isStopCalled) {
                                // Not reported when playback was stopped explicitly.
                                CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPPlaybackProgressObserver, CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverReachedTheEnd, null);

                        }

                    }

                }
                break;
                case 15: {

                    //Jalvilix gets list of ad point
                    double[] list = eventInfo.getDoubleArray("adlist");

                    // Only the first list after a reset is kept for getPodIndex; every list is
                    // still broadcast to the app.
                    if (!hasAdPoints) {
                        adPoints = list;
                        hasAdPoints = true;
                    }
                    HashMap<String, Object> adPityLocations = new HashMap<>();
                    adPityLocations.put("CPAdPositionsKey", list);
                    CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPAdObserver, CloudpathShared.CPAdObserver.CPAdObserverAdPoints, adPityLocations);

                }
                break;
                case 10: {
                    HashMap<String, Object> bitrateChanged = new HashMap<>();
                    // Integer division by 1000, so 2499999 becomes 2499.
                    int bitrate = eventInfo.getInt("bitrate") / 1000;

                    bitrateChanged.put("CPBitrate", bitrate);
                    // The qualified name is needed because the local variable shadows the field.
                    VideoPlayer.this.bitrate = bitrate;
                    CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPPlaybackProgressObserver, CloudpathShared.CPPlaybackProgressObserver.CPPlaybackProgressObserverBitrateChanged, bitrateChanged);
                    ConvivaSingleton.getInstance().setBitrate(module.getSpecificConfig().getConfig().isEnableConviva(), bitrate);

                }
                break;
            }
            // Returns false for every event.
            return false;
        }
    }


    /*
   Handles Jalvilix data events.
  */
    public class DataEventHandler implements JalvilixEvents.DataEventListener {
        /**
         * Created in init and handed to JalvilixSdk.create next to VideoEventHandler.
         */
        @Override
        public boolean onDataEvent(JalvilixEvents.SdkEvent event, String dataUrl, Bundle eventInfo) {

            switch (event) {
                default:
                    break;
                case SDK_READY: {
                    // This is where the Ready load status is sent, after init's earlier Unknown.
                    CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusReady, null);
                }
                break;
                case VIDEO_LOAD_SUCCESS:
                    try {
                        // Only custom_metadata entries named "Start Credit Squeeze Timing" are
                        // used, and only while a media item is set.
                        JSONObject videoLoadData = new JSONObject(eventInfo.getString("videoJson"));

                        //iterate through the json looking for the custom_metadata
                        Iterator<?> keys = videoLoadData.keys();
                        while (keys.hasNext()) {

                            String key = (String) keys.next();

                            if (key.equals("custom_metadata")) {
                                JSONArray customMetadata = (JSONArray) videoLoadData.get(key);
                                for (int i = 0; i < customMetadata.length(); i++) {
                                    JSONObject customMetadataObj = (JSONObject) customMetadata.get(i);

                                    if (mediaItem != null && customMetadataObj.getString("name").equals("Start Credit Squeeze Timing")) {

                                        //Set the endcard time, given as HH:MM:SS
                                        String endcardTime = customMetadataObj.getString("value");
                                        
                                        // Requires more than 7 characters with digit pairs at
                                        // positions 0-2, 3-5 and 6-8; the separators are not
                                        // checked. "01:02:03" gives 3600 + 120 + 3 = 3723 s,
                                        // stored as 3723000 ms; any other form stores the fixed
                                        // 999999999.
                                        if (endcardTime.length() > 7 && (endcardTime.substring(0, 2).matches("\\d+") && endcardTime.substring(3, 5).matches("\\d+") && endcardTime.substring(6, 8).matches("\\d+"))) {
                                            
                                            int hours = Integer.valueOf(endcardTime.substring(0, 2));
                                            int min = Integer.valueOf(endcardTime.substring(3, 5));
                                            int seconds = Integer.valueOf(endcardTime.substring(6, 8));
                                            int totalSeconds = (hours * 60 * 60) + (min * 60) + seconds;
                                            mediaItem.setEndcardTime(totalSeconds * 1000);

                                        } else {

                                            // Apply large card time
                                            mediaItem.setEndcardTime(999999999);

                                        }
                                    }
                                    }
                            }

                        }

                    } catch (JSONException e) {
                        Log.e("CPC",String.valueOf(e));
                    }

                    // PlayerReady is broadcast even when the JSON parsing failed.
                    CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPContentLoadStatus, CloudpathShared.CPContentLoadStatus.CPContentLoadStatusPlayerReady, null);
                    break;

                case NEW_PROGRAM_METADATA: {
                    // Assigns the shared broadcast manager before sending a local broadcast with
                    // action "JalvilixNewProgram".
                    CloudpathShared.broadCastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context);
                    Intent intent = new Intent("JalvilixNewProgram");
                    CloudpathShared.broadCastManager.sendBroadcast(intent);
                }
                break;
                case VIDEO_LOAD_FAILURE:

                    eventInfo.getInt("errorCode");
                    // The details carry empty code and message strings, and the error is reported
                    // to Conviva as fatal.
                    HashMap details = CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudPathVideoLoadError, "", "", null, null);

                    convivaErrorReporting(CloudpathShared.CPErrorObserver.CloudPathVideoLoadError, details, true);

                    CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CloudPathVideoLoadError, details);

                    break;
                case VIDEO_FAILOVER_FAILURE:
                    // Handled the same way as a load failure, with the same error type and empty
                    // details.
                    HashMap failoverDetails = CloudpathShared.getErrorDetails(CloudpathShared.CPErrorObserver.CloudPathVideoLoadError, "", "", null, null);

                    convivaErrorReporting(CloudpathShared.CPErrorObserver.CloudPathVideoLoadError, failoverDetails, true);

                    CloudpathShared.sendBroadcastWithEvent(context , CloudpathShared.CPEventType.CPErrorObserver, CloudpathShared.CPErrorObserver.CloudPathVideoLoadError, failoverDetails);
                break;

            }
            return false;
        }

    }


    // Returns the activity's content view.
    private ViewGroup getActivityContentView(Context context) {
        // Needs an Activity context; returns the window's android.R.id.content view.
        return (ViewGroup) ((Activity) context).getWindow().findViewById(android.R.id.content);
    }


    @Deprecated
    private void setSizeToWide(final ViewGroup viewGroup) {
        final ViewTreeObserver treeObserver = viewGroup.getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int measuredWidth = viewGroup.getMeasuredWidth();
                if (lastVideoViewHeight != measuredWidth) {
                    ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
                    layoutParams.height = measuredWidth * 9 / 16;
                    lastVideoViewHeight = measuredWidth;
                    viewGroup.setLayoutParams(layoutParams);
                }
            }
        });
    }


    // Conviva ad pod index for the current playhead position.
    private int getPodIndex() {

        // Returns the 1-based number of the break whose start is at or before the playhead. With
        // starts 0, 600 and 1200 s and a playhead of 700 s it returns 2; at 1300 s it reaches the
        // last start and returns 3. Without ad points, at time 0 or with an empty start list it
        // returns 1.
        Log.e(TAG, Arrays.toString(adPoints));

        if (this.adPoints != null && currentTime != 0) {

            AdBreakCollection breakCollection = new AdBreakCollection();

            int[] startTimeInSeconds = breakCollection.getStartTimeInSeconds(this.adPoints, vodDuration / 1000);

            int currentTimeInSeconds = (int) (currentTime / 1000);

            for (int index = 0; index < startTimeInSeconds.length; index++) {
                int nexIndex = index + 1;

                if (nexIndex >= startTimeInSeconds.length) {
                    return nexIndex;
                } else if (currentTimeInSeconds >= startTimeInSeconds[index] && currentTimeInSeconds < startTimeInSeconds[nexIndex]) {
                    return nexIndex;
                }
            }

        }
        return 1;
    }


    /*
     Conviva Sessions.
     */
        private void convivaContentLength() {

            // Live content always reports a length of 0.
            int vodLen = isVOD() ? vodDuration : 0;

            ConvivaSingleton.getInstance().setContentDuration(module.getSpecificConfig().getConfig().isEnableConviva(), vodLen);
        }

        private void convivaErrorReporting(CloudpathShared.CPErrorObserver errorCode, HashMap message, boolean isFatalError) {

            // Each Conviva helper passes the module's enable flag, so ConvivaSingleton receives
            // the call and the flag every time.
            ConvivaSingleton.getInstance().convivaErrorReporting(module.getSpecificConfig().getConfig().isEnableConviva(), errorCode, message, isFatalError);

        }

        private void convivaState(com.conviva.api.player.PlayerStateManager.PlayerState state) {

            ConvivaSingleton.getInstance().convivaPlayerState(module.getSpecificConfig().getConfig().isEnableConviva(), state);

        }

        private void convivaAdManager(boolean isAdBreak, HashMap<String, Object> map) {

            ConvivaSingleton.getInstance().adPodEvents(module.getSpecificConfig().getConfig().isEnableConviva(), isAdBreak, map);
        }

        private void convivaAdInstanceManager(boolean isAdInstance, boolean isFromCS, HashMap<String, Object> map) {

            ConvivaSingleton.getInstance().adInstanceEvents(module.getSpecificConfig().getConfig().isEnableConviva(), isAdInstance, isFromCS, map);
        }

        public void setVodDuration(int vodDuration) {
            // Overwritten again by the next metadata event.
            this.vodDuration = vodDuration;
        }

        public boolean isVOD() {
            // Everything but "Live" counts as VOD, including ExternalVOD; eventID must have been
            // set by init.
            return !eventID.equals("Live");
        }


        @Override
        public boolean isAdPlaying() {
            // Reflects adBreak only, so it is true from an ad break start until content, slate or
            // end of content closes the break.
            return adBreak;
        }



    /*
     Comscore.
     */
     public void enableComscore() {

        // Rebuilds comscoreJson on each call. When comscore is disabled it stays an empty but
        // non-null object, so play still attaches it under "comscore".
        Comscore comscoreSettings = globalConfig.getSettings().getComscore();
        comscoreJson = new JSONObject();

        boolean isOverRIdeSetting = module.getSpecificConfig().getConfig().isAllowOverrideSetting();

        if (module.getSpecificConfig().getConfig().isEnableComscore()) {
            try {

                // The override values replace the defaults only when both override flags are true;
                // c3, c4 and c6 then also depend on whether the event is live.
                if (mediaItem != null && mediaItem.isOverrideSettings() && isOverRIdeSetting) {

                        comscoreJson.put("ns_ap_an", comscoreSettings.getDefaultSettings().getNs_ap_an_override());
                        comscoreJson.put("ns_st_pu", comscoreSettings.getDefaultSettings().getNs_st_pu_override());
                        comscoreJson.put("c2", comscoreSettings.getDefaultSettings().getC2_override());

                    if (eventID.equals("Live")) {

                        comscoreJson.put("c3", comscoreSettings.getDefaultSettings().getC3_override_live());
                        comscoreJson.put("c4", comscoreSettings.getDefaultSettings().getC4_override_live());
                        comscoreJson.put("c6", comscoreSettings.getDefaultSettings().getC6_override_live());

                    } else {

                        comscoreJson.put("c3", comscoreSettings.getDefaultSettings().getC3_override_vod());
                        comscoreJson.put("c4", comscoreSettings.getDefaultSettings().getC4_override_vod());
                        comscoreJson.put("c6", comscoreSettings.getDefaultSettings().getC6_override_vod());

                    }
                } else {

                    // The episode number is added for non-live content only.
                    if (!eventID.equals("Live")) {
                        if (mediaItem != null && !TextUtils.isEmpty(mediaItem.getEpisodeNumber())) {

                            comscoreJson.put("ns_st_en", mediaItem.getEpisodeNumber());

                        }
                    }

                    if (!TextUtils.isEmpty(comscoreSettings.getDefaultSettings().getC6())) {

                        comscoreJson.put("c6", comscoreSettings.getDefaultSettings().getC6());

                    }

                    comscoreJson.put("ns_ap_an", comscoreSettings.getDefaultSettings().getNs_ap_an());
                    comscoreJson.put("ns_st_pu", comscoreSettings.getDefaultSettings().getNs_st_pu());
                    comscoreJson.put("c2", comscoreSettings.getDefaultSettings().getC2());
                    comscoreJson.put("c3", comscoreSettings.getDefaultSettings().getC3());
                    comscoreJson.put("c4", comscoreSettings.getDefaultSettings().getC4());

                    // ns_st_ia is "1" for live and "0" for everything else.
                    String streamType           =  "0";

                    if (eventID.equals("Live"))  {

                        streamType              =   "1";

                    }
                    comscoreJson.put("ns_st_ia", streamType);
                }

                // c1 is written on both the override and the default paths.
                comscoreJson.put("c1", comscoreSettings.getDefaultSettings().getC1());

            } catch (JSONException e) {
             Log.e("CPC",String.valueOf(e));
            }
        }
    }


    /*
     CloudpathPlayer - setMediaItem
     */
     @Override
    public void setMediaItem(CPMediaItem mediaItem) {
        // Must be set before init for setJalvilixConfig, enableComscore and createConvivaSession
        // to see it; removeReference clears it.
        this.mediaItem = mediaItem;
    }

    private void setCloudpathConviva() {
        // Called from init; globalConfig must be set first.
        this.cloudpathConviva = globalConfig.getSettings().getConviva();
    }

    /**
     * Live always gives midroll. VOD maps "preroll", "midroll" and "postroll" and gives Unknown
     * for anything else; the callers pass "preroll" for ExternalVOD.
     */
    private String breakType(String breakType) {

        String videobreak = "CPAdBreakTypeUnknown";

        if (isVOD()) {

            switch (breakType) {
                case "preroll":
                    videobreak = "CPAdBreakTypePreroll";
                    break;
                case "midroll":
                    videobreak = "CPAdBreakTypeMidroll";
                    break;
                case "postroll":
                    videobreak = "CPAdBreakTypePostroll";
                    break;
            }
        } else {

            videobreak = "CPAdBreakTypeMidroll";

        }


        return videobreak;
    }

    @Override
    public ClosedCaptionsFormat getClosedCaptionFormat() {
        // Always null; setClosedCaptionFormat does not keep the format.
        return null;
    }

    @Override
    public void initChromecastReciever() {
        
    }

    @Override
    public String getVersion() {
        // Same number as the dv_sdk value in setJalvilixConfig.
        return "4.7.45.4";
    }

    @Override
    public boolean isSeeking() {
        // Always false; the seeking field is not read here.
        return false;
    }

    @Override
    public void updateBrightlineFrame(int width, int height) {

    }

}
