/*
 * Builds analytics payloads as string-keyed HashMaps and passes each one either to trackState, for
 * page-like screens, or to trackAction, for linear stream events, on the sibling tracker class.
 * The page and watchlist methods gather context first: the edition from a stored preference,
 * connectivity from the ConnectivityManager, the screen orientation from Resources, and an app
 * label chosen by a device check. The stream methods share one fixed set of player fields and four
 * clock helpers, and each sets its own milestone flag to "true". No state persists between calls:
 * every call builds a fresh map, and nothing here enforces the order in which stream milestones
 * are reported.
 */
package com.dalvolia.client.analytics;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dalvolia.client.Utilities.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Holds only static methods and one constant, so callers use it without an instance, and
 * concurrent calls share nothing but the preference store and the clock.
 */
public class OmnitureTracker2 {
    /**
     * getName yields the fully qualified class name, so debug lines carry the package path as
     * their tag.
     */
    private static final String TAG = OmnitureTracker2.class.getName();

    /**
     * Collects page context into a fresh map and reports it as a state, not an action. The four
     * content arguments are stored as given and also joined into the state name, so a null
     * argument appears as "null" in that name.
     */
    public static void trackPageView(Resources resources, ConnectivityManager cm, String contentSection, String contentSubSection, String contentType, String articleTitle) {
        HashMap<String, Object> data = new HashMap<String, Object>();

        data.put("tve.domain", "CNBC.com");

            data.put("cnbc.title", articleTitle);
            data.put("cnbc.contenttype", contentType);
            data.put("cnbc.section", contentSection);
            data.put("cnbc.subsection", contentSubSection);

        // A missing preference falls back to the default, so a user who never picked an edition
        // counts as Domestic. Any stored value other than that exact default, compared
        // case-sensitively, yields International.
        boolean isDomestic = SharedPreferenceHelper.getInstance().getString("usInternationalSelectionKey", "U.S.").equals("U.S.");
        data.put("cnbc.edition", isDomestic ? "Domestic" : "International");

           data.put("tve.network", "CNBC");
         // The device check selects one of two fixed app labels; every method in this class that
         // sets the app key repeats the same two-way choice.
         if (DeviceUtils.isKindle())
            data.put("tve.app", "CNBC Kindle");
        else
            data.put("tve.app", "CNBC RT Android");

        data.put("tve.platform", "Mobile");

        // Only a null result counts as Offline. Any non-null NetworkInfo gives Online without its
        // connected state being checked.
        NetworkInfo info = cm.getActiveNetworkInfo();
        data.put("cnbc.online", info == null ? "Offline" : "Online");

        // Only ORIENTATION_PORTRAIT maps to "Portrait"; landscape, square and undefined
        // configurations all report "Landscape".
        int orientation = resources.getConfiguration().orientation;
        data.put("cnbc.orientation", orientation ==  Configuration.ORIENTATION_PORTRAIT ? "Portrait" : "Landscape");



        // This builder produces the same colon-joined text that becomes the state name, but it is
        // used only for the debug log.
        StringBuilder sb = new StringBuilder();
        sb.append("CNBC").append(":").append(contentType).append(":").append(contentSection).append(":").append(contentSubSection).append(":").append(articleTitle);
        Log.d(TAG, "OmnitureProHelper " + sb);

        // The state name is a fixed prefix followed by type, section, subsection and title, joined
        // by colons. For example, an empty subsection with type "article" and section "markets"
        // gives "...:article:markets::Title", with two adjacent colons.
        OmnitureTracker.trackState("CNBC:" + contentType + ":" + contentSection + ":" + contentSubSection + ":" + articleTitle, data);
    }

