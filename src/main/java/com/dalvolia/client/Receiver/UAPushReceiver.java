package com.dalvolia.client.Receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.adobe.mobile.Config;
import com.dalvolia.client.Activities.NewsDetailActivity;
import com.dalvolia.client.Activities.WatchLiveActivity;
import com.dalvolia.client.Home.HomeActivity;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.analytics.OmnitureTracker;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.push.PushMessage;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

public class UAPushReceiver extends AirshipReceiver {

    private static final String TAG = "UAPushReceiver";

    private static String title;
    private static String url;
    private static String description;
    private static String notificationId;
    private static String seoUrl;
    private static String alert;

    public static NotificationManager notificationManager;
    private static boolean channelAvailable=false;
    private static String channelId;
    private static String currentChannelId="CNBC_CHANNEL_01";
    private static String[] channelIds;
    public static int notificationType;
    /**
     * Used to bold parts of the expanded text. '.' stops at line ends, so a match never spans two
     * stored messages.
     */
    private static Pattern alertPattern = Pattern.compile("[Breaking](.?)+\\)\\:");


    private static final String[] breakingNewsUrls = {
            "http://www.news.example/id/",
            "http://mobile.news.example/breaking_news/"
    };

    private static final String[] quoteUrls = {
            "http://data.news.example/quotes/",
            "http://mobile.news.example/quote/",
            "http://www.news.example/quotes/"
    };

    private static final String[] videoUrls = {
            "http://video.news.example/gallery/?"
    };
    private static final int NOTIFICATION_ID = 230543;


    /**
     * Called when a channel is successfully created.
     *
     * @param context Application context.
     * @param channelId The channel ID.
     */
    @Override
    protected void onChannelCreated(Context context, String channelId)
    {
        Log.i(TAG, "Channel created. Channel Id:" + channelId + ".");
    }

    /**
     * Called when a channel is successfully updated.
     *
     * @param context Application context.
     * @param channelId The channel ID.
     */
    @Override
    protected void onChannelUpdated(Context context, String channelId)
    {
        Log.i(TAG, "Channel updated. Channel Id:" + channelId + ".");
    }

    /**
     * Called when channel registration fails.
     *
     * @param context Application context.
     */
    @Override
    protected void onChannelRegistrationFailed(Context context)
    {
        Log.i(TAG, "Channel registration failed.");
    }

    /**
     * Called when a push notification is received.
     *
     * @param context Application context.
     * @param message The {@link PushMessage}.
     * @param notificationPosted Whether a notification was posted for the push.
     */
    @Override
    protected void onPushReceived(Context context, PushMessage message, boolean notificationPosted) {
        Log.i(TAG, "Received push notification. Alert: " + message.getAlert() + ". Notification Posted: "
                + notificationPosted);

    }

    /**
     * Called when a notification is posted.
     *
     * @param context Application context.
     * @param notificationInfo The {@link NotificationInfo}.
     */
    @Override
    protected void onNotificationPosted(Context context, NotificationInfo notificationInfo)
    {
        PushMessage message = notificationInfo.getMessage();
        Log.i(TAG, "Notification posted. Alert: " + notificationInfo.getMessage().getAlert() + ". NotificationId: " + notificationInfo.getNotificationId());

        // Watch-live pushes are recognised by substring in the actions' text. They are sent as
        // type 4 with no channel ids and an empty url; other pushes read their fields from the
        // push bundle.
        if ((message!=null) && (message.getActions().toString().indexOf("watch_live") != -1 || message.getActions().toString().indexOf("watchlivedeeplink") != -1)) {
            title = message.getTitle();
            description = message.getAlert();
            url = "";
            sendNotification(context,4,new String[]{title != null ? title : description,url,description,""},"");
            return;
        }
        notificationId = message.getPushBundle().getString("url");

        if (notificationId != null) {
            // Keeps the last 9 characters of the url as the id. For example, a url ending in
            // "x123456789" gives "123456789". A url of 9 characters or fewer is kept whole.
            if (notificationId.length() > 9) {
                notificationId = notificationId.substring(notificationId.length() - 9);
            }
        }

        title = message.getPushBundle().getString("title");
        url = message.getPushBundle().getString("url");
        description = message.getPushBundle().getString("desc");
        seoUrl = message.getPushBundle().getString("seoUrl");
        channelId=message.getPushBundle().getString("channelId");


        alert = message.getAlert();

        Log.d(TAG, "Tracked notification id= " + notificationId + ", title= " + title + ", description= " + description + ", url= " + url + ", seoUrl= " + seoUrl+" channelID Extra "+channelId);
        int[] urlInfo = matchUrlType(url);


        String itemId = extractContentId(url, urlInfo);
        sendNotification(context, 1, new String[]{title != null ? title : alert, url, description, itemId},channelId);
    }

