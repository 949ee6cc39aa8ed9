package com.dalvolia.client.Receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalvolia.client.Activities.NewsDetailActivity;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.push.PushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UAPushReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SharedPreferenceHelper.init(app);
        app.getSystemService(NotificationManager.class)
                .createNotificationChannel(new NotificationChannel("markets", "Market Alerts", NotificationManager.IMPORTANCE_DEFAULT));
    }

    private static Intent push(String action) {
        return new Intent(action)
                .putExtra("title", "ACME up 5%")
                .putExtra("url", "http://news.example/2026/12/17/acme-up-5-percent.html")
                .putExtra("channelId", "markets")
                .putExtra(AirshipReceiver.EXTRA_NOTIFICATION_ID, 1);
    }

    private void assertOpensArticle() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
        Franchise article = started.getParcelableExtra("newsLookUpTag");
        assertEquals("http://news.example/2026/12/17/acme-up-5-percent.html", article.getLink());
        assertEquals("ACME up 5%", article.getTitle());
    }

    /** A push opens its article: tapped as posted by the app, and as opened by the push library. */
    @Test
    public void pushOpensTheArticle() {
        new UAPushReceiver().onReceive(app, push(AirshipReceiver.ACTION_PUSH_RECEIVED));
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
        new UAPushReceiver.NotificationDismiss().onReceive(app, new Intent("NOTIFICATION_CLICKED_ACTION"));
        assertOpensArticle();

        new UAPushReceiver().onReceive(app, push(AirshipReceiver.ACTION_NOTIFICATION_OPENED));
        assertOpensArticle();
    }

    /** A push with only an alert and an empty link is posted with the alert as its text. */
    @Test
    public void anAlertOnlyPushShowsItsAlert() {
        new UAPushReceiver().onReceive(app, new Intent(AirshipReceiver.ACTION_PUSH_RECEIVED)
                .putExtra(PushMessage.EXTRA_ALERT, "Markets close higher")
                .putExtra("url", "")
                .putExtra("channelId", "markets")
                .putExtra(AirshipReceiver.EXTRA_NOTIFICATION_ID, 1));
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Markets close higher", String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }
}
