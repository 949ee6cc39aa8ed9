/*
 * Sends video playback and ad events to the Adobe Heartbeat plugins and, when enabled, to a
 * Nielsen plugin. initHeartbeat must run first: it builds the video player, analytics, optional
 * Nielsen and tracking plugins and passes them to one Controller, and every later track or update
 * call goes through vpPlugin or aaPlugin, which are null until then. The player plugin reads state
 * back through the overridden getters, so the update methods fill the shared PlayerState,
 * SegmentInfo, AdInfo, ContentInfo and QualityMetrics objects those getters return. adPodStart and
 * adPodComplete flip isInAdPod, which decides whether ad data is handed out, and pass the same
 * flag to the Nielsen delegate.
 */
package com.cylara.cpc.core.analytics;

import android.text.TextUtils;
import android.util.Log;

import com.adobe.analytics.aa.AdobeAnalyticsPlugin;
import com.adobe.analytics.aa.AdobeAnalyticsPluginConfig;
import com.adobe.analytics.aa.AdobeAnalyticsPluginDelegate;
import com.adobe.analytics.heartbeat.AdobeHeartbeatPlugin;
import com.adobe.analytics.heartbeat.AdobeHeartbeatPluginConfig;
import com.adobe.analytics.heartbeat.AdobeHeartbeatPluginDelegate;
import com.adobe.analytics.model.AdInfo;
import com.adobe.analytics.model.ContentInfo;
import com.adobe.analytics.model.PlayerState;
import com.adobe.analytics.model.QualityMetrics;
import com.adobe.analytics.model.SegmentInfo;
import com.adobe.analytics.model.VideoPlayerPlugin;
import com.adobe.analytics.model.VideoPlayerPluginConfig;
import com.adobe.analytics.model.VideoPlayerPluginDelegate;
import com.adobe.analytics.nielsen.NielsenHeartbeatPlugin;
import com.adobe.analytics.nielsen.NielsenOptions;
import com.adobe.config.Configuration2;
import com.adobe.config.Controller;
import com.adobe.config.Options;
import com.adobe.core.framework.Callback;
import com.adobe.core.framework.plugin.Plugin;
import com.cylara.cpc.cloudpathshared.CloudpathShared;
import com.cylara.cpc.core.config.HeartbeatDefault;
import com.cylara.cpc.core.config.NielsenTVR;
import com.cylara.cpc.player.cloudpath.CloudpathPlayer;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the delegate the VideoPlayerPlugin queries for state, and keeps the reported objects
 * between calls for one player.
 */
public class CPHeartbeatController extends VideoPlayerPluginDelegate {

    private CloudpathPlayer player;
    /**
     * These objects are created once and reused: the getters return the same instances each time,
     * so the update methods change their fields in place.
     */
    private PlayerState videoInfo = new PlayerState();
    private AdInfo adBreakInfo = new AdInfo();
    private ContentInfo adInfo = new ContentInfo();
    private QualityMetrics qoSInfo = new QualityMetrics();
    private SegmentInfo chapterInfo = new SegmentInfo();

    private HeartbeatDefault heartbeatModule;

    private VideoPlayerPlugin vpPlugin;
    private AdobeAnalyticsPlugin aaPlugin;
    /**
     * Set by adPodStart and cleared by adPodComplete; while false, getAdBreakInfo and getAdInfo
     * return null, so the plugin gets no ad data.
     */
    boolean isInAdPod = false;
    private NielsenHeartbeatPlugin nielsenPlugin;
    /**
     * Set only when Nielsen is enabled and its delegate could be built; every Nielsen call below
     * checks it for null first.
     */
    private NielsenPluginDelegate customNielsenPluginDelegate;

    @Override
    public PlayerState getVideoInfo() {
        // The player time is treated as milliseconds and recomputed on each query, so 12500 is
        // reported as 12.5 seconds.
        videoInfo.playhead = player.getCurrentTime() / 1000.0; // playhead (Seconds)
        return videoInfo;
    }

