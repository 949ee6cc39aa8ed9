/*
 * Schedules and runs periodic configuration refreshes. scheduleConfigUpdates arms a repeating
 * inexact alarm whose period comes from the stored interval code. Each alarm broadcasts to
 * ConfigUpdateJobReceiver, which enqueues work on this JobIntentService. onHandleWork then runs
 * every ConfigUpdateRunner update against shared preferences on a background thread.
 */
package com.dalvolia.client.Utilities.ConfigUpdater;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.dalvolia.client.analytics.SharedPreferenceHelper;

public class ConfigUpdaterService extends JobIntentService {
    public static final String logTag = ConfigUpdaterService.class.getCanonicalName();
    /**
     * Used only by the fallback in getIntervalMillis: 24 * 60 * 60 seconds, one day.
     */
    private static int intervalHours = 24;
    /**
     * Acts as a plain multiplier of 60 in every case of getIntervalMillis.
     */
    private static int intervalMinutes = 60;

    public static void scheduleConfigUpdates(Context context){
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ConfigUpdateJobReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Must run before getIntervalMillis, which reads the interval through
        // SharedPreferenceHelper.getInstance().
        SharedPreferenceHelper.init(context);
        // Cancelling before setting keeps repeated calls from stacking alarms for this same
        // intent.
        alarmMgr.cancel(alarmIntent);

        Log.d(logTag, "getIntervalLong " + getIntervalMillis());
        // ELAPSED_REALTIME_WAKEUP counts from boot and can wake the device. The first run comes
        // one full interval from now, not immediately, and the platform may shift inexact repeats.
        alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + getIntervalMillis(), getIntervalMillis(), alarmIntent);
    }

    private static long getIntervalMillis(){

        // Maps the stored code to milliseconds; for example, code 4 gives 1000 * 60 * 60 * 3 =
        // 10,800,000 ms, three hours. Codes 0 to 7 give 1, 5, 10, 60, 180, 360, 720 and 1440
        // minutes.
        switch (getConfigUpdateInterval()){
            case 1:
                return 1000 * intervalMinutes * 5;
            case 2:
                return 1000 * intervalMinutes * 10;
            case 3:
                return 1000 * intervalMinutes * 60;
            case 4:
                return 1000 * intervalMinutes * 60 * 3;
            case 5:
                return 1000 * intervalMinutes * 60 * 6;
            case 6:
                return 1000 * intervalMinutes * 60 * 12;
            case 7:
                return 1000 * intervalMinutes * 60 * 24;
            case 0:
                return 1000 * intervalMinutes;
        }

        // Any other code falls through to 86,400,000 ms, the same as code 7; every result fits in
        // int before widening to long.
        return 1000 * intervalHours * 60 * intervalMinutes;
    }


    public static int getConfigUpdateInterval(){
        // Defaults to code 7, one day, when nothing is stored.
        return SharedPreferenceHelper.getInstance().getInt("configUpdateInterval", 7);
    }

    public static void setConfigUpdateInterval(int value){
        // Only saves the code; an existing alarm keeps its old period until scheduleConfigUpdates
        // runs again.
        SharedPreferenceHelper.getInstance().commitInt("configUpdateInterval", value);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Log.d("ConfigUpdaterService", "ConfigUpdaterService.onHandleWork");

        // Runs on JobIntentService's background worker, so the synchronous requests and commits in
        // runAll stay off the main thread.
        new ConfigUpdateRunner(new SharedPrefsConfigStore(this)).runAll();
    }

    public static void enqueueWork(Context context, Intent work) {
        // JobIntentService requires job id 1000 to stay the same for every enqueue to this service
        // class.
        enqueueWork(context, ConfigUpdaterService.class, 1000, work);
    }

    /**
     * Target of the repeating alarm; it only hands the broadcast intent on to the service queue.
     */
    public static class ConfigUpdateJobReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            enqueueWork(context, intent);
        }
    }
}
