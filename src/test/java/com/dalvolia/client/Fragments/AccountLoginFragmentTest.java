package com.dalvolia.client.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dalvolia.client.Activities.AccountLoginActivity;
import com.dalvolia.client.Activities.SettingsActivity;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppConstants;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginFragmentTest {
    @Rule
    public final ScreenTestSupport.Server server = new ScreenTestSupport.Server();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SharedPreferenceHelper.init(context);
        UserSession.getInstance(context).clearSession();
    }

    /** Runs the main looper until the sign-in reply has been handled. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no reply", done.getAsBoolean());
    }

    private AccountLoginFragment open() {
        Intent intent = new Intent(context, AccountLoginActivity.class).putExtra(AppConstants.ENTRY_POINT, "Settings");
        Activity activity = Robolectric.buildActivity(AccountLoginActivity.class, intent).setup().get();
        return (AccountLoginFragment) activity.getFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static void logIn(AccountLoginFragment fragment, String email, String password) {
        fragment.accountLoginEditText.setText(email);
        fragment.accountPwdEditText.setText(password);
        fragment.accountLoginBtn.performClick();
    }

    /** An account of the stand-in's data signs in; the settings screen shows its session, with Pro locked. */
    @Test
    public void signInStoresTheSessionShownInSettings() throws Exception {
        AccountLoginFragment fragment = open();
        logIn(fragment, "reader@example.com", "readsecret");
        waitFor(() -> fragment.getActivity().isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(fragment.getActivity()).getResultCode());
        UserSession session = UserSession.getInstance(context);
        assertTrue(session.isLoggedIn());
        assertEquals("u2", session.getUserId());
        assertFalse(session.hasProAccess());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsFragment prefs = (SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertEquals(context.getString(R.string.settings_signed_in_as, "u2"), prefs.findPreference("account").getSummary());
        assertEquals(context.getString(R.string.settings_pro_locked), prefs.findPreference("pro_access").getSummary());
    }

    /** An account whose password has "&" and "=" in it signs in, in the sign-in dialog and on the sign-in screen. */
    @Test
    public void aPasswordWithAmpersandAndEqualsSignsIn() throws Exception {
        HttpURLConnection register = (HttpURLConnection) new URL(server.getUrl() + "/register?authkey=k").openConnection();
        register.setRequestMethod("POST");
        register.setDoOutput(true);
        register.getOutputStream().write("{\"email\":\"amp@example.com\",\"password\":\"salt&pepper=1\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, register.getResponseCode());

        AccountLoginFragment fragment = open();
        AccountLoginDialogFragment dialog = AccountLoginDialogFragment.newInstance("Settings");
        dialog.show(fragment.getActivity().getFragmentManager(), AccountLoginDialogFragment.TAG);
        fragment.getActivity().getFragmentManager().executePendingTransactions();
        ((EditText) dialog.getDialog().findViewById(R.id.account_login_edittext)).setText("amp@example.com");
        ((EditText) dialog.getDialog().findViewById(R.id.account_pwd_edittext)).setText("salt&pepper=1");
        dialog.getDialog().findViewById(R.id.btn_account_login).performClick();
        waitFor(() -> UserSession.getInstance(context).isLoggedIn());

        UserSession.getInstance(context).clearSession();
        logIn(fragment, "amp@example.com", "salt&pepper=1");
        waitFor(() -> fragment.getActivity().isFinishing());
        assertTrue(UserSession.getInstance(context).isLoggedIn());
    }

    /** A wrong password shows the server's error message; an empty or short field shows its own. */
    @Test
    public void wrongPasswordAndEmptyFieldShowTheirMessages() throws Exception {
        AccountLoginFragment fragment = open();
        logIn(fragment, "reader@example.com", "wrongsecret");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getResources().getStringArray(R.array.errorstrings)[0], shadowOf(alert).getMessage().toString());
        assertFalse(UserSession.getInstance(context).isLoggedIn());
        assertFalse(fragment.getActivity().isFinishing());

        fragment.accountPwdEditText.setText("");
        assertEquals(View.VISIBLE, fragment.accountPwdValidationText.getVisibility());
        assertFalse(fragment.accountLoginBtn.isEnabled());

        logIn(fragment, "reader@example.com", "abc");
        assertEquals("Incorrect login information. Please try again.", ShadowToast.getTextOfLatestToast());
    }
}
