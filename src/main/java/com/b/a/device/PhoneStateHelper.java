package com.b.a.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * The device's IMEI, where the app holds the phone-state permission and the system gives it.
 */
class PhoneStateHelper {

    static boolean hasPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getImei();
        } catch (SecurityException e) {
            return null;
        }
    }
}
