/*
 * Turns one playback event into an Audience Manager signal. fireAudienceManager takes ids and
 * labels from the AudienceManager config, show fields from the CPMediaItem, and the day, date and
 * time from the device clock, and puts them all into one flat map. It then picks a device ad id
 * and sends the id and the map through the static com.adobe.mobile.AudienceManager calls. Media
 * fields that are missing fall back to "N/A". videoSource decides which item object supplies the
 * episode data and how program, title and air date are filled. The ad id depends on
 * Build.MANUFACTURER and on static fields of CloudpathShared that are set before the call.
 */
package com.cylara.cpc.core.analytics;

import android.content.Context;
import android.os.Build;

import com.cylara.cpc.cloudpathshared.CloudpathShared;
import com.cylara.cpc.core.config.AudienceManager;
import com.cylara.cpc.core.model.CPMediaItem;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Builds one context-data map for a video from the media item, the Audience Manager config and the
 * device clock, then passes the map to Adobe Audience Manager. It does nothing unless isAudienceManager is
 * true.
 */
public class CloudpathAudienceManager {


    /**
     * Holds no state: every input comes in as a parameter on each call, so one instance can serve
     * any number of videos.
     */
    public CloudpathAudienceManager() {
    }

    /**
     * Calls Audience Manager for the video to be played.
     *
     * @param isAd               - this is to tell the difference if the video is an ad or not.
     * @param isAudienceManager- Determines whether or not the Audience Manager signal is sent
     * @param item               - this is the media item being played
     * @param audienceManager    - this is the Audience Manager Data object
     * @param videoSource        - the kind of player the video comes from
     */
    public void fireAudienceManager(final Boolean isAd, Boolean isAudienceManager, CPMediaItem item, AudienceManager audienceManager, Context context, String videoSource) {
        // Unboxes isAudienceManager: when it is false nothing is built or sent, and when it is a
        // null Boolean this line throws NullPointerException.
        if (isAudienceManager) {
            HashMap<String, Object> contextData = new HashMap<>();

            String videoDPID = audienceManager.getDpid();
            String videoPlayerTech = audienceManager.getVideoPlayerTech();
            String videoNetwork = audienceManager.getVideoNetwork();
            // Among the config values only the platform gets an "N/A" fallback; dpid, player tech
            // and network go into the map or the dpid call exactly as returned, null included,
            // since HashMap accepts null values.
            String videoPlatform = audienceManager.getVideoPlatform() != null ? audienceManager.getVideoPlatform() : "N/A";
            Date currentDate = new Date(System.currentTimeMillis());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentDate);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which matches the indices of
            // getWeekdays(), whose slot 0 is empty. The names come from the default locale, so a
            // French device reports "lundi", while the date below is always in US format.
            String dayOfTheWeek = new DateFormatSymbols().getWeekdays()[calendar.get(Calendar.DAY_OF_WEEK)];
            DateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            int hours = calendar.get(Calendar.HOUR_OF_DAY);
            // hours runs 0 to 23. At 21:05, videominute becomes "21:05" and videohour becomes
            // "21:00". At 9:05 in the morning, videohour is "9:00" with no leading zero, while
            // videominute is padded to "09:05".
            String hourString = String.format(Locale.US, "%02d:%02d", hours, calendar.get(Calendar.MINUTE));

            // Every field starts as "N/A", so a null item still yields a map with every key
            // filled.
            String videoDayPart = "N/A",
                    videoScreen = "N/A",
                    videoInitiate = "N/A",
                    videoGUID = "N/A",
                    videoEntitlementStatus = "N/A",
                    videoAirPubDate = "N/A",
                    videoEpisodeNumber = "N/A",
                    videoSeasonNumber = "N/A",
                    videoProgram = "N/A",
                    videoTitle = "N/A";

            if (item != null) {
                // Unlike the fields below, videoInitiate and videoScreen take the item's values
                // with no null fallback.
                videoInitiate = item.getVideoInitiate();
                videoScreen = item.getVideoScreen();
                videoProgram = item.getShowName() != null ? item.getShowName() : "N/A";
                videoDayPart = item.getDayPart() != null ? item.getDayPart() : "N/A";
                videoSeasonNumber = item.getSeasonNumber() != null ? item.getSeasonNumber() : "N/A";
                videoEpisodeNumber = item.getEpisodeNumber() != null ? item.getEpisodeNumber() : "N/A";
                videoTitle = item.getTitle() != null ? item.getTitle() : "N/A";
                videoGUID = item.getGuid() != null ? item.getGuid() : "N/A";
                videoAirPubDate = item.getPubDate() != null ? item.getPubDate() : "N/A";
                // Only an entitlement exactly equal to "auth" maps to "Restricted"; any other
                // value maps to "Unrestricted".
                videoEntitlementStatus = item.getEntitlement().equals("auth") ? "Restricted" : "Unrestricted";

                // For these two sources the item's video object overwrites six of the fields set
                // above, with no null fallbacks. String concatenation turns whatever the episode
                // and season getters return into text.
                if (videoSource.equals("ExternalVOD") || videoSource.equals("CPEventPlayer")) {
                    videoEpisodeNumber = "" + item.getVideoObejct().getEpiodeNumber();
                    videoSeasonNumber = "" + item.getVideoObejct().getSeason();
                    videoDayPart = item.getVideoObejct().getDayPart();
                    videoAirPubDate = item.getVideoObejct().getVideoairdate();
                    videoTitle = item.getVideoObejct().getVideoTitle();
                    videoProgram = item.getVideoObejct().getProgramTitle();
                }
            }

            contextData.put("videoseason", videoSeasonNumber);
            contextData.put("videonetwork", videoNetwork);
            contextData.put("videoepnumber", videoEpisodeNumber);
            contextData.put("videoguid", videoGUID);
            contextData.put("videoplayertech", videoPlayerTech);
            contextData.put("videoscreen", videoScreen);
            contextData.put("videoinitiate", videoInitiate);
            contextData.put("videodaypart", videoDayPart);
            contextData.put("videoday", dayOfTheWeek);
            contextData.put("videodate", df.format(currentDate));
            contextData.put("videohour", hours + ":00");
            contextData.put("videominute", hourString);
            contextData.put("videoplatform", videoPlatform);
            contextData.put("videostatus", videoEntitlementStatus);

            // isAd is also unboxed, and it picks "videoAd" or "video" for pev3.
            if (isAd) {
                contextData.put("pev3", "videoAd");
            } else {
                contextData.put("pev3", "video");
            }
            String videoAdId;
            // Chooses the id sent with the dpid. When isAmazon() holds, it is
            // CloudpathShared.amazonAdId, unless isAmazonLimitedAds is set, in which case the
            // fixed constant below is used. On every other device it is
            // CloudpathShared.googleAdId.
            if (isAmazon() && !CloudpathShared.isAmazonLimitedAds) {
                videoAdId = CloudpathShared.amazonAdId;
            } else if (isAmazon() && CloudpathShared.isAmazonLimitedAds) {
                videoAdId = "00000000-0000-0000-0000-000000000000";
            } else
                videoAdId = CloudpathShared.googleAdId;

            // A null videoSource throws NullPointerException in this switch. For "Live", the air
            // date is today's date formatted by df rather than the item's pub date. The two named
            // sources and every other value run the same three puts.
            switch (videoSource) {
                case "Live":
                    contextData.put("videoprogram", videoTitle);
                    contextData.put("videotitle", videoProgram);
                    contextData.put("videoairdate", df.format(currentDate));
                    break;
                case "ExternalVOD":
                case "CPEventPlayer":
                    contextData.put("videoprogram", videoProgram);
                    contextData.put("videotitle", videoTitle);
                    contextData.put("videoairdate", videoAirPubDate);
                    break;
                default:
                    contextData.put("videoprogram", videoProgram);
                    contextData.put("videotitle", videoTitle);
                    contextData.put("videoairdate", videoAirPubDate);
                    break;
            }


            // Runs before signalWithData, so the dpid and ad id are registered by the time the map
            // is signalled.
            com.adobe.mobile.AudienceManager.setDpidAndDpuuid(videoDPID, videoAdId);
            // The callback discards the response, so this call only sends; nothing comes back to
            // the caller.
            com.adobe.mobile.AudienceManager.signalWithData(contextData, new com.adobe.mobile.AudienceManager.AudienceManagerCallback<Map<String, Object>>() {
                @Override
                public void call(Map<String, Object> responseData) {
                    // The response is not used
                }
            });
        }
    }

    /**
     * Check if the device is amazon or not
     *
     * @return Boolean
     */

    private boolean isAmazon() {
        return Build.MANUFACTURER.equalsIgnoreCase("Amazon");
    }
}
