package com.dalvolia.client.TVE;

import static com.dalvolia.client.ScreenTestSupport.clickable;
import static com.dalvolia.client.ScreenTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dalvolia.client.Activities.WatchLiveSelectionActivity;
import com.dalvolia.client.ScreenTestSupport;
import com.dalvolia.client.TVE.MVPD.MvpdLoginActivity;
import com.dalvolia.client.TVE.MVPD.MvpdPickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** Watch Live TV: not signed in, the button leads to the TV-provider picker and a provider's sign-in page. */
@RunWith(RobolectricTestRunner.class)
public class LiveTvSignInTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = ScreenTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Intent next(Class<?> expected) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                assertEquals(expected.getName(), intent.getComponent().getClassName());
                return intent;
            }
            Thread.sleep(25);
        }
        throw new AssertionError(expected.getSimpleName() + " never opened");
    }

    @Test
    public void watchLiveLeadsToThePickerAndTheProvidersSignIn() throws Exception {
        ActivityController<WatchLiveSelectionActivity> live = Robolectric.buildActivity(WatchLiveSelectionActivity.class).setup();
        clickable(waitForText(live.get(), "SIGN IN TO WATCH LIVE TV")).performClick();

        Intent pickerIntent = next(MvpdPickerActivity.class);
        MvpdPickerActivity picker = Robolectric.buildActivity(MvpdPickerActivity.class, pickerIntent).setup().get();
        waitForText(picker, "Satellite B");
        clickable(waitForText(picker, "Cable Co. A")).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        shadowOf(live.get()).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent signIn = next(MvpdLoginActivity.class);
        assertEquals(true, signIn.getStringExtra("url").startsWith(server.getUrl()));
    }
}
