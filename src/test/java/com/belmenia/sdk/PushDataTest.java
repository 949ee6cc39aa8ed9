package com.belmenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import java.text.ParseException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushDataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eventStoreGivesBackCustomEventsOnceWithTheirVars() throws Exception {
        CustomEvent viewed = new CustomEvent("Quote Viewed");
        viewed.setSource("Adobe Analytics");
        String vars = Base64.encodeToString("{\"symbol\":\"AAPL\",\"count\":7}".getBytes(), Base64.DEFAULT);
        CustomEvent shared = CustomEvent.parse("custom,Shared,5000,null," + vars);
        PrefsEventStore store = new PrefsEventStore(context);
        store.addEvent(viewed);
        store.addEvent(shared);

        List<Event2> loaded = store.loadEvents();
        assertEquals(new HashSet<Event2>(Arrays.asList(viewed, shared)), new HashSet<>(loaded));
        JSONObject json = loaded.get(loaded.indexOf(shared)).toJson();
        assertEquals(5, json.getLong("date"));
        assertEquals("AAPL", json.getJSONObject("vars").getString("symbol"));
        assertEquals(7, json.getJSONObject("vars").getInt("count"));
        assertTrue(store.loadEvents().isEmpty());
    }

    @Test
    public void eventStoreGivesBackACustomEventWhoseNameHasAComma() {
        CustomEvent viewed = new CustomEvent("Quote Viewed, AAPL");
        PrefsEventStore store = new PrefsEventStore(context);
        store.addEvent(viewed);
        assertEquals(Arrays.asList(viewed), store.loadEvents());
    }

    @Test
    public void customEventLinesOfAnotherShapeOrSourceAreRefused() throws Exception {
        try {
            CustomEvent.parse("custom,Shared,5000");
            fail();
        } catch (ParseException expected) {
        }
        try {
            CustomEvent.parse("custom,Shared,5000,Unknown Tracker");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void pushPayloadReadsTheDataAndTheStatsBlock() {
        RemoteMessage message = new RemoteMessage.Builder("app@fcm.example").addData("_nid", "n1")
                .addData("_st", "{\"mid\":\"m-1\",\"image_url\":null}").addData("_u", "https://news.example/a").build();
        PushPayload payload = new PushPayload(message);
        assertEquals("m-1", payload.getMessageId());
        assertNull(payload.getImageUrl());
        assertTrue(payload.hasUrl());
        assertEquals("n1".hashCode(), payload.getNotificationId());

        Bundle bundle = new Bundle();
        bundle.putString("collapse_key", "abc");
        bundle.putString("_nid", "n1");
        bundle.putString("_st", "{broken");
        assertEquals("abc".hashCode(), new PushPayload(bundle).getNotificationId());
        assertNull(new PushPayload(bundle).getMessageId());
    }

    @Test
    public void notificationSettingsGiveOneDefaultChannelAndTypedActionIntents() throws Exception {
        NotificationSettings settings = new NotificationSettings();
        assertEquals("channel_default", settings.getChannel().getId());
        assertSame(settings.getChannel(), settings.getChannel());

        NotificationSettings.ActionButton button = settings.new ActionButton();
        button.label = "Read";
        button.requestFlags = PendingIntent.FLAG_IMMUTABLE;
        button.intent = new Intent(context, Activity.class);
        Bundle data = new Bundle();
        data.putString("_nid", "n1");
        NotificationCompat.Action action = button.toAction(context, 3, data);
        Intent sent = shadowOf(action.getActionIntent()).getSavedIntent();
        assertTrue(shadowOf(action.getActionIntent()).isActivityIntent());
        assertEquals("n1", sent.getStringExtra("_nid"));

        button.intent = new Intent().setClassName(context, String.class.getName());
        try {
            button.toAction(context, 4, data);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void aPushWithoutAMessageIdOpensTheLaunchIntentWithoutTheEarlierPushsId() throws Exception {
        NotificationSettings settings = new NotificationSettings();
        settings.launchIntent = new Intent(context, Activity.class);
        PendingIntentFactory factory = new PendingIntentFactory(context, new ResourceHelper(), settings);
        Bundle first = new Bundle();
        first.putString("com.belmenia.sdk.MESSAGE_ID", "m-1");
        factory.getPendingIntent(first);
        Thread.sleep(5); // a later push gets another request code (the time in ms)
        Intent sent = shadowOf(factory.getPendingIntent(new Bundle())).getSavedIntent();
        assertNull(sent.getStringExtra("com.belmenia.sdk.MESSAGE_ID"));
    }

    @Test
    public void pushNamingAnExistingChannelIsPostedOnItWhenExtendersAreSet() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("breaking", "Breaking", NotificationManager.IMPORTANCE_HIGH));
        Carnival.getInstance().getNotificationSettings().extenders.add(
                builder -> builder.setSmallIcon(android.R.drawable.ic_dialog_info));
        RemoteMessage push = new RemoteMessage.Builder("app@fcm.example")
                .addData("alert", "Stocks close higher").addData("_channel_id", "breaking").build();
        new RemoteMessageHandler(new ResourceHelper(), new Storage()).handleMessage(context, push);
        assertEquals("breaking", shadowOf(manager).getAllNotifications().get(0).getChannelId());
    }
}
