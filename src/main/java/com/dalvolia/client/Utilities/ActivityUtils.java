/*
 * Static helpers that check whether an Activity can still be used and that pause the current
 * thread without passing on an interruption.
 */
package com.dalvolia.client.Utilities;

import android.app.Activity;
import android.os.Build;

public class ActivityUtils {

    public static boolean isActivityAlive(Activity activity)
    {
        if (activity == null)
            return false;
        // Activity.isDestroyed exists only from API 17, so older devices check isFinishing alone.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            boolean activityDestroyed = activity.isDestroyed();
            boolean activityFinishing = activity.isFinishing();
            if(activityDestroyed || activityFinishing)
                return false;
            else
                return true;
        }
        return !activity.isFinishing();
    }

    public static void sleepQuietly(int milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
