package com.dalvolia.client.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dalvolia.client.Utilities.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks whether the app is in the foreground (any activity resumed) and tells its listeners when
 * that changes; also answers whether the user is signed in.
 */
public class AuthManager implements Application.ActivityLifecycleCallbacks {

    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }

    private static AuthManager instance;
    private final Context context;
    private final List<ForegroundListener> listeners = new ArrayList<>();
    private int resumed = 0;
    private boolean paused = true;
    private boolean authenticating = false;

    private AuthManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Application application) {
        if (instance == null) {
            instance = new AuthManager(application);
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    public static AuthManager getInstance() {
        return instance;
    }

    public static AuthManager getInstance(Context context) {
        if (instance == null) init((Application) context.getApplicationContext());
        return instance;
    }

    public void addForegroundListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    public void removeForegroundListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    /** True while no activity of the app is resumed. */
    public boolean isPaused() {
        return paused;
    }

    public boolean isLoggedIn() {
        return UserSession.getInstance(context).isLoggedIn();
    }

    public boolean isAuthenticating() {
        return authenticating;
    }

    public void setAuthenticating(boolean authenticating) {
        this.authenticating = authenticating;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed++;
        if (paused) {
            paused = false;
            for (ForegroundListener l : new ArrayList<>(listeners)) l.onForeground();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumed = Math.max(0, resumed - 1);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (resumed == 0 && !paused) {
            paused = true;
            for (ForegroundListener l : new ArrayList<>(listeners)) l.onBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
