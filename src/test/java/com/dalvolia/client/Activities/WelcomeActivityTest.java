package com.dalvolia.client.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dalvolia.client.Home.HomeActivity;
import com.dalvolia.client.R;
import com.dalvolia.client.ScreenTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Rule
    public final ScreenTestSupport.Server server = new ScreenTestSupport.Server();
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The first start of the launcher shows the walkthrough, then the notification onboarding, whose skip
     * goes home (its select opens the channel choice); later starts go home.
     */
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
        Intent onboarding = nextStarted();
        assertEquals(NotificationOnBoardingActivity.class.getName(), onboarding.getComponent().getClassName());

        Activity choice = Robolectric.buildActivity(NotificationOnBoardingActivity.class, onboarding).setup().get();
        choice.findViewById(R.id.btnSelectNotifications).performClick();
        assertEquals(NotificationChannelSelectionActivity.class.getName(), nextStarted().getComponent().getClassName());
        Activity skip = Robolectric.buildActivity(NotificationOnBoardingActivity.class, onboarding).setup().get();
        skip.findViewById(R.id.btnSkip).performClick();
        assertTrue(skip.isFinishing());
        Intent back = nextStarted();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());

        Activity secondHome = Robolectric.buildActivity(HomeActivity.class, back).setup().get();
        assertFalse(secondHome.isFinishing());
    }
}
