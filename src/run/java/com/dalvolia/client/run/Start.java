package com.dalvolia.client.run;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import com.google.android.gms.common.internal.GmsClientEventManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host of ./run: Robolectric has created the application from the manifest; this starts the
 * activity named in -Drun.args ("[Activity] [key=value ...]", else the manifest's launcher; true
 * and false are boolean extras) as the activity manager does, on a tall phone screen, lets the
 * screen load and prints its visible views. Meanwhile it does the device's part: time passes, the
 * work enqueued for job services, the services started or bound and the alarms that come due are
 * run; Play services connects, the device has a location fix in -Drun.country (US by default), and
 * its media player plays what the server serves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h1800dp", shadows = {Start.DeviceJobScheduler.class, Start.DeviceServices.class,
        Start.PlayServicesClient.class, Start.DeviceGeocoder.class})
public class Start {

    /** The job scheduler: hands each work item enqueued for a job service to that service, as a device does. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class DeviceJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final ExecutorService worker = Executors.newSingleThreadExecutor();
        static final AtomicInteger running = new AtomicInteger();

        @Implementation
        @Override
        public int enqueue(final JobInfo job, final JobWorkItem work) {
            running.incrementAndGet();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    runWork(job.getService(), work.getIntent());
                }
            });
            return JobScheduler.RESULT_SUCCESS;
        }

        /** Creates the service on the main thread and has it handle the work off it, then destroys it. */
        static void runWork(ComponentName service, final Intent work) {
            try {
                final ServiceController<? extends Service> controller = Robolectric.buildService(
                        Class.forName(service.getClassName()).asSubclass(Service.class), work).create();
                final Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                handle.setAccessible(true);
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            handle.invoke(controller.get(), work);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                controller.destroy();
                                running.decrementAndGet();
                            }
                        });
                    }
                });
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Binding a service of the app creates it (its pending starts first) and connects its binder, as Android does. */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class DeviceServices extends ShadowContextImpl {
        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            Application app = RuntimeEnvironment.getApplication();
            ComponentName name = intent.getComponent();
            if (name != null && name.getPackageName().equals(app.getPackageName())) {
                try {
                    runStartedServices(app);
                    shadowOf(app).setComponentNameAndServiceForBindService(name, service(name.getClassName(), intent).get().onBind(intent));
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
            }
            return super.bindService(intent, connection, flags);
        }
    }

    /** Play services' API client (its implementation class in play-services-base 17): a connect succeeds, as on a device with Play services. */
    @Implements(className = "com.google.android.gms.common.api.internal.zaaw", isInAndroidSdk = false)
    public static class PlayServicesClient {
        @RealObject
        Object client;
        boolean connected;

        @Implementation
        protected void connect() {
            final GmsClientEventManager callbacks = ReflectionHelpers.getField(client, "zags");
            connected = true;
            callbacks.enableCallbacks();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onConnectionSuccess((Bundle) null);
                }
            });
        }

        @Implementation
        protected boolean isConnected() {
            return connected;
        }

        @Implementation
        protected void disconnect() {
            connected = false;
            ReflectionHelpers.<GmsClientEventManager>getField(client, "zags").disableCallbacks();
        }
    }

    /** The device's geocoder: every fix lies in the country -Drun.country names (US by default). */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setCountryCode(System.getProperty("run.country", "US"));
            return Collections.singletonList(address);
        }
    }

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;
    private long last = System.currentTimeMillis();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's content providers as the application starts.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers == null ? new ProviderInfo[0] : info.providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        // The device: the user allowed location, it has a fix (placed by the geocoder), and its media player
        // plays a URL the server serves.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7);
        fix.setLongitude(-74.0);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return mediaInfo(ReflectionHelpers.<String>getField(source, "dataSource"));
            }
        });
        long end = last + Long.getLong("run.wait", 60000);
        // The work the application's start enqueued (the config update) runs first, as it does while a
        // first start's walkthrough is shown.
        while (DeviceJobScheduler.running.get() > 0 && step(app, end)) {
        }
        String[] args = System.getProperty("run.args", "").trim().split("\\s+");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        int first = 0;
        if (args.length > 0 && !args[0].isEmpty() && !args[0].contains("=")) {
            String name = args[0].startsWith(".") ? app.getPackageName() + args[0] : args[0];
            intent.setClassName(app, name);
            first = 1;
        } else {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
            intent.setClassName(app, launchers.get(0).activityInfo.name);
        }
        for (int i = first; i < args.length; i++) {
            String[] kv = args[i].split("=", 2);
            if (kv.length == 2 && (kv[1].equals("true") || kv[1].equals("false"))) {
                intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            } else if (kv.length == 2) {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (activity.isFinishing() && next != null) {
            // A first start hands over to another screen (the walkthrough); the program is started again.
            System.out.println("== " + cls.getName() + " handed over to " + next.getComponent().getClassName() + ": started again");
            activity = Robolectric.buildActivity(cls, intent).setup().get();
        }
        // The screen has loaded when it has stayed the same for 3 s with no job work and no data request running.
        long quietSince = last;
        String shown = "";
        while (last - quietSince < 3000 && step(app, end)) {
            StringBuilder screen = new StringBuilder();
            print(activity.getWindow().getDecorView(), 0, screen);
            if (!screen.toString().equals(shown) || DeviceJobScheduler.running.get() > 0 || requesting()) {
                shown = screen.toString();
                quietSince = last;
            }
        }
        System.out.println("== " + cls.getName());
        System.out.print(shown);
    }

    /** Whether a thread is in the app's data requests (waiting for the request throttle or for the answer). */
    private static boolean requesting() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.dalvolia.client.Services.DataService.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets 100 ms pass on the device (the main thread's due work, started services, due alarms); false after end. */
    private boolean step(Application app, long end) throws Exception {
        Thread.sleep(100);
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
        last = now;
        runStartedServices(app);
        fireDueAlarm(app);
        return now < end;
    }

    /** Creates each service the app started (once) and hands it the start, as Android does. */
    private static void runStartedServices(Application app) throws ClassNotFoundException {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            service(started.getComponent().getClassName(), started).withIntent(started).startCommand(0, ++startId);
        }
    }

    /** The running service of that class, created for the intent if it is not running. */
    private static ServiceController<? extends Service> service(String name, Intent intent) throws ClassNotFoundException {
        if (!services.containsKey(name)) {
            services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
        }
        return services.get(name);
    }

    /**
     * What the media player finds at a URL: none unless the server serves it; a finished HLS playlist lasts
     * as long as its segments, anything else (a live playlist, a file) plays an hour.
     */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            String body;
            try (InputStream in = connection.getInputStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            }
            double seconds = 0;
            for (String line : body.split("\n")) {
                if (line.startsWith("#EXTINF:")) {
                    seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
                }
            }
            boolean finished = body.startsWith("#EXTM3U") && body.contains("#EXT-X-ENDLIST");
            return new ShadowMediaPlayer.MediaInfo(finished ? (int) Math.round(seconds * 1000) : 3600000, 0);
        } catch (IOException | ClassCastException e) {
            return null;
        }
    }

    /** Sends the next alarm once its time has come (repeating ones are set again). */
    private static void fireDueAlarm(Context app) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        boolean wallClock = next != null && (next.type == AlarmManager.RTC || next.type == AlarmManager.RTC_WAKEUP);
        if (next != null && next.triggerAtTime <= (wallClock ? ShadowSystem.currentTimeMillis() : SystemClock.elapsedRealtime())) {
            alarms.fireAlarm(next);
        }
    }

    private static void print(View view, int depth, StringBuilder out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = "#" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = "#" + view.getId();
            }
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString().trim() : "";
        boolean shown = !id.isEmpty() || !text.isEmpty();
        if (shown) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                line.append("  ");
            }
            line.append(view.getClass().getSimpleName()).append(id);
            if (!text.isEmpty()) {
                line.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            out.append(line).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), shown ? depth + 1 : depth, out);
            }
        }
    }
}
