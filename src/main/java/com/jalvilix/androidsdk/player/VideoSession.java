/*
 * Runs video playback for one player UI. The session builds a set of player components, walks a
 * playlist of Playable items one entry at a time, and routes each incoming video or UI event
 * through its listener lists and then through its own handling. playNextItemInPlaylist resets
 * every component and picks the next entry, and playNextBlock queues that entry's URL on the media
 * player. On a playback error, the current URL is marked failed and the session either tries the
 * same playable again or skips to the next entry. Public methods and both event handlers
 * synchronize on the session, so playlist state changes only under that lock.
 */
package com.jalvilix.androidsdk.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.jalvilix.androidsdk.AppResources;
import com.jalvilix.androidsdk.analytics.AdEvents;
import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.integration.JalvilixEvents;
import com.jalvilix.androidsdk.integration.JalvilixException;
import com.jalvilix.androidsdk.integration.JalvilixSdk;
import com.jalvilix.androidsdk.player.cache.PlayerCache;
import com.jalvilix.androidsdk.player.cast.ChromecastManager;
import com.jalvilix.androidsdk.player.cast.ChromecastPlayer;
import com.jalvilix.androidsdk.player.vast.Playable;
import com.jalvilix.androidsdk.util.DeviceUtils;
import com.jalvilix.androidsdk.util.Logger;
import com.jalvilix.androidsdk.util.PayloadBuilder;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * VideoSession class manages one to many Playable items and encapsulates all video playback methods.
 */
