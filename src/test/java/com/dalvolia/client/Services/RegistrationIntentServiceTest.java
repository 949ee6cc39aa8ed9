package com.dalvolia.client.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import com.dalvolia.client.AccountServer;
import com.dalvolia.client.analytics.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest {
    private AccountServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new AccountServer();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("server_url", server.url()).commit();
        SharedPreferenceHelper.init(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The device token goes to the register URL; unregistering sends it to the unregister URL and drops it. */
    @Test
    public void registersAndUnregistersTheDeviceToken() {
        RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class).create().get();
        service.onHandleWork(RegistrationIntentService.createIntent(context, true));
        assertEquals(1, server.devices.size());
        String token = server.devices.get(0);

        service.onHandleWork(RegistrationIntentService.createIntent(context, false));
        assertEquals(0, server.devices.size());

        // a new token after the old one was deleted
        service.onHandleWork(RegistrationIntentService.createIntent(context, true));
        assertNotEquals(token, server.devices.get(0));
    }
}