    /**
     * Reports the start of a live stream with the full player field set and the start flag. The
     * title is prefixed with "pro live tv:" in the program, title and id fields, so a null title
     * becomes "pro live tv:null".
     */
    public static void trackLiveStreamStart(String mvpd, String title){
        HashMap<String, Object> data = new HashMap<String, Object>();

        if (DeviceUtils.isKindle())
            data.put("tve.app", "CNBC Kindle");
        else
            data.put("tve.app", "CNBC RT Android");

        // This flag key is the only field that separates this event's payload from the other
        // milestone methods; each sibling sets its own key to the string "true".
        data.put("cnbc.videolinearstreamstart", "true");
        data.put("tve.videoprogram", "pro live tv:" + title);
        data.put("tve.videotitle", "pro live tv:" + title);
        data.put("tve.videocontent", "PRO linear");
        // Each time helper reads the clock separately. Near a minute boundary, the minute, hour,
        // day and date values can therefore come from slightly different instants.
        data.put("tve.minute", getTimeOfDay());
        data.put("tve.hour", getHour());
        data.put("tve.day", getDayName());
        data.put("tve.date", getDateString());
        // The ad id and length keys are always sent as empty strings, so the keys exist in the
        // payload even without values.
        data.put("tve.videoadid", "");
        data.put("tve.videoid", "pro live tv:" + title);
        data.put("tve.platform", "Mobile");
        data.put("tve.network", "CNBC");
        // The mvpd argument is stored unchanged, so whatever the caller passes, including null,
        // goes into the map.
        data.put("tve.videomvpd", mvpd);
        data.put("tve.videoscreen", "Full");
        data.put("tve.videostatus", "Restricted");
        data.put("tve.playertech", "Android");
        data.put("tve.videoplayertype", "On-Domain");
        data.put("tve.length", "");
        data.put("tve.playername", "Android Native Player");
        data.put("tve.initiate", "Manual");

        Log.d(TAG, "PRO Stream Start " + title);
        // Sent as an action, so it carries no page context such as edition, connectivity or
        // orientation, unlike trackPageView.
        OmnitureTracker.trackAction("PRO Stream Start", data);
    }

    /**
     * Same payload as the start event except for the 8-second flag and the action name; the caller
     * decides when the 8 seconds have elapsed.
     */
    public static void trackStream8Seconds(String mvpd, String title){
        HashMap<String, Object> data = new HashMap<String, Object>();

        if (DeviceUtils.isKindle())
            data.put("tve.app", "CNBC Kindle");
        else
            data.put("tve.app", "CNBC RT Android");

        data.put("cnbc.videolinear8seconds", "true");
        data.put("tve.videoprogram", "pro live tv:" + title);
        data.put("tve.videotitle", "pro live tv:" + title);
        data.put("tve.videocontent", "PRO linear");
        data.put("tve.minute", getTimeOfDay());
        data.put("tve.hour", getHour());
        data.put("tve.day", getDayName());
        data.put("tve.date", getDateString());
        data.put("tve.videoadid", "");
        data.put("tve.videoid", "pro live tv:" + title);
        data.put("tve.platform", "Mobile");
        data.put("tve.network", "CNBC");
        data.put("tve.videomvpd", mvpd);
        data.put("tve.videoscreen", "Full");
        data.put("tve.videostatus", "Restricted");
        data.put("tve.playertech", "Android");
        data.put("tve.videoplayertype", "On-Domain");
        data.put("tve.length", "");
        data.put("tve.playername", "Android Native Player");
        data.put("tve.initiate", "Manual");

        Log.d(TAG, "PRO Stream 8 Seconds Watched " + title);
        OmnitureTracker.trackAction("PRO Stream 8 Seconds", data);
    }

    /**
     * Differs from its siblings only in the 30-second flag key and the action name passed to
     * trackAction.
     */
    public static void trackStream30Seconds(String mvpd, String title){
        HashMap<String, Object> data = new HashMap<String, Object>();

        if (DeviceUtils.isKindle())
            data.put("tve.app", "CNBC Kindle");
        else
            data.put("tve.app", "CNBC RT Android");

        data.put("cnbc.videolinear30seconds", "true");
        data.put("tve.videoprogram", "pro live tv:" + title);
        data.put("tve.videotitle", "pro live tv:" + title);
        data.put("tve.videocontent", "PRO linear");
        data.put("tve.minute", getTimeOfDay());
        data.put("tve.hour", getHour());
        data.put("tve.day", getDayName());
        data.put("tve.date", getDateString());
        data.put("tve.videoadid", "");
        data.put("tve.videoid", "pro live tv:" + title);
        data.put("tve.platform", "Mobile");
        data.put("tve.network", "CNBC");
        data.put("tve.videomvpd", mvpd);
        data.put("tve.videoscreen", "Full");
        data.put("tve.videostatus", "Restricted");
        data.put("tve.playertech", "Android");
        data.put("tve.videoplayertype", "On-Domain");
        data.put("tve.length", "");
        data.put("tve.playername", "Android Native Player");
        data.put("tve.initiate", "Manual");

        Log.d(TAG, "PRO Stream 30 seconds Watched " + title);
        OmnitureTracker.trackAction("PRO Stream 30 Seconds", data);
    }