    @Override
    public AdInfo getAdBreakInfo() {
        if(isInAdPod){
            adBreakInfo.playerName = "Cloudpath Player";
            // The break start is the playhead at the moment of the query, not a stored value, so
            // it changes with each call during a pod.
            adBreakInfo.startTime = player.getCurrentTime() / 1000.0;
            return adBreakInfo;
        }else{
            return null;
        }
    }

    @Override
    public ContentInfo getAdInfo() {
        if(isInAdPod){
            return adInfo;
        }else{
            return null;
        }
    }

    @Override
    public SegmentInfo getChapterInfo() {
        // Holds the values from the last updateChapterInfo call, or the object's defaults before
        // the first one.
        return chapterInfo;
    }

    @Override
    public QualityMetrics getQoSInfo() {
        // Filled by updateQoSInfo, which trackLoad and trackBitrateChange call before notifying
        // the plugin.
        return qoSInfo;
    }

    /**
     * Call once before any track or update method; _player must be non-null because later methods
     * dereference it, and _module supplies the channel, tracking server, publisher, ovp, sdk, SSL
     * and debug values.
     */
    public void initHeartbeat(HeartbeatDefault _module, CloudpathPlayer _player, NielsenTVR nielsen){

        player = _player;

        // Get Heartbeat Module
        heartbeatModule = _module;

        // CREATE PLUGINS

        vpPlugin = new VideoPlayerPlugin(this);
        // Configure video player plugin
        VideoPlayerPluginConfig settings = new VideoPlayerPluginConfig();
        // The module's debug flag sets debug logging on the player, analytics and tracking plugins
        // alike.
        settings.debugLogging = heartbeatModule.isDebugMode(); // debug mode
        vpPlugin.configure(settings);

        AdobeAnalyticsPluginDelegate aaConfig = new AdobeAnalyticsPluginDelegate();
        aaPlugin = new AdobeAnalyticsPlugin(aaConfig);
        AdobeAnalyticsPluginConfig aaSettings = new AdobeAnalyticsPluginConfig();
        aaSettings.channel = heartbeatModule.getChannel(); // channel
        aaSettings.debugLogging = heartbeatModule.isDebugMode(); // debug mode
        aaPlugin.configure(aaSettings);
        // Configuring Nielsen
        if(nielsen != null && nielsen.isEnable()){
            // Nielsen setup errors are logged and swallowed, so tracking goes on without it; if
            // the delegate is built but the plugin constructor throws, customNielsenPluginDelegate
            // stays set while nielsenPlugin stays null.
            try {
                customNielsenPluginDelegate = new NielsenPluginDelegate(player.mediaItem,nielsen);
                nielsenPlugin = new NielsenHeartbeatPlugin(customNielsenPluginDelegate);
                // Configure Nielsen plugin
                NielsenOptions options = new NielsenOptions();
                options.name = nielsen.getConfigKey(); // config key
                options.enabled = nielsen.isDebugMode(); // debug mode
                nielsenPlugin.applyConfig(options);
            } catch (Exception e) {
                Log.e("CPC",String.valueOf(e));
            }
        }

        AdobeHeartbeatPluginDelegate trackingConfig = new AdobeHeartbeatPluginDelegate();
        AdobeHeartbeatPlugin trackingPlugin = new AdobeHeartbeatPlugin(trackingConfig);
        // Configure tracking plugin
        AdobeHeartbeatPluginConfig trackingSettings = new AdobeHeartbeatPluginConfig(heartbeatModule.getTracking_server(), heartbeatModule.getPublisher());
        trackingSettings.ovp = heartbeatModule.getOvp();
        trackingSettings.sdk = heartbeatModule.getSdk();
        trackingSettings.debugLogging = heartbeatModule.isDebugMode();
        trackingSettings.ssl = heartbeatModule.isEnableSSL();
        trackingPlugin.configure(trackingSettings);


        // ADD PLUGINS
        List<Plugin> plugins = new ArrayList<>();
        plugins.add(vpPlugin);
        plugins.add(aaPlugin);
        // Nielsen joins the list only if its plugin object was created, giving the order player,
        // analytics, Nielsen, tracking.
        if(nielsen != null && nielsenPlugin != null) {
            plugins.add(nielsenPlugin);
        }
        plugins.add(trackingPlugin);

        Options options = new Options();
        Controller controller = new Controller(options, plugins);

        // Configure controller
        Configuration2 config = new Configuration2();
        config.enabled = heartbeatModule.isDebugMode(); // debug mode
        controller.configure(config);
    }

