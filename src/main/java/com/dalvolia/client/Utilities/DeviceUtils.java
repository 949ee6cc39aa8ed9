package com.dalvolia.client.Utilities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

/**
 * Device form, orientation, network state and the sign-in layout choices that follow from them.
 * The calls without a context use the application context the app set through AppConfig.init.
 */
public class DeviceUtils {

    private static final String TAG = "DeviceUtils";
    private static volatile boolean online = true;

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTablet() {
        return isTablet(AppConfig.getContext());
    }

    public static boolean isPhone() {
        return !isTablet();
    }

    public static boolean isHandset() {
        return isPhone();
    }

    public static boolean isPhoneLayout() {
        return isPhone();
    }

    /** Phones list their items; tablets use a grid. */
    public static boolean useListLayout() {
        return isPhone();
    }

    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isWideScreen(Context context) {
        return getScreenWidthDp(context) >= 720;
    }

    public static boolean isKindle() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isKindleDevice() {
        return isKindle() && Build.MODEL != null && Build.MODEL.startsWith("K");
    }

    public static String getDeviceType(Context context) {
        return isTablet(context) ? "tablet" : "phone";
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidthDp(Context context) {
        return context.getResources().getConfiguration().screenWidthDp;
    }

    /** Phones sign in on a full screen; tablets in a dialog. */
    public static boolean useFullScreenLogin() {
        return isPhone();
    }

    public static boolean usesLoginActivity() {
        return useFullScreenLogin();
    }

    public static boolean prefersFullScreen() {
        return useFullScreenLogin();
    }

    public static boolean isFullScreenLoginRequired() {
        return useFullScreenLogin();
    }

    public static boolean isLoggedIn() {
        return UserSession.getInstance().isLoggedIn();
    }

    public static boolean isLoggedOut() {
        return !isLoggedIn();
    }

    public static boolean hasActiveSession() {
        return isLoggedIn() && !UserSession.getInstance().isExpired();
    }

    /** The TV-provider player layer runs on all but Kindle devices. */
    public static boolean isCpcEnabled() {
        return !isKindle();
    }

    public static boolean hasSecureAdvertisingId() {
        return !isKindle();
    }

    public static void setOnline(boolean isOnline) {
        online = isOnline;
    }

    public static void setNetworkConnected(boolean connected) {
        online = connected;
    }

    public static boolean isOnline() {
        return online;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean canShowDialog(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void logDeviceInfo() {
        Log.d(TAG, Build.MANUFACTURER + " " + Build.MODEL + " SDK " + Build.VERSION.SDK_INT);
    }
}