    /**
     * Reports the 1-minute milestone. The log text and the action name differ in wording, so
     * searching logs for the action name will not match.
     */
    public static void trackStream1Minute(String mvpd, String title){
        HashMap<String, Object> data = new HashMap<String, Object>();

        if (DeviceUtils.isKindle())
            data.put("tve.app", "CNBC Kindle");
        else
            data.put("tve.app", "CNBC RT Android");

        data.put("cnbc.videolinear1minute", "true");
        data.put("tve.videoprogram", "pro live tv:" + title);
        data.put("tve.videotitle", "pro live tv:" + title);
        data.put("tve.videocontent", "PRO linear");
        data.put("tve.minute", getTimeOfDay());
        data.put("tve.hour", getHour());
        data.put("tve.day", getDayName());
        data.put("tve.date", getDateString());
        data.put("tve.videoadid", "");
        data.put("tve.videoid", "pro live tv:" + title);
        data.put("tve.platform", "Mobile");
        data.put("tve.network", "CNBC");
        data.put("tve.videomvpd", mvpd);
        data.put("tve.videoscreen", "Full");
        data.put("tve.videostatus", "Restricted");
        data.put("tve.playertech", "Android");
        data.put("tve.videoplayertype", "On-Domain");
        data.put("tve.length", "");
        data.put("tve.playername", "Android Native Player");
        data.put("tve.initiate", "Manual");

        Log.d(TAG, "PRO Stream 1 Minutes Watched " + title);
        OmnitureTracker.trackAction("PRO Stream 1 Minute Watched", data);
    }

    /**
     * Reports the 2-minute milestone using the same shared field set as the other stream methods.
     */
    public static void trackStream2Minutes(String mvpd, String title){
        HashMap<String, Object> data = new HashMap<String, Object>();

        if (DeviceUtils.isKindle())
            data.put("tve.app", "CNBC Kindle");
        else
            data.put("tve.app", "CNBC RT Android");

        data.put("cnbc.videolinear2minutes", "true");
        data.put("tve.videoprogram", "pro live tv:" + title);
        data.put("tve.videotitle", "pro live tv:" + title);
        data.put("tve.videocontent", "PRO linear");
        data.put("tve.minute", getTimeOfDay());
        data.put("tve.hour", getHour());
        data.put("tve.day", getDayName());
        data.put("tve.date", getDateString());
        data.put("tve.videoadid", "");
        data.put("tve.videoid", "pro live tv:" + title);
        data.put("tve.platform", "Mobile");
        data.put("tve.network", "CNBC");
        data.put("tve.videomvpd", mvpd);
        data.put("tve.videoscreen", "Full");
        data.put("tve.videostatus", "Restricted");
        data.put("tve.playertech", "Android");
        data.put("tve.videoplayertype", "On-Domain");
        data.put("tve.length", "");
        data.put("tve.playername", "Android Native Player");
        data.put("tve.initiate", "Manual");

        Log.d(TAG, "PRO Stream 2 Minutes Watched " + title);
        OmnitureTracker.trackAction("PRO Stream 2 Minutes Watched", data);
    }

    /**
     * Reports the 3-minute milestone; the payload is otherwise identical to the 2-minute one.
     */
    public static void trackStream3Minutes(String mvpd, String title){
        HashMap<String, Object> data = new HashMap<String, Object>();

        if (DeviceUtils.isKindle())
            data.put("tve.app", "CNBC Kindle");
        else
            data.put("tve.app", "CNBC RT Android");

        data.put("cnbc.videolinear3minutes", "true");
        data.put("tve.videoprogram", "pro live tv:" + title);
        data.put("tve.videotitle", "pro live tv:" + title);
        data.put("tve.videocontent", "PRO linear");
        data.put("tve.minute", getTimeOfDay());
        data.put("tve.hour", getHour());
        data.put("tve.day", getDayName());
        data.put("tve.date", getDateString());
        data.put("tve.videoadid", "");
        data.put("tve.videoid", "pro live tv:" + title);
        data.put("tve.platform", "Mobile");
        data.put("tve.network", "CNBC");
        data.put("tve.videomvpd", mvpd);
        data.put("tve.videoscreen", "Full");
        data.put("tve.videostatus", "Restricted");
        data.put("tve.playertech", "Android");
        data.put("tve.videoplayertype", "On-Domain");
        data.put("tve.length", "");
        data.put("tve.playername", "Android Native Player");
        data.put("tve.initiate", "Manual");

        Log.d(TAG, "PRO Stream 3 Minutes Watched " + title);
        OmnitureTracker.trackAction("PRO Stream 3 Minutes Watched", data);
    }

