package com.dalvolia.client.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.dalvolia.client.Home.HomeActivity;
import com.dalvolia.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0, new File("stubs/server/data"));
        server.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_url", server.getUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The first start of the launcher shows the walkthrough, which ends on the home screen; later starts go home. */
    @Test
    public void firstRunShowsTheWalkthroughThenHome() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.isFinishing());
        Intent welcome = nextStarted();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());

        WelcomeActivity walkthrough = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        walkthrough.findViewById(R.id.btn_next).performClick();
        walkthrough.findViewById(R.id.btn_next).performClick();
        walkthrough.findViewById(R.id.done).performClick();
        assertTrue(walkthrough.isFinishing());
        Intent back = nextStarted();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());

        Activity secondHome = Robolectric.buildActivity(HomeActivity.class, back).setup().get();
        assertFalse(secondHome.isFinishing());
    }
}