    public void trackLoad(int _streamSemaphore){
        // Metadata and bitrate are set before trackVideoLoad so the load event already carries
        // them; _streamSemaphore is stored as the bitrate.
        HashMap<String, String> metaData = setMetadata();
        updateQoSInfo(_streamSemaphore);
        aaPlugin.setVideoMetadata(metaData);
        vpPlugin.trackVideoLoad();
    }

    public void updateMetadata(){
        // Rebuilds the whole map, including the current day and time fields, and replaces the
        // analytics metadata without sending a load event.
        HashMap<String, String> metaData = setMetadata();
        aaPlugin.setVideoMetadata(metaData);
    }

    public void trackSessionStart(){
        vpPlugin.trackSessionStart();
    }

    public void trackPlay(){
        vpPlugin.trackPlay();
    }

    public void trackPause(){
        vpPlugin.trackPause();
    }

    public void trackComplete(){
        // The completion callback does no work and returns null.
        vpPlugin.trackComplete(new Callback() {
            @Override
            public Object call(Object o) {
                return null;
            }
        });
    }



    public void trackVideoUnload(){
        vpPlugin.trackVideoUnload();
    }

    public void trackChapterStart(){
        vpPlugin.trackChapterStart();
    }

    public void trackChapterComplete(){
        vpPlugin.trackChapterComplete();
    }


    public void trackSeekStart(){
        vpPlugin.trackSeekStart();
    }



    public void trackSeekComplete(){
        vpPlugin.trackSeekComplete();
    }


    public void trackBufferStart(){
        vpPlugin.trackBufferStart();
    }


    public void trackBufferComplete(){
        vpPlugin.trackBufferComplete();
    }


    public void trackAdStart(){
        vpPlugin.trackAdStart();
    }


    public void trackAdComplete(){
        vpPlugin.trackAdComplete();
    }



    /**
     * The new bitrate is stored first so that getQoSInfo reports it when the plugin handles the
     * change event.
     */
    public void trackBitrateChange(int _streamSemaphore){
        updateQoSInfo(_streamSemaphore);
        vpPlugin.trackBitrateChange();
    }

    public void trackVideoPlayerError(String error){
        vpPlugin.trackVideoPlayerError(error);
    }

    public void updateVideoInfo(long _contentDuration){

        // For these two event ids the id and name come from the media item's video object,
        // otherwise from its guid and title; a missing media item or video object gives "unknown",
        // and player.eventId must be non-null.
        if(player.eventId.equals("ExternalVOD") || player.eventId.equals("CPEventPlayer")) {// These events take their metadata from the video object
            videoInfo.id = (player.mediaItem != null && player.mediaItem.getVideoObejct() != null)?player.mediaItem.getVideoObejct().getVideoId() : "unknown";
            videoInfo.name = (player.mediaItem != null && player.mediaItem.getVideoObejct() != null)?player.mediaItem.getVideoObejct().getVideoTitle() : "unknown";
        }else {
            videoInfo.id = (player.mediaItem != null)?player.mediaItem.getGuid() : "unknown";
            videoInfo.name = (player.mediaItem != null) ? player.mediaItem.getTitle() : "unknown";
        }

        if(customNielsenPluginDelegate != null && player != null){
             try {
                 // Nielsen gets the length rounded up to whole seconds as a double string: 90500
                 // ms gives Math.ceil(90.5), so "91.0".
                 customNielsenPluginDelegate.setVodDuration(String.valueOf(Math.ceil(_contentDuration / 1000.0)));
            } catch (Exception e) {
                Log.e("CPC",String.valueOf(e));
            }
        }

        // Unrounded here, so the same 90500 ms is reported as 90.5 seconds.
        videoInfo.length = _contentDuration / 1000.0; //length of the video (Seconds)
        // Stream type depends on the event id and on whether the item is a full episode, which
        // counts as false when there is no media item.
        videoInfo.streamType = CloudpathShared.setType(player.eventId, player.mediaItem != null && player.mediaItem.isFullEpisode());
        videoInfo.playerName = "Cloudpath Player";
    }

