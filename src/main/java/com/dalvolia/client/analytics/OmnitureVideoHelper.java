/*
 * Sends playback, MVPD selection, authentication and authorization events to
 * OmnitureTracker.trackAction, each as an action name plus a fresh HashMap of "tve.*" context
 * values. Every public track method builds its own map, picks tve.app from DeviceUtils.isKindle(),
 * copies its arguments and fixed labels into the map, and sets one flag key to the String "true"
 * to mark which event happened. The video and audio events also stamp the local clock through the
 * four time helpers at the end, and each helper reads the clock separately. The class holds no
 * state, so its calls need no particular order.
 */
package com.dalvolia.client.analytics;

import android.util.Log;

import com.dalvolia.client.Utilities.DeviceUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class OmnitureVideoHelper {

    /**
     * Ad start for a clip: adId goes to tve.videoadid and duration goes to tve.length exactly as
     * given. Null arguments are stored as null values, because HashMap accepts them.
     */
    public static void trackVodClipAdStart(String network, String adId, String id, String heading, String subheading, String duration) {
        HashMap<String, Object> map = new HashMap<>();
        // The app label is decided on every call, so each event from this class carries one of two
        // labels depending on DeviceUtils.isKindle().
        if (DeviceUtils.isKindle()) {
            map.put("tve.app", "CNBC Kindle");
        } else {
            map.put("tve.app", "CNBC RT Android");
        }

        // Flags are stored as the String "true" rather than a Boolean, even though the map's
        // Object values would allow either.
        map.put("tve.videovodclipadstart", "true");
        map.put("tve.videoprogram", subheading);
        map.put("tve.videotitle", heading);
        map.put("tve.videocontent", "VOD clip");
        // Each of these four helpers builds its own Date. An event sent at the instant a minute or
        // a day turns over can therefore carry a minute and a date taken from two different
        // moments.
        map.put("tve.minute", getCurrentTime());
        map.put("tve.hour", getCurrentHour());
        map.put("tve.day", getCurrentDayName());
        map.put("tve.date", getCurrentDate());
        map.put("tve.videoadid", adId);
        map.put("tve.videoid", id);
        map.put("tve.platform", "Mobile");
        map.put("tve.network", "CNBC");
        map.put("tve.videomvpd", network);
        map.put("tve.videoscreen", "Full");
        map.put("tve.videostatus", "Unrestricted");
        map.put("tve.playertech", "Android");
        map.put("tve.videoplayertype", "On-Domain");
        map.put("tve.length", duration);
        map.put("tve.playername", "Android Native Player");
        map.put("tve.initiate", "Manual");

        // The action name and the flag key both identify the event, so a renamed event needs both
        // changed together.
        OmnitureTracker.trackAction("VOD Clip Ad Start", map);
    }

    /**
     * Carries the same fields as the ad-start event, and only the flag key and the action name
     * differ. A field added to one ad event is missing from the others unless it is added there
     * too.
     */
    public static void trackVodClipAdPause(String network, String adId, String id, String heading, String subheading, String duration) {
        HashMap<String, Object> map = new HashMap<>();
        if (DeviceUtils.isKindle()) {
            map.put("tve.app", "CNBC Kindle");
        } else {
            map.put("tve.app", "CNBC RT Android");
        }

        map.put("tve.videovodclipadpause", "true");
        map.put("tve.videoprogram", subheading);
        map.put("tve.videotitle", heading);
        map.put("tve.videocontent", "VOD clip");
        map.put("tve.minute", getCurrentTime());
        map.put("tve.hour", getCurrentHour());
        map.put("tve.day", getCurrentDayName());
        map.put("tve.date", getCurrentDate());
        map.put("tve.videoadid", adId);
        map.put("tve.videoid", id);
        map.put("tve.platform", "Mobile");
        map.put("tve.network", "CNBC");
        map.put("tve.videomvpd", network);
        map.put("tve.videoscreen", "Full");
        map.put("tve.videostatus", "Unrestricted");
        map.put("tve.playertech", "Android");
        map.put("tve.videoplayertype", "On-Domain");
        map.put("tve.length", duration);
        map.put("tve.playername", "Android Native Player");
        map.put("tve.initiate", "Manual");

        OmnitureTracker.trackAction("VOD Clip Ad Pause", map);
    }

    public static void trackVodClipAdComplete(String network, String adId, String id, String heading, String subheading, String duration) {
        HashMap<String, Object> map = new HashMap<>();
        if (DeviceUtils.isKindle()) {
            map.put("tve.app", "CNBC Kindle");
        } else {
            map.put("tve.app", "CNBC RT Android");
        }

        // The ad-complete flag key is tve.videovodclipadend, while the action name says Complete.
        map.put("tve.videovodclipadend", "true");
        map.put("tve.videoprogram", subheading);
        map.put("tve.videotitle", heading);
        map.put("tve.videocontent", "VOD clip");
        map.put("tve.minute", getCurrentTime());
        map.put("tve.hour", getCurrentHour());
        map.put("tve.day", getCurrentDayName());
        map.put("tve.date", getCurrentDate());
        map.put("tve.videoadid", adId);
        map.put("tve.videoid", id);
        map.put("tve.platform", "Mobile");
        map.put("tve.network", "CNBC");
        map.put("tve.videomvpd", network);
        map.put("tve.videoscreen", "Full");
        map.put("tve.videostatus", "Unrestricted");
        map.put("tve.playertech", "Android");
        map.put("tve.videoplayertype", "On-Domain");
        map.put("tve.length", duration);
        map.put("tve.playername", "Android Native Player");
        map.put("tve.initiate", "Manual");

        OmnitureTracker.trackAction("VOD Clip Ad Complete", map);
    }

    /**
     * Clip start carries the common clip fields but no tve.videoadid key, because it takes no ad
     * id.
     */
    public static void trackVodClipStart(String network, String id, String heading, String subheading, String duration) {

        HashMap<String, Object> map = new HashMap<>();
        if (DeviceUtils.isKindle()) {
            map.put("tve.app", "CNBC Kindle");
        } else {
            map.put("tve.app", "CNBC RT Android");
        }
        map.put("tve.videovodclipstart", "true");
        // subheading goes to tve.videoprogram and heading goes to tve.videotitle, the same pairing
        // used in every clip method.
        map.put("tve.videoprogram", subheading);
        map.put("tve.videotitle", heading);
        map.put("tve.videocontent", "VOD clip");
        map.put("tve.minute", getCurrentTime());
        map.put("tve.hour", getCurrentHour());
        map.put("tve.day", getCurrentDayName());
        map.put("tve.date", getCurrentDate());
        map.put("tve.videoid", id);
        map.put("tve.platform", "Mobile");
        map.put("tve.network", "CNBC");
        map.put("tve.videomvpd", network);
        map.put("tve.videoscreen", "Full");
        map.put("tve.videostatus", "Unrestricted");
        map.put("tve.playertech", "Android");
        map.put("tve.videoplayertype", "On-Domain");
        map.put("tve.length", duration);
        map.put("tve.playername", "Android Native Player");
        map.put("tve.initiate", "Manual");

        OmnitureTracker.trackAction("VOD Clip Start", map);

    }

    //track when the stream is 25% complete, 50%, 75%, and 100%
    public static void trackVodClipProgress(String network, String id, String heading, String subheading, String duration, int progress) {
        // The shared fields are filled before the progress check, so every call builds a full map.
        // Only 25, 50, 75 and 100 lead to a trackAction call, and any other value, such as 30,
        // returns without sending anything.
        HashMap<String, Object> map = new HashMap<>();
        if (DeviceUtils.isKindle()) {
            map.put("tve.app", "CNBC Kindle");
        } else {
            map.put("tve.app", "CNBC RT Android");
        }

        map.put("tve.videoprogram", subheading);
        map.put("tve.videotitle", heading);
        map.put("tve.videocontent", "VOD clip");
        map.put("tve.minute", getCurrentTime());
        map.put("tve.hour", getCurrentHour());
        map.put("tve.day", getCurrentDayName());
        map.put("tve.date", getCurrentDate());
        map.put("tve.videoid", id);
        map.put("tve.platform", "Mobile");
        map.put("tve.network", "CNBC");
        map.put("tve.videomvpd", network);
        map.put("tve.videoscreen", "Full");
        map.put("tve.videostatus", "Unrestricted");
        map.put("tve.playertech", "Android");
        map.put("tve.videoplayertype", "On-Domain");
        map.put("tve.length", duration);
        map.put("tve.playername", "Android Native Player");
        map.put("tve.initiate", "Manual");

        // Matching is by exact equality, so 24 or 26 is not rounded to 25.
        if (progress == 25) {
            map.put("tve.videovodclip25", "true");
            OmnitureTracker.trackAction("VOD Clip 25%", map);
        } else if (progress == 50) {
            map.put("tve.videovodclip50", "true");
            OmnitureTracker.trackAction("VOD Clip 50%", map);
        } else if (progress == 75) {
            map.put("tve.videovodclip75", "true");
            OmnitureTracker.trackAction("VOD Clip 75%", map);
        } else if (progress == 100) {
            map.put("tve.videovodclipend", "true");
            OmnitureTracker.trackAction("VOD Clip Complete", map);
        }

    }

    //when the user pauses or scrubs the video
    public static void trackVodClipScrubOrPause(String network, String id, String heading, String subheading, String duration, boolean onScrub, boolean onPause) {
        // The common fields are filled first, then at most one event is sent. When onScrub and
        // onPause are both true only the scrub event goes out, and when both are false nothing is
        // sent.
        HashMap<String, Object> map = new HashMap<>();
        if (DeviceUtils.isKindle()) {
            map.put("tve.app", "CNBC Kindle");
        } else {
            map.put("tve.app", "CNBC RT Android");
        }

        map.put("tve.videoprogram", subheading);
        map.put("tve.videotitle", heading);
        map.put("tve.videocontent", "VOD clip");
        map.put("tve.minute", getCurrentTime());
        map.put("tve.hour", getCurrentHour());
        map.put("tve.day", getCurrentDayName());
        map.put("tve.date", getCurrentDate());
        map.put("tve.videoid", id);
        map.put("tve.platform", "Mobile");
        map.put("tve.network", "CNBC");
        map.put("tve.videomvpd", network);
        map.put("tve.videoscreen", "Full");
        map.put("tve.videostatus", "Unrestricted");
        map.put("tve.playertech", "Android");
        map.put("tve.videoplayertype", "On-Domain");
        map.put("tve.length", duration);
        map.put("tve.playername", "Android Native Player");
        map.put("tve.initiate", "Manual");

        if (onScrub) {
            map.put("tve.videovodclipscrub", "true");
            OmnitureTracker.trackAction("VOD Clip Scrub Start", map);
        } else if (onPause) {
            map.put("tve.videovodclippause", "true");
            OmnitureTracker.trackAction("VOD Clip Pause Start", map);
        }
    }

    /**
     * Selection events carry only tve.app and three pass keys, with no video or clock fields. The
     * argument is also written to the debug log under the tag OmnitureVideoHelper.
     */
    public static void trackMvpdSelected(String selectedMvpd){
        Log.d("OmnitureVideoHelper", "trackMvpdSelected " + selectedMvpd);

        HashMap<String, Object> map = new HashMap<>();
        if (DeviceUtils.isKindle()) {
            map.put("tve.app", "CNBC Kindle");
        } else {
            map.put("tve.app", "CNBC RT Android");
        }

        // Pass events use tve.pass* keys and a fixed tve.passnetwork in place of tve.network.
        map.put("tve.passselected", "true");
        map.put("tve.passnetwork", "CNBC");
        map.put("tve.passmvpd", selectedMvpd);

        OmnitureTracker.trackAction("Adobe Pass MVPD Selected", map);
    }

    /**
     * userGuid is both logged and sent as tve.passguid. tve.passauthen holds the text
     * Authenticated alongside the success flag.
     */
    public static void trackAuthenticationSuccess(String mvpd, String userGuid){
        Log.d("OmnitureVideoHelper", "trackAuthenticationSuccess " + mvpd + " guid:: " + userGuid);

        HashMap<String, Object> map = new HashMap<>();
        if (DeviceUtils.isKindle()) {
            map.put("tve.app", "CNBC Kindle");
        } else {
            map.put("tve.app", "CNBC RT Android");
        }

        map.put("tve.passauthensuccess", "true");
        map.put("tve.passauthen", "Authenticated");
        map.put("tve.passnetwork", "CNBC");
        map.put("tve.passmvpd", mvpd);
        map.put("tve.passguid", userGuid);

        OmnitureTracker.trackAction("Adobe Pass Authentication Success", map);
    }

    /**
     * The failure event sends no guid key, and tve.passauthen holds Not Authenticated.
     */
    public static void trackAuthenticationFail(String mvpd){
        Log.d("OmnitureVideoHelper", "trackAuthenticationSuccess " + mvpd);

        HashMap<String, Object> map = new HashMap<>();
        if (DeviceUtils.isKindle()) {
            map.put("tve.app", "CNBC Kindle");
        } else {
            map.put("tve.app", "CNBC RT Android");
        }

        map.put("tve.passauthenfail", "true");
        map.put("tve.passauthen", "Not Authenticated");
        map.put("tve.passnetwork", "CNBC");
        map.put("tve.passmvpd", mvpd);

        OmnitureTracker.trackAction("Adobe Pass Authentication Fail", map);
    }

    /**
     * Follows the authentication-success event but with the authorize keys, and tve.passauthorize
     * holds Authorized.
     */
    public static void trackAuthorizationSuccess(String mvpd, String userGuid){
        Log.d("OmnitureVideoHelper", "trackAuthorizationSuccess " + mvpd + " guid:: " + userGuid);

        HashMap<String, Object> map = new HashMap<>();
        if (DeviceUtils.isKindle()) {
            map.put("tve.app", "CNBC Kindle");
        } else {
            map.put("tve.app", "CNBC RT Android");
        }

        map.put("tve.passauthorizesuccess", "true");
        map.put("tve.passauthorize", "Authorized");
        map.put("tve.passnetwork", "CNBC");
        map.put("tve.passmvpd", mvpd);
        map.put("tve.passguid", userGuid);

        OmnitureTracker.trackAction("Adobe Pass Authorization Success", map);
    }

    /**
     * Unlike authentication failure, authorization failure still sends the guid.
     */
    public static void trackAuthorizationFail(String mvpd, String userGuid){
        Log.d("OmnitureVideoHelper", "trackAuthorizationFail " + mvpd + " guid:: " + userGuid);

        HashMap<String, Object> map = new HashMap<>();
        if (DeviceUtils.isKindle()) {
            map.put("tve.app", "CNBC Kindle");
        } else {
            map.put("tve.app", "CNBC RT Android");
        }

        map.put("tve.passauthorizefail", "true");
        map.put("tve.passauthorize", "Not Authorized");
        map.put("tve.passnetwork", "CNBC");
        map.put("tve.passmvpd", mvpd);
        map.put("tve.passguid", userGuid);

        OmnitureTracker.trackAction("Adobe Pass Authorization Fail", map);
    }

    /**
     * Live audio reuses the video keys, with "live audio" as the fixed program, title and id and
     * with tve.videocontent set to Audio. It sets no tve.length key, and network is its only
     * argument.
     */
    public static void trackLiveAudioStreamStart(String network){
        HashMap<String, Object> map = new HashMap<>();
        if (DeviceUtils.isKindle()) {
            map.put("tve.app", "CNBC Kindle");
        } else {
            map.put("tve.app", "CNBC RT Android");
        }

        // The flag key is tve.liveaudiostreamstart, which is separate from the clip flags.
        map.put("tve.liveaudiostreamstart", "true");
        map.put("tve.videoprogram", "live audio");
        map.put("tve.videotitle", "live audio");
        map.put("tve.videocontent", "Audio");
        map.put("tve.minute", getCurrentTime());
        map.put("tve.hour", getCurrentHour());
        map.put("tve.day", getCurrentDayName());
        map.put("tve.date", getCurrentDate());
        map.put("tve.videoid", "live audio");
        map.put("tve.platform", "Mobile");
        map.put("tve.network", "CNBC");
        map.put("tve.videomvpd", network);
        map.put("tve.videoscreen", "Full");
        map.put("tve.videostatus", "Unrestricted");
        map.put("tve.playertech", "Android");
        map.put("tve.videoplayertype", "On-Domain");
        map.put("tve.playername", "Android Native Player");
        map.put("tve.initiate", "Manual");

        OmnitureTracker.trackAction("Live Audio Stream Start", map);
    }

    /**
     * Hour and minute come from Calendar in the default time zone and are not zero-padded, so 9:05
     * becomes "9:5" while 14:30 stays "14:30". This H:M string is what tve.minute receives.
     */
    public static String getCurrentTime() {
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date.getTime());
        return cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE);
    }

    /**
     * Returns 0 to 23 as an int, so tve.hour holds an Integer while the other time keys hold
     * Strings.
     */
    public static int getCurrentHour() {
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date.getTime());
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1. Month, day and year are joined with dashes and
     * not padded, so the seventh of March starts "3-7-".
     */
    public static String getCurrentDate() {
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date.getTime());
        return (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH) + "-" + cal.get(Calendar.YEAR);
    }

    /**
     * EEEE gives the full weekday name in the device's default locale, so the text follows the
     * language setting. A new formatter is made on every call.
     */
    public static String getCurrentDayName(){
        DateFormat formatter = new SimpleDateFormat("EEEE");
        return formatter.format(new Date());
    }

}
