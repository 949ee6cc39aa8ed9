package com.dalvolia.client.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dalvolia.client.analytics.SharedPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Test
    public void sessionExpiresAfterItsLifetime() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferenceHelper.init(context);
        UserSession session = UserSession.getInstance(context);
        session.clearSession();
        assertTrue(session.isExpired());
        assertEquals("INVALID", session.getUserState());

        session.saveSession("tok", "u1", "INVALID", "PRO, ");
        assertTrue(session.isLoggedIn());
        assertFalse(session.isExpired());
        assertEquals("pro", session.getUserType());
        // other classes read the session token from the shared preferences
        assertEquals("tok", SharedPreferenceHelper.getInstance().getString("sessionID", null));

        context.getSharedPreferences("sharedPrefTag", Context.MODE_PRIVATE).edit()
                .putLong(UserSession.KEY_EXPIRY, System.currentTimeMillis() - 1).commit();
        assertTrue(session.isExpired());
        assertEquals("EXPIRED", session.getUserState());

        session.clearSession();
        assertTrue(session.isLoggedOut());
    }
}
