package com.dalvolia.client.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-section values keyed by an id (e.g. the range and return columns chosen for each markets
 * page). An unset value reads "".
 */
public class PreferenceStore {

    private static final PreferenceStore instance = new PreferenceStore();

    public static PreferenceStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppConfig.getContext().getSharedPreferences("preferenceStore", Context.MODE_PRIVATE);
    }

    public String getValue(String section, String id) {
        return prefs().getString(section + "." + id, "");
    }

    public void putValue(String section, String id, String value) {
        prefs().edit().putString(section + "." + id, value).apply();
    }

    public void put(String section, String id, String value) {
        putValue(section, id, value);
    }
}
