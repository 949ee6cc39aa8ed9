package com.belmenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvolia.client.R;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the SDK on its own, as an app that starts it
public class PushEngineTest {
    /** Stands for the app's Receiver.CarnivalPushReceiver. */
    public static class PushReceiverActivity extends NotificationReceiver {
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void registersShowsTheInAppMessageAndPostsThePushThatOpensTheReceiver() throws Exception {
        File data = tmp.newFolder("data");
        Files.write(new File(data, "messages.json").toPath(), ("[{\"id\":\"m-7\",\"title\":\"Fed holds rates\","
                + "\"created_at\":\"2026-12-17T03:00:00.000+0000\",\"notifications\":[]}]").getBytes("UTF-8"));
        server = new StandInServer(0, data);
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_url", server.getUrl()).commit();

        Carnival.setNotificationActivity(PushReceiverActivity.class);
        Carnival.startEngine(app, app.getString(R.string.carnival_app_key));
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < 100 && content.getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, server.requests.stream().filter("PATCH /v7/devices.json"::equals).count());
        JSONObject device = new CarnivalApiClient(app.getString(R.string.carnival_app_key)).get(Device.getInstance().getDeviceUrl());
        assertEquals("Android", device.getJSONObject("device").getString("os_name"));
        // the unread in-app message is shown over the activity
        ViewGroup texts = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("Fed holds rates", ((TextView) texts.getChildAt(0)).getText().toString());
        // a swipe across the banner, off its edge, takes it off the screen
        View banner = content.getChildAt(0);
        long down = SystemClock.uptimeMillis();
        int[][] swipe = {{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 120}, {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}};
        for (int i = 0; i < swipe.length; i++) {
            banner.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, swipe[i][0], swipe[i][1], 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, content.getChildCount());
        // paused and resumed without a stop (an activity in a dialog over it), it still shows in-app messages
        controller.pause().resume();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.belmenia.MessageIntent").putExtra("com.belmenia.sdk.PARCELABLE_MESSAGE",
                new Message(new JSONObject("{\"id\":\"m-8\",\"title\":\"Oil slips\",\"created_at\":\"2026-12-17T04:00:00.000+0000\",\"notifications\":[]}"))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, content.getChildCount());
        texts = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("Oil slips", ((TextView) texts.getChildAt(0)).getText().toString());

        RemoteMessage push = new RemoteMessage.Builder("app@fcm.example")
                .addData("alert", "Stocks close higher").addData("title", "Markets").addData("_channel_id", "breaking")
                .addData("_st", "{\"image_url\":\"" + server.getUrl() + "/images/push.png\"}").build();
        Robolectric.setupService(FcmService.class).onMessageReceived(push);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Markets", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        assertEquals(PushReceiverActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