    private String getStoredMessageTag(Context context){
        SharedPreferences prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // Returns "" when nothing is stored, so the first push yields a count of 1.
        return prefs.getString("notifcationMessageTag","");
    }




    public PendingIntent createDismissIntent( Context context ) {
        Intent notificationIntent = new Intent(context, UAPushReceiver.NotificationDismiss.class);
        notificationIntent.setAction("NOTIFICATION_DELETED_ACTION");
        notificationIntent.putExtra("title", title);
        notificationIntent.putExtra("id", notificationId);
        notificationIntent.putExtra("url", url);
        notificationIntent.putExtra("description", description);
        notificationIntent.putExtra("seoUrl", seoUrl);

        // Build the pending intent that represents the notification delete action
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context.getApplicationContext(), NOTIFICATION_ID, notificationIntent, 0);
        return pendingIntent;
    }

    public PendingIntent createClickIntent(Context context) {

        // NotificationDismiss.onReceive reads title, description, id, url, seoUrl and the
        // notification type back through SharedPreferenceHelper.
        SharedPreferenceHelper.getInstance().commitString("notificationType", String.valueOf(notificationType));
        SharedPreferenceHelper.getInstance().commitString("title", title);
        SharedPreferenceHelper.getInstance().commitString("description", description);
        SharedPreferenceHelper.getInstance().commitString("id", notificationId);
        SharedPreferenceHelper.getInstance().commitString("url", url);
        SharedPreferenceHelper.getInstance().commitString("seoUrl", seoUrl);

        // Create an intent to track click
        final Intent trackOpenIntent = new Intent(context, UAPushReceiver.NotificationDismiss.class);
        trackOpenIntent.setAction("NOTIFICATION_CLICKED_ACTION");
        trackOpenIntent.putExtra("title", title);
        trackOpenIntent.putExtra("id", notificationId);
        trackOpenIntent.putExtra("url", url);
        trackOpenIntent.putExtra("description", description);
        trackOpenIntent.putExtra("seoUrl", seoUrl);

        // Create the pending intent that fires off the track open intent
        return PendingIntent.getBroadcast(context.getApplicationContext(), NOTIFICATION_ID, trackOpenIntent, 0);
    }

    /*
    * Cancel the notification and clear the stored messages
    */
    public static void clearNotification(Context context) {
        //Remove the current message.
        getNotificationManager(context).cancel(NOTIFICATION_ID);
        // Resetting the tag to "" makes the next push start the count again at 1.
        storeMessageTag(context,"");
    }

    public static void storeMessageTag(Context context, String messageTag){
        SharedPreferences prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        prefs.edit().putString("notifcationMessageTag",messageTag).apply();
    }


    public static class NotificationDismiss extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String titleParam = SharedPreferenceHelper.getInstance().getString("title", "");
            String descriptionParam = SharedPreferenceHelper.getInstance().getString("description", "");
            String notificationIdParam = SharedPreferenceHelper.getInstance().getString("id", "");
            String urlParam = SharedPreferenceHelper.getInstance().getString("url", "");
            String seoUrlParam = SharedPreferenceHelper.getInstance().getString("seoUrl", "");
            // The type of the last posted notification is read back from SharedPreferenceHelper,
            // so it survives a process restart.
            if ("4".equals(SharedPreferenceHelper.getInstance().getString("notificationType", ""))) {
                Intent watchLiveIntent = new Intent(context, WatchLiveActivity.class);
                watchLiveIntent.putExtra("fromPushNotification", true);
                watchLiveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(watchLiveIntent);
                clearNotification(context);

            } else {
                // Clicks open the article; deletes only clear the notification and the stored tag.
                if (intent.getAction().equals("NOTIFICATION_CLICKED_ACTION")) {

                    HashMap<String, Object> attributes = new HashMap<>();
                    attributes.put("cnbc.launch", "push");
                    attributes.put("cnbc.campaign", "push");
                    attributes.put("cnbc.alert", titleParam);
                    OmnitureTracker.trackAction("app_launch", attributes);

                    // This tests the static fields from the last push handled in this process, not
                    // the stored values read above. Only a push that carried just an alert goes to
                    // the home screen.
                    if (title == null && url == null && seoUrl == null && notificationId == null && alert !=null) {
                        Intent intentRedirectHomeScreen = new Intent(context, HomeActivity.class);
                        intentRedirectHomeScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
                        taskStackBuilder.addNextIntent(intentRedirectHomeScreen);
                        taskStackBuilder.startActivities();

                    } else {
                        Franchise push = new Franchise();
                        push.setTitle(StringEscapeUtils.unescapeHtml4(titleParam));
                        push.setId(notificationIdParam);
                        push.setLink(urlParam);
                        push.setDescription(descriptionParam);
                        push.setSeoLink(seoUrlParam);
                        push.setEntitlement(AppConstants.DEFAULT_ENTITLEMENT);
                        Intent newsDetailIntent = new Intent(context, NewsDetailActivity.class);
                        newsDetailIntent.putExtra("newsLookUpTag", push);
                        // CLEAR_TASK replaces any existing task, so the article opens alone.
                        newsDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(newsDetailIntent);
                        clearNotification(context);
                    }
                } else if (intent.getAction().equals("NOTIFICATION_DELETED_ACTION")) {
                    clearNotification(context);
                }
            }
        }
    }

    /**
     * Called when a notification is opened.
     *
     * @param context Application context.
     * @param notificationInfo The {@link NotificationInfo}.
     * @return {@code false} to let the default behavior run, {@code true} if the notification
     * was handled here.
     */
    @Override
    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo)
    {
        PushMessage message = notificationInfo.getMessage();
        Log.i(TAG, "User clicked notification. Alert: " + message.getAlert());

        try {
            // This tests the whole message text, unlike the actions-only test in
            // onNotificationPosted. Returning false lets the library's default open behaviour run
            // for watch-live pushes.
            if ((message!=null) && (message.toString().indexOf("watch_live") != -1 || message.toString().indexOf("watchlivedeeplink") != -1)) {
                return false;
            } else {
                String alertParam = message.getAlert();
                String titleParam = message.getPushBundle().getString("title");
                String urlParam = message.getPushBundle().getString("url");
                String descriptionParam = message.getPushBundle().getString("desc");
                String seoUrlParam = message.getPushBundle().getString("seoUrl");

                String notificationIdParam = message.getPushBundle().getString("url");
                // A url of 9 characters or fewer is left as the id unchanged.
                if (notificationIdParam != null && notificationIdParam.length() > 9) {
                    notificationIdParam = notificationIdParam.substring(notificationIdParam.length() - 9);
                }

                Log.d(TAG, "Tracked notification id=" + notificationIdParam + ", title=" + titleParam + ", description=" + descriptionParam + ", url=" + urlParam + " , seoUrl= " + seoUrlParam + ", alert= " + alertParam);

                Config.setContext(context);

                // Attributes
                HashMap<String, Object> attributes = new HashMap<>();
                attributes.put("cnbc.launch", "push");
                attributes.put("cnbc.campaign", "push");
                attributes.put("cnbc.alert", message.getPushBundle().getString("title"));
                OmnitureTracker.trackAction("app_launch", attributes);

                Franchise push = new Franchise();
                push.setTitle(StringEscapeUtils.unescapeHtml4(titleParam));
                push.setId(notificationIdParam);
                push.setLink(urlParam);
                push.setSeoLink(seoUrlParam);
                push.setDescription(descriptionParam);
                push.setEntitlement(AppConstants.DEFAULT_ENTITLEMENT);
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("newsLookUpTag", push);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Starts the article on top of a built parent stack rather than as a lone task.
                TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
                taskStackBuilder.addParentStack(HomeActivity.class);
                taskStackBuilder.addNextIntent(intent);
                taskStackBuilder.startActivities();
            }
        } catch (Exception e) {
            Log.e(TAG, "onNotificationOpened error: " + e.getMessage());
        }
        // true means the library's default open behaviour is skipped. This also holds when an
        // exception was logged above.
        return true;
    }

    /**
     * The title reads "1 News Alert" for one message and "N News Alerts" for more, listing one
     * message per line.
     */
    private NotificationCompat.BigTextStyle buildInboxStyle(String messageTag){

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        String[] messages = messageTag.split(":::");

        if(messages.length == 1){
            bigTextStyle.setBigContentTitle(messages.length +" News Alert");
        }else if(messages.length > 1){
            bigTextStyle.setBigContentTitle(messages.length +" News Alerts");
        }

        String currentMessages="";
        for (String messageToProcess : messages) {
            currentMessages += messageToProcess+"\n";
        }

        // Caps the text at 700 characters: the first 697 plus "...". Bold spans are matched on the
        // capped text.
        if(currentMessages.length()>=700){
            currentMessages=currentMessages.substring(0,697)+"...";
        }

        Spannable spannable;
        spannable= new SpannableStringBuilder(currentMessages);
        Matcher matcher = alertPattern.matcher(currentMessages);


        while(matcher.find()) {
            // set bold style in range
            spannable.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        bigTextStyle.bigText(spannable);

        return bigTextStyle;
    }


    /**
     * Called when a notification button is opened.
     *
     * @param context Application context.
     * @param notificationInfo The {@link NotificationInfo}.
     * @param buttonInfo The {@link ActionButtonInfo}.
     * @return {@code true} if overriding the default button actions, otherwise
     * {@code false} to run the default actions.
     */
    @Override
    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo,
                           ActionButtonInfo buttonInfo) {

        PushMessage message = notificationInfo.getMessage();
        Log.i(TAG, "User clicked notification button. Button ID: " + buttonInfo.getButtonId() + " Alert: " + message.getAlert());
        return false;
    }

    /**
     * Called when a notification is dismissed.
     *
     * @param context Application context.
     * @param notificationInfo The {@link NotificationInfo}.
     */
    @Override
    protected void onNotificationDismissed(Context context, NotificationInfo notificationInfo)
    {
        PushMessage message = notificationInfo.getMessage();
        int notificationId = notificationInfo.getNotificationId();
        Log.i(TAG, "Notification dismissed. Alert: " + message.getAlert() + ". Notification ID: " + notificationId);
    }

    /**
     * Returns null when the url matched no known prefix or no id could be cut out. Otherwise it
     * returns the trimmed id.
     */
    private String extractContentId(String url, int[] urlInfo) {

        if (urlInfo == null) {
            return null;
        }

        String id = null;
        switch (urlInfo[0]) {
            case 1:
                // replace removes every occurrence of the prefix. The id then ends at the first
                // "/", so prefix + "123/title" gives "123".
                id = url.replace(breakingNewsUrls[urlInfo[1]], "");
                if (id.contains("/")) {
                    id = id.substring(0, id.indexOf("/"));
                }
                break;

            case 2:
                // The quote page name is everything after the prefix, slashes included.
                String pageName = url.replace(quoteUrls[urlInfo[1]], "");
                id = pageName;
                break;

            case 3:
                if (url.contains("video=")) {
                    // An id is taken only when at least one character follows "video=". For
                    // example, "...?video=42" gives "42". A url ending in "video=" leaves id null.
                    if (url.indexOf("video=") < url.length() - 6) {
                        id = url.substring(url.indexOf("video=") + 6, url.length());
                    }
                }
                break;
        }

        if (id == null) {
            return null;
        }

        return id.trim();
    }

    // Returns {url type (1 article, 2 quote, 3 video), index of the matched prefix}, or null
    private int[] matchUrlType(String url) {

        if (url == null) {
            return null;
        }

        int i = 0;
        // The first matching prefix wins. The returned index selects the prefix that
        // extractContentId strips, so entries must keep their positions in these arrays.
        for (String matchUrl : breakingNewsUrls) {
            if (url.startsWith(matchUrl)) {
                return new int[]{1, i};
            }
            i++;
        }

        i = 0;
        for (String matchUrl : quoteUrls) {
            if (url.startsWith(matchUrl)) {
                return new int[]{2, i};
            }
            i++;
        }

        i = 0;
        for (String matchUrl : videoUrls) {
            if (url.startsWith(matchUrl)) {
                return new int[]{3, i};
            }
            i++;
        }

        return null;
    }

    private void sendNotification(Context context, int notificationDeepLinkId, String[] pushNotificationInfo,String channelIdVal) {
        try{
            Log.i(TAG,"sendNotification: "+pushNotificationInfo[0]);

            //Boolean to check if the push notification channel is available
            channelAvailable=false;
            //check if none of the params are null
            if (pushNotificationInfo == null || pushNotificationInfo.length != 4) {
                return;
            }

            // Set Notification Manager from the context

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // An empty channelIdVal splits to one empty id, which matches no channel, so on O and
            // later nothing is posted. A null channelIdVal throws here, the catch below swallows
            // it, and nothing is posted.
            channelIds=channelIdVal.split(",");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                List<NotificationChannel> notificationChannels = notificationManager.getNotificationChannels();
                //We check if there is any push notification channel available.
                //This will check all notification channel ID's given in the push . If none of the channel ID's are available it will return.
                for(int i=0;i<notificationChannels.size();i++) {
                    Log.i(TAG, "sendNotification push notification channel "+notificationChannels.get(i).getId()+" "+" :: Importance "+notificationChannels.get(i).getImportance());
                    for(String channelId:channelIds) {
                        if ((channelId.equals(notificationChannels.get(i).getId())) &&
                                (notificationChannels.get(i).getImportance() != NotificationManager.IMPORTANCE_NONE)) {
                            channelAvailable = true;
                            currentChannelId=notificationChannels.get(i).getId();
                        }
                    }
                }

                if(!channelAvailable){
                    return;
                }
            }
            else{
                // Before O there are no channels, so the fixed default id is always used.
                channelAvailable=true;
                currentChannelId="CNBC_CHANNEL_01";
            }
            Log.i(TAG, "sendNotification channelStatus "+channelAvailable+" channelIdVal "+currentChannelId);

            notificationType = notificationDeepLinkId;
            int currentMessageCount;
            long[] vibrationPattern = {0, 500, 250, 500};

            // Construct the custom notification layout
            final RemoteViews contentViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
            contentViews.setTextViewText(R.id.title_view, pushNotificationInfo[0]);

            Config.setContext(context);

            //This mehod is used to maintain the message tag and build the text to be displayed in the notification
            String previousMessageTag=getStoredMessageTag(context);
            // Each push prepends its title and ":::" to the stored tag, newest first. The first
            // push stores "A:::"; split drops the trailing empty piece, so the count is 1. A
            // second push "B" gives "B:::A:::", a count of 2. A title containing ":::" counts as
            // several messages. Callers pass the alert in place of a null title.
            String currentMessageTag=pushNotificationInfo[0]+":::"+previousMessageTag;

            //Storing the current message tag in the shared preference for future use
            storeMessageTag(context,currentMessageTag);

            //This will split the messages and calculate the length

            currentMessageCount = (currentMessageTag.split(":::")).length;
            Log.i(TAG, "sendNotification currentMessages "+currentMessageTag);


            //This is the message that will be displayed by default when the push notification arrives.
            //It is updated below if there are multiple push notifications.
            String messageToDisplay=pushNotificationInfo[0];
            // With more than one stored message, "..." hints that the expanded view holds more.
            if(currentMessageCount>1){
                messageToDisplay=messageToDisplay+"...";
            }

            Log.i(TAG, "sendNotification messageToDisplay "+messageToDisplay);
            getNotificationManager(context);
            // Construct the push notification
            Notification customNotification = new NotificationCompat.Builder(context,currentChannelId)
                    .setSmallIcon(R.drawable.ic_stat_cnbc)
                    .setContentText(messageToDisplay)
                    .setContentTitle(context.getResources().getString(R.string.cnbc_title))
                    .setStyle(buildInboxStyle(currentMessageTag))
                    .setTicker(context.getString(R.string.app_name))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setVibrate(vibrationPattern)
                    .setAutoCancel(false)
                    .setWhen(System.currentTimeMillis())
                    .setShowWhen(true)
                    .setGroup(TAG)
                    .setGroupSummary(true)
                    .setColor(AppDataManager.getColorCompat(context, R.color.notification_accent_color))
                    .setContentIntent(createClickIntent(context))
                    .setDeleteIntent(createDismissIntent(context))
                    .build();

            Log.i(TAG, "sendNotification before currentMessages : "+currentMessageTag);
            // cancelAll removes every notification this app has posted, not just NOTIFICATION_ID.
            // Only the single summary posted below stays visible.
            NotificationManagerCompat.from(context).cancelAll();

            // Every post uses the same id, so each push replaces the previous notification instead
            // of adding one.
            getNotificationManager(context).notify(NOTIFICATION_ID,customNotification);
            Log.i(TAG, "sendNotification after messageToDisplay : "+messageToDisplay);

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static NotificationManager getNotificationManager(Context context) {
        // Cached in a static field. sendNotification also overwrites it with a fresh lookup.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return notificationManager;
        }
        return notificationManager;
    }

}