public final class VideoSession extends PlayerComponent
                   implements AdEvents.PlayerEventListener,
                              JalvilixEvents.VideoEventListener{
    private final static String LOG_TAG=VideoSession.class.getSimpleName();
    /**
     * Held weakly so the session does not keep the UI alive; the Chromecast disconnect handler
     * reads it and gives up if it has been cleared.
     */
    private WeakReference<JalvilixPlayerUI> uiRef;
    // Playlist information
    private Playable primaryPlayable;
    /**
     * Entry at playlistIndex that is playing now. It is null after reset or close, and most
     * methods check for null before using it.
     */
    private Playable currentPlayable;
    /**
     * The list passed to playPlaylist is stored as the same reference, so EVENT_AD_FREE_POD
     * removes entries from the caller's list. It is null after reset.
     */
    private ArrayList<Playable> playlist;
    /**
     * It is -1 before the first item; playNextItemInPlaylist increments before reading, so the
     * first entry played is index 0.
     */
    private int playlistIndex;

    // Other interfaces
    private PlayerUIManager uiManager;
    /**
     * Chosen in the constructor, replaced by swapMediaPlayer when a Chromecast session starts or
     * ends, and set to null by close.
     */
    private MediaPlayerComponent mediaPlayer;
    private ChromecastManager chromecastManager;
    private VastTracker vastTracker;
    private VpaidAdapter adControl;

    // Session control
    private ArrayList<PlayerComponent> components;
    /**
     * Set by pause, cleared by resume, and overwritten by the IMA requestAds result in
     * playPlaylist. VIDEO_PREPARED and VIDEO_STARTED read it to decide whether playback goes on.
     * reset leaves it unchanged.
     */
    private boolean paused;
    /**
     * Wall-clock milliseconds at which playNextBlock queued a URL, or -1 when nothing is queued.
     * VIDEO_PREPARED subtracts it to report loadingDelay.
     */
    private long playStartTime=-1;
    private AdInfo adInfo;
    /**
     * Each list is walked in insertion order, and dispatch stops at the first listener that
     * returns true, so later listeners never see an event that an earlier one handled.
     */
    private ArrayList<JalvilixEvents.VideoEventListener> videoEventListeners;
    private ArrayList<AdEvents.PlayerEventListener> uiEventListeners;
    /**
     * Weak, so get() can return null once the context is released; the click-through path checks
     * for that before starting an activity.
     */
    private WeakReference<Context> contextRef;
    /**
     * Created only when the dfp plugin and ads are both enabled, and null otherwise.
     */
    private ImaAdsController dfpAdManager;
    /**
     * AdInfo is filled from STREAMINFO_AD_STARTED and reported by getVideoStatus. reset replaces
     * it with zeros.
     */
    private class AdInfo {
        /**
         * Copied from the "numAds" extra.
         */
        int numAds;
        /**
         * Copied from the "seq" extra.
         */
        int adIndex;
        /**
         * Read from the "podDur" extra with getInt, so it is widened from an int.
         */
        long adPodDuration;
    }
    //--------------------------------------------------------------------
    // Public API
    //--------------------------------------------------------------------
    /**
     * Creates a session bound to the given context and player UI.
     * @param context
     * @param ui
     */
    public VideoSession(Context context, JalvilixPlayerUI ui){
        // The UI is required because it supplies the VPAID view, the video surface or VR view, and
        // the IMA ad container.
        if(ui==null){
            throw new JalvilixException("JalvilixSDK NPE: JalvilixPlayerUI element cannot be null.");
        }
        this.contextRef=new WeakReference<>(context);
        this.uiRef =new WeakReference<>(ui);
        components=new ArrayList<>();
        videoEventListeners=new ArrayList<>();
        uiEventListeners=new ArrayList<>();

        // Each component goes into components, so resetComponents and close reach it in the order
        // it was added.
        uiManager = new PlayerUIManager(context, ui);
        components.add(uiManager);
        vastTracker=new VastTracker();
        components.add(vastTracker);
        adControl=new VpaidAdapter(ui.vpaidView);
        components.add(adControl);
        // VR or native playback is fixed here from the config; only the Chromecast events replace
        // it later.
        if(JalvilixConfig.getInstance().playerSettings.useGoogleVr) {
            mediaPlayer = new GoogleVrPlayer(ui.videoController.getVrView());
        }else {
            mediaPlayer = new NativePlayerManager(context, ui.videoController.getSurfaceView());
        }
        components.add(mediaPlayer);
        HttpPinger pinger= new HttpPinger();
        components.add(pinger);
        MetadataManager metadataManager=new MetadataManager();
        components.add(metadataManager);
        CaptionEventHandler captionHandler=new CaptionEventHandler();
        components.add(captionHandler);

        // Without this setting chromecastManager stays null and is never put in a listener list.
        if(JalvilixConfig.getInstance().playerSettings.enableChromecast) {
            chromecastManager = new ChromecastManager(context);
            components.add(chromecastManager);
        }
        if(JalvilixConfig.getInstance().plugins.isEnabled(JalvilixConfig.PluginType.dfp) &&
                JalvilixConfig.getInstance().adSettings.adsEnabled) {
            // The IMA controller draws its ads into the dfp container looked up from the UI.
            dfpAdManager =new ImaAdsController(context, new DfpAdListener(), (FrameLayout) ui.findViewById(AppResources.AdViewIds.dfpAdContainer));
            components.add(dfpAdManager);
        }
        // Gather listeners
        videoEventListeners.add(uiManager);
        uiEventListeners.add(uiManager);
        videoEventListeners.add(captionHandler);
        uiEventListeners.add(captionHandler);
        uiEventListeners.add(metadataManager);
        uiEventListeners.add(pinger);
        videoEventListeners.add(vastTracker);
        uiEventListeners.add(vastTracker);
        if(dfpAdManager !=null) videoEventListeners.add(dfpAdManager);
        if(chromecastManager!=null) uiEventListeners.add(chromecastManager);

        // Leaves the session with no playlist, index -1, no current playable and an empty AdInfo.
        reset();
    }
    // Event dispatch methods
    private synchronized boolean dispatchVideoEvent(JalvilixEvents.VideoEvent event, Bundle extra){
        // Returns true as soon as one listener handles the event; after close the list is empty,
        // so this returns false.
        boolean handled=false;
        for(JalvilixEvents.VideoEventListener l:videoEventListeners){
            if(l.onVideoEvent(event, extra)){
                Logger.debug(LOG_TAG, l.getClass()+" handled event: "+event);
                handled=true;
                break;
            }
        }
        return handled;
    }
    private synchronized boolean dispatchUiEvent(AdEvents.AdEvent event, Bundle extra){
        // Same first-handler-wins rule as dispatchVideoEvent, applied to the UI listener list.
        boolean handled=false;
        for(AdEvents.PlayerEventListener l:uiEventListeners){
            if(l.onEvent(event, extra)){
                Logger.debug(LOG_TAG, l.getClass()+" handled event: "+event);
                handled=true;
                break;
            }
        }
        return handled;
    }
    private synchronized void resetComponents(){
        // Called at every playlist advance, so each component starts fresh for the new entry.
        for(PlayerComponent c:components) c.reset();
    }
    //---------------------------------------------------------------------
    // Other operations
    //---------------------------------------------------------------------
    public synchronized boolean mute(){
        // Returns false when there is no media player, such as after close.
        if(mediaPlayer==null){
            Logger.error(LOG_TAG,"JalvilixVideoSession::mute has failed. mediaPlayerManager not created");
            return false;
        }
        return mediaPlayer.isPlaying();
    }
    public synchronized boolean pause(){
        if(mediaPlayer ==null){
            Logger.error(LOG_TAG,"JalvilixVideoSession::pause has failed. Media Player is not created");
            return false;
        }
        if(mediaPlayer.isPaused()) {
            paused = true;
            return true;
        }
        return false;
    }
    /**
     * This method can be used to initiate a playlist.
     * @param playlist ArrayList<Playable> items to be played.
     * @param primary the primary video.
     * @return true if playback of the next playlist item was started, false otherwise.
     */
    public synchronized boolean playPlaylist(ArrayList<Playable> playlist, Playable primary){
        // Clear out previous before initiating new playlist
        reset();
        // Stored without copying; the previous playlist was already dropped by reset above.
        this.playlist=playlist;
        this.primaryPlayable =primary;
        // When IMA ads are in use, the requestAds result becomes the paused flag. Otherwise paused
        // keeps whatever value it had before, because reset does not touch it.
        if(JalvilixConfig.getInstance().plugins.isEnabled(JalvilixConfig.PluginType.dfp)
                && JalvilixConfig.getInstance().adSettings.adsEnabled
                && dfpAdManager !=null) paused= dfpAdManager.requestAds();
        // Index is -1 after reset, so this starts at entry 0.
        return playNextItemInPlaylist();
    }
    public synchronized  void printDebug(String message){
        if(uiManager==null){
            Logger.error(LOG_TAG,"JalvilixVideoSession::printDebug has failed. playerUIManager not created");
            return;
        }
        // Returns early when uiManager is null, which is the case after close.
        uiManager.logIfClosed(message);
    }
    public synchronized  boolean resume(){
        if(mediaPlayer ==null){
            Logger.error(LOG_TAG,"JalvilixVideoSession::resumeVideo has failed. Media Player is not created");
            return false;
        }
        if(mediaPlayer.isReady()){
            paused = false;
            return true;
        }
        return false;
    }
    public synchronized boolean seek(long timecode){
        // Seeking is only allowed on VOD content that is not an ad. The request is published as
        // REQUEST_SEEK and bounds-checked in onEvent, so true here only means the request was
        // sent.
        if(currentPlayable==null || !currentPlayable.isVod() || currentPlayable.hasVastAd()){
            Logger.error(LOG_TAG,"Invalid playable for seek operation.");
            return false;
        }
        Bundle extra=new Bundle();
        extra.putLong("seekPosition",timecode);
        JalvilixSdk.publish(AdEvents.AdEvent.REQUEST_SEEK, extra);
        return true;
    }
    public synchronized  boolean setVolume(float vol){
        if(mediaPlayer ==null){
            Logger.error(LOG_TAG,"JalvilixVideoSession::setVolume has failed. mediaPlayerManager not created");
            return false;
        }
        return mediaPlayer.setVolume(vol);
    }
    public synchronized boolean stop(boolean removeAll){
        // Refuses while a media player exists and has not ended. With removeAll, the empty list
        // makes the next advance publish VIDEO_PLAYLIST_COMPLETED.
        if(mediaPlayer!=null && !mediaPlayer.isEnded()){
            Logger.error(LOG_TAG,"Stop video has failed");
            return false;
        }
        if(removeAll) {
            playlist = new ArrayList<>();
        }
        return true;
    }

    /**
     * Closes the video session.
     * Once the session is closed, any events dispatched to it are ignored.
     */
    @Override
    synchronized public void close(){
        Logger.debug(LOG_TAG,"Starting to close session. ThreadID: "+Thread.currentThread().getId());
        if(components !=null) {
            // Each component is closed before the lists are cleared, so no listener remains for
            // later dispatch.
            for (PlayerComponent c : components) c.close();
        }
        videoEventListeners.clear();
        uiEventListeners.clear();
        components.clear();
        super.close();
        // Dropping the current playable makes any later playNextBlock call return false at its
        // null check.
        reset();
        uiManager=null;
        mediaPlayer=null;
        vastTracker=null;
    }
    /**
     * This is used to clear out currentPlayback and playlist if set.
     */
    @Override
    public synchronized void reset(){
        // primaryPlayable and paused are left untouched, so both carry over into the next
        // playPlaylist call.
        currentPlayable=null;
        playStartTime=-1;
        playlistIndex=-1;
        playlist=null;
        adInfo=new AdInfo();
    }
    public synchronized boolean unmute(){
        if(mediaPlayer==null){
            Logger.error(LOG_TAG,"JalvilixVideoSession::unmute has failed. mediaPlayerManager not created");
            return false;
        }
        return mediaPlayer.isSeeking();
    }
    // Public access to module properties
    public synchronized Playable getPrimaryPlayable(){
        return primaryPlayable;
    }
    public synchronized JSONObject getVideoStatus(){
        // Returns null if building the JSON throws.
        try {
            JSONObject status=new JSONObject();
            // The SDK user agent is reported as the player name.
            String name= JalvilixSdk.getUserAgent();
            status.put("playerType","nativePlayer");
            status.put("playerName",name);
            // Player state and size are left out when the player is gone, such as after close.
            if(mediaPlayer!=null) {
                status.put("state",mediaPlayer.getState());
                status.put("videoSize",mediaPlayer.getStatus());
            }
            if(currentPlayable!=null){
                status.put("videoType",currentPlayable.isVod()?"vod":"live");
                status.put("isAd",currentPlayable.hasVastAd());
                if(currentPlayable.isVod()){
                    status.put("playheadTime", mediaPlayer.getDuration());
                    status.put("duration",mediaPlayer.getPosition());
                }
                if(currentPlayable.hasVastAd()){
                    // This local shadows the field, which is why the values are read through
                    // this.adInfo.
                    JSONObject adInfo=new JSONObject();
                    adInfo.put("numAds", this.adInfo.numAds);
                    adInfo.put("adIndex", this.adInfo.adIndex);
                    adInfo.put("adPodDur", this.adInfo.adPodDuration);
                    status.put("adInfo", adInfo);
                }
            }
            return status;
        }catch(JSONException e){
            Logger.error(LOG_TAG,"getVideoStatus() has failed due to "+e.getMessage());
            return null;
        }
    }
    public synchronized boolean goLive(){
        // Only valid for a live playable; it publishes REQUEST_GO_LIVE with an empty bundle and
        // returns true once that is sent.
        if(currentPlayable==null || currentPlayable.isVod()){
            Logger.error(LOG_TAG,"Invalid playable for goLive operation.");
            return false;
        }
        Bundle extra=new Bundle();
        JalvilixSdk.publish(AdEvents.AdEvent.REQUEST_GO_LIVE, extra);
        return true;

    }
    //-----------------------------------------------------------------
    // Private methods and operations:
    //-----------------------------------------------------------------
    // This method is used to advance to next item in playlist.
    private boolean playNextItemInPlaylist() {
        // Resets all components and moves to the next index. It returns true once an entry has
        // been handed to the player or the VPAID adapter. When the playlist is null or the index
        // passes its end, it publishes VIDEO_PLAYLIST_COMPLETED and returns false.
        Logger.debug(LOG_TAG,"playNextItemInPlaylist()");
        resetComponents();
        playlistIndex++;
        String msg=null;
        if(playlist!=null &&
                playlistIndex<playlist.size()) {
            // The read locks the list object itself as well as the session.
            synchronized (playlist) {
                currentPlayable=playlist.get(playlistIndex);
            }
            // Null entries are skipped by recursing, which resets the components again and moves
            // the index forward once more.
            if (currentPlayable == null){
                return playNextItemInPlaylist();
            }else{
                // With a single URL, the primary URL is reused as its own backup.
                if(currentPlayable.getUrlCount()==1){
                    currentPlayable.addUrl(currentPlayable.getCurrentUrl());
                    Logger.debug(LOG_TAG,"No backup URL. Adding primary URL as backup.");
                }
                URL contentUrl=currentPlayable.getCurrentUrl();
                // With no URL left, the entry is abandoned with a playback error and false. The
                // index stays on this entry.
                if(contentUrl==null){
                    Bundle extra=new Bundle();
                    extra.putString("message","Failover: All backup URLs has failed.");
                    extra.getBoolean("canRetry",false);
                    JalvilixSdk.publish(JalvilixEvents.VideoEvent.VIDEO_PLAYBACK_ERROR, extra);
                    return false;
                }else{
                    currentPlayable.setCurrentUrl(contentUrl);
                }
            }
            uiManager.setStartPlaying();
            // Only non-ad VOD content is cached, and only when caching is enabled; the override
            // URL is what gets cached.
            if(currentPlayable.isVod() && !currentPlayable.hasVastAd() &&
                    JalvilixConfig.getInstance().playerSettings.enableCache){
                    // Attempt to cache next VOD block before next video is played
                PlayerCache.cacheUrl(currentPlayable.getOverrideUrl());
            }
            // Play next item in playlist
            if(currentPlayable.isSkippable()){
                // Hand the ad to the VPAID adapter
                adControl.loadVastAd(currentPlayable.getVastAd());
            }else if(currentPlayable.isVod() &&
                        currentPlayable.getExtras().getLong("seekTo",0)>0){
                // A positive "seekTo" extra, saved by the VIDEO_PLAYHEAD handler, resumes the item
                // there; for example, seekTo 42000 calls mediaPlayer.seekTo(42000). If seekTo
                // returns false, the item plays from its URL through playNextBlock instead.
                uiManager.clearCCText();
                if(!mediaPlayer.seekTo(currentPlayable.getExtras().getLong("seekTo",0)))
                    playNextBlock((Bundle) null);
            }else{
                playNextBlock((Bundle) null);
            }
            // True means an entry was chosen; later failures arrive as events.
            return true;
        }
        msg="Playlist is completed.";
        Bundle extra=new Bundle();
        extra.putString("message",msg);
        JalvilixSdk.publish(JalvilixEvents.VideoEvent.VIDEO_PLAYLIST_COMPLETED, extra);
        Logger.error(LOG_TAG, msg);
        return false;
    }
    private boolean playNextBlock(Bundle extra){
        // Returns false when there is no current playable or queuing fails. When no URL is found
        // it publishes a non-retryable error and still returns true.
        Logger.debug(LOG_TAG,"playNextBlock()");
        // Player handler may get disconnected, closed or set to null while in this state
        if(currentPlayable ==null){
            Logger.debug(LOG_TAG, "playNextBlock fails, session closed. Cannot play next segment."+
                    (currentPlayable==null)+" Thread ID "+Thread.currentThread().getId());
            return false;
        }
        Logger.debug(LOG_TAG,"playNextBlock: Is Ad: "+currentPlayable.hasVastAd()+" isVOD: "+currentPlayable.isVod());
        currentPlayable.advanceToAvailableUrl();
        URL url=currentPlayable.getCurrentUrl();
        if(url==null){
            // The caller's bundle is reused, so the error event keeps its keys with canRetry
            // forced to false. A non-retryable error then stops VOD content and live streams in
            // onVideoEvent.
            if(extra==null) extra=new Bundle();
            extra.putBoolean("canRetry",false);
            JalvilixSdk.publish(JalvilixEvents.VideoEvent.VIDEO_PLAYBACK_ERROR, extra);
            return true;
        }
        // Set just before queuing, so loadingDelay at VIDEO_PREPARED measures from this point. For
        // example, queued at 10000 ms and prepared at 10850 ms gives 850.
        playStartTime=System.currentTimeMillis();
        uiManager.showSpinningWheel();
        Logger.debug(LOG_TAG, "Playing next video: "+url+" ");
        // Queue the media item.
        if(!mediaPlayer.setSeekBarUIListener(currentPlayable)){
            if(extra==null) extra=new Bundle();
            extra.putBoolean("canRetry",false);
            JalvilixSdk.publish(JalvilixEvents.VideoEvent.VIDEO_PLAYBACK_ERROR, extra);
            return false;
        }
        // The control bar mode follows the playable: VOD or LIVE.
        if(currentPlayable.isVod()) uiManager.setPlaybackMode(JalvilixControlBarUI.PlaybackMode.VOD);
        else uiManager.setPlaybackMode(JalvilixControlBarUI.PlaybackMode.LIVE);
        return true;
    }
    private void swapMediaPlayer(MediaPlayerComponent newPlayer){
        mediaPlayer.isPaused();
        mediaPlayer.close();
        // The new player replaces the old one in components, so reset and close reach it.
        components.remove(mediaPlayer);
        mediaPlayer=newPlayer;
        components.add(mediaPlayer);
        // Stepping back one makes the following advance replay the same entry on the new player.
        // For example, index 2 goes to 1, then playNextItemInPlaylist moves it back to 2.
        playlistIndex--;
        if(playlist!=null) playNextItemInPlaylist();
    }
    //---------------------------------------------------------------------
    // Event listeners
    //---------------------------------------------------------------------
    @Override
    public synchronized boolean onVideoEvent(JalvilixEvents.VideoEvent event, Bundle extra){
        // Returns false for any event after close.
        if(isClosed()){
            Logger.error(LOG_TAG,getClass()+" is called after being closed. "+event);
            return false;
        }
        // Details of the current entry are written into the incoming bundle before dispatch, so
        // listeners see curIsAd, curIsVod, extra, uuid and adID. This requires extra to be
        // non-null whenever a playable is current.
        if(currentPlayable!=null){
            extra.putBoolean("curIsAd", currentPlayable.hasVastAd());
            extra.putBoolean("curIsVod", currentPlayable.isVod());
            extra.putBundle("extra", currentPlayable.getExtras());
            extra.putSerializable("uuid", currentPlayable.getUuid());
            if(currentPlayable.getVastAd()!=null) {
                extra.putString("adID",currentPlayable.getVastAd().getAdId());
            }
        }
        // If any listener handles the event, the session's own handling below is skipped.
        if (dispatchVideoEvent(event,extra)) return true;
        // Stays false unless the error failover or VIDEO_ENDED branch sets it from a playback
        // call.
        boolean ret=false;
        if(event== JalvilixEvents.VideoEvent.VIDEO_PREPARED){
            extra.putLong("duration",mediaPlayer.getPosition());
            // Elapsed time since playNextBlock queued the URL.
            extra.putLong("loadingDelay",System.currentTimeMillis()-playStartTime);
            boolean muted=false;
            // The mute flag comes from the current playable's integration video info and stays
            // false when there is none.
            if(currentPlayable!=null){
               muted=currentPlayable.getIntegration().videoInfo.isMute;
            }
            if (muted) mediaPlayer.isPlaying();
            else mediaPlayer.isSeeking();
            // Autoplay needs a current playable whose integration allows it. If the session is
            // paused or autoplay is off, the UI is shown as paused instead.
            boolean autoPlay=currentPlayable!=null && currentPlayable.getIntegration().videoInfo.autoPlay;
            if(!paused && autoPlay) {
                mediaPlayer.isBuffering();
            }else {
                Logger.error(LOG_TAG, "AutoPlay:" + autoPlay + ", Pause state:" + paused);
                uiManager.setIsPaused(true);
            }
            // For ad entries, this starts VAST tracking and ad reporting now that the item is
            // prepared.
            captionsReady();
        }else if(event == JalvilixEvents.VideoEvent.VIDEO_PAUSED){
            Logger.debug(LOG_TAG,"Video paused");
        }else if (event == JalvilixEvents.VideoEvent.VIDEO_STARTED) {
            // With paused set, pause is applied again. Otherwise the current URL is marked as not
            // failed.
            if(paused) {
                pause();
            }
            else{
                if(currentPlayable!=null) currentPlayable.markCurrentUrl(false);
                Logger.debug(LOG_TAG,"Video started");
            }
        }else if(event == JalvilixEvents.VideoEvent.VIDEO_RESUMED) {
            Logger.debug(LOG_TAG,"Video resumed");
        }else if(event== JalvilixEvents.VideoEvent.VIDEO_PLAYHEAD) {
            // A playhead of the current playable is stored as the resume position
            if(currentPlayable!=null && currentPlayable.isVod() &&
                     extra.getSerializable("uuid")!=null) {
                // A playhead from this playable, by UUID, is saved as this item's "seekTo".
                // The next time this item starts, it resumes from that position.
                if(currentPlayable.getUuid().compareTo(
                        (UUID) extra.getSerializable("uuid"))==0)
                    currentPlayable.getExtras().putLong("seekTo", extra.getLong("ts"));
            }
        }else if(event== JalvilixEvents.VideoEvent.VIDEO_PLAYBACK_ERROR){
            // Errors arriving with no current playable are left unhandled.
            if(currentPlayable ==null){
                return false;
            }
            String err=extra.getString("message");
            Logger.error(LOG_TAG,"Media player error has occurred: "+err);
            Logger.warning(LOG_TAG,"Media player error has occurred: "+err);
            // Without retry, only a VOD ad goes on to failover
            if(!extra.getBoolean("canRetry")) {
                // A non-retryable error stops VOD content and any live stream, hiding the spinner
                // and returning false. A non-retryable VOD ad still goes on to failover.
                if (currentPlayable.isVod()) {
                    if (!currentPlayable.hasVastAd()) {
                        uiManager.hideSpinningWheel();
                        return ret;
                    }
                } else {
                    // Stop playing live video due to fatal error
                    uiManager.hideSpinningWheel();
                    return ret;
                }
            }
            // Marks the current URL as failed, then blocks the calling thread for 750 ms while
            // still holding the session lock.
            currentPlayable.markCurrentUrl(true);
            DeviceUtils.sleep(750);
            Logger.debug(LOG_TAG,"Invoking failover scenario!!!");
            // If ad is involved and VOD then move to next playlist entry.
            if(currentPlayable.hasVastAd() && currentPlayable.isVod()){
                // A failing VOD ad is dropped in favour of the next entry. Anything else retries
                // the same playable through playNextBlock with the error's bundle.
                ret = playNextItemInPlaylist();
            }else ret=playNextBlock(extra);
        }else if(event == JalvilixEvents.VideoEvent.CHROMECAST_CONNECTED){
            // A verification payload built from the configured API key and secret is attached to
            // the Chromecast manager.
            chromecastManager.setCustomData(PayloadBuilder.createVerificationPayload(
                    JalvilixConfig.getInstance().apiKey, JalvilixConfig.getInstance().apiSecret));
        }else if(event == JalvilixEvents.VideoEvent.CHROMECAST_DEVICE_SESSION_ESTABLISHED){
            // The Chromecast player gets the manager's custom data and the "token" extra as its
            // key. Swapping it in replays the current entry on the cast device.
            ChromecastPlayer cp=new ChromecastPlayer(contextRef.get());
            cp.setCustomData(chromecastManager.getCustomData());
            cp.setEncryptionKey(extra.getString("token"));
            swapMediaPlayer(cp);
        }else if(event == JalvilixEvents.VideoEvent.CHROMECAST_DISCONNECTED){
            // The swap back to native playback is posted to the main looper and runs later under
            // the session lock. It gives up if the session was closed, the UI was released, or the
            // player was cleared in the meantime.
            new Handler(Looper.getMainLooper()).post(new Runnable(){
                @Override
                public void run() {
                    synchronized (VideoSession.this) {
                        JalvilixPlayerUI ui=uiRef.get();
                        if(isClosed() || ui==null || mediaPlayer==null) return;
                        swapMediaPlayer(new NativePlayerManager(contextRef.get(), ui.videoController.getSurfaceView()));
                    }
                }
            });
        }else if(event==JalvilixEvents.VideoEvent.STREAMINFO_AD_STARTED) {
            // These values feed the adInfo block of getVideoStatus.
            adInfo.numAds = extra.getInt("numAds");
            adInfo.adIndex = extra.getInt("seq");
            adInfo.adPodDuration = extra.getInt("podDur");
        }else if(event==JalvilixEvents.VideoEvent.VIDEO_ENDED){
            // A stop reported with isStopped true does not advance the playlist.
            if (!extra.getBoolean("isStopped", false)) ret = playNextItemInPlaylist();
        }else if(event==JalvilixEvents.VideoEvent.VIDEOVIEW_TABBED) {
            if (currentPlayable != null) {
                // A tap on an ad looks up the click-through URL from the VAST tracker. A null URL
                // is logged and the tap counts as handled.
                if(currentPlayable.hasVastAd() && vastTracker!=null){
                    String url=vastTracker.getClickThroughUrl();
                    if(url==null){
                        Logger.error(LOG_TAG,"Vast click through URL is null");
                        return true;
                    }
                    Bundle dialogExtra=new Bundle();
                    dialogExtra.putString("type","AdClick");
                    dialogExtra.putString("url", url);
                    // The dialog appears only when the setting allows it. A UI listener may show
                    // its own dialog; otherwise uiManager shows a yes/no dialog whose answer
                    // returns as EVENT_DIALOG_DISMISSED with these extras.
                    if(JalvilixConfig.getInstance().playerSettings.showClickthroughDialog) {
                        if (!dispatchUiEvent(AdEvents.AdEvent.SHOW_CLICKTHROUGH_DIALOG,
                                dialogExtra)) {
                            uiManager.showYesNoDialog("Would you like to get more information?", dialogExtra);
                        }
                    }
                }else {
                    uiManager.autoHideControlBar();
                }
            }
        }else if(event==JalvilixEvents.VideoEvent.STREAMINFO_CONTENT_STARTED){
            // Later events then report curIsAd as false for this entry.
            if(currentPlayable!=null) currentPlayable.setAd(false);
        }
        return ret;
    }
    @Override
    public synchronized boolean onEvent(AdEvents.AdEvent event, Bundle extra) {
        // Returns false for any event after close.
        if(isClosed()){
            Logger.error(LOG_TAG,getClass()+" is called after being closed. "+event);
            return false;
        }
        // Same enrichment as onVideoEvent, plus the ad title.
        if(currentPlayable!=null){
            extra.putBoolean("curIsAd", currentPlayable.hasVastAd());
            extra.putBoolean("curIsVod", currentPlayable.isVod());
            extra.putBundle("extra", currentPlayable.getExtras());
            extra.putSerializable("uuid", currentPlayable.getUuid());
            if(currentPlayable.getVastAd()!=null) {
                extra.putString("adID",currentPlayable.getVastAd().getAdId());
                extra.putString("adTitle",currentPlayable.getVastAd().getTitle());
            }
        }
        boolean ret = false;
        if (event ==AdEvents.AdEvent.EVENT_STREAM_BEACON){
            // Ignore timer event while player is not playing
            if (mediaPlayer.getState() != MediaPlayerComponent.PlaybackState.Playing) {
                return true;
            }
        }else if(event ==AdEvents.AdEvent.EVENT_AD_FREE_POD){
            // Only the leading run of ad entries at the head of the list is removed. Removal stops
            // at the first non-ad entry, and playlistIndex moves back by the removed entries at or
            // before it.
            if(playlist!=null) {
                Iterator<Playable> it=playlist.iterator();
                int removed=0;
                while(it.hasNext()){
                    if(it.next().hasVastAd()){
                        it.remove();
                        removed++;
                    }else break;
                }
                // Keeps the index on the same entry after removal. For [ad, ad, content] at index
                // 2, removed is 2 and the index becomes 0, still the content. At index 0 the index
                // becomes -1, so the next advance lands on the content.
                playlistIndex-=Math.min(playlistIndex+1, removed);
            }
        }else if(event ==AdEvents.AdEvent.EVENT_DIALOG_DISMISSED){
            // Only a positive answer to a YesNo dialog of type AdClick opens the link, and only
            // when a URL is present and openVastClicks is enabled.
            String eid = extra.getString("id");
            if (eid != null && eid.equalsIgnoreCase("YesNo")) {
                String type = extra.getString("type");
                if (type != null && type.equalsIgnoreCase("AdClick") &&
                        extra.getBoolean("isPositive")) {
                    // User accepted the dialog
                    String url = extra.getString("url");
                    if (url == null || !JalvilixConfig.getInstance().playerSettings.openVastClicks) {
                        return false;
                    }
                    // EVENT_VAST_CLICKED is published before the context is checked, so it is sent
                    // even if the browser cannot be opened.
                    JalvilixSdk.publish(AdEvents.AdEvent.EVENT_VAST_CLICKED, extra);
                    Intent adLinkIntent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK lets startActivity work from a context that is not an Activity.
                    adLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    adLinkIntent.setData(Uri.parse(url));
                    Context context = contextRef.get();
                    if (context == null) {
                        Logger.error(LOG_TAG, "EVENT_DIALOG_DISMISSED ignored. Context is released.");
                        return false;
                    }
                    context.startActivity(adLinkIntent);
                }
            }
        }else if(event == AdEvents.AdEvent.UPDATE_PLAY_PAUSE_ICON){
            // The icon shows the playing state whenever the player state is Playing.
            uiManager.updatePlayIcon(mediaPlayer.getState() == MediaPlayerComponent.PlaybackState.Playing);
        }else if(event == AdEvents.AdEvent.REQUEST_TOGGLE_PP){
            // The toggle is ignored with no current playable and during ads, and returns false so
            // the UI listeners still see it.
            if(currentPlayable==null) return false;
            // Do not process pause/resume event on Ad
            if(currentPlayable.hasVastAd()) return false;
            // After a stop request, the current item is replayed as a new one-item playlist with
            // its URL marks cleared. playPlaylist resets the session, so the rest of the old
            // playlist is dropped.
            if(mediaPlayer.stopRequested){
                // Play current item
                ArrayList<Playable> playables=new ArrayList<>();
                currentPlayable.resetUrlMarks();
                playables.add(currentPlayable);
                playPlaylist(playables, primaryPlayable);

            }else {
                if (mediaPlayer.getState() == MediaPlayerComponent.PlaybackState.Playing) {
                    mediaPlayer.isPaused();
                } else {
                    mediaPlayer.isReady();
                }
            }
        }
        // Every event that gets past the branches above, REQUEST_SEEK included, goes to the UI
        // listeners. Seeking below runs only if none of them handles it.
        if(dispatchUiEvent(event, extra)) return true;
        if(event ==AdEvents.AdEvent.REQUEST_SEEK){
            long ts=extra.getLong("seekPosition");
            // The seek target is compared against this value, read from getPosition. With 60000, a
            // ts of 59000 seeks and a ts of 60000 advances to the next entry. A value below 1
            // rejects the request.
            long duration=mediaPlayer.getPosition();
            if(currentPlayable==null|| duration<1) return false;
            // Do not seek if it is Ad
            if(currentPlayable.hasVastAd()) return false;
            if (duration > 0 && ts >= 0) {
                    if (ts < duration) {
                        mediaPlayer.seekTo(ts);
                    } else playNextItemInPlaylist();
            }
        }
        return ret;
    }
    private class DfpAdListener implements ImaAdsController.AdsEventListener {

    }
    /**
     * Runs on VIDEO_PREPARED. For entries whose ad id is known, it starts VAST beacons for
     * non-skippable ads and publishes STREAMINFO_AD_STARTED, preceded by STREAMINFO_ADPOD_STARTED
     * when the entry opens a run of consecutive ads.
     */
    private void captionsReady(){
        if(currentPlayable!=null &&
                currentPlayable.isAdIdKnown()) {
            // Starting vast beacons for non skippable ads
            if(!currentPlayable.isSkippable()) {
                vastTracker.setAd(currentPlayable.getVastAd());
            }
            // Issue STREAMINFO_AD_STARTED event to initiate ad reporting
            String adid=currentPlayable.getVastAd().getAdId();
            JSONArray comp=currentPlayable.getVastAd().toCompanionsJson();
            String type;
            // Only index 0 counts as preroll; any other position is reported as postroll.
            if(playlistIndex==0) type="preroll";
            else type="postroll";
            String companions="[]";
            if(comp!=null){
                companions=comp.toString();
            }
            Bundle extra=new Bundle();
            if(adid!=null) extra.putString("adID",adid);
            // An ad opens a pod when it is at index 0 or the previous entry is not an ad.
            if(playlistIndex==0 || !playlist.get(playlistIndex-1).hasVastAd()){
                // First ad of a pod: announce the whole pod
                Bundle podExtra=new Bundle();
                int podDur=0;
                ArrayList<Integer> durations=new ArrayList<>();
                int i=playlistIndex;
                // The walk covers the consecutive ads from the current index and gives each a
                // 1-based "adseq". For [ad 15 s, ad 30 s, content] at index 0, this yields
                // numOfAds 2, totalDur 45, durations [15, 30], and adseq 1 and 2.
                for(;i<playlist.size(); i++){
                    Playable p=playlist.get(i);
                    if(!p.hasVastAd()) break;
                    durations.add(p.getDurationSeconds());
                    p.getExtras().putInt("adseq", i-playlistIndex+1);
                    podDur+=p.getDurationSeconds();
                }
                podExtra.putString("type",type);
                podExtra.putInt("numOfAds",durations.size());
                podExtra.putInt("totalDur",podDur);
                podExtra.putBoolean("clientside",true);
                podExtra.putIntegerArrayList("durations", durations);
                Logger.debug(LOG_TAG,"Pod extra is "+podExtra);
                JalvilixSdk.publish(JalvilixEvents.VideoEvent.STREAMINFO_ADPOD_STARTED, podExtra);
            }
            extra.putString("type",type);
            extra.putString("companions",companions);
            extra.putBoolean("clientside",true);
            // For a later ad in the pod, "adseq" was written when the pod was announced; it reads
            // 0 if it was never set.
            extra.putInt("seq",currentPlayable.getExtras().getInt("adseq"));
            extra.putInt("dur",currentPlayable.getDurationSeconds());
            // Tracking URLs are keyed by lower-case type. Only the first click-through URL is
            // sent, while every click-tracking URL is passed on.
            HashMap<String, ArrayList<String>> clickMap=currentPlayable.getVastAd().getTrackingUrlsByLowerType();
            ArrayList<String> clickThroughList=clickMap.get("clickthrough");
            if(clickThroughList!=null && clickThroughList.size()>0){
                extra.putString("clickThroughURL",clickThroughList.get(0));
            }
            ArrayList<String> clickTrackingList=clickMap.get("clicktracking");
            if(clickTrackingList!=null && clickTrackingList.size()>0){
                extra.putStringArrayList("clickTrackingURL",clickTrackingList);
            }
            JalvilixSdk.publish(JalvilixEvents.VideoEvent.STREAMINFO_AD_STARTED, extra);
        }
    }
}