    /**
     * A null map changes nothing and sends no events; missing keys fall back to length -1, name
     * "unknown", position 1 and start 0, while present length and start values must be boxed
     * Doubles for the casts to succeed.
     */
    public void updateChapterInfo(HashMap _chapterDataObject){
        if(_chapterDataObject != null){
            chapterInfo.length = (_chapterDataObject.containsKey("chapterLenght")) ? (double) _chapterDataObject.get("chapterLenght") : -1; //Chapter length
            chapterInfo.name = (_chapterDataObject.containsKey("chapterName")) ? String.valueOf(_chapterDataObject.get("chapterName")) : "unknown";
            chapterInfo.position = (_chapterDataObject.containsKey("chapterPosition")) ? Long.valueOf(String.valueOf(_chapterDataObject.get("chapterPosition"))) : 1; //Current Chapter position
            chapterInfo.startTime = (_chapterDataObject.containsKey("chapterStartTime")) ? (double) _chapterDataObject.get("chapterStartTime") : 0; //Chapter start in video

            trackChapterStart(); //AVISA NUEVO CHAPTER Y LE MANDA DETAILS
            trackPlay(); //AVISO QUE COMENZO DE NUEVO EL CONTENIDO
        }
    }

    public void updateAdInfo(HashMap<String, Object> _cpAdObject){
        if(_cpAdObject != null){
            adInfo.id = (_cpAdObject.containsKey("CPAdIdKey")) ? (String) _cpAdObject.get("CPAdIdKey") : "unknown";
            // Any value whose toString parses as a long is accepted, so the string "2" and the
            // number 2 both give position 2.
            adInfo.position = (_cpAdObject.containsKey("CPAdIndexKey")) ? Long.parseLong(_cpAdObject.get("CPAdIndexKey").toString()) : 1; //Ad position	// Start in one
            // Unlike the other fields, a missing name sets null instead of "unknown".
            adInfo.name = (String) _cpAdObject.get("CPAdName");
            // The duration must be a boxed Integer and is widened to double, so 15 gives 15.0 and
            // Nielsen receives "15.0", or "0.0" when the key is absent.
            double adDuration = (_cpAdObject.containsKey("CPAdDurationKey")) ? (double)(int) _cpAdObject.get("CPAdDurationKey") : 0;
            // adInfo.length is only overwritten when the key is present, so an ad without a duration
            // keeps the previous ad's value.
            if (_cpAdObject.containsKey("CPAdDurationKey")) {
                adInfo.length = adDuration;
            }
            if(customNielsenPluginDelegate != null) {
                // This passes the break type from adBreakInfo.name, so updateAdBreakInfo must run
                // first for this ad's break. Otherwise Nielsen gets the previous break's type, or
                // null before any break.
                customNielsenPluginDelegate.setAdMetadataInfofromHBController(adBreakInfo.name,adInfo.id,String.valueOf(adDuration));
            }

        }
    }

