package com.dalvolia.client.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import com.dalvolia.client.analytics.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest {
    private StandInServer server;
    private final List<String> posted = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0, new File("stubs/server/data"));
        // the stand-in's device routes, seen by the test
        for (String path : new String[]{"/push/register", "/push/unregister"}) {
            server.route("POST", path, r -> {
                posted.add(r.path + " " + r.form().get("deviceToken"));
                return StandInServer.Reply.json(true);
            });
        }
        server.start();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("server_url", server.getUrl()).commit();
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
        service.onHandleWork(RegistrationIntentService.createIntent(context, false));
        service.onHandleWork(RegistrationIntentService.createIntent(context, true));

        assertEquals(3, posted.size());
        String token = posted.get(0).split(" ")[1];
        assertEquals("/push/register " + token, posted.get(0));
        assertEquals("/push/unregister " + token, posted.get(1));
        // the deleted token is not used again
        assertNotEquals(posted.get(0), posted.get(2));
    }

    /** Play services' token-refresh intent reaches the app's listener, whose refresh enqueues the registration. */
    @Test
    public void aTokenRefreshReachesTheListenerThatRegistersAgain() {
        Intent refresh = new Intent("com.google.android.gms.iid.InstanceID").setPackage(context.getPackageName());
        ResolveInfo listener = context.getPackageManager().queryIntentServices(refresh, 0).get(0);
        assertEquals(MyInstanceIDListenerService.class.getName(), listener.serviceInfo.name);
        Robolectric.buildService(MyInstanceIDListenerService.class, refresh).create().startCommand(0, 1);
        JobInfo job = context.getSystemService(JobScheduler.class).getPendingJob(2000);
        assertEquals(RegistrationIntentService.class.getName(), job.getService().getClassName());
    }
}
