/*
 * Broadcast receiver that re-arms the periodic config-update alarm for any broadcast it receives,
 * ignoring the intent's contents.
 */
package com.dalvolia.client.Utilities.ConfigUpdater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConfigUpdaterAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConfigUpdaterService.scheduleConfigUpdates(context);
    }
}