    /**
     * A null map is ignored; the position is parsed and defaulted to 1 the same way as in
     * updateAdInfo.
     */
    public void updateAdBreakInfo(HashMap<String, Object> _cpAdObject){

        if(_cpAdObject != null){
            adBreakInfo.position = (_cpAdObject.containsKey("CPAdIndexKey")) ? Long.parseLong(_cpAdObject.get("CPAdIndexKey").toString()) : 1; //Ad position	// Start in one
            // Without the key, adBreakInfo.name keeps the previous break's type.
            if (_cpAdObject.containsKey("CPAdBreakTypeKey")) {
                String auxBreakName = "";
                // Only the preroll and postroll strings are matched and every other value is
                // reported as midroll; the value must be a non-null String for the switch to run.
                switch ((String) _cpAdObject.get("CPAdBreakTypeKey")) {
                    case "CPAdBreakTypePreroll":
                        auxBreakName = "preroll";
                        break;
                    case "CPAdBreakTypePostroll":
                        auxBreakName = "postroll";
                        break;
                    default:
                        auxBreakName = "midroll";
                        break;
                }
                adBreakInfo.name = auxBreakName;
            }

        }
    }

    public void adPodStart(){

        // The flag is set before notifying Nielsen, and the Heartbeat getters return ad data from
        // their next query on.
        isInAdPod = true;
        if(customNielsenPluginDelegate != null) {
            customNielsenPluginDelegate.isInAdPod(true);
        }
    }

    public void adPodComplete(){
        isInAdPod = false;
        if(customNielsenPluginDelegate != null) {
            customNielsenPluginDelegate.isInAdPod(false);
        }
    }

    /**
     * Only the bitrate comes from the caller; dropped frames are always reported as 0 and frame
     * rate as 30.
     */
    private void updateQoSInfo(int _streamBitrate){
        qoSInfo.bitrate = (long) _streamBitrate;//playback bitrate
        qoSInfo.droppedFrames = 0L; //playback dropped frames
        qoSInfo.fps = 30D;//playback frames per second
    }

