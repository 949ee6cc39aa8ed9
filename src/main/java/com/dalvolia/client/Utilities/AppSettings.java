package com.dalvolia.client.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * User settings for quotes: whether extended-hours quotes are offered, and whether the
 * extended-hours view is toggled on.
 */
public class AppSettings {

    private static final AppSettings instance = new AppSettings();

    public static AppSettings getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppConfig.getContext().getSharedPreferences("sharedPrefTag", Context.MODE_PRIVATE);
    }

    public boolean isExtendedHoursEnabled() {
        return prefs().getBoolean("extendedHoursEnabled", true);
    }

    public boolean isExpandedHoursEnabled() {
        return isExtendedHoursEnabled();
    }

    public void setExtendedHoursEnabled(boolean enabled) {
        prefs().edit().putBoolean("extendedHoursEnabled", enabled).apply();
    }

    public boolean isExtendedHours() {
        return prefs().getBoolean("extendedHours", false);
    }

    public boolean getToggleStatus() {
        return isExtendedHours();
    }

    public void setExtendedHours(boolean extendedHours) {
        prefs().edit().putBoolean("extendedHours", extendedHours).apply();
    }
}