    /**
     * Reports the 4-minute milestone with its own flag key.
     */
    public static void trackStream4Minutes(String mvpd, String title){
        HashMap<String, Object> data = new HashMap<String, Object>();

        if (DeviceUtils.isKindle())
            data.put("tve.app", "CNBC Kindle");
        else
            data.put("tve.app", "CNBC RT Android");

        data.put("cnbc.videolinear4minutes", "true");
        data.put("tve.videoprogram", "pro live tv:" + title);
        data.put("tve.videotitle", "pro live tv:" + title);
        data.put("tve.videocontent", "PRO linear");
        data.put("tve.minute", getTimeOfDay());
        data.put("tve.hour", getHour());
        data.put("tve.day", getDayName());
        data.put("tve.date", getDateString());
        data.put("tve.videoadid", "");
        data.put("tve.videoid", "pro live tv:" + title);
        data.put("tve.platform", "Mobile");
        data.put("tve.network", "CNBC");
        data.put("tve.videomvpd", mvpd);
        data.put("tve.videoscreen", "Full");
        data.put("tve.videostatus", "Restricted");
        data.put("tve.playertech", "Android");
        data.put("tve.videoplayertype", "On-Domain");
        data.put("tve.length", "");
        data.put("tve.playername", "Android Native Player");
        data.put("tve.initiate", "Manual");

        Log.d(TAG, "PRO Stream 4 Minutes Watched " + title);
        OmnitureTracker.trackAction("PRO Stream 4 Minutes Watched", data);
    }

    /**
     * Reports the 5-minute milestone. This is separate from trackStreamEvery5Minutes, so a caller
     * can send both at the 5-minute mark.
     */
    public static void trackStream5Minutes(String mvpd, String title){
        HashMap<String, Object> data = new HashMap<String, Object>();

        if (DeviceUtils.isKindle())
            data.put("tve.app", "CNBC Kindle");
        else
            data.put("tve.app", "CNBC RT Android");

        data.put("cnbc.videolinear5minutes", "true");
        data.put("tve.videoprogram", "pro live tv:" + title);
        data.put("tve.videotitle", "pro live tv:" + title);
        data.put("tve.videocontent", "PRO linear");
        data.put("tve.minute", getTimeOfDay());
        data.put("tve.hour", getHour());
        data.put("tve.day", getDayName());
        data.put("tve.date", getDateString());
        data.put("tve.videoadid", "");
        data.put("tve.videoid", "pro live tv:" + title);
        data.put("tve.platform", "Mobile");
        data.put("tve.network", "CNBC");
        data.put("tve.videomvpd", mvpd);
        data.put("tve.videoscreen", "Full");
        data.put("tve.videostatus", "Restricted");
        data.put("tve.playertech", "Android");
        data.put("tve.videoplayertype", "On-Domain");
        data.put("tve.length", "");
        data.put("tve.playername", "Android Native Player");
        data.put("tve.initiate", "Manual");

        Log.d(TAG, "PRO Stream 5 Minutes Watched " + title);
        OmnitureTracker.trackAction("PRO Stream 5 Minutes Watched", data);
    }

