/*
 * Sets up an IMA ads loader and a display container over the given FrameLayout, then sends ad
 * requests built from the configured ad tag URL. The constructor can turn on OMID through
 * reflection, creates the loader with or without those settings and registers the loaded and error
 * handlers. requestAds clears the end flags, schedules teardown of any earlier ads manager and
 * submits a request. onVideoEvent records content playhead progress and, on a natural end, tells
 * the loader the content is complete on the main thread. VIDEO_ENDED is published only when both
 * adsDone and contentEnded are set. close unregisters the handlers and drops references; work on
 * the ads manager and the loader completion is posted to the main looper.
 */
package com.jalvilix.androidsdk.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.integration.JalvilixConfig.PluginType;
import com.jalvilix.androidsdk.integration.JalvilixEvents.VideoEvent;
import com.jalvilix.androidsdk.integration.JalvilixEvents.VideoEventListener;
import com.jalvilix.androidsdk.integration.JalvilixSdk;
import com.jalvilix.androidsdk.util.Logger;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.lang.reflect.Method;

/**
 * Class that hosts the in/out-of stream ads using IMA SDK
 * @exclude
 */
public class ImaAdsController extends PlayerComponent implements VideoEventListener {
    private static final String logTag = ImaAdsController.class.getSimpleName();

    private AdsEventListener listener;
    private final FrameLayout adContainer;

    private AdsLoader adsLoader;
    private AdsManager adsManager;

    private AdsLoadedHandler adsLoadedListener = new AdsLoadedHandler();
    private AdErrorHandler adErrorListener = new AdErrorHandler();

    /**
     * Once true, onVideoEvent ignores every event until reset() clears it.
     */
    private boolean adsDone = false;
    private boolean contentEnded = false;       // content has ended

    private AdDisplayContainer adDisplayContainer;
    /**
     * Holds the last content position and duration. It is set to null during ad playback and by
     * destroyAdsManager.
     */
    private VideoProgressUpdate progressUpdate;
    private int pendingCount = 0;

    private ImaSdkSettings imaSettings;

    /**
     * @exclude
     */
    public interface AdsEventListener {
    }

    /**
     * @param context The context used to create the ads loader
     * @param listener Events listener interface
     * @param container view that hosts the ads
     */
    public ImaAdsController(Context context, AdsEventListener listener, FrameLayout container) {
        this.listener = listener;
        this.adContainer = container;

        ImaSdkFactory imaSdkFactory = ImaSdkFactory.getInstance();

	    JalvilixConfig jalvilixConfig = JalvilixConfig.getInstance();
	    // OMID is tried only when this flag is set. Otherwise imaSettings stays null and the
	    // loader is created without settings.
	    if (jalvilixConfig.playerConfig.imaOmidEnabled) {
		    Logger.debug(logTag, "isImaOmidEnabled is enabled. Trying to turn on OMID");
			try {
				// Looked up by reflection; the method may be missing from the IMA SDK in use
                imaSettings = ImaSdkFactory.getInstance().createImaSdkSettings();
                Class<?> imaSettingsClass = ((Object)imaSettings).getClass();
                // getDeclaredMethod searches only the runtime class of the settings object and
                // asks for a primitive boolean parameter.
                Method setEnableOmidExperimentally = imaSettingsClass.getDeclaredMethod("setEnableOmidExperimentally",Boolean.TYPE);
				Logger.debug(logTag, "setEnableOmidExperimentally() found. Enabling...");
				setEnableOmidExperimentally.invoke(imaSettings, true);
			} catch (NoSuchMethodException noMethod) {
				// The settings object already exists here, so the loader is still created with it,
				// just without OMID.
				Logger.error(logTag, "setEnableOmidExperimentally method not found. Not setting OMID. " + noMethod);
			} catch (Exception  exc) {
				Logger.error(logTag, "Exception occurred while turning on OMID. " + exc);
			}
		}
        // Create an AdsLoader.
        adsLoader = imaSettings != null ? imaSdkFactory.createAdsLoader(context, imaSettings) : imaSdkFactory.createAdsLoader(context);

        adsLoader.addAdsLoadedListener(adsLoadedListener);
        adsLoader.addAdErrorListener(adErrorListener);

        adDisplayContainer = imaSdkFactory.createAdDisplayContainer();

        adDisplayContainer.setAdContainer(container);
    }

