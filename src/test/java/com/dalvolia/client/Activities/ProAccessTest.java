package com.dalvolia.client.Activities;

import static com.dalvolia.client.ScreenTestSupport.clickable;
import static com.dalvolia.client.ScreenTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dalvolia.client.R;
import com.dalvolia.client.ScreenTestSupport;
import com.dalvolia.client.Utilities.AppConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Pro is a purchase check: a signed-in account opens no Pro content until the stand-in answers paid (set by this test only). */
@RunWith(RobolectricTestRunner.class)
public class ProAccessTest {

    @Rule
    public final ScreenTestSupport.Server server = new ScreenTestSupport.Server();

    /** Signs in through the app's own sign-in screen. */
    private void signIn(String email, String password) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountLoginActivity.class).putExtra(AppConstants.ENTRY_POINT, "Pro");
        Activity login = Robolectric.buildActivity(AccountLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.account_login_edittext)).setText(email);
        ((EditText) login.findViewById(R.id.account_pwd_edittext)).setText(password);
        login.findViewById(R.id.btn_account_login).performClick();
        for (int i = 0; i < 250 && !login.isFinishing(); i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        assertTrue("not signed in", login.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowToast.reset();
    }

    private void openProItem() throws Exception {
        ProActivity pro = Robolectric.buildActivity(ProActivity.class).setup().get();
        clickable(waitForText(pro, "Pro: the week ahead")).performClick();
    }

    @Test
    public void proStaysLockedUntilTheStandInAnswersPaid() throws Exception {
        signIn("pro@example.com", "prosecret");
        openProItem();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please Subscribe"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        server.get().paid = true;
        signIn("pro@example.com", "prosecret");
        openProItem();
        Intent story = null;
        for (int i = 0; i < 250 && story == null; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); story = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); }
        assertEquals(NewsDetailActivity.class.getName(), story.getComponent().getClassName());
        assertEquals(1, server.get().requests.stream().filter("POST /auth/payload"::equals).count());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