    /**
     * Reports a recurring 5-minute tick. Nothing here counts the ticks, so repeated calls send
     * identical payloads except for the time fields.
     */
    public static void trackStreamEvery5Minutes(String mvpd, String title){
        HashMap<String, Object> data = new HashMap<String, Object>();

        if (DeviceUtils.isKindle())
            data.put("tve.app", "CNBC Kindle");
        else
            data.put("tve.app", "CNBC RT Android");

        data.put("cnbc.videolinearevery5minutes", "true");
        data.put("tve.videoprogram", "pro live tv:" + title);
        data.put("tve.videotitle", "pro live tv:" + title);
        data.put("tve.videocontent", "PRO linear");
        data.put("tve.minute", getTimeOfDay());
        data.put("tve.hour", getHour());
        data.put("tve.day", getDayName());
        data.put("tve.date", getDateString());
        data.put("tve.videoadid", "");
        data.put("tve.videoid", "pro live tv:" + title);
        data.put("tve.platform", "Mobile");
        data.put("tve.network", "CNBC");
        data.put("tve.videomvpd", mvpd);
        data.put("tve.videoscreen", "Full");
        data.put("tve.videostatus", "Restricted");
        data.put("tve.playertech", "Android");
        data.put("tve.videoplayertype", "On-Domain");
        data.put("tve.length", "");
        data.put("tve.playername", "Android Native Player");
        data.put("tve.initiate", "Manual");

        Log.d(TAG, "PRO Stream Every 5 Minutes " + title);
        OmnitureTracker.trackAction("PRO Stream Every 5 Minutes", data);
    }

    /**
     * Reports the end of a stream. Besides the end flag, it stores the caller's streamLength
     * string as given under its own key, while the shared length key stays empty.
     */
    public static void trackStreamEnd(String mvpd, String title, String streamLength){
        HashMap<String, Object> data = new HashMap<String, Object>();

        if (DeviceUtils.isKindle())
            data.put("tve.app", "CNBC Kindle");
        else
            data.put("tve.app", "CNBC RT Android");

        data.put("cnbc.videolinearstreamend", "true");
        data.put("cnbc.videolinearstream", streamLength);
        data.put("tve.videoprogram", "pro live tv:" + title);
        data.put("tve.videotitle", "pro live tv:" + title);
        data.put("tve.videocontent", "PRO linear");
        data.put("tve.minute", getTimeOfDay());
        data.put("tve.hour", getHour());
        data.put("tve.day", getDayName());
        data.put("tve.date", getDateString());
        data.put("tve.videoadid", "");
        data.put("tve.videoid", "pro live tv:" + title);
        data.put("tve.platform", "Mobile");
        data.put("tve.network", "CNBC");
        data.put("tve.videomvpd", mvpd);
        data.put("tve.videoscreen", "Full");
        data.put("tve.videostatus", "Restricted");
        data.put("tve.playertech", "Android");
        data.put("tve.videoplayertype", "On-Domain");
        data.put("tve.length", "");
        data.put("tve.playername", "Android Native Player");
        data.put("tve.initiate", "Manual");

        // The log shows the stream length rather than the title, unlike the other stream methods.
        Log.d(TAG, "PRO Stream End " + streamLength);
        OmnitureTracker.trackAction("PRO Stream End", data);
    }

    /**
     * Reports the start of a pause. No matching resume event exists among these methods, so pause
     * duration is not derived here.
     */
    public static void trackStreamPause(String mvpd, String title){
        HashMap<String, Object> data = new HashMap<String, Object>();

        if (DeviceUtils.isKindle())
            data.put("tve.app", "CNBC Kindle");
        else
            data.put("tve.app", "CNBC RT Android");

        data.put("cnbc.videolinearpause", "true");
        data.put("tve.videoprogram", "pro live tv:" + title);
        data.put("tve.videotitle", "pro live tv:" + title);
        data.put("tve.videocontent", "PRO linear");
        data.put("tve.minute", getTimeOfDay());
        data.put("tve.hour", getHour());
        data.put("tve.day", getDayName());
        data.put("tve.date", getDateString());
        data.put("tve.videoadid", "");
        data.put("tve.videoid", "pro live tv:" + title);
        data.put("tve.platform", "Mobile");
        data.put("tve.network", "CNBC");
        data.put("tve.videomvpd", mvpd);
        data.put("tve.videoscreen", "Full");
        data.put("tve.videostatus", "Restricted");
        data.put("tve.playertech", "Android");
        data.put("tve.videoplayertype", "On-Domain");
        data.put("tve.length", "");
        data.put("tve.playername", "Android Native Player");
        data.put("tve.initiate", "Manual");

        // The log line omits the title, so pause entries from different streams cannot be told
        // apart in the debug output.
        Log.d(TAG, "PRO Pause Start ");
        OmnitureTracker.trackAction("PRO Stream Pause Start", data);
    }

