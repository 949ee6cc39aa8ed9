// Stand-in for an internal type of the comScore viewability SDK (not served by any registry): runs work in the background or on the main thread and knows the resumed activity.
package com.comscore.android.vce;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class s implements Application.ActivityLifecycleCallbacks {
    private final ScheduledExecutorService background = Executors.newSingleThreadScheduledExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Activity resumed;

    s(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    void a(Runnable work) {
        background.execute(work);
    }

    ScheduledFuture<?> a(Runnable work, int delayMillis) {
        return background.schedule(work, delayMillis, TimeUnit.MILLISECONDS);
    }

    void b(Runnable work) {
        main.post(work);
    }

    Activity d() {
        return resumed;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumed == activity) {
            resumed = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
