package com.dalvolia.client.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvolia.client.Utilities.AppConfig;

/**
 * Reads and writes the app's "sharedPrefTag" preferences without an instance set up first.
 */
public class PreferencesManager {

    private static final PreferencesManager instance = new PreferencesManager();

    public static PreferencesManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppConfig.getContext().getSharedPreferences("sharedPrefTag", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }
}