    /**
     * Returns the local time as hour and minute, with the minute zero-padded but the hour not. For
     * example, 9:05 gives "9:05" and 14:30 gives "14:30". The result is stored under the minute
     * key by the stream methods.
     */
    public static String getTimeOfDay() {
        String timeOfDay = "";
        // Get time
        Date startTicks = new Date();
        String minute = "";
        Calendar cal = Calendar.getInstance();
        // The Calendar is set from a new Date rather than used as is. Both reflect the current
        // instant, so the result is the same local wall-clock time either way.
        cal.setTimeInMillis(startTicks.getTime());

        int min = cal.get(Calendar.MINUTE);
        // Pads single-digit minutes so that 7 minutes past becomes "07" and not "7".
        if (min < 10)
            minute = "0" + min;
        else
            minute = min + "";

        timeOfDay = cal.get(Calendar.HOUR_OF_DAY) + ":" + minute;
        return timeOfDay;
    }

    /**
     * Returns the hour of the day from 0 to 23 in the default time zone, as an int, not a padded
     * string.
     */
    public static int getHour() {
        int timeOfDay = 0;
        // Get time
        Date startTicks = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(startTicks.getTime());

        timeOfDay = cal.get(Calendar.HOUR_OF_DAY);
        return timeOfDay;
    }

    /**
     * Builds a month-day-year string with no zero padding. Calendar.MONTH is zero-based, so index
     * 2 with day 7 gives "3-7-" followed by the four-digit year.
     */
    public static String getDateString() {
        String date = "";
        // Get time
        Date startTicks = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(startTicks.getTime());

        date = (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DATE)
                + "-" + cal.get(Calendar.YEAR);
        return date;
    }

    /**
     * Formats today's full weekday name with the default locale, so the text depends on the device
     * language setting.
     */
    public static String getDayName() {
        Date date = new Date();
        return new SimpleDateFormat("EEEE").format(date);
    }
    
    public static void trackEmpty(String eventKey, String contentId) {
    }
    /**
     * Builds page context like trackPageView, but with fixed title, type, section and subsection
     * values, and adds user identity fields. The contentSection and contentSubSection arguments
     * are used only in the state name, not in the map.
     */
    public static void trackWatchlistSync(Resources resources, ConnectivityManager cm, String contentSection, String contentSubSection,  String email, String signInType) {
        HashMap<String, Object> data = new HashMap<String, Object>();

        data.put("tve.domain", "CNBC.com");


        // These four values are constants, so every watchlist sync report carries the same content
        // labels whatever arguments are passed.
        data.put("cnbc.title", "Watchlist Sync Complete");
        data.put("cnbc.contenttype", "franchise");
        data.put("cnbc.section", "Registration");
        data.put("cnbc.subsection", "watchlist");

        // Uses the same preference lookup and default as trackPageView, so a missing preference
        // again counts as Domestic.
        boolean isDomestic = SharedPreferenceHelper.getInstance().getString("usInternationalSelectionKey", "U.S.").equals("U.S.");
        data.put("cnbc.edition", isDomestic ? "Domestic" : "International");

        data.put("tve.network", "CNBC");
        if (DeviceUtils.isKindle())
            data.put("tve.app", "CNBC Kindle");
        else
            data.put("tve.app", "CNBC RT Android");

        data.put("tve.platform", "Mobile");

        NetworkInfo info = cm.getActiveNetworkInfo();
        data.put("cnbc.online", info == null ? "Offline" : "Online");

        int orientation = resources.getConfiguration().orientation;
        data.put("cnbc.orientation", orientation == Configuration.ORIENTATION_PORTRAIT ? "Portrait" : "Landscape");

        //remaining for watchlist_sync event
        data.put("cnbc.bedrockData", email + "|registered:" + signInType + "|logged-in");
        // The raw email is sent alone under this key and also inside the pipe-joined value above,
        // which combines email, sign-in type and a logged-in marker. For example, signInType
        // "google" yields "<email>|registered:google|logged-in".
        data.put("cnbc.bedrock0", email);


        // The state name omits the content type and title, leaving two colons between section and
        // subsection, so the name for section "Registration" ends in "Registration::" followed by
        // the subsection.
        OmnitureTracker.trackState("CNBC:" + contentSection + "::" + contentSubSection, data);
    }


}