    /**
     * Builds the string map sent as analytics video metadata, read fresh on each call so the time
     * fields reflect the moment of the call; most values fall back to "unknown" or "N/A" when
     * absent.
     */
    private HashMap<String,String> setMetadata(){
        HashMap metadata = new HashMap();

        // FillData
        String videogenre =  (player.mediaItem != null && !TextUtils.isEmpty(player.mediaItem.getGenre()))?player.mediaItem.getGenre():"unknown";// videogenre value
        String videoPlayerTech = (heartbeatModule.getVideoPlayerTech() != null)?heartbeatModule.getVideoPlayerTech() : "unknown";
        String videoNetwork = (heartbeatModule.getVideoNetwork() != null)?heartbeatModule.getVideoNetwork() : "unknown";
        String videoPlatform = (heartbeatModule.getVideoPlatform() != null)?heartbeatModule.getVideoPlatform() : "unknown";
        String videoApp = (heartbeatModule.getVideoApp() != null)?heartbeatModule.getVideoApp() : "unknown";
        // The MVPD id is read from a static shared field rather than from the media item.
        String videoMVPD = (CloudpathShared.mvpdId != null)?CloudpathShared.mvpdId : "unknown";

        // VIDEO MINUTE = (HH:MM)
        Date date = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The weekday array is indexed by DAY_OF_WEEK, where 1 is Sunday, and gives the full name
        // in the device's default locale.
        String videoDay = new DateFormatSymbols().getWeekdays()[calendar.get(Calendar.DAY_OF_WEEK)];
        // The US-locale pattern is used for videodate and, for live streams, for the air date as
        // well.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Zero-padded 24-hour time, so 9:05 gives "09:05", while videohour uses the unpadded hour,
        // giving "9:00".
        String time = String.format(Locale.US,"%02d:%02d",hour,calendar.get(Calendar.MINUTE));

        String videoScreen = "N/A";
        String genre = videogenre;
        String videoInitiate = "N/A";
        String showName = "N/A";
        String entitlementStatus = "N/A";
        String videoTitle = "N/A";
        String videodaypart = "N/A";
        String videoepnumber = "N/A";
        String videoseason = "N/A";
        String videoguid = "N/A";
        String videopubdate = "N/A";
        String videoairdate = "N/A";

        if(player != null && player.mediaItem != null){
            videoInitiate = player.mediaItem.getVideoInitiate();
            videoScreen = player.mediaItem.getVideoScreen();
            showName = (player.mediaItem.getShowName() != null)?player.mediaItem.getShowName() : "unknown";
            videodaypart = (player.mediaItem.getDayPart() != null)?player.mediaItem.getDayPart() : "unknown";
            videoseason = (player.mediaItem.getSeasonNumber() != null)?player.mediaItem.getSeasonNumber() : "unknown";
            videoepnumber = (player.mediaItem.getEpisodeNumber() != null)?player.mediaItem.getEpisodeNumber() : "unknown";
            videoTitle = (player.mediaItem.getTitle() != null)?player.mediaItem.getTitle() : "unknown";
            videoguid = (player.mediaItem.getGuid() != null)?player.mediaItem.getGuid() : "unknown";
            genre = (player.mediaItem.getGenre() != null)?player.mediaItem.getGenre() : "unknown";
            videopubdate = (player.mediaItem.getPubDate() != null)?player.mediaItem.getPubDate() : "unknown";
            // The entitlement "auth" maps to Restricted and any other value to Unrestricted;
            // getEntitlement must return non-null.
            entitlementStatus = (player.mediaItem.getEntitlement().equals("auth")) ? "Restricted" : "Unrestricted";

            // These event ids replace the episode, season, daypart, title and show with the video
            // object's values, so the object must exist here; the numbers are made into strings by
            // concatenation.
            if(player.eventId.equals("ExternalVOD") || player.eventId.equals("CPEventPlayer")){
                videoepnumber = ""+player.mediaItem.getVideoObejct().getEpiodeNumber();
                videoseason = ""+ player.mediaItem.getVideoObejct().getSeason();
                videodaypart = player.mediaItem.getVideoObejct().getDayPart();
                videoairdate = player.mediaItem.getVideoObejct().getVideoairdate();
                videoTitle = player.mediaItem.getVideoObejct().getVideoTitle();
                showName = player.mediaItem.getVideoObejct().getProgramTitle();
            }

            if(!player.eventId.equals("Live")){
                player.mediaItem.isFullEpisode();
            }
        }

        metadata.put("videominute",time);
        metadata.put("videosubcat2","unknown");
        metadata.put("videohour",String.valueOf(hour)+":00"); // hour of day (0-23)
        metadata.put("videoepnumber",videoepnumber);
        metadata.put("videoscreen",videoScreen);
        metadata.put("videoguid",videoguid);
        metadata.put("videomvpd",videoMVPD);
        metadata.put("videodaypart",videodaypart);
        metadata.put("videoseason",videoseason);
        metadata.put("videoday",videoDay);
        metadata.put("videonetwork",videoNetwork);
        metadata.put("videoplatform",videoPlatform);
        metadata.put("videodate",dateFormatter.format(date));
        metadata.put("videoapp",videoApp);
        metadata.put("videostatus",entitlementStatus);
        metadata.put("videosubcat1",genre); //Videogenre
        metadata.put("videoinitiate",videoInitiate);
        metadata.put("videoplayertech",videoPlayerTech);
        metadata.put("videocliptype","unknown");// always this value


        // The event id selects the program, title and air date sources: the two video-object
        // events use the object's air date, any other non-live id uses the publish date, and
        // videocallsign is added only for non-live ids.
        switch (player.eventId){
            case "Live":
                // live streams report the title as program and the show name as title
                metadata.put("videoprogram",videoTitle);
                metadata.put("videotitle",showName);
                metadata.put("videoairdate",dateFormatter.format(date));
                break;

            case "CPEventPlayer":
            case "ExternalVOD":
                metadata.put("videoprogram",showName);
                metadata.put("videotitle",videoTitle);
                metadata.put("videoairdate",videoairdate);
                metadata.put("videocallsign","N/A");//  video call sign
                break;

            default:
                metadata.put("videoprogram",showName);
                metadata.put("videotitle",videoTitle);
                metadata.put("videoairdate",videopubdate);
                metadata.put("videocallsign","N/A");//  video call sign
                break;

        }



        return metadata; // hashmap data
    }

}
