// Stand-in for Adobe AccessEnabler (TV-provider sign-in, not served): utils.Log
package com.adobe.adobepass.accessenabler.utils;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}
