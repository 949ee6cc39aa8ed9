package com.jalvilix.androidsdk.integration;

import android.content.Context;
import android.os.Bundle;

import com.jalvilix.androidsdk.analytics.AdEvents;
import com.jalvilix.androidsdk.player.JalvilixPlayerUI;
import com.jalvilix.androidsdk.util.Logger;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

/**
 * JalvilixSdk - Abstract class with static functions to control the SDK.
 *             JalvilixSdkController that extends this class is actual implementation.
 *             Published events are queued and dispatched to the controller on the executor.
 */
public abstract class JalvilixSdk {

    private static final String TAG = JalvilixSdk.class.getSimpleName();
    /**
     * Only the instance from the latest create() receives events; events dispatched while it is
     * null are dropped.
     */
    private static JalvilixSdkController instance = null;
    /**
     * FIFO of pending events; every access synchronizes on the list itself.
     */
    protected static final LinkedList<QueuedEvent> eventQueue = new LinkedList<QueuedEvent>();
    /**
     * Must be set before the first publish, since dispatchNext calls it without a null check.
     */
    protected static ExecutorService executor;
    public Auth auth;
    public Ads ads;
    public JalvilixPlayerUI playerUi;
    public PlayerController controller;
    public Playback playback;
    public Analytics2 analytics;
    public Plugins plugins;

    /**
     * API to initialize the SDK. Enables the user to get access to method calls that control
     * the Jalvilix player. SdkEvents are fired based on the state of the playback / SDK.
     *
     * @param videoEventListener video callback listener
     * @return JalvilixSdk - the instance of the JalvilixSdk
     */
    public static JalvilixSdk create(Context context, JalvilixEvents.VideoEventListener videoEventListener, JalvilixEvents.DataEventListener dataEventListener) {

        // JalvilixConfig must be initialized first. Each successful call replaces the previous
        // instance.
        if(JalvilixConfig.getInstance() == null) {
            throw new JalvilixException("JalvilixConfig instance cannot be null");
        } else {
            instance = new JalvilixSdkController(context, videoEventListener, dataEventListener);
        }
        return instance;
    }

    /**
     * Queues first, then schedules one dispatcher task; each task polls exactly one event.
     * Delivery keeps queue order only if the executor runs tasks one at a time.
     */
    public static void publish(JalvilixEvents.VideoEvent event, Bundle data){
        synchronized (eventQueue){
            eventQueue.offer(new QueuedEvent(event, data));
        }
        dispatchNext();
    }

    public static void publish(AdEvents.AdEvent event, Bundle data){
        synchronized (eventQueue){
            eventQueue.offer(new QueuedEvent(event, data));
        }
        dispatchNext();
    }

    public static void publish(JalvilixEvents.SdkEvent event, String category, Bundle data){
        synchronized (eventQueue){
            eventQueue.offer(new QueuedEvent(event, category, data));
        }
        dispatchNext();
    }

    /**
     * A rejected task leaves its event queued. Later tasks still poll one event each, so delivery
     * lags behind publishing from then on.
     */
    private static void dispatchNext(){
        try{
            executor.execute(new EventDispatcher());
        }
        catch(RejectedExecutionException ignore){
        }
    }

    public static String getSdkName() {
        return "Jalvilix Android SDK";
    }

    public static String getVersion() {
        return "5.0.26";
    }

    /** The player's runtime, as reported to analytics. */
    public static String getPlayerContext() {
        return "Android " + android.os.Build.VERSION.RELEASE;
    }

    public static String getPlayerVersion() {
        return getVersion();
    }

    public static String getUserAgent() {
        // Equals getSdkName() + "/" + getVersion(); update all three together.
        return "Jalvilix Android SDK/5.0.26";
    }

    private static class EventDispatcher implements Runnable{

        @Override
        public void run() {
            QueuedEvent event;
            synchronized (JalvilixSdk.eventQueue){
                event = eventQueue.poll();
            }
            // Logged and skipped when no event is queued.
            if(event == null){
                Logger.log(TAG, "Event list empty, cannot publish anything");
                return;
            }
            // avoid sending events if SDK is closed by this point.
            if(instance == null){
                Logger.log(TAG, "Jalvilix SDK is closed! Cannot publish event:" + event);
                return;
            }

            // publish video events
            if(event.videoEvent != null) {
                instance.dispatchVideoEvent(event.videoEvent, event.extras);
            } else if(event.playerEvent != null) {
                // publish ad events
                instance.dispatchAdobeEvent(event.playerEvent, event.extras);
            } else if(event.sdkEvent != null) {
                // publish data events
                instance.dispatchDataEvent(event.sdkEvent, event.dataKey, event.extras);
            }
        }
    }

    /**
     * Each constructor sets exactly one event field; the others stay null, which toString and
     * EventDispatcher rely on.
     */
    private static class QueuedEvent {
        private Bundle extras;
        private JalvilixEvents.VideoEvent videoEvent; // video event to be published
        private AdEvents.AdEvent playerEvent; // ad event to be published
        private JalvilixEvents.SdkEvent sdkEvent; // data event to be published
        private String dataKey; // optional data key to be passed along with sdkEvent

        private QueuedEvent(JalvilixEvents.VideoEvent videoEvent, Bundle data){
            this.videoEvent = videoEvent;
            this.extras = data;
        }

        private QueuedEvent(AdEvents.AdEvent playerEvent, Bundle data){
            this.playerEvent = playerEvent;
            this.extras = data;
        }

        private QueuedEvent(JalvilixEvents.SdkEvent sdkEvent, String dataKey, Bundle data){
            this.sdkEvent = sdkEvent;
            this.dataKey = dataKey;
            this.extras = data;
        }

        @Override
        public String toString(){
            if (videoEvent != null){
                return videoEvent.toString();
            }
            if(playerEvent != null){
                return playerEvent.toString();
            }

            if(sdkEvent != null ){
                return sdkEvent.toString();
            }
            return "Event is not set.";
        }
    }

    public abstract class Auth {
    }

    public abstract class Ads {
    }

    // ----------------------------------------
    // Plugins
    // ----------------------------------------
    public abstract class Plugins {
        public abstract boolean isReady();
    }

    public abstract class Playback {
    }

    public abstract class Analytics2 {
    }

    public abstract class PlayerController {

        public abstract boolean attach(Context context, JalvilixPlayerUI playerUi);

        public abstract boolean load(String id, JalvilixEvents.VideoType videoType, CastPayload castPayload);
        protected abstract boolean loadWithFallback(String id, JalvilixEvents.VideoType videoType, CastPayload castPayload, boolean useMcpDirect, String channel);

        public abstract boolean play();
        public abstract boolean goLive();
        public abstract boolean pause();
        public abstract boolean resume();
        public abstract boolean stop();
        public abstract boolean seek(float timeSeconds);
        public abstract boolean setSpeed(float speed);
        public abstract boolean setVolume(float vol);
        public abstract boolean mute();
        public abstract boolean unmute();
        public abstract boolean isMuted();
        public abstract JSONObject getSettings();
    }
}
