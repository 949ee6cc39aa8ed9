package com.dalvolia.client.Receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalvolia.client.Activities.QuoteActivity;
import com.dalvolia.client.Models.QuoteLookUp;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.urbanairship.AirshipReceiver;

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
                .putExtra("url", "http://data.news.example/quotes/ACME")
                .putExtra("channelId", "markets")
                .putExtra(AirshipReceiver.EXTRA_NOTIFICATION_ID, 1);
    }

    private void assertOpensQuote(String symbol) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(QuoteActivity.class.getName(), started.getComponent().getClassName());
        QuoteLookUp lookUp = started.getParcelableExtra("quoteLookUpTag");
        assertEquals(symbol, lookUp.getSymbolName());
    }

    /** A push with a quote link opens that quote: tapped as posted by the app, and as opened by the push library. */
    @Test
    public void quoteLinkOpensTheQuote() {
        new UAPushReceiver().onReceive(app, push(AirshipReceiver.ACTION_PUSH_RECEIVED));
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
        new UAPushReceiver.NotificationDismiss().onReceive(app, new Intent("NOTIFICATION_CLICKED_ACTION"));
        assertOpensQuote("ACME");

        new UAPushReceiver().onReceive(app, push(AirshipReceiver.ACTION_NOTIFICATION_OPENED));
        assertOpensQuote("ACME");
    }
}