    /**
     * @return true if an ads request was sent
     */
    public boolean requestAds() {
        if (isClosed()) {
            Logger.error(logTag, String.valueOf(getClass()) + " is called after being closed.");
            return false;
        }
        // When no ad tag URL is configured (null or empty), this returns false and changes no
        // state.
        String adTagUrl = JalvilixConfig.getInstance().dfpParams.get(JalvilixConfig.DfpExtraParam.adTagUrl);

        // are we ready to request in-stream ads?
        if (adTagUrl == null || adTagUrl.isEmpty()) {
            return false;
        }

        // destroyAdsManager only posts its work, so the old manager may still exist when the new
        // request is sent.
        reset();
        destroyAdsManager();

        AdsRequest request = ImaSdkFactory.getInstance().createAdsRequest();
        request.setAdTagUrl(JalvilixConfig.getInstance().dfpParams.get(JalvilixConfig.DfpExtraParam.adTagUrl));
        request.setAdDisplayContainer(adDisplayContainer);
        // Each request gets a new ContentProgressSource, whose getContentProgress returns null.
        request.setContentProgressProvider(new ContentProgressSource());

        adsLoader.requestAds(request);

        return true;
    }

    private class AdsLoadedHandler implements AdsLoader.AdsLoadedListener {

        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        }
    }

    private class AdErrorHandler implements AdErrorEvent.AdErrorListener {

        @Override
        public void onAdError(AdErrorEvent adErrorEvent) {
        }
    }

    /**
     * Both flags must be true, so the content ending alone publishes nothing while adsDone is
     * false.
     */
    private void notifyVideoEnded() {
        if (adsDone && contentEnded) {
            JalvilixSdk.publish(VideoEvent.VIDEO_ENDED, new Bundle());
        }
    }

    private class ContentProgressSource implements ContentProgressProvider {

        /**
         * @return null
         */
        @Override
        public VideoProgressUpdate getContentProgress() {
            return null;
        }
    }

    /**
     * Posted to the main looper, so the destroy and the field clears run on the main thread after
     * the caller has returned.
     */
    private void destroyAdsManager() {
        (new Handler(Looper.getMainLooper())).post(new Runnable() {

            @Override
            public void run() {
                if (adsManager != null) {
                    adsManager.destroy();
                    adsManager = null;
                }
                progressUpdate = null;

            }
        });
    }

    @Override
    public void close() {
        super.close();

        // The listeners are removed while adsLoader is still set, because the field is nulled just
        // below.
        adsLoader.removeAdsLoadedListener(adsLoadedListener);
        adsLoader.removeAdErrorListener(adErrorListener);

        listener = null;
        adsLoadedListener = null;
        adErrorListener = null;
        adsLoader = null;
        adDisplayContainer = null;

        // The posted teardown reads only adsManager and progressUpdate, so nulling the other
        // fields first does not affect it.
        destroyAdsManager();
    }

    @Override
    protected void reset() {
        contentEnded = false;
        adsDone = false;
    }

    /**
     * @param type
     * @param bundle
     * @return true if the event is consumed here
     */
    @Override
    public boolean onVideoEvent(VideoEvent type, Bundle bundle) {
        if (isClosed()) {
            Logger.error(logTag, String.valueOf(getClass()) + " is called after being closed. " + type);
            return false;
        }
	    JalvilixConfig jalvilixConfig = JalvilixConfig.getInstance();
        // Events are ignored unless the dfp plugin or IMA is enabled in config.
        if (!jalvilixConfig.plugins.isEnabled(PluginType.dfp) && !jalvilixConfig.playerConfig.imaEnabled)
        	return false;
        if (adsDone)
        	return false;

        if (type == VideoEvent.VIDEO_PLAYHEAD) {
            // Playhead events during an ad clear the progress. A content event with position 30000
            // and duration 120000 becomes VideoProgressUpdate(30000, 120000).
            if (bundle.getBoolean("curIsAd")) {
                progressUpdate = null;
            } else {
                progressUpdate =  new VideoProgressUpdate(bundle.getLong("position"), bundle.getLong("duration"));
            }
        } else if (type == VideoEvent.VIDEO_ENDED) {
        	// On a natural end the loader is told the content is complete, contentEnded is set and
        	// the event is consumed by returning true. On a stopped end the ads manager is torn
        	// down and the event is not consumed.
        	if (!bundle.getBoolean("isStopped")) {
		        // schedule adsLoader complete event call on main thread
		        (new Handler(Looper.getMainLooper())).post(new Runnable() {
			        @Override
			        public void run() {
				        // Checked because close() may null adsLoader before this posted runnable
				        // runs.
				        if (adsLoader != null) {
					        adsLoader.contentComplete();
				        }
			        }
		        });
		        contentEnded = true;
		        notifyVideoEnded();
		        return true;
	        } else {
		        destroyAdsManager();
	        }
        } else if (type == VideoEvent.VIDEO_PLAYBACK_ERROR) {
	        // After a playback error the ads manager is torn down and false is returned, so the
	        // event is not consumed.
	        destroyAdsManager();
	    }

        return false;
    }

}
