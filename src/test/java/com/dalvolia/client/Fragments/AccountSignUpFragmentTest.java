package com.dalvolia.client.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalvolia.client.Activities.AccountSignUpActivity;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.dalvolia.client.ScreenTestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class AccountSignUpFragmentTest {
    @Rule
    public final ScreenTestSupport.Server server = new ScreenTestSupport.Server();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SharedPreferenceHelper.init(context);
    }

    private AccountSignUpFragment signUp(String email, String password) {
        Activity activity = Robolectric.buildActivity(AccountSignUpActivity.class, new Intent(context, AccountSignUpActivity.class)).setup().get();
        AccountSignUpFragment fragment = (AccountSignUpFragment) activity.getFragmentManager().findFragmentById(R.id.fragmentContainer);
        fragment.accountSignUpEditText.setText(email);
        fragment.accountPwdEditText.setText(password);
        fragment.accountSignUpBtn.performClick();
        return fragment;
    }

    private int signInStatus(String email, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/auth/signin/app/" + email).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("authkey=k&password=" + password).getBytes("UTF-8"));
        }
        return c.getResponseCode();
    }

    /** Signing up creates the account on the stand-in and signs it in; an existing email is refused with its message. */
    @Test
    public void signUpCreatesTheAccount() throws Exception {
        AccountSignUpFragment fragment = signUp("new@example.com", "newsecret");
        AccountLoginFragmentTest.waitFor(() -> fragment.getActivity().isFinishing());
        assertEquals(200, signInStatus("new@example.com", "newsecret"));
        assertTrue(UserSession.getInstance(context).isLoggedIn());

        signUp("reader@example.com", "another");
        AccountLoginFragmentTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("An account already exists for this email.", shadowOf(alert).getMessage().toString());
    }

    /** The screen is closed before the sign-up reply arrives: the reply is dropped and the app goes on running. */
    @Test
    public void closingTheScreenBeforeTheReplyKeepsTheAppRunning() throws Exception {
        ActivityController<AccountSignUpActivity> screen = Robolectric.buildActivity(AccountSignUpActivity.class, new Intent(context, AccountSignUpActivity.class)).setup();
        AccountSignUpFragment fragment = (AccountSignUpFragment) screen.get().getFragmentManager().findFragmentById(R.id.fragmentContainer);
        fragment.accountSignUpEditText.setText("late@example.com");
        fragment.accountPwdEditText.setText("latesecret");
        fragment.accountSignUpBtn.performClick();
        screen.pause().stop().destroy();
        AccountLoginFragmentTest.waitFor(() -> server.get().requests.contains("POST /register"));
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
